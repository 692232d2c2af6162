/*
 * Activity base that subscribes to the app-wide Baidu location observer in onCreate and takes a
 * single fix. onLocation stores the coordinates as strings in lng and lat. It passes them to the
 * static OnRequestListener if one is set. It then unsubscribes, so later updates are ignored.
 * onDestroy unsubscribes again in case no fix arrived before the activity closed.
 */
package com.melriza.wuliu.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.melriza.wuliu.App;
import com.melriza.wuliu.common.IBDLocationListener;

import retrofit2.Call;
import retrofit2.Response;

public abstract class BaseLocationActivity extends BaseApiActivity implements IBDLocationListener {
	public static final String TAG = BaseLocationActivity.class.getSimpleName();
	/**
	 * Static, so a single listener is shared by every instance and subclass; each
	 * setOnRequestListener call replaces it, and passing null clears it.
	 */
	private static OnRequestListener mListener;

	/**
	 * Null until the first fix arrives; after that they hold String.valueOf of the doubles, for
	 * example "116.4".
	 */
	protected String lng, lat;

	public interface OnRequestListener {
		void onResult(String longitude, String latitude);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().startLocationObserver();
		App.getInstance().addOnBDLocationObserver(this);
	}

	@Override
	protected void onDestroy() {
		// Unsubscribed before super.onDestroy, so no fix is delivered to an activity that is being
		// torn down.
		App.getInstance().removeOnBDLocationObserver(this);
		super.onDestroy();
	}

	@Override
	public void onLocation(BDLocation bdLocation) {
		lng = String.valueOf(bdLocation.getLongitude());
		lat = String.valueOf(bdLocation.getLatitude());
		if (mListener != null) {
			mListener.onResult(lng, lat);
		}

		// Unsubscribing after the first fix makes each instance handle at most one location.
		App.getInstance().removeOnBDLocationObserver(this);
	}

	public static void setOnRequestListener(@Nullable OnRequestListener mListener) {
		BaseLocationActivity.mListener = mListener;
	}

	@Override
	public void onCallApiFailure(Call call, Throwable throwable) {

	}

	@Override
	public void onCallApiSuccess(Call call, Response response) {

	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}
}
