/*
 * Lets a driver publish an available vehicle: start and end times, start and destination areas
 * from a three-level region list, vehicle type, length, load and weight unit, then a submit
 * request. On create it fills name, phone and head image from shared preferences and requests the
 * vehicle record; submitting is allowed only after that reply marks the vehicle state as 2, and
 * otherwise the button opens CertifyActivity. Region data comes from one request whose JSON object
 * maps a parent id string to an array of entries with an "m" name and a "d" id, with key "0"
 * holding the provinces. The start and end pickers each send their own region request but share
 * the parsed object, the city and county arrays and the name fields. Every network reply arrives
 * in onCallApiSuccess, which tells them apart by comparing against the stored Call fields.
 */
package com.melriza.wuliu.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.timeselector.DateListener;
import com.ranger.timeselector.TimeSelectorDialog;
import com.ranger.utils.DateUtil;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.AsyncImageView;
import com.ranger.widget.LoadingDialog;
import com.ranger.widget.RangerAreaListViewDialog;
import com.ranger.widget.RangerListViewDialog;
import com.ranger.widget.popupwindow.CommonPopupWindow;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.CommonResult;
import com.melriza.wuliu.model.home.CarInfoResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.activity.my.CertifyActivity;
import com.melriza.wuliu.ui.adapter.CommonArrayListViewDialogAdapter;
import com.melriza.wuliu.ui.adapter.CommonPopupAdapter;
import com.melriza.wuliu.ui.adapter.common.CommonProvinceListViewDialogAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for the form fields, the item listener for every dialog list, and the
 * view builder for the weight-unit popup.
 */
public class SendCarInfoActivity extends BaseApiActivity implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener, CommonPopupWindow.ViewInterface {
	private static final String TAG = "SendCarInfoActivity";
	TextView mStartTimeTextView, mEndTimeTextView, mStartAddressTextView, mEndAddressTextView, mCarTypeTextView, mCarLengthTextView, mLoadUnitTextView, mCarNameTextView, mCarIDTextView;
	String mStartTime, mEndTime;
	EditText mLoadEditText, mRemarkEditText;
	LinearLayout mLoadTypeLinearLayout;
	TimeSelectorDialog mStartTimeDialog, mEndTimeDialog;
	AsyncImageView mAsyncImageView;
	private CommonPopupWindow popupWindow;
	Button mButton;
	/**
	 * mCarTag records what the shared list dialog currently shows (1 vehicle type, 2 vehicle
	 * length), so onItemClick knows which arrays to read. mType is the level passed to the start
	 * picker's adapters: 0 province, 1 city, 2 county. A province position of -1 means none has
	 * been chosen yet.
	 */
	private int mCarTag = 0, mType = 0, mProvincePosition = -1, mEndProvincePosition = -1;
	/**
	 * Start (From) and destination (To) area ids at province, city and county level. They are null
	 * when unselected or when the chosen entry's "d" is 0. mGoodsweightType stays null until a
	 * unit is picked in the popup.
	 */
	private Integer mFromId1, mFromId2, mFromId3, mToId1, mToId2, mToId3, mGoodsweightType;
	/**
	 * Each request's Call is kept so that onCallApiSuccess can route the reply by comparing
	 * requests.
	 */
	private Call<ResponseBody> mProvinceCall, mProvinceCall1, mCarInfoCall, mSendInfoCall;
	CommonProvinceListViewDialogAdapter mProvinceAdapter, mCityAdapter, mCountyAdapter, mEndProvinceAdapter, mEndCityAdapter, mEndCountyAdapter;
	/**
	 * mCarTypeCount holds the type labels and mCarTypeCode holds their codes at the same index;
	 * both are reloaded from resources each time a list opens.
	 */
	String[] mCarLengthCount, mCarTypeCount;
	int[] mCarTypeCode;
	private RangerAreaListViewDialog mAreaListViewDialog, mEndAreaListViewDialog;
	private ListView mProvinceListView, mCityListView, mCountyListView, mEndProvinceListView, mEndCityListView, mEndCountyListView, mListViewDialog;
	/**
	 * The three area name fields are written by both the start and the end picker; mCarNo comes
	 * from the vehicle info reply and is sent on submit.
	 */
	private String mProvinceName, mCityName, mCountyName, mCarNo;
	/**
	 * The stored "username" value, shown as the phone number and sent with the submission.
	 */
	String phone;
	private Integer mCarType = null;
	private String mCarLength;
	/**
	 * mJsonObject is the whole region reply; the arrays hold the current province, city and county
	 * levels.
	 */
	JSONObject mJsonObject;
	JSONArray mProvinceJsonArray, mCityJsonArray, mCountyJsonArray;
	private RangerListViewDialog mListDialog;
	/**
	 * Becomes true only when the vehicle info reply has status 200 and state 2; it is never reset.
	 */
	private boolean isVerifyed = false;
	private LoadingDialog mDialog;
	/**
	 * Text of the chosen start (mT1) and destination (mT2) as "province-city" or
	 * "province-city-county"; submit requires both.
	 */
	private String mT1, mT2;

