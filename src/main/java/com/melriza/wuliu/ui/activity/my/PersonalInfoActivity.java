/*
 * Shows the driver's certification details and head photo, and lets the driver replace the photo.
 * On start it loads the saved photo path from shared preferences and requests the certification
 * record. The server returns that record encrypted, so it is decrypted and copied into the four
 * text views. Picking a photo starts a two-step chain: the upload call returns a stored path, and
 * then the save call links that path to the user. All three calls report back through
 * onCallApiSuccess/onCallApiFailure and share one loading dialog. The hasFix flag records whether
 * the save succeeded and is posted to the event bus when the screen is left.
 */
package com.melriza.wuliu.ui.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.photo.RangerPictureSelectorActivity;
import com.ranger.utils.BitMapUtils;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.AsyncImageView;
import com.ranger.widget.LoadingDialog;
import com.ranger.widget.RangerSelectDialog;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.CommonFileResult;
import com.melriza.wuliu.model.CommonResult;
import com.melriza.wuliu.model.login.CerInfoAESResult;
import com.melriza.wuliu.model.login.CerInfoBeanResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.utils.AESUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseApiActivity implements View.OnClickListener {
	private static final String TAG = "PersonalInfoActivity";
	TextView mNameTextView;
	TextView mSexTextView;
	TextView mBirthdayTextView;
	TextView mDriverTextView;
	//拍照上传
	AsyncImageView mAsyncImageView;
	private LoadingDialog mDialog;
	/**
	 * Holds the file Uri of the last picked image. It is set in onActivityResult and used both for
	 * the preview and for the upload file.
	 */
	private Uri mTakePictureUri;
	/**
	 * 拍照弹出框
	 */
	RangerSelectDialog mSelectDialog;

	Call<ResponseBody> mDefaultCall;//上传接口
	Call<ResponseBody> mSaveDefaultCall;//保存接口
	/**
	 * 获取司机证件接口调用信息
	 */
	private Call<ResponseBody> mDefaultInfoCall;

	/**
	 * Becomes true only when the save call returns 200. setClick sends it out in
	 * RefreshPhotoMainEvent.
	 */
	private boolean hasFix=false;//用于标记照片是否修改
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_personal_info);
		setSlidrAttach();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView mTitleText = (TextView) findViewById(R.id.toolbar_title);
		toolbar.setTitle("");
		mTitleText.setText("个人信息");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toolbar arrow goes through setClick, the same as the hardware back key, so
				// the event is posted before the screen closes.
				setClick();
			}
		});
		RelativeLayout mToolbar = (RelativeLayout) findViewById(R.id.relay1);
		mNameTextView = (TextView) findViewById(R.id.name);
		mSexTextView = (TextView) findViewById(R.id.sex);
		mBirthdayTextView = (TextView) findViewById(R.id.birthday);
		mDriverTextView = (TextView) findViewById(R.id.driver);
		mAsyncImageView = (AsyncImageView) findViewById(R.id.image);
		// This one dialog is shared by the upload, save and certification calls, and each branch
		// decides when to dismiss it.
		mDialog = new LoadingDialog(this);
		mToolbar.setOnClickListener(this);
		// The stored value is a server-relative path, so it is joined to the server base before
		// loading. The default "" skips loading and keeps the layout's image.
		String mHeadImage=RangerContext.getInstance().getSharedPreferences().getString("headimg","");
		if(!TextUtils.isEmpty(mHeadImage)){

			mAsyncImageView.setResource(Uri.parse("https://www.app-server.example/"+mHeadImage));
		}

		mSelectDialog = new RangerSelectDialog(this);
		mSelectDialog.getTextView1().setText("拍照");
		mSelectDialog.getTextView2().setText("从相册选择");
		//获取是否认证信息
		getRefreshData(this);
		//注册eventbus
		if ("PersonalInfoActivity".equals(this.getClass().getSimpleName())) {
			// Registration happens only when the runtime class is exactly this one, so a subclass
			// neither registers here nor unregisters in onDestroy. The isRegistered check stops a
			// second register call.
			if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
				RangerContext.getInstance().getEventBus().register(this);
			}
		}
	}

	private void setClick() {
		// Tells listeners whether the head photo changed, then closes the screen through
		// finishAnimActivity.
		RangerContext.getInstance().getEventBus().post(RangerEvent.RefreshPhotoMainEvent.obtain(hasFix));
		finishAnimActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//销毁eventbus
		if ("PersonalInfoActivity".equals(this.getClass().getSimpleName())) {
			// Uses the same class-name test as onCreate, so it unregisters only what was
			// registered.
			RangerContext.getInstance().getEventBus().unregister(this);
		}
	}


	/**
	 * EventBus订阅回调方法
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RangerEvent.RefreshPhotoMainEvent event) {

	}

	/**
	 * 获取司机实名认证信息
	 */
	public void getRefreshData(Context context) {
		// Without a network it only shows a toast and sends no request.
		if (RangerUtils.isNetworkAvailable(context)) {
			if (RangerContext.getInstance() != null) {
				RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
				// Credentials come from shared preferences, with uid/puid defaulting to 0 and usid
				// to "". The reply arrives in onCallApiSuccess because this activity is the
				// callback.
				mDefaultInfoCall = mRetrofitService.getCerInfo(
						RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
						RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
						RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
				mDefaultInfoCall.enqueue(this);
			}
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * All three calls share this callback. The branch is chosen by comparing the incoming call's
	 * request with each stored call's request, in the order upload, certification, save. A reply
	 * matching none of them is ignored.
	 */
	@Override
	public void onCallApiSuccess(Call call, Response response) {
		Gson mGson = new Gson();
		ResponseBody mBody = (ResponseBody) response.body();
		if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
			try {
				String mString = mBody.string();
				ELog.e(TAG, "--onCallApiSuccess:" + mString);
				CommonFileResult mResult = mGson.fromJson(mString, CommonFileResult.class);
				// On 200 the dialog stays open because the save request follows and its branch
				// dismisses it. On any other reply it is dismissed now.
				if ((mResult == null || mResult.getStatusCode() != 200) && mDialog != null) {
					mDialog.dismiss();
				}
				if (mResult != null) {
					switch (mResult.getStatusCode()) {
						case 200:
							SharedPreferences.Editor editor = RangerContext.getInstance().getSharedPreferences().edit();
							// The server returns the stored path. It is written to "headimg"
							// before the save call, so the next onCreate loads the new path even
							// if the save fails.
							editor.putString("headimg", mResult.getResult());
							editor.apply();
							setSaveToServer(this, mResult.getResult());
							break;
						case -1:
							ELog.e(TAG, "参数错误！");
							break;
						case -3:
							ELog.e(TAG, "");
							break;
						case -5:
							ELog.e(TAG, "账号密码错误！");
							break;
						case -98:
							// Sends the user back to the login screen; per the log, this code
							// means the account was signed in elsewhere.
							RangerContext.getInstance().startToLoginActivity(this, false);
							ELog.e(TAG, "别的地方登录！");
							break;
						default:
							break;
					}


				}
			} catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
				// A read or parse failure ends the chain, so the dialog is closed here.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				e.printStackTrace();
				ELog.e(TAG, "----onCallApiFailure---" + e);
			}
		}else if(mDefaultInfoCall != null && mDefaultInfoCall.request().equals(call.request())){
			// This branch ends no chain, so the dialog is dismissed at once.
			if (mDialog != null) {
				mDialog.dismiss();
			}
			try {
				String mString = mBody.string();
				ELog.e(TAG, "--onCallApiSuccess:" + mString);
				CerInfoAESResult mResult = mGson.fromJson(mString, CerInfoAESResult.class);
				if (mResult != null) {
					switch (mResult.statusCode) {
						case 200:
							// result is an encrypted string. It is decrypted with AESUtil and
							// parsed as JSON into CerInfoBeanResult for setViewDate. A null result
							// leaves the views as they are.
							if(mResult.result!=null) {
								ELog.e(TAG, "-result-onCallApiSuccess:" + AESUtil.decodeAES2Byte("YOUR_AES_KEY_16B", mResult.result));
								setViewDate(mGson.fromJson(AESUtil.decodeAES2Byte("YOUR_AES_KEY_16B", mResult.result), CerInfoBeanResult.class));
							}
							break;
						case -1:
							ELog.e(TAG, "参数错误！");
							break;
						case -5:
							ELog.e(TAG, "账号密码错误！");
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
				ELog.e(TAG, "----onCallApiFailure---" + e);
			}
		}else if(mSaveDefaultCall != null && mSaveDefaultCall.request().equals(call.request())){
			// The save reply is the last step of the upload chain, so the dialog shown in
			// setFileToServer is closed here.
			if (mDialog != null) {
				mDialog.dismiss();
			}
			try {
				String mString = mBody.string();
				ELog.e(TAG, "--onCallApiSuccess:" + mString);
				CommonResult mResult = mGson.fromJson(mString, CommonResult.class);
				if (mResult != null) {
					switch (mResult.getStatusCode()) {
						case 200:
							// This is the only place hasFix turns true.
							hasFix=true;
							Toast.makeText(this, "照片上传成功！", Toast.LENGTH_SHORT).show();
							break;
						case -1:
							ELog.e(TAG, "参数错误！");
							break;
						case -5:
							ELog.e(TAG, "账号密码错误！");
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
			}
		}

	}

	/**
	 * Fills the four fields. An empty or missing value shows the prompt "请先完善资质认证" instead.
	 */
	private void setViewDate(CerInfoBeanResult mCerInfoBeanResult) {
		if (!TextUtils.isEmpty(mCerInfoBeanResult.getDrivername())){
			mNameTextView.setText(mCerInfoBeanResult.getDrivername());
		}else{
			mNameTextView.setText("请先完善资质认证");
		}
			// Integer.valueOf(...).equals copes with a null sex: null falls through to the prompt,
			// 0 maps to 男 and 1 maps to 女.
			if (Integer.valueOf(0).equals(mCerInfoBeanResult.getSex())){
				mSexTextView.setText("男");
			}
			else if (Integer.valueOf(1).equals(mCerInfoBeanResult.getSex())){
				mSexTextView.setText("女");
			}
			else{
				mSexTextView.setText("请先完善资质认证");
			}

		// A non-empty ID of length 14 or less leaves the birthday text unchanged.
		if (!TextUtils.isEmpty(mCerInfoBeanResult.getDriveridcard())){
			// 从身份证号中截取出生日期
			if(mCerInfoBeanResult.getDriveridcard().length()>14) {
				// Reads the birth date from fixed positions. For example, "123456199001021234"
				// gives substring(6,10)="1990", substring(10,12)="01" and substring(12,14)="02",
				// shown as 1990年01月02日.
				StringBuilder sb = new StringBuilder();
				sb.append(mCerInfoBeanResult.getDriveridcard().substring(6, 10)).append("年").append(mCerInfoBeanResult.getDriveridcard().substring(10, 12)).append("月").append(mCerInfoBeanResult
						.getDriveridcard().substring(12, 14)).append("日");
				mBirthdayTextView.setText(sb.toString());
			}
		}else{
			mBirthdayTextView.setText("请先完善资质认证");
		}
		if (!TextUtils.isEmpty(mCerInfoBeanResult.getDrivercardtype())){
			mDriverTextView.setText(mCerInfoBeanResult.getDrivercardtype());
		}else{
			mDriverTextView.setText("请先完善资质认证");
		}
	}

	/**
	 * Covers a transport failure of any of the three calls. It closes the shared dialog and shows
	 * the throwable through DebugToast.
	 */
	@Override
	public void onCallApiFailure(Call call, Throwable t) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		ELog.e(TAG, "----onCallApiFailure---" + t);
		DebugToast.show(this, t + "");
	}



	@Override
	public void onClick(View v) {
		// The photo row opens the picture selector limited to one image. Request code 23 is not
		// checked when the result comes back.
		switch (v.getId()) {
			case R.id.relay1:
				//选择照片
				Intent photoPicture = new Intent();
		    	photoPicture.putExtra("road_image_select_num", 1);
				photoPicture.putExtra("sendOrigin",false);
		    	photoPicture.setClass(this,RangerPictureSelectorActivity.class);
				startActivityForResult(photoPicture, 23);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode. Codes 11 and -1 (Activity.RESULT_OK) run
		// the same steps.
		switch (resultCode) {
			case 11:
				if (data.hasExtra("picList")) {
					ArrayList<RangerPictureSelectorActivity.PicItem> news = (ArrayList<RangerPictureSelectorActivity.PicItem>) data.getSerializableExtra("picList");
					if (news != null && news.size() > 0) {
						mTakePictureUri = Uri.parse("file://"+news.get(0).uri);
						mAsyncImageView.setResource(mTakePictureUri);
						// BitMapUtils turns the picked image into a File, which becomes the upload
						// body.
						setFileToServer(BitMapUtils.getBitmapFormUriToFile(this, mTakePictureUri));
					}
				}
				break;
			case -1:
				if(data.hasExtra("picList")) {
					ArrayList<RangerPictureSelectorActivity.PicItem> news = (ArrayList<RangerPictureSelectorActivity.PicItem>) data.getSerializableExtra("picList");
					if (news != null && news.size() > 0) {
						mTakePictureUri = Uri.parse("file://" + news.get(0).uri);
						mAsyncImageView.setResource(mTakePictureUri);
						setFileToServer(BitMapUtils.getBitmapFormUriToFile(this, mTakePictureUri));
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * @param file 提交到服务器
	 */
	private void setFileToServer(File file) {
		// Shows the dialog unless it is already showing. It stays open until the save branch, a
		// failed upload reply or onCallApiFailure closes it.
		if (RangerUtils.isNetworkAvailable(this)) {
			if (RangerContext.getInstance() != null) {
				if (mDialog != null) {
					if(!mDialog.isShowing()){
						mDialog.show();
					}
				}
				RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
				RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
				// The file is sent as a multipart part named "aFile" under its own file name. The
				// reply is handled in the mDefaultCall branch.
				mDefaultCall = mRetrofitService.uploadFileNoPressed(MultipartBody.Part.createFormData("aFile", file.getName(), body));
				mDefaultCall.enqueue(this);
			}
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 更新头像
	 */
	private void setSaveToServer(Context context, String headpic) {
		// Called only from the upload's 200 branch, with the path the server returned. It sends
		// the same three credentials as the certification request and does not show the dialog,
		// which is still open.
		if (RangerUtils.isNetworkAvailable(context)) {
			if (RangerContext.getInstance() != null) {
				RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
				mSaveDefaultCall = mRetrofitService.save(headpic,
						RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
						RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
						RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
				mSaveDefaultCall.enqueue(this);
			}
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	//点击返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				setClick();
				// setClick already posts the event and finishes the screen. Returning false
				// without calling super keeps the back key from being handled a second time.
				return false;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}


}
