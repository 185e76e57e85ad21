/*
 * Nothing in this class sets valid, so it stays false unless deserialisation fills it.
 */
package com.gartavia.app.model;

/**
 * Reply of /app/android/checkversion: {"valid":true} while this app version may still be used.
 */
public class CheckVersion {

    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
