/*
 * Builds the PayPal login address by appending a fixed path to a fixed host; the private
 * constructor prevents instances.
 */
package com.gartavia.app.helper;

public class PayPalHelper {
    private static final String PATH_LOGIN_PAYPAL = "/fp/paypal/login";
    // Disable constructor.
    private PayPalHelper() {
    }

    public static String getLoginURL() {
        return "https://pro.sample-app.example" + PATH_LOGIN_PAYPAL;
    }
}
