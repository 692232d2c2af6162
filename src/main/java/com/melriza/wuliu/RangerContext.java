/*
 * A process-wide singleton, created on the first init call from App, that holds the default
 * SharedPreferences and the default EventBus. Its constructor sets the log level and configures
 * the global ImageLoader. It also offers helpers that clear the login flag and open the
 * authorization screen through a deep-link Intent, and helpers that apply slide transitions.
 * getInstance returns null until init has run.
 */
package com.melriza.wuliu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ranger.common.RangerAuthImageDownloader;
import com.ranger.utils.Debug;
import com.ranger.utils.ELog;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class RangerContext {
    private SharedPreferences mPreferences;
    private EventBus mEventBus;

    private static RangerContext mRangerContext;

    public static RangerContext getInstance() {
        return mRangerContext;
    }

    /**
     * Only the first call creates the instance; storing the application context keeps no Activity
     * alive.
     */
    static void init(Context context) {
        if (mRangerContext == null) {
            mRangerContext = new RangerContext(context.getApplicationContext());
        }
    }

    private RangerContext(Context context) {
        Debug.init(context);
        if (!Debug.isDebug) {
            ELog.setLevel(7);
        }

        mEventBus = EventBus.getDefault();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The config is null when the builder throws IOException, and in that case ImageLoader
        // stays uninitialised.
        if (context != null && getDefaultConfig(context) != null) {
            ImageLoader.getInstance().init(getDefaultConfig(context));
        }
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    public SharedPreferences getSharedPreferences() {
        return mPreferences;
    }

    /**
     * 初始化图片缓存
     *
     */
    private ImageLoaderConfiguration getDefaultConfig(Context context) {
        //cache 1/8 memory
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8L);
        // The memory cache gets one eighth of the maximum heap; for example, a 268435456-byte heap
        // gives 33554432 bytes.
        ImageLoaderConfiguration imageLoaderConfiguration = null;
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, context.getPackageName() + "/cache/image/");
        try {
            // The builder keeps the last imageDownloader set, so downloads use BaseImageDownloader
            // with a 5000 ms connect timeout and a 10000 ms read timeout. A disk cache size of 0
            // means the library applies no size limit.
            imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(3)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache(memoryCacheSize))//设置内存紧张时最大占用缓存大小
                    .diskCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 0))//设置缓存目录
                    .imageDownloader(new RangerAuthImageDownloader(context))
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 10 * 1000))
                    .build();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Turns on the image library's logging in both debug and release builds.
        L.writeLogs(true);
        return imageLoaderConfiguration;
    }

    /*
     * 该方法会清除登录标识,keepCurrent为false时调用Activity.finish()
     *
     * @param context
     */
    public void startToLoginActivity(Context context, boolean keepCurrent) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // apply changes the in-memory value at once and writes to disk in the background.
        editor.putBoolean(Constants.HAS_LOGIN_CACHE, false);
        editor.apply();
        Uri uri = Uri
                .parse("elion://" + context.getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("authorization")
                .appendQueryParameter("tag", "h5")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // With NEW_TASK, CLEAR_TASK empties the existing task before the target starts; NEW_TASK
        // also allows starting from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // When keepCurrent is false the context must be an Activity, otherwise the cast throws
        // ClassCastException.
        if (!keepCurrent) {
            ((Activity) context).finish();
        }
    }

    public void animLeftToRightActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // overridePendingTransition takes effect only when called right after startActivity or
        // finish.
        activity.overridePendingTransition(
                R.anim.slide_in_right, R.anim.slide_out_right);
    }

    public void animRightToLeftActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.overridePendingTransition(
                R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
