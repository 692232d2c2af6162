/*
 * Sets up the app once per process: in the main process only, it initialises RangerContext,
 * statistics, the map and location SDKs, the QR library and a trace client, and it becomes the
 * single receiver of location fixes. Each fix arrives through onReceiveLocation and is passed on
 * to every registered IBDLocationListener. getCurrentLocation caches fixes by adding its own
 * listener the first time it is called. Push init runs in every process. getResources is
 * overridden to force the font scale back to the default.
 */
package com.melriza.wuliu;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.location.service.LocationService;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.StatService;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.ranger.utils.ELog;
import com.ranger.zxing.activity.ZxingLibrary;
import com.melriza.wuliu.common.IBDLocationListener;

import java.util.ArrayList;
import java.util.List;

public class App extends Application implements BDLocationListener {
    private static final String TAG = "App";
    /**
     * Set only in the main process, after RangerContext.init; getInstance returns null before
     * onCreate and in other processes.
     */
    private static App instance;

    /**
     * Created only in the main process, so the observer methods depend on that process; it is a
     * plain ArrayList with no locking.
     */
    private List<IBDLocationListener> listenerList;
    private Notification notification = null;
    public LocationService locationService;
    public BDLocation mBDLocation;
    private IBDLocationListener currentLocationListener;

    public LBSTraceClient mClient = null;
    public Trace mTrace = null;
    public String entityName = "Elion";

    @Override
    public void onCreate() {
        super.onCreate();
        ELog.e("Application", "--onCreate---");
        // A null process name (no ActivityManager or no pid match) fails equals and skips all
        // main-process setup; a secondary process whose name adds a suffix to the package name
        // also fails it.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            // 仅在主进程初始化
            RangerContext.init(this);
            StatService.start(this);//百度统计
            instance = this;

            //初始化连接所用的相关对象
            locationService = new LocationService(getApplicationContext());
            // The list must exist before initBDLocationObserver starts location, because every fix
            // goes through onReceiveLocation, which copies this list.
            listenerList = new ArrayList<>();

            //百度地图
            SDKInitializer.initialize(getApplicationContext());
            initBDLocationObserver();
            ZxingLibrary.initDisplayOpinion(this);

            mClient = new LBSTraceClient(this);
            mTrace = new Trace(Constants.SERVICEID, entityName);
            mTrace.setNotification(notification);

        }
        // Outside the main-process check, so it runs in every process of the app.
        JPushInterface.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ELog.e("Application", "--attachBaseContext---");
    }

    /**
     * 获取当前运行的进程名
     *
     * @param context
     * @return 进程名
     */
    public static String getCurProcessName(Context context) {

        // Finds this process's name by matching its own pid against the running app processes;
        // returns null if nothing matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                    .getRunningAppProcesses()) {

                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    /**
     * 百度地图定位
     */
    private void initBDLocationObserver() {

        // Registers before start so the first fix already reaches onReceiveLocation.
        locationService.registerListener(this);
        LocationClientOption option = locationService.getDefaultLocationClientOption();
        // Sets the SDK's interval between periodic fixes to 2000.
        option.setScanSpan(2000);
        locationService.setLocationOption(option);
        startLocationObserver();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Iterating a copy lets a listener add or remove observers inside onLocation without a
        // ConcurrentModificationException.
        for (IBDLocationListener listener : new ArrayList<>(listenerList)) {
            listener.onLocation(bdLocation);
        }
    }


    public void addOnBDLocationObserver(IBDLocationListener listener) {
        // Duplicates are kept: a listener added twice gets each fix twice, and one remove call
        // drops only its first occurrence.
        listenerList.add(listener);
    }

    public void removeOnBDLocationObserver(IBDLocationListener listener) {
        listenerList.remove(listener);
    }

    /**
     * Returns the last stored fix. The listener added on the first call only updates mBDLocation
     * for later calls, so the value is null until one fix has arrived.
     */
    public BDLocation getCurrentLocation() {
        // No code here removes this caching listener, so mBDLocation keeps tracking every later
        // fix for the life of the process.
        if (currentLocationListener == null) {
            currentLocationListener = new IBDLocationListener() {
                @Override
                public void onLocation(BDLocation bdLocation) {
                    mBDLocation = bdLocation;
                }
            };
            addOnBDLocationObserver(currentLocationListener);
        }
        return mBDLocation;
    }


    public void stopLocationObserver() {
        // The null check covers processes where onCreate never created locationService.
        if (locationService != null)
            locationService.stop();
    }

    public void startLocationObserver() {
        if (locationService != null)
            locationService.start();
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * 监听系统字体缩放行为
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called for its side effect of resetting the scale before super
        // dispatches the change.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 将系统字体缩放重置为默认值
     *
     * @return
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Example: a system font scale of 1.3 makes the whole configuration get replaced by
        // defaults, not only fontScale, so text is drawn at scale 1.0.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