	/**
	 * Listeners and dialogs are set up before the vehicle info request is sent, so the reply can
	 * later enable submitting.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_send_car_info);
		setSlidrAttach();
		Toolbar toolbar = findViewById(R.id.toolbar);
		TextView titleView = findViewById(R.id.toolbar_title);
		toolbar.setTitle("");
		titleView.setText("发车");
		//设置自定義的toolbar为actionBar
		setSupportActionBar(toolbar);
		//设置返回按钮
		toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAnimActivity();
			}
		});
		mAsyncImageView = findViewById(R.id.image);
		mCarNameTextView = findViewById(R.id.car_name);
		mCarIDTextView = findViewById(R.id.car_id);
		mStartTimeTextView = findViewById(R.id.start_time);
		mEndTimeTextView = findViewById(R.id.end_time);
		mStartAddressTextView = findViewById(R.id.start_address);
		mEndAddressTextView = findViewById(R.id.end_address);
		mCarTypeTextView = findViewById(R.id.car_type);
		mCarLengthTextView = findViewById(R.id.car_length);
		mRemarkEditText = findViewById(R.id.remark);
		mLoadEditText = findViewById(R.id.load);
		mLoadUnitTextView = findViewById(R.id.load_unit_tv);
		mLoadTypeLinearLayout = findViewById(R.id.load_type_ll);
		mButton = findViewById(R.id.bt1);
		// Must run after the view lookups above, because it attaches listeners to those views.
		initListener();
		getCarInfo(this);
	}

	/**
	 * Registers the clicks and builds the dialogs. Both time dialogs start at the current time,
	 * one list dialog serves both vehicle type and length, and the two area dialogs show a county
	 * column.
	 */
	private void initListener() {
		mStartAddressTextView.setOnClickListener(this);
		mEndAddressTextView.setOnClickListener(this);
		mStartTimeTextView.setOnClickListener(this);
		mEndTimeTextView.setOnClickListener(this);
		mCarTypeTextView.setOnClickListener(this);
		mLoadTypeLinearLayout.setOnClickListener(this);
		mCarLengthTextView.setOnClickListener(this);
		mButton.setOnClickListener(this);
		mStartTimeDialog = new TimeSelectorDialog(this);
		mStartTimeDialog.setIsShowtype(0);
		mStartTimeDialog.setCurrentDate(DateUtil.getCurrentYearMonthMinute());
		mEndTimeDialog = new TimeSelectorDialog(this);
		mEndTimeDialog.setIsShowtype(0);
		mEndTimeDialog.setCurrentDate(DateUtil.getCurrentYearMonthMinute());
		mDialog = new LoadingDialog(this);
		mListDialog = new RangerListViewDialog(this);
		mListViewDialog = mListDialog.getListView();
		mListDialog.setTitleShow(true);
		mAreaListViewDialog = new RangerAreaListViewDialog(this);
		mAreaListViewDialog.setCountyVisibility(true);
		mProvinceListView = mAreaListViewDialog.getProvinceListView();
		mCityListView = mAreaListViewDialog.getCityListView();
		mCountyListView = mAreaListViewDialog.getCountyListView();
		mEndAreaListViewDialog = new RangerAreaListViewDialog(this);
		mEndAreaListViewDialog.setCountyVisibility(true);
		mEndProvinceListView = mEndAreaListViewDialog.getProvinceListView();
		mEndCityListView = mEndAreaListViewDialog.getCityListView();
		mEndCountyListView = mEndAreaListViewDialog.getCountyListView();
		String car = RangerContext.getInstance().getSharedPreferences().getString("username_name", "");
		if (!TextUtils.isEmpty(car)) {
			mCarNameTextView.setText(car);
		}
		phone = RangerContext.getInstance().getSharedPreferences().getString("username", "");
		if (!TextUtils.isEmpty(phone)) {
			mCarIDTextView.setText(phone);
		}
		String headImg = RangerContext.getInstance().getSharedPreferences().getString("headimg", "");
		if (!TextUtils.isEmpty(headImg)) {
			// The stored image path is relative and is appended to a fixed host.
			mAsyncImageView.setResource(Uri.parse("https://www.host.example/" + headImg));
		}
		// Keeps the load entry a number with at most two decimals, with no leading zero before
		// another digit.
		mLoadEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//删除“.”后面超过2位后的数据
				if (s.toString().contains(".")) {
					// Example: for "12.345" the length is 6 and the dot is at 2, so 6-1-2=3 is
					// over 2 and the text is cut to "12.34". The cursor is then moved to the end.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						mLoadEditText.setText(s);
						mLoadEditText.setSelection(s.length());
					}
				}

