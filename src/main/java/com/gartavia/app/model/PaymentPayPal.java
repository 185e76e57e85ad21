/*
 * Read-only holder filled by deserialisation. All three values are kept as Strings, so no number
 * parsing or rounding happens here and callers show them as received.
 */
package com.gartavia.app.model;

/**
 * Reply of a PayPal payout: {"userCash":s,"amount":s,"currency":s}, the cash left after the payout
 * and the amount paid.
 */
public class PaymentPayPal {

    private String userCash;

    private String amount;

    private String currency;

    public String getUserCash() {
        return userCash;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}
