package com.ixletro.rewards.app.utils;

/**
 * Values sent with every API call. apiKey is the device id (sent as device_id); CApplication sets
 * it. registrationId is the push registration id, set once push registration is done.
 */
public final class ApiConstants {
    public static String apiKey;
    public static String registrationId;

    private ApiConstants() {
    }
}
