/*
 * Builds the driver's "my account" screen: profile fields and avatar come from the app's shared
 * preferences, and a JSON request on every resume fills in counters and balances. Taps on the menu
 * rows either open a screen straight away or first check the stored jurisdiction state. For states
 * 0, 1 and 5 they ask the server for car info instead, and only a returned state of 2 updates the
 * stored state. Any other result shows a prompt whose button leads to certification. Both network
 * calls report back through onCallApiSuccess, which tells them apart by comparing each response's
 * request with the two stored calls.
 */
package com.melriza.wuliu.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaeger.library.StatusBarUtil;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.image.CircleImageView;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.AccountResult;
import com.melriza.wuliu.model.RequestBodyEntity;
import com.melriza.wuliu.model.home.CarInfoResult;
import com.melriza.wuliu.ui.activity.CarInfoActivity;
import com.melriza.wuliu.ui.activity.CommonHtmlActivity;
import com.melriza.wuliu.ui.activity.home.MySendInfoActivity;
import com.melriza.wuliu.ui.activity.my.CapitalAccountActivity;
import com.melriza.wuliu.ui.activity.my.CertifyActivity;
import com.melriza.wuliu.ui.activity.my.ComplaintActivity;
import com.melriza.wuliu.ui.activity.my.GasAccountActivity;
import com.melriza.wuliu.ui.activity.my.InsertEmployMotorcadeList1Activity;
import com.melriza.wuliu.ui.activity.my.InsertEmployMotorcadeListActivity;
import com.melriza.wuliu.ui.activity.my.MessageListActivity;
import com.melriza.wuliu.ui.activity.my.PersonalInfoActivity;
import com.melriza.wuliu.ui.activity.my.SettingActivity;
import com.melriza.wuliu.ui.activity.pay.OpenAccountActivity;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles its own row clicks and the prompt button. Through BaseFragment it also gets the Retrofit
 * callbacks, since each call is enqueued with this as the callback.
 */
