// Stand-in for Play services' GoogleAuthUtil (sign-in service, not served as a jar): a token is
// issued per account name and cleared on request.
package com.google.android.gms.auth;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("no account");
        }
        String token = "google-" + accountName + "-" + UUID.randomUUID();
        Log.i("GoogleAuthUtil", "token for " + accountName);
        return token;
    }

    public static void clearToken(Context context, String token) {
        Log.i("GoogleAuthUtil", "token cleared");
    }
}
