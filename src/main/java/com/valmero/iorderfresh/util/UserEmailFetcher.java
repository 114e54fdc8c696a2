package com.valmero.iorderfresh.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class UserEmailFetcher {

    /** The first Google account's name on the device, or null. */
    public static String getEmail(Context c) {
        try {
            Account[] accounts = AccountManager.get(c).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
