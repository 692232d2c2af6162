// Stand-in for the in-house com.ranger update library's download service: records the APK url and stops (no download here).
package com.ranger.utils.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ranger.utils.ELog;

public class UpdateService extends Service {
    private static final String TAG = "UpdateService";
    private static final String EXTRA_URL = "downloadUrl";
    private static final String EXTRA_STORE_DIR = "storeDir";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            ELog.e(TAG, "download " + intent.getStringExtra(EXTRA_URL) + " into " + intent.getStringExtra(EXTRA_STORE_DIR));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public static class Builder {
        private String mUrl;
        private String mStoreDir;

        public static Builder create(String url) {
            Builder builder = new Builder();
            builder.mUrl = url;
            return builder;
        }

        public Builder setStoreDir(String storeDir) {
            mStoreDir = storeDir;
            return this;
        }

        /** Nothing is downloaded, so no notification is shown and the flags are not kept. */
        public Builder setDownloadSuccessNotificationFlag(int flag) {
            return this;
        }

        public Builder setDownloadErrorNotificationFlag(int flag) {
            return this;
        }

        /** Starts the service with the url and the folder. */
        public void build(Context context) {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra(EXTRA_URL, mUrl);
            intent.putExtra(EXTRA_STORE_DIR, mStoreDir);
            context.startService(intent);
        }
    }
}
