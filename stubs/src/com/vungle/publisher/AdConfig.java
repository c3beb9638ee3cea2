// Stand-in for the Vungle SDK's AdConfig (video ad service, not served by any registry).
package com.vungle.publisher;

public class AdConfig {
    String incentivizedUserId;
    boolean incentivized;

    public void setIncentivizedUserId(String userId) {
        this.incentivizedUserId = userId;
    }

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }
}
