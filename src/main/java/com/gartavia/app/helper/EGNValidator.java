/*
 * Checks an email address against Android's built-in EMAIL_ADDRESS pattern, which must match the
 * whole text.
 */
package com.gartavia.app.helper;

import android.text.TextUtils;
import android.util.Patterns;

public class EGNValidator {

    private EGNValidator() {
    }

    /**
     * True for a well-formed email address; false for null or empty text too.
     */
    public static boolean emailEGNValidator(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
