/*
 * Screen where a driver applies for an ETC card. It loads the driver's identity and vehicle
 * details. The user then chooses between collecting the card at a service point (type 101) or
 * having it sent to a receiver (type 102), and submits the application. All three network calls
 * share one reply handler, onCallApiSuccess, which tells them apart by comparing each reply's
 * request with the stored Call fields. Tapping the selector row fetches the service-point list,
 * which opens a drop-down popup; choosing an item there sets websiteId and shows that point's
 * details. The radio group switches applyType and clears the inputs of the mode being left, and
 * the submit button checks the active mode's fields before sending.
 */
package com.melriza.wuliu.ui.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.popupwindow.CommonPopupWindow;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.CommonResult;
import com.melriza.wuliu.model.home.ETCAddressResult;
import com.melriza.wuliu.model.login.CerInfoAESResult;
import com.melriza.wuliu.model.login.CerInfoBeanResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.adapter.CommonETCPopupAdapter;
import com.melriza.wuliu.utils.AESUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One object serves as the refresh listener, the click listener for the submit button and selector
 * row, the radio group listener and the popup's view callback, so all of these paths share the
 * fields below.
 */
public class OpenETCActivity extends BaseApiActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, CommonPopupWindow.ViewInterface {

    private static final String TAG = "OpenETCActivity";

    Button mButton;

    /**
     * Handles of the three kinds of call; onCallApiSuccess matches an incoming reply against these
     * to choose how to parse it, so each is stored before it is enqueued.
     */
    private Call<ResponseBody> mDefaultInfoCall;
    private Call<ResponseBody> mETCDefaultCall;
    private Call<ResponseBody> mInsertDefaultCall;

    TextView mNameTextView;
    TextView mIDCardTextView;
    TextView mPhoneTextView;
    TextView mCarNoTextView;
    TextView mCarColorTextView;

    RadioGroup mRadioGroup1;
    RadioButton mRadioButton1;
    RadioButton mRadioButton2;

    RelativeLayout mSelectRelativeLayout;

    TextView mSelectTV;
    TextView mAddressTV;
    TextView mContractTV;
    TextView mETCPhoneTV;
    TextView mInfoShowTV;

    EditText mReceivePersonET;
    EditText mReceiveAddressET;
    EditText mReceivePhoneET;

    LinearLayout mShowLL1;
    LinearLayout mShowLL2;

    /**
     * Service points from the last successful list reply. The popup adapter and its item clicks
     * both read this list, so it is assigned before showDownPop runs.
     */
    List<ETCAddressResult.ResultBean> mResultLists;

    private CommonPopupWindow popupWindow;