				//如果".“在起始位置,则起始位置自动补0
				if (s.toString().trim().equals(".")) {
					// A lone "." becomes "0." and the cursor goes after both characters.
					s = "0" + s;
					mLoadEditText.setText(s);
					mLoadEditText.setSelection(2);
				}


				// Example: "05" is reduced to "0", since its second character is not a dot; "0.5"
				// passes unchanged.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						mLoadEditText.setText(s.subSequence(0, 1));
						mLoadEditText.setSelection(1);
					}
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// All field clicks come through here; the popup's list items use their own listener in
		// getChildView.
		switch (v.getId()) {
			case R.id.bt1:
				// Until the vehicle info reply sets isVerifyed (or if the state is not 2), the
				// button text changes and the certification screen opens instead of submitting.
				if (isVerifyed) {
					//submit to check
					submit(this);
				} else {
					//to certify
					mButton.setText("认证后才允许发布，点击立即认证");
					Intent intent = new Intent();
					intent.setClass(SendCarInfoActivity.this, CertifyActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.start_time:
				// A click while the dialog is already open is ignored; the date listener is
				// attached again on each open.
				if (mStartTimeDialog == null || mStartTimeDialog.isShowing()) {
					break;
				}
				mStartTimeDialog.show();
				mStartTimeDialog.setDateListener(new DateListener() {
					@Override
					public void onReturnDate(
							String startTime,
							int startYear,
							int startMonth,
							int startDay,
							int startHour,
							int startMinute,
							int startSecond) {
						// When an end time is already set and DateUtil.compare(start, end) is
						// false, the pick is discarded with a toast and mStartTime is kept.
						if (!TextUtils.isEmpty(mEndTime) && !DateUtil.compare(startTime, mEndTime)) {
							mStartTimeDialog.dismiss();
							Toast.makeText(SendCarInfoActivity.this, "结束日期必须大于开始日期!", Toast.LENGTH_SHORT).show();
							return;
						}
						mStartTime = startTime;
						mStartTimeTextView.setText(startTime);
						mStartTimeDialog.dismiss();
					}

					@Override
					public void onReturnDate() {
						mStartTimeDialog.dismiss();
					}
				});
				break;
			case R.id.end_time:
				if (mEndTimeDialog == null || mEndTimeDialog.isShowing()) {
					break;
				}

				mEndTimeDialog.show();
				mEndTimeDialog.setDateListener(new DateListener() {
					@Override
					public void onReturnDate(
							String endTime,
							int startYear,
							int startMonth,
							int startDay,
							int starHour,
							int startMinute,
							int startSecond) {
						// An end time needs a start time first, and it is stored only when
						// compare(start, end) holds. If no start is set, a toast shows and the
						// dialog stays open.
						if (!TextUtils.isEmpty(mStartTime)) {
							if (DateUtil.compare(mStartTime, endTime)) {
								mEndTime = endTime;
								mEndTimeTextView.setText(endTime);
								mEndTimeDialog.dismiss();
							} else {
								mEndTimeDialog.dismiss();
								Toast.makeText(SendCarInfoActivity.this, "结束日期必须大于开始日期!", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(SendCarInfoActivity.this, "请先选择开始日期!", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onReturnDate() {
						mEndTimeDialog.dismiss();
					}
				});
				break;
			// Each address field click sends a fresh region request; its picker opens only when
			// the reply arrives.
			case R.id.start_address:
				getProvinceRefreshData(this);
				break;
			case R.id.end_address:
				getProvinceRefreshData1(this);
				break;
			case R.id.car_type:
				// The tag must be set before the shared list is filled, because the item click
				// reads it to pick the arrays.
				mCarTag = 1;
				notifyCarTypeListViewAdapter();
				break;
			case R.id.car_length:
				mCarTag = 2;
				notifyCarLengthListViewAdapter();
				break;
			case R.id.load_type_ll:
				showDownPop(mLoadTypeLinearLayout);
				break;
		}
	}

	/**
	 * The popup is rebuilt on each open unless one is already showing. Because this activity is
	 * passed as the view listener, getChildView fills its list.
	 */
	public void showDownPop(View v) {
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}
		popupWindow = new CommonPopupWindow.Builder(this)
				//设置PoupupWindow布局
				.setView(R.layout.popup_down)
				//设置宽高
				.setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
				//设置动画
				.setAnimationStyle(R.style.AnimDown)
				//设置ViewClick
				.setViewOnclickListener(this)
				//设置触摸外面时消失
				.setOutsideTouchable(true)
				.create();
		popupWindow.showAsDropDown(v);
	}

	/**
	 * Shows the shared list dialog and loads the type labels and codes, which must have matching
	 * order and length.
	 */
	private void notifyCarTypeListViewAdapter() {
		if (mListDialog != null && !mListDialog.isShowing()) {
			mListDialog.show();
		}
		mCarTypeCount = getResources().getStringArray(R.array.send_car_type);
		mCarTypeCode = getResources().getIntArray(R.array.send_car_type_code);
		CommonArrayListViewDialogAdapter adapter = new CommonArrayListViewDialogAdapter(this, mCarTypeCount);
		mListViewDialog.setAdapter(adapter);
		mListViewDialog.setOnItemClickListener(this);
	}

	/**
	 * Length labels are loaded here; onItemClick strips the last character of the chosen label to
	 * get the sent value.
	 */
	private void notifyCarLengthListViewAdapter() {
		if (mListDialog != null && !mListDialog.isShowing()) {
			mListDialog.show();
		}
		mCarLengthCount = getResources().getStringArray(R.array.send_car_length);
		CommonArrayListViewDialogAdapter adapter = new CommonArrayListViewDialogAdapter(this, mCarLengthCount);
		mListViewDialog.setAdapter(adapter);
		mListViewDialog.setOnItemClickListener(this);
	}

	/**
	 * Sends the region request for the start picker. Nothing happens when RangerContext has no
	 * instance.
	 */
	public void getProvinceRefreshData(Context context) {
		if (RangerUtils.isNetworkAvailable(context)) {
			if (RangerContext.getInstance() != null) {
				RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
				mProvinceCall = service.getNewAppAddress3();
				mProvinceCall.enqueue(this);
			}
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the same region request as the start picker, but stores it in mProvinceCall1 so the
	 * reply fills the end picker.
	 */
	public void getProvinceRefreshData1(Context context) {
		if (RangerUtils.isNetworkAvailable(context)) {
			if (RangerContext.getInstance() != null) {
				RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
				mProvinceCall1 = service.getNewAppAddress3();
				mProvinceCall1.enqueue(this);
			}
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Finds which stored Call the reply belongs to by request equality, checking start region, end
	 * region, vehicle info and submission in that order. A parse or read failure is only logged,
	 * so no picker opens.
	 */
	@Override
	public void onCallApiSuccess(Call call, Response response) {
		if (mProvinceCall != null && mProvinceCall.request().equals(call.request())) {
			ResponseBody message = (ResponseBody) response.body();
			try {
				String result = message.string();
				ELog.e(TAG, "--mProvinceCall--onCallApiSuccess:" + result);
				mJsonObject = new JSONObject(result);
				// Key "0" holds the province array; the same object is later indexed by province
				// and city ids.
				mProvinceJsonArray = mJsonObject.getJSONArray("0");
				notifyProvinceListViewAdapter(mProvinceJsonArray);
			} catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException | JSONException e) {
				e.printStackTrace();
				ELog.e(TAG, "----onCallApiFailure---" + e);
			}

		} else if (mProvinceCall1 != null && mProvinceCall1.request().equals(call.request())) {
			ResponseBody message = (ResponseBody) response.body();
			try {
				String result = message.string();
				ELog.e(TAG, "--mProvinceCall1--onCallApiSuccess:" + result);
				mJsonObject = new JSONObject(result);
				mProvinceJsonArray = mJsonObject.getJSONArray("0");
				notifyEndProvinceListViewAdapter(mProvinceJsonArray);
			} catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException | JSONException e) {
				e.printStackTrace();
				ELog.e(TAG, "--mProvinceCall1--onCallApiFailure---" + e);
			}

		} else if (mCarInfoCall != null && mCarInfoCall.request().equals(call.request())) {
			// Vehicle info reply: status 200 stores the car number and sets isVerifyed when state
			// is 2, and -98 opens the login screen. -5 and -1 are only logged, and other codes are
			// ignored.
			Gson gson = new Gson();
			ResponseBody message = (ResponseBody) response.body();
			try {
				String result = message.string();
				ELog.e(TAG, "-mCarInfoCall-onCallApiSuccess:" + result);
				CarInfoResult datas = gson.fromJson(result, CarInfoResult.class);
				if (datas != null) {
					int statusCode = datas.getStatusCode();
					switch (statusCode) {
						case 200:
							mCarNo = datas.getResult().getCarno();
							if (datas.getResult().getState() == 2)
								isVerifyed = true;
							break;
						case -98:
							RangerContext.getInstance().startToLoginActivity(this, false);
							ELog.e(TAG, "别的地方登录！");
							break;
						case -5:
							ELog.e(TAG, "账号密码错误！");
							break;
						case -1:
							ELog.e(TAG, "参数错误！");
							break;
					}
				}
			} catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
				e.printStackTrace();
				ELog.e(TAG, "----onCallApiFailure---" + e);
			}

		} else if (mSendInfoCall != null && mSendInfoCall.request().equals(call.request())) {
			// Submit showed the loading dialog, so it is closed before the body is read.
			if (mDialog != null) {
				mDialog.dismiss();
			}
			Gson gson = new Gson();
			ResponseBody message = (ResponseBody) response.body();
			try {
				String result = message.string();
				ELog.e(TAG, "-mSendInfoCall-onCallApiSuccess:" + result);
				CommonResult datas = gson.fromJson(result, CommonResult.class);
				if (datas != null) {
					int statusCode = datas.getStatusCode();
					switch (statusCode) {
						// On 200 the screen closes after a toast, -98 opens the login screen, and
						// any other status shows the server's message.
						case 200:
							toast("发布车源成功");
							finish();
							break;
						case -98:
							RangerContext.getInstance().startToLoginActivity(this, false);
							ELog.e(TAG, "别的地方登录！");
							break;
						default:
							toast(datas.getMessage());
							break;
					}
				}
			} catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
				e.printStackTrace();
				ELog.e(TAG, "----onCallApiFailure---" + e);
			}

		}
	}

	/**
	 * One handler serves all seven lists; the list that was clicked is found by its identity.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.equals(mProvinceListView)) {
			setProvinceList(position);
		} else if (parent.equals(mCityListView)) {
			setCityList(position);
		} else if (parent.equals(mCountyListView)) {
			setCountyList(position);
		} else if (parent.equals(mEndProvinceListView)) {
			setEndProvinceList(position);
		} else if (parent.equals(mEndCityListView)) {
			setEndCityList(position);
		} else if (parent.equals(mEndCountyListView)) {
			setEndCountyList(position);
		} else if (parent.equals(mListViewDialog)) {
			// Assumes the matching arrays were just loaded for the mode in mCarTag, so position
			// indexes them directly.
			if (mListDialog != null)
				mListDialog.dismiss();
			if (mCarTag == 1) {
				mCarType = mCarTypeCode[position];
				mCarTypeTextView.setText(mCarTypeCount[position]);
			} else if (mCarTag == 2) {
				// The sent length drops the label's last character; for example, a five-character
				// label keeps its first four.
				mCarLength = mCarLengthCount[position].substring(0, mCarLengthCount[position].length() - 1);
				ELog.e(TAG, "--mCarLength--" + mCarLength);
				mCarLengthTextView.setText(mCarLengthCount[position]);
			}
		}
	}

	/**
	 * Shared by all four requests: it closes the loading dialog, logs the error and shows a debug
	 * toast.
	 */
	@Override
	public void onCallApiFailure(Call call, Throwable t) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		ELog.e(TAG, "----onCallApiFailure---" + t);
		DebugToast.show(this, t + "");
	}

	/**
	 * Shows the start picker and rebuilds its province column with level 0, highlighting the
	 * previously chosen position (-1 highlights nothing).
	 */
	private void notifyProvinceListViewAdapter(JSONArray listItems) {
		if (mAreaListViewDialog != null && !mAreaListViewDialog.isShowing()) {
			mAreaListViewDialog.show();
		}
		mType = 0;
		mProvinceAdapter = new CommonProvinceListViewDialogAdapter(this, listItems, mType);
		mProvinceListView.setAdapter(mProvinceAdapter);
		mProvinceListView.setOnItemClickListener(this);
		mProvinceAdapter.setSelection(mProvincePosition);
		mProvinceAdapter.notifyDataSetChanged();
		// The end picker shares the province name and city array, so the start lists are rebuilt
		// from the saved province.
		if (mFromId1 != null && mProvincePosition != -1) {
			try {
				mProvinceName = (String) listItems.getJSONObject(mProvincePosition).get("m");
				// Cities are looked up under the province id as a string key, and the county
				// column is cleared by passing null.
				mCityJsonArray = mJsonObject.getJSONArray(mFromId1 + "");
				notifyCityListViewAdapter(mCityJsonArray);
				notifyCountyListViewAdapter(null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * End-picker version; its adapters are built without a level argument.
	 */
	private void notifyEndProvinceListViewAdapter(JSONArray listItems) {
		if (mEndAreaListViewDialog != null && !mEndAreaListViewDialog.isShowing()) {
			mEndAreaListViewDialog.show();
		}
		mEndProvinceAdapter = new CommonProvinceListViewDialogAdapter(this, listItems);
		mEndProvinceListView.setAdapter(mEndProvinceAdapter);
		mEndProvinceListView.setOnItemClickListener(this);
		mEndProvinceAdapter.setSelection(mEndProvincePosition);
		mEndProvinceAdapter.notifyDataSetChanged();
		// The start picker shares the province name and city array, so the end lists are rebuilt
		// from the saved province.
		if (mToId1 != null && mEndProvincePosition != -1) {
			try {
				mProvinceName = (String) listItems.getJSONObject(mEndProvincePosition).get("m");
				mCityJsonArray = mJsonObject.getJSONArray(mToId1 + "");
				notifyEndCityListViewAdapter(mCityJsonArray);
				notifyEndCountyListViewAdapter(null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the level to 1 before building the start picker's city adapter.
	 */
	private void notifyCityListViewAdapter(JSONArray listItems) {
		mType = 1;
		mCityAdapter = new CommonProvinceListViewDialogAdapter(this, listItems, mType);
		mCityListView.setAdapter(mCityAdapter);
		mCityListView.setOnItemClickListener(this);
	}

	private void notifyEndCityListViewAdapter(JSONArray listItems) {
		mEndCityAdapter = new CommonProvinceListViewDialogAdapter(this, listItems);
		mEndCityListView.setAdapter(mEndCityAdapter);
		mEndCityListView.setOnItemClickListener(this);
	}

	/**
	 * Sets the level to 2; a null array leaves the county column empty.
	 */
	private void notifyCountyListViewAdapter(JSONArray listItems) {
		mType = 2;
		mCountyAdapter = new CommonProvinceListViewDialogAdapter(this, listItems, mType);
		mCountyListView.setAdapter(mCountyAdapter);
		mCountyListView.setOnItemClickListener(this);
	}

	private void notifyEndCountyListViewAdapter(JSONArray listItems) {
		mEndCountyAdapter = new CommonProvinceListViewDialogAdapter(this, listItems);
		mEndCountyListView.setAdapter(mEndCountyAdapter);
		mEndCountyListView.setOnItemClickListener(this);
	}

	/**
	 * Sends the user ids and session string from preferences, with defaults of 0 and "" when they
	 * are missing.
	 */
	public void getCarInfo(Context context) {
		if (RangerUtils.isNetworkAvailable(context)) {
			if (RangerContext.getInstance() != null) {
				RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
				mCarInfoCall = service.getCarInfo(RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0), RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0), RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
				mCarInfoCall.enqueue(this);
			}
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Checks start time, end time, start, destination, vehicle type, length and load in that
	 * order, and stops at the first missing one with a toast.
	 */
	public void submit(Context context) {
		if (RangerUtils.isNetworkAvailable(context)) {
			if (RangerContext.getInstance() != null) {
				if (TextUtils.isEmpty(mStartTime)) {
					toast("请选择发车日期");
					return;
				}
				if (TextUtils.isEmpty(mEndTime)) {
					toast("请选择结束日期");
					return;
				}
				if (TextUtils.isEmpty(mT1)) {
					toast("请选择出发地");
					return;
				}
				if (TextUtils.isEmpty(mT2)) {
					toast("请选择目的地");
					return;
				}
				if (mCarType == null) {
					toast("请选择车型");
					return;
				}
				if (TextUtils.isEmpty(mCarLength)) {
					toast("请选择车长");
					return;
				}
				// Only checks that the load is not empty; the weight unit, remark and area sub-ids
				// may still be null when sent.
				if (TextUtils.isEmpty(mLoadEditText.getEditableText().toString())) {
					toast("请输入载重");
					return;
				}

				// The loading dialog is closed in onCallApiSuccess or onCallApiFailure.
				if (mDialog != null && !mDialog.isShowing()) {
					mDialog.show();
				}
				RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
				int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
				int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
				String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
				// The load and remark are trimmed; the From/To ids are sent as they stand,
				// including nulls.
				mSendInfoCall = service.sendCarSource(mStartTime, mEndTime, 1, mCarNo, mT1, mT2, phone, mFromId1, mFromId2, mFromId3, mToId1, mToId2, mToId3, mCarLength, mCarType, mLoadEditText.getEditableText().toString().trim(), mGoodsweightType, mRemarkEditText.getEditableText().toString().trim(), uid, puid, usid);
				mSendInfoCall.enqueue(this);
			}
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fills the popup list with two units; weightTypes holds the code for each unit at the same
	 * index.
	 */
	@Override
	public void getChildView(View view, int layoutResId) {
		ListView listView = view.findViewById(R.id.list_view);
		final String[] weightUnits = {"吨", "立方"};
		CommonPopupAdapter adapter = new CommonPopupAdapter(this, weightUnits);
		listView.setAdapter(adapter);
		final int[] weightTypes = {0, 1};
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Stores the unit code (0 or 1) for submit and shows the unit's label beside the
				// load field.
				mGoodsweightType = weightTypes[position];
				mLoadUnitTextView.setText(weightUnits[position]);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Last level of the start picker: it closes the dialog and builds the address from the shared
	 * names, for example "P-C-X".
	 */
	private void setCountyList(int position) {
		JSONObject jsonObjectCity = null;
		try {
			if (mAreaListViewDialog != null) {
				mAreaListViewDialog.dismiss();
			}
			jsonObjectCity = mCountyJsonArray.getJSONObject(position);
			mCountyName = (String) jsonObjectCity.get("m");
			mCountyAdapter.setSelection(position);
			mCountyAdapter.notifyDataSetChanged();
			// A county "d" of 0 is stored as null, but the address text still includes the county
			// name.
			mFromId3 = (Integer) jsonObjectCity.get("d");
			if (mFromId3 == 0) {
				mFromId3 = null;
			}
			mT1 = mProvinceName + "-" + mCityName + "-" + mCountyName;
			mStartAddressTextView.setText(mT1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the shared county array last filled by setEndCityList, and builds mT2 the same way.
	 */
	private void setEndCountyList(int position) {
		JSONObject jsonObjectCity = null;
		try {
			if (mEndAreaListViewDialog != null) {
				mEndAreaListViewDialog.dismiss();
			}
			jsonObjectCity = mCountyJsonArray.getJSONObject(position);
			mCountyName = (String) jsonObjectCity.get("m");
			mEndCountyAdapter.setSelection(position);
			mEndCountyAdapter.notifyDataSetChanged();
			mToId3 = (Integer) jsonObjectCity.get("d");
			if (mToId3 == 0) {
				mToId3 = null;
			}
			mT2 = mProvinceName + "-" + mCityName + "-" + mCountyName;
			mEndAddressTextView.setText(mT2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A city whose "d" is 0 has no county level: the picker closes and the start address stops at
	 * "province-city", with both sub-ids null.
	 */
	private void setCityList(int position) {
		JSONObject jsonObject = null;
		try {
			jsonObject = mCityJsonArray.getJSONObject(position);
			mCityName = (String) jsonObject.get("m");
			mCityAdapter.setSelection(position);
			mCityAdapter.notifyDataSetChanged();
			mFromId2 = (Integer) jsonObject.get("d");
			if (mFromId2 == 0) {
				if (mAreaListViewDialog != null) {
					mAreaListViewDialog.dismiss();
				}
				mFromId2 = null;
				mFromId3 = null;
				mT1 = mProvinceName + "-" + mCityName;
				mStartAddressTextView.setText(mT1);
			} else {
				// Counties are looked up under the city id; if that key is missing, the catch
				// clears the county column and the dialog stays open.
				mCountyJsonArray = mJsonObject.getJSONArray(mFromId2 + "");
				notifyCountyListViewAdapter(mCountyJsonArray);
			}
		} catch (JSONException e) {
			notifyCountyListViewAdapter(null);
			e.printStackTrace();
		}
	}

	/**
	 * End-picker version of setCityList, writing the To ids and mT2.
	 */
	private void setEndCityList(int position) {
		JSONObject jsonObject = null;
		try {
			jsonObject = mCityJsonArray.getJSONObject(position);
			mCityName = (String) jsonObject.get("m");
			mEndCityAdapter.setSelection(position);
			mEndCityAdapter.notifyDataSetChanged();
			mToId2 = (Integer) jsonObject.get("d");
			if (mToId2 == 0) {
				if (mEndAreaListViewDialog != null) {
					mEndAreaListViewDialog.dismiss();
				}
				mToId2 = null;
				mToId3 = null;
				mT2 = mProvinceName + "-" + mCityName;
				mEndAddressTextView.setText(mT2);
			} else {
				mCountyJsonArray = mJsonObject.getJSONArray(mToId2 + "");
				notifyEndCountyListViewAdapter(mCountyJsonArray);
			}
		} catch (JSONException e) {
			notifyEndCountyListViewAdapter(null);
			e.printStackTrace();
		}
	}

	/**
	 * Choosing a province clears the city and county ids and the address text, so a new province
	 * always requires choosing the lower levels again.
	 */
	private void setProvinceList(int position) {
		JSONObject jsonObjectCity = null;
		try {
			jsonObjectCity = mProvinceJsonArray.getJSONObject(position);
			mProvinceName = (String) jsonObjectCity.get("m");
			mFromId1 = (Integer) jsonObjectCity.get("d");
			mFromId2 = null;
			mFromId3 = null;
			mT1 = null;
			mStartAddressTextView.setText("");
			// If the city key is missing, the exception skips the rest, leaving the highlight and
			// the saved position unchanged.
			mCityJsonArray = mJsonObject.getJSONArray(mFromId1 + "");
			mProvinceAdapter.setSelection(position);
			mProvinceAdapter.notifyDataSetChanged();
			if (mCityAdapter != null) {
				mCityAdapter.setSelection(-1);
				mCityAdapter.notifyDataSetChanged();
			}
			// Saved so notifyProvinceListViewAdapter can restore the highlight and the city column
			// when the picker is reopened.
			mProvincePosition = position;
			notifyCityListViewAdapter(mCityJsonArray);
			notifyCountyListViewAdapter(null);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * End-picker version: it resets the To ids and mT2 and saves mEndProvincePosition for
	 * reopening.
	 */
	private void setEndProvinceList(int position) {
		JSONObject jsonObjectCity = null;
		try {
			jsonObjectCity = mProvinceJsonArray.getJSONObject(position);
			mProvinceName = (String) jsonObjectCity.get("m");
			mToId1 = (Integer) jsonObjectCity.get("d");
			mToId2 = null;
			mToId3 = null;
			mT2 = null;
			mEndAddressTextView.setText("");
			mCityJsonArray = mJsonObject.getJSONArray(mToId1 + "");
			mEndProvinceAdapter.setSelection(position);
			mEndProvinceAdapter.notifyDataSetChanged();
			if (mEndCityAdapter != null) {
				mEndCityAdapter.setSelection(-1);
				mEndCityAdapter.notifyDataSetChanged();
			}
			mEndProvincePosition = position;
			notifyEndCityListViewAdapter(mCityJsonArray);
			notifyEndCountyListViewAdapter(null);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
