/*
 * Runs a screen that moves money from the user's oil/gas card balance to a driver. On start it
 * loads the card balance and whether a payment password exists. The user types a plate or phone
 * number and searches; the first match fills the driver fields and sets mUserName and mDriverId.
 * The user then enters an amount and confirms it in a password dialog. Every request is enqueued
 * with this activity as its callback, and onCallApiSuccess matches each response to the stored
 * Call field that sent it. After a successful allocation, ifFlush makes leaving the screen post a
 * refresh event.
 */
package com.melriza.wuliu.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.LoadingDialog;
import com.ranger.widget.PayViewDialog;
import com.ranger.widget.RangerListViewDialog;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.Common1Result;
import com.melriza.wuliu.model.gas.DisGasDriverResult;
import com.melriza.wuliu.model.gas.UserDriverResult;
import com.melriza.wuliu.model.login.AccountInfoResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.activity.setting.SettingPasswordActivity;
import com.melriza.wuliu.ui.adapter.DisListViewDialogAdapter;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is also the click listener for the search text, the allocate button and the buttons
 * in both dialogs, and the item listener for the driver list dialog.
 */
public class DistributeGasActivity extends BaseApiActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    EditText mCardIDEditText;
    EditText mMoneyEditText;
    TextView mDriverNameTextView;
    TextView mPhoneTextView;
    TextView mTeamTextView;
    TextView mParentCarNameTextView;
    TextView mParentCarPhoneTextView;
    TextView mAccountTextView;
    LinearLayout mParentLinearLayout;
    TextView mSearchTextView;
    /**
     * Holds the driver list shown in the list dialog, so onItemClick can map a row position back
     * to a driver.
     */
    List<DisGasDriverResult.ResultsBean> mListData;
    /**
     * Holds the chosen driver's name. It is null until a search result or list pick sets it, and
     * any edit of the plate/phone field resets it to null, so the allocate button refuses to
     * proceed until a new search is made.
     */
    String mUserName;
    Integer mParentId;
    /**
     * These call fields record the last request of each kind, because onCallApiSuccess tells
     * responses apart by comparing their requests with these. A new request of the same kind
     * replaces the old reference.
     */
    Call<ResponseBody> mDefaultCall;
    Call<ResponseBody> mSubmitCall;
    private Call<ResponseBody> mSaleCall;
    Call<ResponseBody> mUserDriverInfoCall;
    /**
     * Holds the driver id sent with the allocation. Unlike mUserName, it is not reset when the
     * plate/phone field is edited.
     */
    int mDriverId;
    private static final String TAG = "DistributeGasActivity";
    /**
     * The search always asks for page 1 with 10 rows; nothing here changes these values.
     */
    public int pageNo = 1, pageSize = 10;
    private LoadingDialog mDialog;
    private RangerListViewDialog mListDialog;
    private ListView mListViewDialog;
    private PayViewDialog mPayViewDialog;
    private PromptViewDialog mPromptDialog;
    /**
     * Holds the card balance from the account info call. It stays 0.0 until that call returns 200,
     * so before then any positive amount fails the balance check on the allocate button.
     */
    private double mOilAmount;
    int mTeamType;
    /**
     * ifFlush turns true after a successful allocation. isPhone selects which search parameter
     * gets the typed text. hasPass records whether a payment password is set and gates the
     * allocate button.
     */
    private boolean ifFlush = false, isPhone = false, hasPass = false;

    /**
     * Builds the screen and wires its listeners, then fires the balance and password-status
     * requests at once. Their responses may arrive in either order.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_dis_detail);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        title.setText("油气卡分配");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backClick();
            }
        });
        mCardIDEditText = (EditText) findViewById(R.id.dis_car_et);
        mMoneyEditText = (EditText) findViewById(R.id.dis_money);
        mDriverNameTextView = (TextView) findViewById(R.id.driver_name_tv);
        mSearchTextView = (TextView) findViewById(R.id.common_search_text);
        mPhoneTextView = (TextView) findViewById(R.id.dis_phone_tv);
        mTeamTextView = (TextView) findViewById(R.id.team_tv);
        mParentCarNameTextView = (TextView) findViewById(R.id.parent_car_name_tv);
        mParentCarPhoneTextView = (TextView) findViewById(R.id.parent_car_phone_tv);
        mAccountTextView = (TextView) findViewById(R.id.account);
        mParentLinearLayout = (LinearLayout) findViewById(R.id.parent_car_ll);
        Button detailFragment = (Button) findViewById(R.id.bt1);
        mSearchTextView.setOnClickListener(this);
        detailFragment.setOnClickListener(this);
        setListener();
        mDialog = new LoadingDialog(this);
        mListDialog = new RangerListViewDialog(this);
        mListViewDialog = mListDialog.getListView();
        mListDialog.setTitleShow(true);
        mPayViewDialog = new PayViewDialog(this);
        mPromptDialog = new PromptViewDialog(this);
        // The prompt dialog's confirm view is routed to onClick, which handles its prompt_query id
        // by opening the password setup screen.
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        getSaleData(this);
        setListener();
        getUserDriverInfoData(this);
        // Registers with EventBus only when the runtime class is exactly this one, not a subclass.
        // onDestroy applies the same check, so registration and unregistration stay paired.
        if(TAG.equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    /**
     * Handles both the toolbar back arrow and the hardware back key. If an allocation succeeded
     * during this visit, it posts a flush event before finishing, so other screens can reload.
     */
    private void backClick() {
        if(ifFlush){
            RangerContext.getInstance().getEventBus().post(RangerEvent.CommonFlushMainEvent.obtain(true));
        }
        finishAnimActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(TAG.equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Attaches input rules to the plate/phone field and to the amount field.
     */
    private void setListener() {
        mCardIDEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input of 8 or more characters is searched as a phone number
                isPhone = !(s.length() > 0 && s.length() < 8);
                // Editing the search text invalidates the chosen driver, so a stale name can never
                // be paired with new input.
                mUserName = null;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mMoneyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two decimal places. For "12.345", the dot is at index 2 and 6 - 1
                // - 2 = 3 > 2, so the text is cut to "12.34" and the cursor moves to the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // setText here runs this watcher again. The second pass sees text that is
                        // already valid and changes nothing, so the recursion ends.
                        mMoneyEditText.setText(s);
                        mMoneyEditText.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (".".equals(s.toString().trim())) {
                    s = "0" + s;
                    mMoneyEditText.setText(s);
                    mMoneyEditText.setSelection(2);
                }
                //如果第一个数字为0，第二个不为点，就不允许输入
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // For "05", the second character is "5", so the text is cut back to "0". Input
                    // such as "0.5" passes because its second character is the dot.
                    if (!".".equals(s.toString().substring(1, 2))) {
                        mMoneyEditText.setText(s.subSequence(0, 1));
                        mMoneyEditText.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Requests the account info whose oil amount becomes mOilAmount and the balance label. It is
     * also called again after each successful allocation to refresh the balance.
     */
    public void getSaleData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // The user id, parent id and session id come from shared preferences. The same
                // three values are sent with every request on this screen.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mSaleCall = service.getAccountAppInfo(uid, puid, usid);
                mSaleCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the user's driver info. Its response decides hasPass, which controls whether the
     * allocate button opens the password dialog or the prompt to set one.
     */
    public void getUserDriverInfoData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mUserDriverInfoCall = service.userDriverInfo(uid, puid, usid);
                mUserDriverInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Each branch reads the body once with string(). A null body throws NullPointerException,
        // which the catch below logs, so the screen state stays as it was.
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        // Search response. On 200 with rows, only the first row fills the form. Status codes other
        // than those listed are ignored without feedback.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            try {
                String s = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + s);
                DisGasDriverResult disResult = gson.fromJson(s, DisGasDriverResult.class);
                if (disResult != null) {
                    int code = disResult.getStatusCode();
                    switch (code) {
                        case 200:
                            if (disResult.getResults() != null && disResult.getResults().size() > 0) {
                                setViewData(disResult.getResults());
                            } else {
                                toast("搜索无数据！");
                            }
                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException exception) {
                exception.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + exception);
            }
        } else if (mSubmitCall != null && mSubmitCall.request().equals(call.request())) {
            // The loading dialog shown by submit is dismissed before parsing, so it closes even
            // when parsing fails.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                String s = body.string();
                ELog.e(TAG, "-submit-onCallApiSuccess:" + s);
                Common1Result disResult = gson.fromJson(s, Common1Result.class);
                if (disResult != null) {
                    int code = disResult.getStatusCode();
                    switch (code) {
                        case 200:
                            // A successful allocation marks the screen for a refresh on exit,
                            // closes the password dialog, clears the form and reloads the balance.
                            ifFlush = true;
                            if (mPayViewDialog != null) {
                                mPayViewDialog.dismiss();
                            }
                            toast("分配金额成功！");
                            clearInitDate();
                            getSaleData(this);
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            // Any status other than 200 or -98 shows the server's own result text.
                            toast(disResult.getResult());
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException exception) {
                exception.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + exception);
            }
        } else if (mSaleCall != null && mSaleCall.request().equals(call.request())) {
            try {
                String s = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + s);
                AccountInfoResult result = gson.fromJson(s, AccountInfoResult.class);
                if (result != null) {
                    int code = result.getStatusCode();
                    switch (code) {
                        case 200:
                            if (result.getResult() != null) {
                                if (result.getResult() != null) {
                                    // Only a 200 response updates the balance. A failed call
                                    // leaves the previous value, which is 0.0 on first load.
                                    mOilAmount = result.getResult().getOilAmount();
                                    mAccountTextView.setText("油气卡余额：" + mOilAmount + "元");
                                }
                            }
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException exception) {
                exception.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + exception);
            }
        } else if (mUserDriverInfoCall != null && mUserDriverInfoCall.request().equals(call.request())) {
            try {
                String s = body.string();
                ELog.e(TAG, "-mUserDriverInfoCall-onCallApiSuccess:" + s);
                UserDriverResult result = gson.fromJson(s, UserDriverResult.class);
                if (result != null) {
                    int code = result.getStatusCode();
                    switch (code) {
                        case 200:
                            // A missing result object throws NullPointerException here, which is
                            // caught, so hasPass stays false and the prompt to set a password is
                            // shown.
                            hasPass = result.getResult().getHaveSafePass() != 0;
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException exception) {
                exception.printStackTrace();
                ELog.e(TAG, "-mAccountInfoCall---onCallApiFailure---" + exception);
            }
        }
    }

    /**
     * Shows the list dialog with these drivers and stores them in mListData. onItemClick depends
     * on that stored list to pick the driver.
     */
    private void notifyAdapter(List<DisGasDriverResult.ResultsBean> results) {
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        mListData = results;
        DisListViewDialogAdapter adapter = new DisListViewDialogAdapter(this, results);
        mListViewDialog.setAdapter(adapter);
        mListViewDialog.setOnItemClickListener(this);
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_search_text:
                getMotorcadeList(this);
                break;
            // pay_query is the confirm view of the password dialog, whose listener is set just
            // before the dialog is shown.
            case R.id.pay_query:
                submit(this);
                break;
            case R.id.bt1:
                // The checks run in order and each stops at the first failure: password set, text
                // entered, amount entered, driver chosen, amount within balance, amount non-zero.
                if (!hasPass) {
                    if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                        mPromptDialog.getPromptTitleTextView().setText("支付密码");
                        mPromptDialog.getPromptQueryTextView().setText("去设置");
                        mPromptDialog.getPromptContextTextView().setText("您未设置支付密码");
                        mPromptDialog.show();
                    }
                    return;
                }
                if (TextUtils.isEmpty(mCardIDEditText.getEditableText().toString())) {
                    Toast.makeText(this, "请输入车牌号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mMoneyEditText.getEditableText().toString())) {
                    Toast.makeText(this, "请输入分配金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mUserName)) {
                    Toast.makeText(this, "请输入正确的车牌号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With a balance of 50.0, "60" is rejected here. "0.00" passes this check as 0.0
                // and is then rejected by the zero check below.
                if (Double.valueOf(mMoneyEditText.getText().toString()) > mOilAmount) {
                    toast("分配金额不能高于油气卡余额");
                    return;
                }
                if (Double.valueOf(mMoneyEditText.getText().toString()) == 0) {
                    toast("分配金额不能为0");
                    return;
                }
                if (mPayViewDialog != null && !mPayViewDialog.isShowing()) {
                    mPayViewDialog.getmPayTextView1().setText("向 " + mUserName + " 分配油气卡金额");
                    mPayViewDialog.getmPayTextView2().setText(mMoneyEditText.getEditableText().toString().trim() + " 元");
                    mPayViewDialog.getmPayQueryTextView().setOnClickListener(this);
                    // Clears any password left from an earlier attempt before showing the dialog.
                    mPayViewDialog.getmEditText().setText("");
                    mPayViewDialog.show();
                }
                break;
            case R.id.prompt_query:
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                Intent intent = new Intent(this, SettingPasswordActivity.class);
                // The password setup screen is opened with set_tag 3, as that screen expects.
                intent.putExtra("set_tag", 3);
                startAnimActivity(intent);
                break;
        }
    }

    /**
     * Sends the allocation using mDriverId, the trimmed amount text and the trimmed password. It
     * returns early without a request if the password field is empty.
     */
    private void submit(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                if (TextUtils.isEmpty(mPayViewDialog.getmEditText().getEditableText().toString())) {
                    Toast.makeText(this, "请输入支付密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mSubmitCall = service.getAllotOilList(mDriverId, mMoneyEditText.getEditableText().toString().trim(),
                        mPayViewDialog.getmEditText().getEditableText().toString().trim(), uid, puid, usid);
                mSubmitCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Searches drivers by the typed text. It refuses empty input, so the isPhone value for zero
     * length is never used for a search.
     */
    private void getMotorcadeList(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                if (TextUtils.isEmpty(mCardIDEditText.getEditableText().toString())) {
                    Toast.makeText(this, "请正确输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // isPhone puts the text in the second query slot; otherwise it goes in the first.
                // Seven characters count as a plate, and eleven digits count as a phone number.
                if (isPhone) {
                    mDefaultCall = service.getMotorcadeList(pageNo, pageSize, null, mCardIDEditText.getEditableText().
                            toString().trim(), null, uid, puid, usid);

                } else {
                    mDefaultCall = service.getMotorcadeList(pageNo, pageSize, mCardIDEditText.getEditableText().
                            toString().trim(), null, null, uid, puid, usid);
                }
                mDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picking a row sets only mUserName and mDriverId. The name, phone and team labels keep
     * whatever setViewData last wrote.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListDialog != null) {
            mListDialog.dismiss();
        }
        mUserName = mListData.get(position).getUser_name();
        mDriverId = mListData.get(position).getId();
    }

    /**
     * Fills the form from the first search result, whatever the number of rows. The parent section
     * is shown with the parent's name and phone unless the team type is 101, in which case it is
     * hidden.
     */
    private void setViewData(List<DisGasDriverResult.ResultsBean> results) {
        mUserName = results.get(0).getUser_name();
        mDriverId = results.get(0).getId();
        mDriverNameTextView.setText(mUserName);
        mPhoneTextView.setText(results.get(0).getPhone());
        mTeamTextView.setText(results.get(0).getTeamTypeName());
        mTeamType = results.get(0).getTeam_type();
        if (mTeamType != 101) {
            mParentLinearLayout.setVisibility(View.VISIBLE);
            mParentId = results.get(0).getParentId();
            mParentCarNameTextView.setText(results.get(0).getParentName());
            mParentCarPhoneTextView.setText(results.get(0).getParentPhone());
        } else {
            mParentLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through backClick, so the refresh event is posted the same way as from
        // the toolbar arrow.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            backClick();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clearing the plate/phone field fires its watcher, which resets mUserName to null. The next
     * allocation therefore needs a new search, even though mDriverId and the parent section
     * visibility are left unchanged.
     */
    private void clearInitDate() {
        mCardIDEditText.setText("");
        mMoneyEditText.setText("");
        mDriverNameTextView.setText("");
        mPhoneTextView.setText("");
        mTeamTextView.setText("");
        mParentCarNameTextView.setText("");
        mParentCarPhoneTextView.setText("");
    }
}
