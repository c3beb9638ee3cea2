// Stand-in for the SponsorPay (Fyber) currency error (offer wall service, not served by any registry).
package com.sponsorpay.publisher.a;

public class a_2 {
}
