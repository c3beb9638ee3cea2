// Stand-in for the Facebook SDK's Session (sign-in service, not served by any registry): opening
// a session calls back, on the main thread, with an opened session that carries accessToken.
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Session {
    /** The access token that the next opened session carries. */
    public static String accessToken = "facebook-user-token";

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private SessionState state = SessionState.OPENED;
    private String token = accessToken;

    /**
     * Ignores activity and allowLoginUI and opens at once without a login screen, unlike the SDK,
     * which may show one.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
        final Session session = new Session();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.call(session, session.state, null);
            }
        });
        return session;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public String getAccessToken() {
        return token;
    }

    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
        token = null;
    }
}
