// Stand-in for the AdColony SDK (video ad service, not served by any registry). Availability listener.
package com.jirbo.adcolony;

public interface o {
    void a(boolean available, String zoneId);
}
