/*
 * Process-wide values held only in static fields; readers get null until a value is assigned, and
 * the values last as long as the process.
 */
package com.ixletro.rewards.app.utils;

/**
 * Values sent with every API call. deviceId is sent as device_id; CApplication sets it.
 * registrationId is the push registration id, set once push registration is done.
 */
public final class ApiConstants {
    public static String deviceId;
    public static String registrationId;

    private ApiConstants() {
    }
}
