// Stand-in for Google sign-in of Google Play services (not available here): a token request failed.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
