// Stand-in for the Baidu location demo's LocationService (the device's GPS): delivers a fix only when one is set.
package com.baidu.location.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no GPS here. start() delivers one fix, posted on the main looper, when the system
 * property {@code wuliu.location} holds "lat,lng"; otherwise nothing arrives. A test can deliver
 * a fix at any time with {@link #deliverLocation(double, double)}.
 */
public class LocationService {

    private static final String PROPERTY_LOCATION = "wuliu.location";

    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mDeliverTask = new Runnable() {
        @Override
        public void run() {
            String value = System.getProperty(PROPERTY_LOCATION);
            if (value == null) {
                return;
            }
            String[] parts = value.split(",");
            deliverLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        }
    };

    public LocationService(Context context) {
    }

    public void registerListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public LocationClientOption getDefaultLocationClientOption() {
        return new LocationClientOption();
    }

    /**
     * The options hold nothing that this stand-in uses.
     */
    public void setLocationOption(LocationClientOption option) {
    }

    public void start() {
        if (System.getProperty(PROPERTY_LOCATION) != null) {
            mHandler.post(mDeliverTask);
        }
    }

    public void stop() {
        mHandler.removeCallbacks(mDeliverTask);
    }

    /**
     * Test hook: hands one fix to every registered listener, on the calling thread.
     */
    public void deliverLocation(double latitude, double longitude) {
        BDLocation location = new BDLocation();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        for (BDLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
