/*
 * Serves as the process's Application entry for the Sophix hot-patch library. The annotated stub
 * names App as the real application. During attachBaseContext, the class installs MultiDex and
 * then configures and starts SophixManager with the installed versionName. A listener registered
 * with the manager only logs patch load outcomes.
 */
package com.melriza.wuliu;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.multidex.MultiDex;

import com.ranger.utils.ELog;
import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixStubApplication extends SophixApplication {
    private final String TAG = "SophixStubApplication";

    @Keep
    @SophixEntry(App.class)
    static class RealApplicationStub {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, because MultiDex needs the base context, and before
        // Sophix is initialised.
        MultiDex.install(this);
        initSophix();
    }

    private void initSophix() {

        ELog.e(TAG, "-----------initSophix!");

        final String appVersion;
        // Falls back to "0.0.0" if the package lookup throws.
        String appVersionTmp = "0.0.0";
        try {
            appVersionTmp = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        appVersion = appVersionTmp;
        final SophixManager instance = SophixManager.getInstance();
        // The configuration chain must end with initialize(); debug mode is off here while full
        // logging is on.
        instance.setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData(null, null, null)
                .setEnableDebug(false)
                .setEnableFullLog()
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    // Only codes 1 and 12 are logged; any other code returns without any action.
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // 补丁加载回调通知
                        if (code == 1) {
                            // 表明补丁加载成功
                            ELog.e(TAG, "-----------sophix load patch success!");
                        } else if (code == 12) {
                            // 表明新补丁生效需要重启. 开发者可提示用户或者强制重启;
                            ELog.e(TAG, "-----------sophix preload patch success. restart app to make effect.");
                        }
                    }
                }).initialize();
    }
}
