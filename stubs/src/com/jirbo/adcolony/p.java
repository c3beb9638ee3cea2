// Stand-in for the AdColony SDK (video ad service, not served by any registry). Ad listener: attempt finished, started.
package com.jirbo.adcolony;

public interface p {
    void a(n ad);

    void b(n ad);
}
