/*
 * Shows the fleet-leader's name, phone and avatar for the logged-in driver. onCreate inflates the
 * layout, sets up the toolbar and binds the views, then calls getRefreshData. When the network and
 * RangerContext are available, that method builds a cookie-carrying Retrofit service and enqueues
 * queryCarTeamerUserInfoByDriverId with this activity as the callback. The ids come from shared
 * preferences. BaseApiActivity delivers the result on the UI thread to onCallApiSuccess, which
 * parses it as CarInfoResult. Status 200 fills the views, and -98 sends the user to the login
 * screen.
 */
package com.melriza.wuliu.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.image.CircleImageView;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.CarInfoResult;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 车队长信息页面
 *
 */

public class CarInfoActivity extends BaseApiActivity {

	private String TAG = "CarInfoActivity";

	CircleImageView mAsyncImageView;
	TextView mNameTextView;
	TextView mPhoneTextView;

	/**
	 * Kept so onCallApiSuccess can check that a response belongs to this request.
	 */
	private Call<ResponseBody> mDefaultInfoCall;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_car_info);
		// Inherited from BaseActivity, where it does nothing.
		setSlidrAttach();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView titleTextView = (TextView) findViewById(R.id.toolbar_title);
		toolbar.setTitle("");
		titleTextView.setText("车队长信息");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toolbar back arrow closes the page the same way as the hardware back key.
				finishAnimActivity();
			}
		});
		mAsyncImageView = (CircleImageView) findViewById(R.id.image);
		mNameTextView = (TextView) findViewById(R.id.name);
		mPhoneTextView = (TextView) findViewById(R.id.phone);

		getRefreshData(this);
	}

	/**
	 * used for get request
	 * @param context
	 */
	public void getRefreshData(Context context) {
		if (RangerUtils.isNetworkAvailable(context)) {
			if (RangerContext.getInstance() != null) {
				RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
				// Missing preferences are sent as 0 for elion_uid and elion_puid and as an empty
				// string for elion_usid.
				mDefaultInfoCall = service.queryCarTeamerUserInfoByDriverId(RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0), RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0), RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
				mDefaultInfoCall.enqueue(this);
			}
		} else {
			// Without a network no request is made, so the views keep their layout defaults.
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCallApiSuccess(Call call, Response response) {
		Gson gson = new Gson();
		// For a non-2xx HTTP status Retrofit gives a null body, so body.string() below throws
		// NullPointerException, which is caught and shown as the failure toast.
		ResponseBody body = (ResponseBody) response.body();
		// Responses whose request does not match the stored call's request are ignored.
		if (mDefaultInfoCall != null && mDefaultInfoCall.request().equals(call.request())) {
			try {
				// A ResponseBody can be read only once; string() consumes and closes it.
				String json = body.string();
				ELog.e(TAG, "--onCallApiSuccess:" + json);
				CarInfoResult result = gson.fromJson(json, CarInfoResult.class);
				if (result != null) {
					// Only 200 and -98 have effects; any other status code is dropped silently,
					// with nothing shown.
					switch (result.statusCode) {
						case 200:
							// If the JSON has no "result" object, this throws NullPointerException
							// and ends in the catch block's toast.
							mNameTextView.setText(result.result.chiefDriverName);
							mPhoneTextView.setText(result.result.chiefDriverphone);
							RequestOptions options = new RequestOptions()
									.placeholder(R.mipmap.default_man)
									.error(R.mipmap.default_man)
									.diskCacheStrategy(DiskCacheStrategy.ALL);
							Glide.with(this)
									.load(Uri.parse("https://www.company.example/" + result.result.headimg))
									.apply(options)
									.into(mAsyncImageView);
							break;
						case -98:
							RangerContext.getInstance().startToLoginActivity(this, false);
							ELog.e(TAG, "别的地方登录！");
							break;
						default:
							break;
					}
				}
			} catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
				e.printStackTrace();
				ELog.e(TAG, "----onCallApiFailure---"+ e);
				Toast.makeText(this, "获取车队长信息失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCallApiFailure(Call call, Throwable throwable) {

	}
}