public class MyAccountFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MyAccountFragment";
    LinearLayout mSonInvisibleLinearLayout;
    LinearLayout mTitleLinearLayout;
    CircleImageView mAsyncImageView;
    TextView mNameTextView;
    TextView mPhoneTextView;
    TextView mOrderTextView;
    TextView mAccountInfoTextView;
    TextView mGasInfoTextView;
    TextView mRegisterDataTextView;
    TextView mMessageTextView;
    /**
     * Kept so onCallApiSuccess can match a response's request to it; each new getCarInfo call
     * replaces it.
     */
    private Call<ResponseBody> mCarInfoCall;
    private Call<ResponseBody> mPullFlagCall;
    /**
     * True only when the last pull-flag response had pullFlag 1; it is passed to SettingActivity
     * as "checked".
     */
    private boolean isSwithCheck = false;
    /**
     * Read from preferences once per view creation; it hides the sub-account section and picks
     * which fleet list screen to open.
     */
    boolean isSonAccount;
    /**
     * Stored jurisdiction state, defaulting to 0. States 0, 1 and 5 make guarded rows call
     * getCarInfo; a car-info state of 2 sets it to 2 for main accounts or 6 for sub-accounts.
     */
    private int mJurisdictionState;
    /**
     * Created once per view and reused for every "not certified" prompt; its query button is wired
     * to onClick.
     */
    private PromptViewDialog mPromptDialog;
    /**
     * Set in onViewCreated before the event bus registration, so the avatar refresh event always
     * finds it built.
     */
    RequestOptions options;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_myself, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Every row listener is this fragment, so onClick branches on the view id.
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout relay1Layout = (RelativeLayout) view.findViewById(R.id.relay1);
        RelativeLayout relay2Layout = (RelativeLayout) view.findViewById(R.id.relay2);
        RelativeLayout relay3Layout = (RelativeLayout) view.findViewById(R.id.relay3);
        RelativeLayout relay4Layout = (RelativeLayout) view.findViewById(R.id.relay4);
        RelativeLayout relay10Layout = (RelativeLayout) view.findViewById(R.id.relay10);
        RelativeLayout relay9Layout = (RelativeLayout) view.findViewById(R.id.relay9);
        RelativeLayout relay5Layout = (RelativeLayout) view.findViewById(R.id.relay5);
        RelativeLayout relay6Layout = (RelativeLayout) view.findViewById(R.id.relay6);
        RelativeLayout relay7Layout = (RelativeLayout) view.findViewById(R.id.relay7);
        RelativeLayout carRelayLayout = (RelativeLayout) view.findViewById(R.id.car_relay);
        RelativeLayout complaintLayout = (RelativeLayout) view.findViewById(R.id.complaint_rl);
        mSonInvisibleLinearLayout = (LinearLayout) view.findViewById(R.id.son_invisible_ll);
        mTitleLinearLayout = (LinearLayout) view.findViewById(R.id.title_linear);
        mAsyncImageView = (CircleImageView) view.findViewById(R.id.image);
        mNameTextView = (TextView) view.findViewById(R.id.name);
        mPhoneTextView = (TextView) view.findViewById(R.id.phone);
        mOrderTextView = (TextView) view.findViewById(R.id.order);
        mAccountInfoTextView = (TextView) view.findViewById(R.id.account_info);
        mGasInfoTextView = (TextView) view.findViewById(R.id.gas_info);
        mRegisterDataTextView = (TextView) view.findViewById(R.id.register_data);
        mMessageTextView = (TextView) view.findViewById(R.id.message_tv);
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, mTitleLinearLayout);

        relay1Layout.setOnClickListener(this);
        relay2Layout.setOnClickListener(this);
        relay3Layout.setOnClickListener(this);
        relay4Layout.setOnClickListener(this);
        relay10Layout.setOnClickListener(this);
        relay9Layout.setOnClickListener(this);
        relay5Layout.setOnClickListener(this);
        relay6Layout.setOnClickListener(this);
        relay7Layout.setOnClickListener(this);
        carRelayLayout.setOnClickListener(this);
        complaintLayout.setOnClickListener(this);
        // The dialog's query button also routes to onClick, where its id calls setClick.
        mPromptDialog = new PromptViewDialog(getActivity());
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        //个人姓名和电话
        String usernameName = RangerContext.getInstance().getSharedPreferences().getString("username_name", "");
        // An empty stored value leaves the layout's default text in place instead of showing a
        // blank.
        if (!TextUtils.isEmpty(usernameName)) {
            mNameTextView.setText(usernameName);
        }
        String username = RangerContext.getInstance().getSharedPreferences().getString("username", "");
        if (!TextUtils.isEmpty(username)) {
            mPhoneTextView.setText("电话：" + username);
        }
        //头像设置
        String imgPath = RangerContext.getInstance().getSharedPreferences().getString("headimg", "");
        // The default avatar covers both the loading period and a failed load, such as an empty or
        // stale stored path.
        options = new RequestOptions()
                .placeholder(R.mipmap.default_man)
                .error(R.mipmap.default_man)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The stored path is appended to a fixed host; an empty path requests the bare host, which
        // normally fails and shows the error image.
        Glide.with(this).load(Uri.parse("https://www.logistics.example/" + imgPath)).apply(options).into(mAsyncImageView);

        // Both values use defaults when absent: not a sub-account, and state 0, which counts as
        // "not yet certified" in the click checks.
        isSonAccount = RangerContext.getInstance().getSharedPreferences().getBoolean("if_son_account", false);
        mJurisdictionState = RangerContext.getInstance().getSharedPreferences().getInt("jurisdiction", 0);
        if (isSonAccount) {
            mSonInvisibleLinearLayout.setVisibility(View.GONE);
        }
        // A subclass instance has a different simple name and so never registers; isRegistered
        // prevents a second registration if the view is rebuilt while the instance lives.
        if (MyAccountFragment.class.getSimpleName().equals(this.getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so counters and balances refresh after returning from any opened
        // screen.
        super.onResume();
        //获取拉单状态
        getPullFlagDate(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.RefreshPhotoMainEvent event) {
        // Only a flush flag of true reloads the avatar; it reuses the options built in
        // onViewCreated.
        if (event.flush) {
            //头像设置
            String imgPath = RangerContext.getInstance().getSharedPreferences().getString("headimg", "");
            Glide.with(this).load(Uri.parse("https://www.logistics.example/" + imgPath)).apply(options).into(mAsyncImageView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {
        //个人姓名和电话
        String usernameName = RangerContext.getInstance().getSharedPreferences().getString("username_name", "");
        // Same rule as the initial fill: empty stored values leave the current text unchanged.
        if (!TextUtils.isEmpty(usernameName)) {
            mNameTextView.setText(usernameName);
        }
        String username = RangerContext.getInstance().getSharedPreferences().getString("username", "");
        if (!TextUtils.isEmpty(username)) {
            mPhoneTextView.setText("电话：" + username);
        }
    }

    /**
     * Another screen can post this event to refresh the pull-flag data without waiting for a
     * resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.MyMainEvent event) {
        //获取拉单状态
        getPullFlagDate(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration check, so only instances that registered unregister here.
        if (MyAccountFragment.class.getSimpleName().equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();

        // The car-info call is checked first; a response matching neither stored call falls
        // through both branches and is ignored.
        if (mCarInfoCall != null && mCarInfoCall.request().equals(call.request())) {
            try {
                // Reading the body consumes it; a null body throws NullPointerException, which the
                // catch below logs.
                String result = body.string();
                ELog.e(TAG, "-mCarInfoCall-onCallApiSuccess:" + result);
                CarInfoResult carInfoResult = gson.fromJson(result, CarInfoResult.class);
                // A non-200 status or unparsable JSON is only logged; no prompt is shown and the
                // state is unchanged.
                if (carInfoResult != null && carInfoResult.getStatusCode() == 200) {
                    if (carInfoResult.getResult() != null) {
                        // State 2 is the only result that updates the stored jurisdiction; any
                        // other state, or a missing result, falls to the prompt.
                        if (carInfoResult.getResult().getState() == 2) {
                            setJurisdiction();
                            //获取车主的资质信息
                            setSharedPreferences(carInfoResult.getResult());
                        } else {
                            // The isShowing check keeps quick repeated taps from showing or
                            // resetting the dialog again.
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
        } else if (mPullFlagCall != null && mPullFlagCall.request().equals(call.request())) {
            try {
                String result = body.string();
                ELog.e(TAG, "-mPullFlagCall-onCallApiSuccess:" + result);
                AccountResult accountResult = gson.fromJson(result, AccountResult.class);
                // Only a 200 status updates the views; anything else leaves the previous values on
                // screen.
                if (accountResult != null && accountResult.getStatusCode() == 200) {
                    setViewDate(accountResult.getResult());
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    private void setViewDate(AccountResult.ResultBean resultBean) {
        // For example, pullFlag 1 sets true and 0 sets false; the value is only used when
        // SettingActivity opens.
        isSwithCheck = (resultBean.getPullFlag() == 1 ? true : false);

        // A null count keeps the layout's existing text instead of showing "null" in the
        // parentheses.
        if (resultBean.getMessageNum() != null) {
            mMessageTextView.setText("消息中心（" + resultBean.getMessageNum() + "）");
        }
        mOrderTextView.setText("接单 ：" + resultBean.getOrdern());
        mRegisterDataTextView.setText("注册 ：" + resultBean.getRegTime() + "个月");
        // Both amounts pass through RangerUtils.subZeroAndDot before the 元 suffix is appended.
        String acountMoney = "" + resultBean.getTotalAmount();
        //5.0元需要处理
        String acountString = RangerUtils.subZeroAndDot(acountMoney);
        mAccountInfoTextView.setText(acountString + "元");
        mGasInfoTextView.setText(RangerUtils.subZeroAndDot(String.valueOf(resultBean.getOilAmount())) + "元");
    }

    private void setJurisdiction() {
        // Writing to preferences persists the new state, so setClickIntent, which rereads
        // preferences, sees it on the next tap.
        if (RangerContext.getInstance() == null) return;
        SharedPreferences.Editor editor = RangerContext.getInstance().getSharedPreferences().edit();
        // A sub-account gets 6, which setClick's switch does not handle, so its prompt button only
        // dismisses the dialog.
        if (isSonAccount) {//我是子账户 判断审核状态
            mJurisdictionState = 6;
            editor.putInt("jurisdiction", mJurisdictionState).apply();
        } else {
            mJurisdictionState = 2;
            editor.putInt("jurisdiction", mJurisdictionState).apply();
        }
    }

    private void setSharedPreferences(CarInfoResult.ResultBean item) {
        SharedPreferences.Editor editor = RangerContext.getInstance().getSharedPreferences().edit();
        // A null driver type leaves any previously stored value in place.
        if (item.getDriverType() != null) {
            editor.putInt("login_driver_type", item.getDriverType()).apply();
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        ELog.e(TAG, "----onCallApiFailure---" + t);
        // Failures from either call land here; the state is not changed, so the next tap or resume
        // simply tries again.
        DebugToast.show(getActivity(), t + "");
    }

    @Override
    public void onClick(View v) {
        // Taps can arrive after the fragment is detached; without an activity no Intent class can
        // be set.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.prompt_query:
                setClick();
                break;
            case R.id.relay1:   // 1个人信息
                intent.setClass(getActivity(), PersonalInfoActivity.class);
                startAnimActivity(intent);
                break;
            case R.id.relay2:   // 2实名认证
                intent.setClass(getActivity(), CertifyActivity.class);
                startAnimActivity(intent);
                break;
            case R.id.relay3:   // 3资金账户
                // Uses the in-memory state from view creation or the last car-info result, not a
                // fresh preference read as setClickIntent does.
                if ((mJurisdictionState == 1) || (mJurisdictionState == 5) || (mJurisdictionState == 0)) {//之前审核没有通过
                    getCarInfo(getActivity());
                } else {
                    intent.setClass(getActivity(), CapitalAccountActivity.class);
                    startAnimActivity(intent);
                }
                break;
            case R.id.relay4:   // 4加油账户
                setClickIntent(intent, 4);
                break;
            case R.id.relay5:   // 5我的货单
                setClickIntent(intent, 5);
                break;
            case R.id.relay6:   // 6车队列表
                // Same account split as case 6 in setClickIntent, done here without any
                // jurisdiction check.
                if (isSonAccount) {
                    intent.setClass(getActivity(), InsertEmployMotorcadeList1Activity.class);
                } else {
                    intent.setClass(getActivity(), InsertEmployMotorcadeListActivity.class);
                }
                startAnimActivity(intent);
                break;
            case R.id.relay7:   // 7消息中心
                intent.setClass(getActivity(), MessageListActivity.class);
                startAnimActivity(intent);
                break;
            case R.id.relay9:   // 9使用说明
                intent.setClass(getActivity(), CommonHtmlActivity.class);
                intent.putExtra("tag_html", 1);//使用说明的tag
                startAnimActivity(intent);
                break;
            case R.id.relay10:  // 10更多设置
                intent.setClass(getActivity(), SettingActivity.class);
                // Passes the pull flag from the last pull-flag response, or false if none has
                // arrived yet.
                intent.putExtra("checked", isSwithCheck);
                startAnimActivity(intent);
                break;
            case R.id.car_relay:  // 车辆信息
                setClickIntent(intent, 14);
                break;
            case R.id.complaint_rl:  // 投诉
                intent.setClass(getActivity(), ComplaintActivity.class);
                startAnimActivity(intent);
                break;
        }
    }

    private void setClick() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        // The dialog is closed first, so every branch below, including the default, leaves it
        // dismissed.
        if (mPromptDialog != null) {
            mPromptDialog.dismiss();
        }
        // Only states 0, 1, 5 and 2 lead anywhere. Every other state just closes the prompt.
        switch (mJurisdictionState) {
            case 0:
            case 1://请先上传车辆信息
            case 5:
                intent.setClass(getActivity(), CertifyActivity.class);
                startAnimActivity(intent);
                break;
            case 2://跳转到开户界面，去开户
                // A sub-account in state 2 only gets the dismissal.
                if (!isSonAccount) {
                    intent.setClass(getActivity(), OpenAccountActivity.class);
                    startAnimActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void setClickIntent(Intent intent, int flushTab) {
        // Rereading preferences picks up a state written by setJurisdiction or by another screen
        // since the view was created.
        mJurisdictionState = RangerContext.getInstance().getSharedPreferences().getInt("jurisdiction", 0);
        // With state 0, 1 or 5 the tap only sends getCarInfo; the user taps again after a state-2
        // result to open the screen.
        if ((mJurisdictionState == 1) || (mJurisdictionState == 5) || (mJurisdictionState == 0)) {//之前审核没有通过
            getCarInfo(getActivity());
        } else {
            if (getActivity() == null) {
                return;
            }
            // Only tabs 4, 5 and 14 are passed from onClick; an unlisted value matches no case and
            // does nothing.
            switch (flushTab) {
                case 4:   // 4加油账户
                    intent.setClass(getActivity(), GasAccountActivity.class);
                    startAnimActivity(intent);
                    break;
                case 6:   // 6车队列表
                    if (isSonAccount) {
                        intent.setClass(getActivity(), InsertEmployMotorcadeList1Activity.class);
                    } else {
                        intent.setClass(getActivity(), InsertEmployMotorcadeListActivity.class);
                    }
                    startAnimActivity(intent);
                    break;
                case 7:   // 7消息中心
                    intent.setClass(getActivity(), MessageListActivity.class);
                    startAnimActivity(intent);
                    break;
                case 14:
                    intent.setClass(getActivity(), CarInfoActivity.class);
                    startAnimActivity(intent);
                    break;
                case 5:
                    intent.setClass(getActivity(), MySendInfoActivity.class);
                    startAnimActivity(intent);
                    break;
            }
        }
    }

    /**
     * 获取车辆信息，返回认证状态
     */
    public void getCarInfo(Context context) {
        // Offline, a toast is shown and mCarInfoCall keeps its previous value.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // Credentials come from preferences with defaults 0, 0 and an empty string when
                // the user data is absent.
                mCarInfoCall = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService()
                        .getCarInfo(RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0)
                                , RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0)
                                , RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
                // The field is assigned before enqueueing, so the callback can already match this
                // call's request.
                mCarInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取拉单状态
     */
    public void getPullFlagDate(Context context) {
        // The check runs on every resume, so each resume while offline shows the toast again.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // The same stored uid, puid and usid as getCarInfo are sent, here as fields of a
                // JSON body.
                RequestBodyEntity.Password11 password11 = new RequestBodyEntity.Password11();
                password11.uid = uid;
                password11.puid = puid;
                password11.usid = usid;
                password11.pullType = 102;
                String gsonString = new Gson().toJson(password11);
                // The object is serialized with Gson and sent with a UTF-8 JSON content type.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gsonString);
                // Replacing the field means a response to an earlier pull-flag call no longer
                // matches and is dropped.
                mPullFlagCall = retrofitService.userDriverStatus(body);
                mPullFlagCall.enqueue(this);
            }
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
