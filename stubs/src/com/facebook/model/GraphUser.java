// Stand-in for the Facebook SDK's GraphUser (not served by any registry).
package com.facebook.model;

/**
 * Smaller than the SDK's GraphUser, which extends GraphObject and adds getters such as
 * getFirstName.
 */
public interface GraphUser {
    Object getProperty(String name);

    String getName();

    String getId();
}
