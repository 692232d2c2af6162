package com.melriza.wuliu.ipc.account;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The sync adapter of AccountHelper's account: a sync only starts the app's process; there is no
 * data to sync.
 */
public class SyncService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new AbstractThreadedSyncAdapter(getApplicationContext(), true) {
            @Override
            public void onPerformSync(Account account, Bundle extras, String authority,
                                      ContentProviderClient provider, SyncResult syncResult) {
            }
        }.getSyncAdapterBinder();
    }
}
