// Stand-in for the AdColony SDK (video ad service, not served by any registry). Reward listener.
package com.jirbo.adcolony;

public interface af {
    void a(ag reward);
}
