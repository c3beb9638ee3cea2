// Stand-in for the AdColony SDK (video ad service, not served by any registry). An ad.
package com.jirbo.adcolony;

public class n {
}
