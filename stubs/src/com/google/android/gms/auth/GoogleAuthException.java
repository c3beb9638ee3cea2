// Stand-in for Play services' GoogleAuthException (Play services are not served as jars).
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