    /**
     * Id of the chosen service point; null means none has been picked. Switching to mailing resets
     * it to null, and that null is what gets submitted in that mode.
     */
    private Integer websiteId;
    /**
     * 101 means the card comes from a chosen service point and 102 means it goes to the typed
     * receiver, as set by the radio group; it stays 101 until a radio change.
     */
    private int applyType = 101;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_open_etc_info);

        setSlidrAttach();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");  // 默认不显示app的名称
        toolbarTitle.setText("我要开卡");

        setSupportActionBar(toolbar);  // 将toolbar与actionbar关联
        // 给左上角图标设置点击事件
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });

        mButton = (Button) findViewById(R.id.bt1);

        mNameTextView = (TextView) findViewById(R.id.name_tv);
        mIDCardTextView = (TextView) findViewById(R.id.id_card_tv);
        mPhoneTextView = (TextView) findViewById(R.id.phone_tv);
        mCarNoTextView = (TextView) findViewById(R.id.carno_tv);
        mCarColorTextView = (TextView) findViewById(R.id.car_color_tv);

        mRadioButton1 = (RadioButton) findViewById(R.id.radio1);
        mRadioButton2 = (RadioButton) findViewById(R.id.radio2);
        mRadioGroup1 = (RadioGroup) findViewById(R.id.radio_group1);

        mSelectRelativeLayout = (RelativeLayout) findViewById(R.id.select_rl);
        mSelectTV = (TextView) findViewById(R.id.select_tv);
        mAddressTV = (TextView) findViewById(R.id.address_tv);
        mContractTV = (TextView) findViewById(R.id.contract_tv);
        mETCPhoneTV = (TextView) findViewById(R.id.etc_phone_tv);
        mInfoShowTV = (TextView) findViewById(R.id.info_show_tv);

        mReceivePersonET = (EditText) findViewById(R.id.receive_person_et);
        mReceiveAddressET = (EditText) findViewById(R.id.receive_address_et);
        mReceivePhoneET = (EditText) findViewById(R.id.receive_phone_et);

        mShowLL1 = (LinearLayout) findViewById(R.id.send_ll1);
        mShowLL2 = (LinearLayout) findViewById(R.id.send_ll2);

        mRadioGroup1.setOnCheckedChangeListener(this);
        mButton.setOnClickListener(this);
        mSelectRelativeLayout.setOnClickListener(this);

        // Starts the driver info load as soon as the views exist, since setViewDate writes into
        // the text views found above.
        getRefreshData(this);

        // The simple-name check registers only an instance of exactly this class, not a subclass;
        // onDestroy applies the same check when unregistering, and isRegistered prevents a second
        // registration.
        if ("OpenETCActivity".equals(getClass().getSimpleName())) {
            if(!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    /**
     * Main-thread subscriber for HomeMainEvent; receiving the event has no effect here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.HomeMainEvent event) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if ("OpenETCActivity".equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }


    /**
     * Requests the driver's certificate info with the uid, puid and session id saved in shared
     * preferences, defaulting to 0, 0 and an empty string when absent. Without network it only
     * shows a toast, and with no RangerContext instance it does nothing.
     */
    public void getRefreshData(final Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                mDefaultInfoCall = service.getCerInfo(RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0),
                        RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                        RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
                mDefaultInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fetches the service-point list with the same three stored values; on success the reply fills
     * mResultLists and opens the popup under the selector row.
     */
    public void getEtcWebsiteList(final Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

                int eloUid =  RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int eloPuid =  RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String eloUsid =  RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mETCDefaultCall = service.getEtcWebsiteList(eloUid, eloPuid, eloUsid);
                mETCDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the driver info load.
        getRefreshData(this);
    }

    /**
     * Replies are checked in order: driver info, service-point list, then application submit; a
     * reply matching none is dropped. In each branch status 200 applies the result, -98 sends the
     * user to login, and any other code is ignored. A null body, invalid JSON or a failed read
     * throws one of the caught exceptions and is only logged.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();

        if (mDefaultInfoCall != null && mDefaultInfoCall.request().equals(call.request())) {
            try {
                String reval = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + reval);
                CerInfoAESResult cerInfoResult = gson.fromJson(reval, CerInfoAESResult.class);
                if (cerInfoResult != null) {
                    switch (cerInfoResult.statusCode) {
                        case 200:
                            if( cerInfoResult.result != null) {
                                // The info payload arrives AES-encrypted in result and is decoded
                                // with a fixed key into a JSON string before parsing. If the
                                // parsed bean is null, setViewDate throws NullPointerException,
                                // which the catch below logs.
                                String decResult = AESUtil.decodeAES2Byte("YOUR_AES_KEY_16B", cerInfoResult.result);
                                CerInfoBeanResult cerInfoBeanResult = gson.fromJson(decResult, CerInfoBeanResult.class);
                                setViewDate(cerInfoBeanResult);
                            }
                            break;
                        case -98:
                            // Per the log text, -98 means the account is logged in elsewhere, so
                            // the user is sent back to the login screen.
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

        } else if (mETCDefaultCall != null && mETCDefaultCall.request().equals(call.request())) {
            try {
                String reval = body.string();
                ELog.e(TAG, "-mETCDefaultCall-onCallApiSuccess:" + reval);
                ETCAddressResult etcAddressResult = gson.fromJson(reval, ETCAddressResult.class);
                if (etcAddressResult != null) {
                    switch (etcAddressResult.getStatusCode()) {
                        case 200:
                            // Stored before showDownPop so the popup's adapter and click handler
                            // see the new list.
                            mResultLists = etcAddressResult.getResult();
                            showDownPop(mSelectRelativeLayout);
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
        } else if (mInsertDefaultCall != null && mInsertDefaultCall.request().equals(call.request())) {
            try {
                String reval = body.string();
                ELog.e(TAG, "-mInsertDefaultCall-onCallApiSuccess:" + reval);
                CommonResult commonResult = gson.fromJson(reval, CommonResult.class);
                if (commonResult != null) {
                    switch (commonResult.getStatusCode()) {
                        case 200:
                            // After a successful submit, a CommonFlushMainEvent carrying true is
                            // posted to other subscribers before this screen closes.
                            RangerContext.getInstance().getEventBus().post(RangerEvent.CommonFlushMainEvent.obtain(true));
                            finishAnimActivity();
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
        }
    }

    /**
     * Copies the decoded driver and vehicle fields into the header views, writing empty text for
     * any empty value so no earlier text remains.
     */
    private void setViewDate(CerInfoBeanResult cerInfoBeanResult) {
        if (!TextUtils.isEmpty(cerInfoBeanResult.getDrivername())) {
            mNameTextView.setText(cerInfoBeanResult.getDrivername());
        } else {
            mNameTextView.setText("");
        }

        if (!TextUtils.isEmpty(cerInfoBeanResult.getDriveridcard())) {
            mIDCardTextView.setText(cerInfoBeanResult.getDriveridcard());
        }else {
            mIDCardTextView.setText("");
        }

        if (!TextUtils.isEmpty(cerInfoBeanResult.getDriverphone())) {
            mPhoneTextView.setText(cerInfoBeanResult.getDriverphone());
        }else {
            mPhoneTextView.setText("");
        }

        if (!TextUtils.isEmpty(cerInfoBeanResult.getCarno())) {
            mCarNoTextView.setText(cerInfoBeanResult.getCarno());
        }else {
            mCarNoTextView.setText("");
        }

        // Plate color codes 0 to 4 map to blue, yellow, black, white and gradient green; for
        // example, 2 gives 黑色. Any other code shows empty text, while a null code leaves the view
        // unchanged.
        String colorName = "";
        if (cerInfoBeanResult.getPlate_color() != null) {
            switch (cerInfoBeanResult.getPlate_color()) {
                case 0:
                    colorName = "蓝色";
                    break;
                case 1:
                    colorName = "黄色";
                    break;
                case 2:
                    colorName = "黑色";
                    break;
                case 3:
                    colorName = "白色";
                    break;
                case 4:
                    colorName = "渐变绿色";
                    break;
                default:
                    break;
            }
            mCarColorTextView.setText(colorName);
        }
    }

    /**
     * Shared by all three calls. A transport failure is only logged and shown as a debug toast,
     * with no retry and no change to the form.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
    }

    @Override
    public void onClick(View v) {
        // The submit button sends the application, and the selector row fetches the service-point
        // list that then opens the popup.
        switch (v.getId()) {
            case R.id.bt1:
                insertWebsiteList(this);
                break;
            case R.id.select_rl:
                getEtcWebsiteList(this);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh popup only when none exists or the current one is hidden, so a tap while it
     * is open does not stack a second one. This activity is passed as the view callback, which is
     * how getChildView fills the list.
     */
    public void showDownPop(View showDownView) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new CommonPopupWindow.Builder(this)
                    .setView(R.layout.etc_popup_down)
                    .setWidthAndHeight(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimDown)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .create();
            popupWindow.showAsDropDown(showDownView);
        }
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // Binds the current mResultLists to the popup list. The click handler indexes that same
        // list by position, so the list must not change while the popup is shown.
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        CommonETCPopupAdapter mAdapter = new CommonETCPopupAdapter(this, mResultLists);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a point records its id for submission and shows its name and details,
                // then the popup closes.
                websiteId = mResultLists.get(position).getWebsiteId();
                mSelectTV.setText(mResultLists.get(position).getWebsiteName());
                // Empty address, contact or phone values clear the matching view.
                if (!TextUtils.isEmpty(mResultLists.get(position).getWebsiteAddress())) {
                    mAddressTV.setText(mResultLists.get(position).getWebsiteAddress());
                } else {
                    mAddressTV.setText("");
                }
                if (!TextUtils.isEmpty(mResultLists.get(position).getWebsiteLinkman())) {
                    mContractTV.setText(mResultLists.get(position).getWebsiteLinkman());
                } else {
                    mContractTV.setText("");
                }
                if (!TextUtils.isEmpty(mResultLists.get(position).getWebsitePhone())) {
                    mETCPhoneTV.setText(mResultLists.get(position).getWebsitePhone());
                } else {
                    mETCPhoneTV.setText("");
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.radio_group1:
                if (R.id.radio1 == checkedId) {
                    // Switching to pickup clears the receiver inputs, so they are submitted as
                    // empty strings, and shows the service-point section.
                    applyType = 101;
                    mReceivePersonET.setText("");
                    mReceiveAddressET.setText("");
                    mReceivePhoneET.setText("");
                    mShowLL1.setVisibility(View.VISIBLE);
                    mShowLL2.setVisibility(View.GONE);
                    mInfoShowTV.setVisibility(View.GONE);
                } else if (R.id.radio2 == checkedId) {
                    // Switching to mailing drops the chosen point and resets the selector text, so
                    // an earlier pick is not sent with a mailing application.
                    applyType = 102;
                    websiteId = null;
                    mSelectTV.setText("请选择");
                    mAddressTV.setText("");
                    mContractTV.setText("");
                    mETCPhoneTV.setText("");
                    mShowLL1.setVisibility(View.GONE);
                    mShowLL2.setVisibility(View.VISIBLE);
                    mInfoShowTV.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the card application after checking the fields the current mode needs. Mode 101
     * requires a service point. Otherwise, receiver name, address and phone must all be non-empty.
     * The checks use the trimmed text, the same values that are sent.
     */
    public void insertWebsiteList(final Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                if(applyType == 101) {
                    if(websiteId == null) {
                        toast("请选择领取网点地址！");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(mReceivePersonET.getEditableText().toString().trim())){
                        toast("请输入收件人信息");
                        return;
                    }
                    if (TextUtils.isEmpty(mReceiveAddressET.getEditableText().toString().trim())){
                        toast("请输入收件地址信息");
                        return;
                    } if (TextUtils.isEmpty(mReceivePhoneET.getEditableText().toString().trim())){
                        toast("请输入收件人联系电话");
                        return;
                    }
                }
                // Reached only after validation passes. Both modes send every field: pickup sends
                // whatever the receiver inputs hold, which the radio switch clears, and mailing
                // sends a null websiteId.
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

                int eloUid =  RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int eloPuid =  RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String eloUsid =  RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // The stored uid is passed twice, once before puid and again ahead of applyType.
                // The receiver arguments go in the order person, phone, address, which differs
                // from the order the inputs are checked.
                mInsertDefaultCall = service.insertEtcApplyInfo(eloUid,eloPuid,eloUsid,eloUid,applyType,websiteId,
                        mReceivePersonET.getEditableText().toString().trim(),mReceivePhoneET.getEditableText().toString().trim(),
                        mReceiveAddressET.getEditableText().toString().trim());
                mInsertDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
