/*
 * Implements o with an a(boolean, String) that only writes a debug line, tagged OffersManager,
 * holding the flag and zone ID; it changes no state.
 */
package com.ixletro.rewards.app.dialogs;

import com.jirbo.adcolony.o;
import com.ixletro.rewards.app.utils.Logger;

class AdAvailabilityListener implements o {
    final OffersManager offersManager;
    AdAvailabilityListener(OffersManager offersManager) {
        this.offersManager = offersManager;
    }

    @Override
    public void a(boolean isAdAvailable, String zone_id) {
        Logger.debug("OffersManager", "AdColony.addAdAvailabilityListener " + isAdAvailable + " " + zone_id);
    }
}
