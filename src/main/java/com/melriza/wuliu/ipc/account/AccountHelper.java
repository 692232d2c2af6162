/*
 * Adds a credential-less system account and turns on an hourly automatic sync for it; the sync
 * services bound to this type and authority then get run by the system.
 */
package com.melriza.wuliu.ipc.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

/**
 * The app's system account and its periodic sync, which lets the system start the app's process
 * again (AuthenticatorService, SyncService).
 */
public class AccountHelper {
    static final String ACCOUNT_TYPE = "com.melriza.wuliu.account";
    static final String AUTHORITY = "com.melriza.wuliu.account.provider";
    private static final Account ACCOUNT = new Account("wuliu", ACCOUNT_TYPE);

    public static void addAccount(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        // Adds the account only when none of this type exists, so repeated calls do not duplicate
        // it.
        if (accountManager.getAccountsByType(ACCOUNT_TYPE).length == 0) {
            accountManager.addAccountExplicitly(ACCOUNT, null, null);
        }
    }

    public static void autoSync() {
        ContentResolver.setIsSyncable(ACCOUNT, AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(ACCOUNT, AUTHORITY, true);
        // The period is in seconds: 60 * 60 is one hour.
        ContentResolver.addPeriodicSync(ACCOUNT, AUTHORITY, new Bundle(), 60 * 60);
    }
}
