// Stand-in for Play services' GoogleAuthUtil (sign-in service, not served as a jar): the token of
// an account is "google:" and its name; clearing it changes nothing.
package com.google.android.gms.auth;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("no account");
        }
        // The scope is ignored and Play services are never asked; the token is built from the name
        // alone.
        String token = "google:" + accountName;
        Log.i("GoogleAuthUtil", "token for " + accountName);
        return token;
    }

    public static void clearToken(Context context, String token) {
        Log.i("GoogleAuthUtil", "token cleared");
    }
}
