/*
 * Mutable holder for an access token and a refresh token; the no-arg constructor leaves both null
 * until the setters fill them.
 */
package com.gartavia.app.model;

/**
 * The token pair of /auth/login, /auth/token/* and /auth/renew, stored and sent as is.
 */
public class AuthCredentials {

    private String accessToken;

    private String refreshToken;

    public AuthCredentials() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
