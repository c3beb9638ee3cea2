// Stand-in for the Facebook SDK's Response (not served by any registry).
package com.facebook;

/**
 * Empty, unlike the SDK's Response, which carries getError and getGraphObject.
 */
public class Response {
}
