// Stand-in for the SponsorPay (Fyber) currency delta (offer wall service, not served by any registry).
package com.sponsorpay.publisher.a;

public class e {
    private final double coins;
    private final String transactionId;

    public e(double coins, String transactionId) {
        this.coins = coins;
        this.transactionId = transactionId;
    }

    public double a() {
        return coins;
    }

    public String b() {
        return transactionId;
    }
}
