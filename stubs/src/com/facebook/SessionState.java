// Stand-in for the Facebook SDK's SessionState (the SDK is not served by any registry).
package com.facebook;

/**
 * Only two values, unlike the SDK's enum, which also has OPENING and CLOSED_LOGIN_FAILED among
 * others.
 */
public enum SessionState {
    OPENED, CLOSED
}
