/*
 * Sets up process-wide state once the app process starts: the device id that API calls read from
 * ApiConstants, and the image loader's default configuration. Trackers are created on first
 * request and cached per type, so every caller of getTracker with the same type shares one
 * instance.
 */
package com.ixletro.rewards.app;

import android.app.Application;
import android.provider.Settings;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ixletro.rewards.app.utils.ApiConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's Application: keeps one analytics tracker per TrackerType and the device id for the
 * API calls.
 */
public class CApplication extends Application {

    public enum TrackerType {
        APP_TRACKER
    }

    private final Map<TrackerType, Tracker> trackers = new EnumMap<TrackerType, Tracker>(TrackerType.class);

    @Override
    public void onCreate() {
        super.onCreate();
        // The same id that registration sends as device_id
        ApiConstants.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The shared loader is configured once here, before any screen displays images through it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Synchronized so that two threads asking for the same type at once cannot each create and
     * store a tracker.
     */
    public synchronized Tracker getTracker(TrackerType type) {
        Tracker tracker = trackers.get(type);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_ANALYTICS_TRACKING_ID");
            trackers.put(type, tracker);
        }
        return tracker;
    }
}
