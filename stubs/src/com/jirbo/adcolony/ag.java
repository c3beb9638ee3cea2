// Stand-in for the AdColony SDK (video ad service, not served by any registry). Reward: success and amount.
package com.jirbo.adcolony;

public class ag {
    private final boolean success;
    private final int amount;

    public ag(boolean success, int amount) {
        this.success = success;
        this.amount = amount;
    }

    public boolean a() {
        return success;
    }

    public int b() {
        return amount;
    }
}
