/*
 * Hosts the service-station screen: a two-page pager (gas stations at index 0, tyres at index 1)
 * with header tabs kept in step with it, plus buttons that open a station screen and a search
 * screen. It also checks certification. getCarInfo sends the stored user ids to the server, and
 * onCallApiSuccess handles only the reply to that call. A passed state is recorded in shared
 * preferences; any other reply with status 200 shows a prompt dialog. Confirming the dialog runs
 * setClick, which opens CertifyActivity when mJurisdictionState is 0, 1 or 5.
 */
package com.melriza.wuliu.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.home.CarInfoResult;
import com.melriza.wuliu.ui.activity.GasStationActivity;
import com.melriza.wuliu.ui.activity.SearchStationActivity;
import com.melriza.wuliu.ui.activity.my.CertifyActivity;
import com.melriza.wuliu.ui.adapter.BaseFragmentAdapter;
import com.melriza.wuliu.ui.fragment.gas.GasStationFragment1;
import com.melriza.wuliu.ui.fragment.gas.TyreFragment;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ServiceStationFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private static final String TAG = ServiceStationFragment.class.getSimpleName();

	ViewPager mViewPager;
	TextView mGasTextView;
	TextView mTyreTextView;

	List<Fragment> fragmentList = null;
	private PromptViewDialog mPromptDialog;


	/**
	 * Most recent car-info request, kept so onCallApiSuccess can tell its reply apart from other
	 * calls delivered to this fragment.
	 */
	private Call<ResponseBody> mCarInfoCall;


	/**
	 * Certification state. It is loaded from the "jurisdiction" preference (0 when unset) in
	 * getJurisdictionState, or set to 2 when the server reports a pass; 0, 1 and 5 count as not
	 * passed.
	 */
	private int mJurisdictionState;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_fill_up, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		RelativeLayout leftShareView = view.findViewById(R.id.left_click);
		RelativeLayout rightShareView = view.findViewById(R.id.right_share);
		mGasTextView = view.findViewById(R.id.service_gas_tv);
		mTyreTextView = view.findViewById(R.id.service_tyre_tv);
		leftShareView.setVisibility(View.VISIBLE);
		mViewPager = view.findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new GasStationFragment1());
		fragmentList.add(new TyreFragment());
		BaseFragmentAdapter adapter = new BaseFragmentAdapter(getChildFragmentManager(), fragmentList);
		mViewPager.setAdapter(adapter);
		leftShareView.setOnClickListener(this);
		rightShareView.setOnClickListener(this);
		mGasTextView.setOnClickListener(this);
		mTyreTextView.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);

		// The dialog is built once and reused; its query view uses this fragment as its click
		// listener, handled in onClick.
		mPromptDialog = new PromptViewDialog(getActivity());
		mPromptDialog.getPromptQueryTextView().setOnClickListener(this);

	}


	@Override
	public void onCallApiSuccess(Call call, Response response) {
		ResponseBody responseBody = (ResponseBody) response.body();
		Gson gson = new Gson();
		String result = "";
		// Only the reply to mCarInfoCall is processed; when no request was sent, or the request
		// differs, the response is ignored.
		if (mCarInfoCall != null && mCarInfoCall.request().equals(call.request())) {
			try {
				// A response body can be read only once, so it is read into a string before
				// parsing. A null body throws NullPointerException, which the catch below handles.
				result = responseBody.string();
				ELog.e(TAG, "-mCarInfoCall-onCallApiSuccess:" + result);
				CarInfoResult carInfoResult = gson.fromJson(result, CarInfoResult.class);
				// Replies whose status code is not 200 are dropped without a prompt. With 200, a
				// state of 2 means passed; any other state, or a missing result, means the user
				// must certify.
				if (carInfoResult != null && carInfoResult.getStatusCode() == 200) {
					if (carInfoResult.getResult() != null) {
						if (carInfoResult.getResult().getState() == 2) {
							// Stores the pass first, so later reads of "jurisdiction" return 2,
							// then saves the driver type.
							setJurisdiction();
							setSharedPreferences(carInfoResult.getResult());
						} else {
							// The isShowing check stops a second reply from showing an already
							// visible dialog again.
							if (mPromptDialog != null && !mPromptDialog.isShowing()) {
								mPromptDialog.getPromptTitleTextView().setText("提示信息");
								mPromptDialog.getPromptQueryTextView().setText("去认证");
								mPromptDialog.getPromptContextTextView().setText("您尚未通过资质认证，请先认证！");
								mPromptDialog.show();
							}
						}
					} else {
						if (mPromptDialog != null && !mPromptDialog.isShowing()) {
							mPromptDialog.getPromptTitleTextView().setText("提示信息");
							mPromptDialog.getPromptQueryTextView().setText("去认证");
							mPromptDialog.getPromptContextTextView().setText("您尚未通过资质认证，请先认证！");
							mPromptDialog.show();
						}
					}
				}
			} catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
				e.printStackTrace();
				ELog.e(TAG, "----onCallApiFailure---" + e);
			}
		}
	}

	@Override
	public void onCallApiFailure(Call call, Throwable t) {

	}

	@Override
	public void onClick(View view) {
		// One intent is shared, and each navigating case sets its target class before starting it.
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.left_click:
				intent.setClass(getActivity(), GasStationActivity.class);
				startAnimActivity(intent);
				break;
			case R.id.prompt_query:
				setClick();
				break;
			case R.id.right_share:
				intent.setClass(getActivity(), SearchStationActivity.class);
				startAnimActivity(intent);
				break;
			case R.id.service_gas_tv:
				mGasTextView.setTextColor(getContext().getResources().getColor(R.color.ranger_color_green));
				mTyreTextView.setTextColor(getContext().getResources().getColor(R.color.ranger_color_white));
				mGasTextView.setBackgroundResource(R.drawable.left_white_shape);
				mTyreTextView.setBackgroundResource(R.drawable.right_white_rectangle_shape);
				mViewPager.setCurrentItem(0);
				break;

			case R.id.service_tyre_tv:
				mGasTextView.setTextColor(getContext().getResources().getColor(R.color.ranger_color_white));
				mTyreTextView.setTextColor(getContext().getResources().getColor(R.color.ranger_color_green));
				mGasTextView.setBackgroundResource(R.drawable.left_white_rectangle_shape);
				mTyreTextView.setBackgroundResource(R.drawable.right_white_shape);
				mViewPager.setCurrentItem(1);
				break;

		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Restyles the tabs for the selected page without moving the pager again; positions other than
	 * 0 and 1 are ignored.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			mGasTextView.setTextColor(getContext().getResources().getColor(R.color.ranger_color_green));
			mTyreTextView.setTextColor(getContext().getResources().getColor(R.color.ranger_color_white));
			mGasTextView.setBackgroundResource(R.drawable.left_white_shape);
			mTyreTextView.setBackgroundResource(R.drawable.right_white_rectangle_shape);
		} else if (position == 1) {
			mGasTextView.setTextColor(getContext().getResources().getColor(R.color.ranger_color_white));
			mTyreTextView.setTextColor(getContext().getResources().getColor(R.color.ranger_color_green));
			mGasTextView.setBackgroundResource(R.drawable.left_white_rectangle_shape);
			mTyreTextView.setBackgroundResource(R.drawable.right_white_shape);
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Saves the server's driver type under "login_driver_type"; a null driver type leaves any
	 * earlier stored value unchanged. apply() writes to disk asynchronously.
	 */
	private void setSharedPreferences(CarInfoResult.ResultBean result) {
		SharedPreferences sp = RangerContext.getInstance().getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		if (result.getDriverType() != null) {
			editor.putInt("login_driver_type", result.getDriverType());
		}
		editor.apply();
	}

	private void setJurisdiction() {
		// Without the context singleton nothing is stored, and mJurisdictionState keeps its old
		// value.
		if (RangerContext.getInstance() == null) {
			return;
		}
		SharedPreferences sp = RangerContext.getInstance().getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		mJurisdictionState = 2;
		editor.putInt("jurisdiction", mJurisdictionState);
		editor.apply();
	}

	private void setClick() {
		Intent intent = new Intent();
		if (mPromptDialog != null) {
			mPromptDialog.dismiss();
		}
		// The dialog is always dismissed. It opens CertifyActivity only when the state is 1, 5 or 0;
		// for any other state, including 2, the click just closes the dialog.
		if (mJurisdictionState == 1 || mJurisdictionState == 5 || mJurisdictionState == 0) {
			intent.setClass(getActivity(), CertifyActivity.class);
			startAnimActivity(intent);
		}
	}

	/**
	 * Loads the stored state into mJurisdictionState and, for a state that has not passed, asks
	 * the server again. Example: with nothing stored the state reads 0, so getCarInfo runs and
	 * true is returned, even if no network means no request goes out. With 2 stored, no request is
	 * made and false is returned.
	 */
	private boolean getJurisdictionState() {
		mJurisdictionState = RangerContext.getInstance().getSharedPreferences().getInt("jurisdiction", 0);
		if (mJurisdictionState == 1 || mJurisdictionState == 5 || mJurisdictionState == 0) {
			//若为不通过，则去请求是否通过资质的接口；
			getCarInfo(getActivity());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sends the car-info request with uid, puid and usid from preferences, using defaults when
	 * they are absent, and enqueues it with this fragment as the callback. Without a network only
	 * a toast is shown, and mCarInfoCall keeps its previous value.
	 */
	public void getCarInfo(Context context) {
		if (RangerUtils.isNetworkAvailable(context)) {
			if (RangerContext.getInstance() != null) {
				RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
				mCarInfoCall = service.getCarInfo(RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
						RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
						RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
				mCarInfoCall.enqueue(this);
			}
		} else {
			Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

}
