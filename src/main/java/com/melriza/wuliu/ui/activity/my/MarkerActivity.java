/*
 * Lets the user draw a signature and saves it with two chained requests: an image upload, then a
 * call that records the returned server path. Tapping Save runs setFileToServer, which compresses
 * the pad's bitmap into a file, shows the loading dialog and enqueues the upload as mDefaultCall.
 * onCallApiSuccess tells responses apart by comparing requests. A 200 upload stores the path and
 * starts setSaveToServer (mSaveDefaultCall), and a 200 save posts a photo event, returns the path
 * to the caller and finishes. On create the screen also asks for write-storage permission and
 * shows any earlier signature passed in the intent.
 */
package com.melriza.wuliu.ui.activity.my;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.AsyncImageView;
import com.ranger.widget.LoadingDialog;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.CommonFileResult;
import com.melriza.wuliu.model.CommonPhotoEvent;
import com.melriza.wuliu.model.CommonResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class MarkerActivity extends BaseApiActivity implements View.OnClickListener
{
	/**
	 * Also used as a guard in onCreate and onDestroy: EventBus registration happens only when the
	 * runtime class's simple name equals this string, so a subclass with another name is never
	 * registered or unregistered here.
	 */
	private static final String TAG = "MarkerActivity";

	SignaturePad mSignaturePad;
	private LoadingDialog mDialog;
	/**
	 * mDefaultCall is the upload and mSaveDefaultCall is the save; each response is routed by
	 * checking whether its request equals one of these.
	 */
	Call<ResponseBody> mDefaultCall, mSaveDefaultCall;
	/**
	 * Set only from a 200 upload result, then used as the save parameter, the posted event's img4
	 * value and the "SingImageUrl" extra returned to the caller.
	 */
	String mSingImageUrl;
	AsyncImageView mAsyncImageView;

	//EventBus
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RangerEvent.CommonPhotoMainEvent hallMainEvent)
	{

	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The permission result is not awaited; onRequestPermissionsResult only shows a toast on
		// refusal, and the screen works the same either way.
		verifyStoragePermissions(this);
		setContentView(R.layout.ac_marker);

		setSlidrAttach();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView toolbarTextView = (TextView) findViewById(R.id.toolbar_title);
		toolbar.setTitle("");
		toolbarTextView.setText("我的签名");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finishAnimActivity();
			}
		});

		mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
		Button mSaveButton = (Button) findViewById(R.id.save);
		Button mClearButton = (Button) findViewById(R.id.reset);
		mAsyncImageView = (AsyncImageView) findViewById(R.id.image);

		TextView contentTextView = (TextView) findViewById(R.id.text1);
		// When the caller passes a non-empty "sign_img" extra, it is read as a path relative to
		// the server base, shown in the image view, and the text above it is made visible.
		if (getIntent() != null) {
			String sign_img =  getIntent().getStringExtra("sign_img");
			if (!TextUtils.isEmpty(sign_img)) {
				contentTextView.setVisibility(View.VISIBLE);
				mAsyncImageView.setResource(Uri.parse("https://www.app-server.example/" + sign_img));
			}
		}

		// Created once here, shown by setFileToServer, and dismissed by whichever handler ends the
		// upload-then-save sequence.
		mDialog = new LoadingDialog(this);

		mSaveButton.setOnClickListener(this);
		mClearButton.setOnClickListener(this);

		mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
			@Override
			public void onStartSigning() {
			}

			@Override
			public void onSigned() {
			}

			@Override
			public void onClear() {
			}
		});

		// Paired with the same test in onDestroy, so register and unregister always happen
		// together.
		if (TAG.equals(this.getClass().getSimpleName())) {
			if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
				RangerContext.getInstance().getEventBus().register(this);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (TAG.equals(this.getClass().getSimpleName())) {
			RangerContext.getInstance().getEventBus().unregister(this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if(requestCode == REQUEST_EXTERNAL_STORAGE)
		{
			// Only one permission is requested, so grantResults[0] is its result; an empty array,
			// which can happen when the request is interrupted, counts as refused.
			if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "Cannot write images to external storage", Toast.LENGTH_SHORT).show();
			}
		}

	}

	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * Passed to requestPermissions; its single entry is why only the first grant result is
	 * checked.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * Static and takes any activity; the answer is delivered to that activity's
	 * onRequestPermissionsResult with request code 1.
	 */
	public static void verifyStoragePermissions(Activity activity) {
		// Check if we have write permission
		int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (permission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
		}
	}

	@Override
	public void onCallApiSuccess(Call call, Response response)
	{
		if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
			Gson gson = new Gson();
			ResponseBody body = (ResponseBody) response.body();

			try {
				String result = body.string();
				ELog.e(TAG, "--onCallApiSuccess:" + result);
				CommonFileResult fileResult = gson.fromJson(result, CommonFileResult.class);
				if (fileResult != null) {
					// -98 dismisses the dialog and opens login, and any other status except 200
					// dismisses it silently. 200 keeps the dialog showing because the save request
					// is still to come.
					switch (fileResult.getStatusCode()) {
						case -98:
							mDialog.dismiss();
							RangerContext.getInstance().startToLoginActivity(MarkerActivity.this, false);
							ELog.e(TAG, "别的地方登录！");
							break;
						case 200:
							mSingImageUrl = fileResult.getResult();
							setSaveToServer(MarkerActivity.this, mSingImageUrl);
							break;
						default:
							mDialog.dismiss();
							break;
					}
				}
			} catch (IOException
					| NullPointerException | JsonSyntaxException | IllegalStateException ex) {
				ex.printStackTrace();
				ELog.e(TAG, "----onCallApiFailure---" + ex);
				mDialog.dismiss();
				toast("签名上传失败");
			}
		} else if (mSaveDefaultCall != null && mSaveDefaultCall.request().equals(call.request())) {
			// The loading dialog shown for the upload stays up through the save request and is
			// closed here, on a refused upload or on failure.
			if (mDialog != null) {
				mDialog.dismiss();
			}
			ResponseBody body = (ResponseBody) response.body();
			Gson gson = new Gson();
			try {
				String result = body.string();
				ELog.e(TAG, "--onCallApiSuccess:" + result);
				CommonResult jsonResult = gson.fromJson(result, CommonResult.class);
				if(jsonResult != null) {
					// -98 opens login, while -1 and -5 are only logged. Any other non-200 status
					// does nothing, so the screen stays open with the signature still drawn.
					switch (jsonResult.getStatusCode()){
						case -98:
							RangerContext.getInstance().startToLoginActivity(MarkerActivity.this, false);
							ELog.e(TAG, "别的地方登录！");
							break;
						case -1:
							ELog.e(TAG, "参数错误！");
							break;
						case -5:
							ELog.e(TAG, "账号密码错误！");
							break;
						case 200:
							// The event carries the path in img4 for any registered listeners.
							// Result code 101 with the "SingImageUrl" extra is what the calling
							// activity receives before this one finishes.
							CommonPhotoEvent commonPhotoEvent = new CommonPhotoEvent();
							commonPhotoEvent.setImg4(mSingImageUrl);
							RangerContext.getInstance().getEventBus().post(RangerEvent.CommonPhotoMainEvent.obtain(commonPhotoEvent));

							Toast.makeText(MarkerActivity.this, "签名上传成功！", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.putExtra("SingImageUrl", mSingImageUrl);
							setResult(101, intent);
							finish();
							break;

					}
				}
			}catch(IOException
					| NullPointerException | JsonSyntaxException | IllegalStateException ex){
				// The dialog was already dismissed above, so a parse failure here only prints the
				// trace.
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onCallApiFailure(Call call, Throwable t)
	{
		// Called for a failure of either request, so the dialog closes whichever stage failed.
		if(mDialog != null) {
			mDialog.dismiss();
		}
		ELog.e(TAG, "----onCallApiFailure---" + t);

		DebugToast.show(MarkerActivity.this, ("" + t));
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset:
                mSignaturePad.clear();
                break;
            case R.id.save:
                setFileToServer(mSignaturePad.getSignatureBitmap());
                break;
        }
	}

	private void setFileToServer(Bitmap bitmap) {
        // Without a network only a toast appears; the dialog is not shown and no call is made.
        if(RangerUtils.isNetworkAvailable(MarkerActivity.this)){
			if(RangerContext.getInstance() == null) return;
			if(mDialog != null) {
				if(!mDialog.isShowing()) {
					mDialog.show();
				}
			}

			RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
			// The bitmap is written to a file, which is sent as the multipart field "aFile" under
			// its own file name; "1" is passed unchanged as the first upload argument.
			File file = RangerUtils.compressImage(bitmap);
			RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

			MultipartBody.Part part = MultipartBody.Part.createFormData("aFile", file.getName(), requestBody);
			mDefaultCall = retrofitService.uploadFile("1", part);
			mDefaultCall.enqueue(this);
		}else{
			Toast.makeText(MarkerActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reached only from the 200 upload branch while the dialog is showing. The offline branch
	 * closes the dialog itself because no response handler will run.
	 */
	private void setSaveToServer(Context mContext, String sSingImageUrl) {
        if(RangerUtils.isNetworkAvailable(mContext)){
			if(RangerContext.getInstance() == null) return;

			RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
			// Missing preferences send uid 0, puid 0 and an empty usid.
			mSaveDefaultCall = retrofitService.saveSignimgfile(sSingImageUrl,
					RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
					RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
					RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
			mSaveDefaultCall.enqueue(this);
		}else{
			if(mDialog != null) {
				mDialog.dismiss();
			}
			Toast.makeText(MarkerActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

    }

}
