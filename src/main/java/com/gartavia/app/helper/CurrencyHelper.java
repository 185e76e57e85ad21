/*
 * Each public method passes its own four drawables to byCurrency, which picks one by currency
 * code. Adding a currency therefore means a new branch there and a new argument in all three
 * callers.
 */
package com.gartavia.app.helper;

import com.gartavia.app.R;

/**
 * Currency icons by 3-letter currency code (USD, EUR, GBP). Any other code, or null, gets the
 * generic icon. Black is for light screens, blue for the account screens, and the three-symbols
 * icon for quest cards.
 */
public class CurrencyHelper {

    private CurrencyHelper() {
    }

    public static int replaceCurrencyBlackImage(String currency) {
        return byCurrency(currency, R.drawable.ic_currency_usd_black, R.drawable.ic_currency_eur_black,
                R.drawable.ic_currency_gbp_black, R.drawable.ic_currency_other_black);
    }

    public static int replaceCurrencyBlueImage(String currency) {
        return byCurrency(currency, R.drawable.ic_currency_usd_blue, R.drawable.ic_currency_eur_blue,
                R.drawable.ic_currency_gbp_blue, R.drawable.ic_currency_other_blue);
    }

    public static int replaceCurrencyThreeSymbolsImage(String currency) {
        return byCurrency(currency, R.drawable.ic_currency_usd_three, R.drawable.ic_currency_eur_three,
                R.drawable.ic_currency_gbp_three, R.drawable.ic_currency_other_three);
    }

    private static int byCurrency(String currency, int usd, int eur, int gbp, int other) {
        // The match is exact and case-sensitive: "USD" picks usd, but "usd" or " USD" fall through
        // to other. "USD".equals(null) is false, so null also gets other.
        if ("USD".equals(currency)) {
            return usd;
        } else if ("EUR".equals(currency)) {
            return eur;
        } else if ("GBP".equals(currency)) {
            return gbp;
        }
        return other;
    }
}
