// Stand-in for Google+ sign-in of Google Play services (not available here). The signed-in account
// of a client is the device's first Google account, or a fixed local account when there is none.
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class Plus {

    /**
     * A plain String here; in Play services Plus.API is an Api object that is passed to addApi.
     */
    public static final String API = "Plus.API";

    /**
     * In Play services this constant is a Scope object, not a bare string.
     */
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

    public static final PlusAccount AccountApi = new PlusAccount();

    private static final String LOCAL_ACCOUNT = "local.user@gmail.com";

    private Plus() {
    }

    public static final class PlusAccount {

        private final Map<GoogleApiClient, String> defaultAccounts = new WeakHashMap<>();

        private PlusAccount() {
        }

        public synchronized String getAccountName(GoogleApiClient client) {
            String account = defaultAccounts.get(client);
            if (account == null) {
                final Account[] accounts = AccountManager.get(client.getContext()).getAccountsByType("com.google");
                account = accounts.length > 0 ? accounts[0].name : LOCAL_ACCOUNT;
                defaultAccounts.put(client, account);
            }
            return account;
        }

        /** The client's next getAccountName picks the account again. */
        public synchronized void clearDefaultAccount(GoogleApiClient client) {
            defaultAccounts.remove(client);
        }
    }

    public static final class PlusOptions {

        private final List<String> activityTypes;

        private PlusOptions(List<String> activityTypes) {
            this.activityTypes = activityTypes;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {

            private final List<String> activityTypes = new ArrayList<>();

            public Builder addActivityTypes(String... types) {
                activityTypes.addAll(Arrays.asList(types));
                return this;
            }

            public PlusOptions build() {
                return new PlusOptions(activityTypes);
            }
        }
    }
}
