// Stand-in for the SponsorPay (Fyber) currency listener (offer wall service, not served by any registry).
package com.sponsorpay.publisher.a;

public interface b_2 {
    void a(a_2 error);

    void a(e delta);
}
