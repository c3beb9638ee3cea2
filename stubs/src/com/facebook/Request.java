// Stand-in for the Facebook SDK's Request (sign-in service, not served by any registry): the
// me-request answers, on the main thread, with the signed-in user whose properties are in ME.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

public class Request {
    /** The signed-in user's properties: id, name, email, verified. */
    public static final Map<String, Object> ME = new HashMap<String, Object>();

    static {
        ME.put("id", "100001");
        ME.put("name", "Facebook User");
        ME.put("email", "facebook.user@example.com");
        ME.put("verified", Boolean.TRUE);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /**
     * Makes no network call and returns nothing, unlike the SDK, which queries the Graph API and
     * returns a RequestAsyncTask; a session that is not open gives a null user.
     */
    public void executeAsync() {
        final Map<String, Object> properties = new HashMap<String, Object>(ME);
        final GraphUser user = session.isOpened() ? new GraphUser() {
            @Override
            public Object getProperty(String name) {
                return properties.get(name);
            }

            @Override
            public String getName() {
                return (String) properties.get("name");
            }

            @Override
            public String getId() {
                return (String) properties.get("id");
            }
        } : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(user, new Response());
            }
        });
    }
}
