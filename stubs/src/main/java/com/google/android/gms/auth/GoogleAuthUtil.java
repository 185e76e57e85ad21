// Stand-in for Google sign-in of Google Play services (not available here). getToken gives the
// token "google-token:<account name>:<n>", made from the account and a per-account counter, and
// keeps giving the same one until clearToken drops it from the cache (as Play services does). With no
// network connected it throws IOException, as Play services does.
package com.google.android.gms.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class GoogleAuthUtil {

    public static final String TOKEN_PREFIX = "google-token:";

    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Integer> issued = new HashMap<>();

    private GoogleAuthUtil() {
    }

    /**
     * Scope and extras are ignored here, so an account gets one token for any scope; Play services
     * issues tokens per scope.
     */
    public static synchronized String getToken(Context context, String accountName, String scope, Bundle extras)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new IOException("NetworkError");
        }
        String token = tokens.get(accountName);
        if (token == null) {
            final int n = issued.containsKey(accountName) ? issued.get(accountName) + 1 : 1;
            issued.put(accountName, n);
            token = TOKEN_PREFIX + accountName + ":" + n;
            tokens.put(accountName, token);
        }
        return token;
    }

    public static synchronized void clearToken(Context context, String token)
            throws IOException, GoogleAuthException {
        tokens.values().remove(token);
    }
}
