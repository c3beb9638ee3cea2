// Stand-in for the Persona SDK (offer wall service, not served by any registry).
package ly.persona.sdk;

import android.content.Context;
import android.util.Log;

public class c_2 {
    private static String userId;

    public static void a(Context context, String apiKey, String user) {
        userId = user;
    }

    public static void h() {
        Log.i("Persona", "offer wall for " + userId);
    }
}
