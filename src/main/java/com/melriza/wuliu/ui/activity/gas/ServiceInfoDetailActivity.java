/*
 * Purchase screen for one goods item at a gas station. It reads the goods and station data from
 * intent extras, starts the balance and driver requests (plus the refuel-people list when the
 * person is preset), and fills the form. The quantity and amount fields are kept in step by two
 * text watchers that detach each other while writing. The pay button validates the form, builds an
 * order number and opens the password dialog, whose confirm button sends the purchase request.
 * Every response arrives in onCallApiSuccess, which routes it by comparing its request with each
 * stored Call; the shared fields mPayType, mOgUserId, mNumber, mAmount and mMoney1 carry state
 * between these steps.
 */
package com.melriza.wuliu.ui.activity.gas;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DateUtil;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.LoadingDialog;
import com.ranger.widget.RangerListViewDialog;
import com.ranger.widget.popupwindow.CommonPopupWindow;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.RequestBodyEntity;
import com.melriza.wuliu.model.gas.GasPeopleResult;
import com.melriza.wuliu.model.gas.GasStationDetailResult;
import com.melriza.wuliu.model.gas.UserDriverResult;
import com.melriza.wuliu.model.login.AccountInfoResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.activity.my.CapitalAccountDetailActivity;
import com.melriza.wuliu.ui.activity.my.GasAccountActivity;
import com.melriza.wuliu.ui.activity.setting.SettingPasswordActivity;
import com.melriza.wuliu.ui.adapter.CommonPopupAdapter;
import com.melriza.wuliu.ui.adapter.GasPeopleListViewDialogAdapter;
import com.melriza.wuliu.ui.widget.MoneyValueFilter;
import com.melriza.wuliu.ui.widget.PayOilViewDialog;
import com.melriza.wuliu.ui.widget.PromptViewDialog;
import com.melriza.wuliu.ui.widget.RefuseViewDialog;
import com.melriza.wuliu.utils.AESUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 购买商品页
 */
public class ServiceInfoDetailActivity extends BaseApiActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CommonPopupWindow.ViewInterface {

    /**
     * Prefix for every ELog line written here.
     */
    private static final String TAG = "ServiceInfoDetailActivity";
    ImageView mImageView;
    TextView mClassifyTextView, mPaySelectTV, mPayShowTV, mPayPeopleTV, mPayExtraTV;
    LinearLayout mPaySelectLL, mPayPeopleLL;
    private EditText mPayNumET, mPayMoneyET;

    /**
     * Password dialog opened by checkDate; its confirm and cancel buttons are wired to this
     * activity's onClick.
     */
    private PayOilViewDialog mPayOilViewDialog;
    private LoadingDialog mDialog;
    private RangerListViewDialog mListDialog;
    private PromptViewDialog mPromptDialog;
    private ListView mListViewDialog;
    boolean isSonAccount;


    /**
     * Each Call is kept so onCallApiSuccess can tell responses apart by request. Re-issuing a
     * request replaces its field, so only the latest call of each kind is routed.
     */
    private Call<ResponseBody> mAccountInfoCall;
    Call<ResponseBody> mPeopleInfoCall;
    Call<ResponseBody> mUserDriverInfoCall;
    Call<ResponseBody> mPayAccountInfoCall;

    /**
     * Read from the "gas_if_click" extra. When false, the refuel person is fixed by mOgUserId and
     * only its name is looked up; when true, the people list opens as a selection dialog.
     */
    private boolean ifClick = true;

    private CommonPopupWindow popupWindow;
    /**
     * Sent as payType in the purchase and also picks the screen opened after a successful payment;
     * the account popup switches it between the two values.
     */
    private int mPayType = 2;//1，资金账户，2，油气卡账户

    private Integer mGoodsId;
    private Integer mOgUserId;
    /**
     * mOilAmount and mAvailableAmount stay null until the account response arrives, and checkDate
     * skips the balance check while the chosen one is null. mNumber and mAmount are what the
     * purchase request sends.
     */
    private Double mAmount, mNumber, mOilAmount, mAvailableAmount;
    /**
     * mMoney1 is the amount the watchers compute or copy from the money field; checkDate shows it
     * in the password dialog, and it stays null until a watcher has fired.
     */
    private Double mPrice, mMoney1;

    private String mGasCode;

    private int mGasStationId;
    private String mStationName;
    private Integer mStationType;
    Integer mGsaId;
    private String mOrderNo;
    /**
     * Same price as mPrice, kept as a primitive for the watcher arithmetic.
     */
    private double mCurrentPrice;
    private String mUnit, mClassify;
    private String mCarNo;//车牌
    String mOgName;
    /**
     * hasNoSetPass makes the pay button show the set-password prompt instead of validating;
     * isAvalibleAccount chooses which balance checkDate compares against.
     */
    private boolean hasNoSetPass = false, isAvalibleAccount = false;
    /**
     * Goods type from the intent data: types 3, 4 and 5 are quantity-driven, and every other type
     * is amount-driven.
     */
    private int mCurrentState = 0;
    GasStationDetailResult.DataBean.GoodsListBean mGoodsResult;
    /**
     * Backs the people selection dialog; onItemClick indexes into it by position.
     */
    List<GasPeopleResult.ResultBean> mResultList;
    GasPeopleListViewDialogAdapter mDeleteAdapter;

    TextWatcher mNumberTextWatcher;
    TextWatcher mMoneyTextWatcher;
    RefuseViewDialog mRefuseViewDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pay_info_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        titleView.setText("购买商品");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        Button button = (Button) findViewById(R.id.bt1);

        mImageView = (ImageView) findViewById(R.id.image);
        mClassifyTextView = (TextView) findViewById(R.id.pay_classify_tv);
        mPaySelectTV = (TextView) findViewById(R.id.pay_select_tv);
        mPaySelectLL = (LinearLayout) findViewById(R.id.pay_select_ll);
        mPayExtraTV = (TextView) findViewById(R.id.pay_extra_tv);
        mPayShowTV = (TextView) findViewById(R.id.pay_show_tv);
        mPayNumET = (EditText) findViewById(R.id.pay_num_et);
        mPayMoneyET = (EditText) findViewById(R.id.pay_money_et);
        mPayPeopleTV = (TextView) findViewById(R.id.pay_people_tv);
        mPayPeopleLL = (LinearLayout) findViewById(R.id.pay_people_ll);
        // Runs after all views are found, because setViewData, reached from here, writes to them
        // and attaches the watchers.
        initDate();
        button.setOnClickListener(this);
        mPaySelectLL.setOnClickListener(this);
        // This is registered after initDate only when ifClick is true, so the null listener that
        // setViewData sets when ifClick is false is kept.
        if (ifClick) mPayPeopleLL.setOnClickListener(this);
    }

    private void initDate() {
        // setViewData dereferences this bean directly, so the "good_list" extra must be present.
        mGoodsResult = (GasStationDetailResult.DataBean.GoodsListBean) getIntent().getSerializableExtra("good_list");
        // Missing int extras fall back to 0. A mOgUserId of 0 is later treated by checkDate as "no
        // refuel person chosen".
        mGasStationId = getIntent().getIntExtra("gas_id", 0);
        ifClick = getIntent().getBooleanExtra("gas_if_click", true);
        mStationName = getIntent().getStringExtra("gas_station_name");
        mStationType = getIntent().getIntExtra("gas_station_type", 0);
        mGsaId = getIntent().getIntExtra("gas_id_company", 0);
        mOgUserId = getIntent().getIntExtra("gas_ogUid", 0);
        // With a preset person, the people list is fetched only to resolve the display name for
        // mOgUserId.
        if (!ifClick) {
            getPeopleInfoData(ServiceInfoDetailActivity.this);
        }
        getAccountInfoData(ServiceInfoDetailActivity.this);
        getUserDriverInfoData(ServiceInfoDetailActivity.this);

        // The dialogs are created here, before setViewData runs. The enqueued requests answer
        // asynchronously, later.
        mPromptDialog = new PromptViewDialog(this);
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mRefuseViewDialog = new RefuseViewDialog(this);
        mDialog = new LoadingDialog(this);
        mPayOilViewDialog = new PayOilViewDialog(this);
        //加油人列表dialog
        mListDialog = new RangerListViewDialog(this);
        mListDialog.setTitleShow(true);
        mListViewDialog = mListDialog.getListView();

        // Sub accounts get only the oil-gas card option in the pay-type popup.
        isSonAccount = RangerContext.getInstance().getSharedPreferences().getBoolean("if_son_account", false);
        setViewData(mGoodsResult);
    }

    private void setViewData(GasStationDetailResult.DataBean.GoodsListBean data) {
        // The goods type decides which of the two fields the user can type in; the other field is
        // only written by a watcher.
        mCurrentState = data.getGoodsType();
        String goodsImage = data.getGoodsImage();
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.info_nothing)
                .error(R.mipmap.info_nothing)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(getApplication())
                .load(Uri.parse("https://gas-station.example/" + goodsImage))
                .apply(options)
                .into(mImageView);
        mGoodsId = data.getGoodsId();
        mPrice = data.getCurrentPrice();
        mGasCode = data.getProductName();
        mCurrentPrice = data.getCurrentPrice();
        mUnit = data.getUnit();
        // Label text built from name, price and unit; for example, a price of 6.5 gives
        // "<name>：6.5 元/<unit>".
        mClassify = data.getProductName() + "：" + mCurrentPrice + " 元/" + mUnit;
        // Quantity-driven types keep the quantity field typeable as a signed number and make the
        // amount field unfocusable, so the amount is filled only by the quantity watcher.
        if (mCurrentState == 3 || mCurrentState == 4 || mCurrentState == 5) {
            mPayNumET.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED);
            mPayNumET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            mPayMoneyET.setHint("");
            mPayMoneyET.setFocusable(false);
            mPayMoneyET.setFocusableInTouchMode(false);
        } else {
            // Amount-driven types lock the quantity field and let the user type the amount. Both
            // fields get a MoneyValueFilter set to two digits.
            mPayNumET.setHint("");
            mPayNumET.setFocusable(false);
            mPayNumET.setFocusableInTouchMode(false);
            mPayNumET.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            mPayNumET.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            mPayNumET.setFilters(new InputFilter[]{new MoneyValueFilter().setDigits(2)});
            mPayMoneyET.setFilters(new InputFilter[]{new MoneyValueFilter().setDigits(2)});
            mPayMoneyET.setHint("请输入（单位：元）");
            mPayMoneyET.setFocusable(true);
            mPayMoneyET.setFocusableInTouchMode(true);
        }

        mClassifyTextView.setText(mClassify);
        mPaySelectTV.setText("油气卡账户");
        mPaySelectLL.setOnClickListener(this);
        // When the person is preset, the row is not clickable. mOgName may still be null here
        // because the people response arrives later and sets the text itself.
        if (ifClick) {
            mPayPeopleLL.setOnClickListener(this);
        } else {
            mPayPeopleLL.setOnClickListener(null);
            mPayPeopleTV.setText(mOgName);
        }
        // The watcher objects are created here, so they must exist before the two
        // addTextChangedListener calls below.
        setListener();
        mPayNumET.addTextChangedListener(mNumberTextWatcher);
        mPayMoneyET.addTextChangedListener(mMoneyTextWatcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image request is cleared on the application-level Glide manager that was used for loading.
        Glide.with(getApplicationContext()).clear(mImageView);
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // One handler serves all four requests. If the request matches none of the stored calls,
        // the response is ignored, and each body is read exactly once with string().
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        String result;
        AccountInfoResult mAccountInfoResult;
        GasPeopleResult mPeopleInfoResult;
        UserDriverResult mUserDriverInfoResult;
        if (mAccountInfoCall != null && mAccountInfoCall.request().equals(call.request())) {
            try {
                result = body.string();
                ELog.e(TAG, "-mAccountInfoCall-onCallApiSuccess:" + result);
                mAccountInfoResult = gson.fromJson(result, AccountInfoResult.class);
                // Only status 200 updates the balances; any other code leaves the fields as they
                // were.
                if (mAccountInfoResult != null && mAccountInfoResult.getStatusCode() == 200) {
                    if (mAccountInfoResult.getResult() != null) {
                        mOilAmount = mAccountInfoResult.getResult().getOilAmount();//油气卡余额
                        mAvailableAmount = mAccountInfoResult.getResult().getAvailableAmount();//资金账户余额
                        if (mOilAmount != null) {
                            // The card balance is shown by default because the page starts with
                            // pay type 2.
                            mPayExtraTV.setText(mOilAmount + " 元");
                        }
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mAccountInfoCall---onCallApiFailure---" + e);
            }
        } else if (mPeopleInfoCall != null && mPeopleInfoCall.request().equals(call.request())) {
            try {
                result = body.string();
                ELog.e(TAG, "-mPeopleInfoCall-onCallApiSuccess:" + result);
                mPeopleInfoResult = gson.fromJson(result, GasPeopleResult.class);
                if (mPeopleInfoResult != null && mPeopleInfoResult.getStatusCode() == 200) {
                    // In the click mode the list opens as a selection dialog. Otherwise the list
                    // is scanned for the entry whose id equals mOgUserId, to show its name.
                    if (ifClick) {
                        notifyListViewAdapter(mPeopleInfoResult.getResult());
                    } else {
                        List<GasPeopleResult.ResultBean> mList = mPeopleInfoResult.getResult();
                        // Each entry whose id differs sets ifClick to true. For example, a list of
                        // three with one match still ends with ifClick true, so later people
                        // responses go to the dialog branch.
                        for (int i = 0; i < mList.size(); i++) {
                            if (mOgUserId.intValue() == mList.get(i).getId()) {
                                mOgName = mList.get(i).getUserName();
                                mPayPeopleTV.setText(mOgName);
                            } else {
                                ifClick = true;
                            }
                        }
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mAccountInfoCall---onCallApiFailure---" + e);
            }
        } else if (mUserDriverInfoCall != null && mUserDriverInfoCall.request().equals(call.request())) {
            try {
                result = body.string();
                ELog.e(TAG, "-mUserDriverInfoCall-onCallApiSuccess:" + result);
                mUserDriverInfoResult = gson.fromJson(result, UserDriverResult.class);
                if (mUserDriverInfoResult != null && mUserDriverInfoResult.getStatusCode() == 200) {
                    // A haveSafePass of 0 marks the user as having no payment password; the car
                    // number is kept only when a password exists.
                    if (mUserDriverInfoResult.getResult().getHaveSafePass() == 0) {
                        hasNoSetPass = true;
                    } else {
                        mCarNo = mUserDriverInfoResult.getResult().getCarno();
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mAccountInfoCall---onCallApiFailure---" + e);
            }
        } else if (mPayAccountInfoCall != null && mPayAccountInfoCall.request().equals(call.request())) {
            // Dismisses the loading dialog that payAccountInfoData showed, whatever the outcome.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                result = body.string();
                ELog.e(TAG, "-mPayAccountInfoCall-onCallApiSuccess:" + result);
                JSONObject info = new JSONObject(result);
                int statusCode = (Integer) info.get("statusCode");
                if (mPayOilViewDialog != null) {
                    mPayOilViewDialog.dismiss();
                }
                // Status 200 opens the account screen that matches mPayType and closes this page.
                // Status -200 shows the server message in the refuse dialog, and any other code
                // shows it as a toast.
                if (200 == statusCode) {
                    toast("支付成功");
                    Intent intent = new Intent();
                    if (mPayType == 2) {
                        intent.setClass(this, GasAccountActivity.class);
                    } else {
                        intent.setClass(this, CapitalAccountDetailActivity.class);
                    }
                    startAnimActivity(intent);
                    finish();
                } else if (-200 == statusCode) {
                    String messgae = (String) info.get("message");
                    if (mRefuseViewDialog != null && !mRefuseViewDialog.isShowing()) {
                        mRefuseViewDialog.getTitleTextView().setText("提示信息");
                        mRefuseViewDialog.getKnowTextView().setText("确定");
                        mRefuseViewDialog.getRefuseReasonTextView().setText(messgae);
                        mRefuseViewDialog.show();
                    }
                } else {
                    toast((String) info.get("message"));
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException | JSONException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mAccountInfoCall---onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Shared failure path for all four calls; the loading dialog is dismissed even if it was
        // not shown.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
    }


    @Override
    public void onClick(View v) {
        // Handles both the page views and the dialog buttons (car_query and car_cancel from the
        // password dialog, prompt_query from the prompt dialog), because each registers this
        // activity as its listener.
        switch (v.getId()) {
            case R.id.pay_select_ll:
                showDownPop(mPaySelectTV);
                break;
            case R.id.pay_people_ll:
                getPeopleInfoData(this);
                break;
            case R.id.bt1:
                // getOrderNo runs after either branch, so each press makes a new order number. It
                // is set before the user can press confirm in the dialog that checkDate opened.
                if (hasNoSetPass) {
                    if (mPromptDialog != null && !mPromptDialog.isShowing()) {
                        mPromptDialog.getPromptTitleTextView().setText("支付密码");
                        mPromptDialog.getPromptQueryTextView().setText("去设置");
                        mPromptDialog.getPromptContextTextView().setText("您未设置支付密码");
                        mPromptDialog.show();
                    }
                } else {
                    checkDate();
                }
                getOrderNo();
                break;
            case R.id.car_query:
                payAccountInfoData(this);
                break;
            case R.id.car_cancel:
                if (mPayOilViewDialog != null) {
                    // The typed password is cleared so it does not remain when the dialog is shown
                    // again.
                    mPayOilViewDialog.getParPasswordTextView().setText("");
                    mPayOilViewDialog.dismiss();
                }
                break;
            case R.id.prompt_query:
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                Intent intent = new Intent(this, SettingPasswordActivity.class);
                // set_tag 3 is passed to the password settings screen as given.
                intent.putExtra("set_tag", 3);
                startAnimActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取账户信息
     *
     * @param context
     */
    public void getAccountInfoData(Context context) {
        // The session values come from shared preferences, defaulting to 0 and an empty string.
        // Without a network a toast is shown, and with no RangerContext nothing happens at all.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // A new Retrofit service is built for each request.
                RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit()
                        .createRetrofitService();
                int elion_uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elion_puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elion_usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

                mAccountInfoCall = mRetrofitService.getAccountAppInfo(elion_uid, elion_puid, elion_usid);
                mAccountInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取油气卡人员
     *
     * @param context
     */
    public void getPeopleInfoData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit()
                        .createRetrofitService();
                int elion_uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elion_puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elion_usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

                // The second argument is passed as the fixed value 1.
                mPeopleInfoCall = mRetrofitService.queryOgUserList(mGasStationId, 1,
                        elion_uid, elion_puid, elion_usid);
                mPeopleInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取用户信息
     *
     * @param context
     */
    public void getUserDriverInfoData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit()
                        .createRetrofitService();
                int elion_uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elion_puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elion_usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

                mUserDriverInfoCall = mRetrofitService.userDriverInfo(elion_uid, elion_puid, elion_usid);
                mUserDriverInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    private void getOrderNo() {
        // The result of getCurrentYearMonth is split on "-". With at least three parts, characters
        // 2–3 of the first part are joined with the second and third parts; with fewer parts, that
        // segment stays empty.
        String mYearMonth = DateUtil.getCurrentYearMonth();
        String mOne = "";
        String[] mTime = mYearMonth.split("-");
        if (mTime.length >= 3) {
            mOne = mTime[0].substring(2, 4) + mTime[1] + mTime[2];
        }
        // Math.random() lies in [0,1), so r*9+1 lies in [1,10) and the product in
        // [100000,1000000); the cast therefore gives a six-digit number. For example, r=0.5 gives
        // 550000, so the order number is "GAS" + date part + 550000.
        int mTwo = (int) ((Math.random() * 9 + 1) * 100000);
        mOrderNo = "GAS" + mOne + mTwo;
    }

    /**
     * Checks run in order and stop at the first failure with a toast. On success, mAmount and
     * mNumber are set and the password dialog opens.
     */
    private void checkDate() {
        if (mCurrentState == 3 || mCurrentState == 4 || mCurrentState == 5) {
            if (TextUtils.isEmpty(mPayNumET.getEditableText().toString())) {
                Toast.makeText(this, "请输入购买数量", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (TextUtils.isEmpty(mPayMoneyET.getEditableText().toString())) {
                Toast.makeText(this, "请输入支付金额", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (mOgUserId == null || mOgUserId == 0) {
            Toast.makeText(this, "请选择加油人员", Toast.LENGTH_SHORT).show();
            return;
        }
        // The amount always comes from the money field; for quantity-driven goods, that field
        // holds the watcher-computed value.
        String amount = mPayMoneyET.getEditableText().toString();
        // The amount is compared with the balance of the chosen pay type; a balance that has not
        // loaded yet skips the comparison.
        if (isAvalibleAccount) {//资金账户
            if (mAvailableAmount != null && Double.valueOf(amount) > mAvailableAmount) {
                toast("支付金额不能高于资金余额");
                return;
            }
        } else {//油卡账户
            if (mOilAmount != null && Double.valueOf(amount) > mOilAmount) {
                toast("支付金额不能高于油气卡余额");
                return;
            }
        }
        // Catches inputs such as "0" or "0.00", which parse to 0.0.
        if (Double.valueOf(amount) == 0) {
            toast("支付金额不能为0");
            return;
        }
        mAmount = Double.valueOf(amount);

        // Only type 3 sends the typed quantity. Every other type, including 4 and 5, derives it as
        // amount/price rounded half up to two places: 100 / 6.5 = 15.3846… gives 15.38.
        if (mCurrentState == 3) {
            mNumber = Double.valueOf(mPayNumET.getEditableText().toString().trim());
        } else {
            mNumber = mAmount / mPrice;
            //保留两位小数,并且四舍五入
            BigDecimal bigTwo = new BigDecimal(mNumber);
            bigTwo = bigTwo.setScale(2, BigDecimal.ROUND_HALF_UP);
            mNumber = bigTwo.doubleValue();
        }
        if (mPayOilViewDialog != null && !mPayOilViewDialog.isShowing()) {
            // The dialog shows mMoney1 rounded by formatDouble, not mAmount.
            mPayOilViewDialog.getParInfoTextView().setText("¥ " + formatDouble(mMoney1));
            mPayOilViewDialog.getParPasswordTextView().setText("");
            mPayOilViewDialog.getCarQueryTextView().setOnClickListener(this);
            mPayOilViewDialog.getmCarCancelTextView().setOnClickListener(this);
            mPayOilViewDialog.show();
        }
    }

    /**
     * 支付购买商品
     *
     * @param context
     */
    public void payAccountInfoData(Context context) {
        // The password is required only while the password dialog is showing; otherwise safePass
        // is sent as null.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                String safePass = null;

                if (mPayOilViewDialog != null && mPayOilViewDialog.isShowing()) {
                    if (TextUtils.isEmpty(mPayOilViewDialog.getParPasswordTextView().getEditableText().toString())) {
                        Toast.makeText(this, "请输入支付密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    safePass = mPayOilViewDialog.getParPasswordTextView().getEditableText().toString().trim();
                }
                RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit()
                        .createRetrofitService();
                int elion_uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elion_puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elion_usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

                // This loading dialog is dismissed by either the success handler for this call or
                // onCallApiFailure.
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }

                //请求参数加密
                RequestBodyEntity.BuyGas buyGas = new RequestBodyEntity.BuyGas();
                // Besides the session values, the request carries the state that checkDate and
                // getOrderNo set, so it must follow them.
                buyGas.uid = elion_uid;
                buyGas.puid = elion_puid;
                buyGas.usid = elion_usid;

                buyGas.gasId = mGsaId;
                buyGas.carNo = mCarNo;
                buyGas.goodsId = mGoodsId;
                buyGas.ogUserId = mOgUserId;
                buyGas.num = mNumber;
                buyGas.price = mPrice;
                buyGas.amount = mAmount;
                buyGas.safePass = safePass;
                buyGas.stationId = mGasStationId;
                buyGas.orderNo = mOrderNo;
                buyGas.stationName = mStationName;
                buyGas.stationType = mStationType;
                buyGas.gasCode = mGasCode;
                buyGas.payType = mPayType;

                Gson gson = new Gson();
                // The BuyGas object is serialized to JSON and passed through
                // AESUtil.encodeAES2HexStr. The result is placed in Common.params, and that
                // wrapper is serialized again as the JSON body.
                String params = gson.toJson(buyGas);
                String desParam = AESUtil.encodeAES2HexStr(params);
                RequestBodyEntity.Common common = new RequestBodyEntity.Common();
                common.params = desParam;
                String body = gson.toJson(common);
                mPayAccountInfoCall = mRetrofitService.buyGasByAes(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
                mPayAccountInfoCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        // CommonPopupWindow calls this to fill the pay-type popup. Position 0 maps to pay type 2
        // (card) and position 1 to pay type 1 (capital account); only a non-sub account has
        // position 1.
        ListView ListView = (ListView) view.findViewById(R.id.list_view);
        final String[] strings;
        if (isSonAccount) {
            strings = new String[]{"油气卡账户"};
        } else {
            strings = new String[]{"油气卡账户", "资金账户"};
        }
        ListView.setAdapter(new CommonPopupAdapter(this, strings));

        ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPaySelectTV.setText(strings[position]);
                switch (position) {
                    case 0:
                        mPayShowTV.setText("油气卡余额：");
                        // A balance that has not loaded yet is shown as "0 元".
                        if (mOilAmount != null) {
                            mPayExtraTV.setText(mOilAmount + " 元");
                        } else {
                            mPayExtraTV.setText("0 元");
                        }
                        isAvalibleAccount = false;
                        mPayType = 2;
                        break;
                    case 1:
                        mPayShowTV.setText("资金余额：");
                        if (mAvailableAmount != null) {
                            mPayExtraTV.setText(mAvailableAmount + " 元");
                        } else {
                            mPayExtraTV.setText("0 元");
                        }
                        isAvalibleAccount = true;
                        mPayType = 1;
                        break;
                    default:
                        break;
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    private void notifyListViewAdapter(List<GasPeopleResult.ResultBean> result) {
        // The dialog is shown first, then a fresh adapter is set on each response. mResultList
        // keeps the same list for onItemClick.
        if (mListDialog != null && !mListDialog.isShowing()) {
            mListDialog.show();
        }
        mResultList = result;
        mDeleteAdapter = new GasPeopleListViewDialogAdapter(this, result);
        mListViewDialog.setAdapter(mDeleteAdapter);
        mListViewDialog.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the people dialog list are handled here.
        if (parent.equals(mListViewDialog)) {
            if (mListDialog != null) {
                mListDialog.dismiss();
            }
            // Setting a non-zero id here is what satisfies the refuel-person check in checkDate.
            mOgUserId = mResultList.get(position).getId();
            mPayPeopleTV.setText(mResultList.get(position).getUserName());
        }
    }

    public void showDownPop(View view) {
        // An open popup is not duplicated. Otherwise a new window is built each time, with this
        // activity filling it through getChildView.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.pay_popup_down)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(view);
    }

    /**
     * Each watcher removes the other before writing into its field and re-adds it in
     * afterTextChanged. This keeps the programmatic setText from bouncing between the two fields.
     */
    private void setListener() {
        mNumberTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPayMoneyET.removeTextChangedListener(mMoneyTextWatcher);
                // A lone "-" is skipped because parseDouble would throw on it; empty or "-" gives
                // an amount of 0. For example, typing 4 at a price of 6.5 sets mMoney1 to 26.0.
                if (s.length() > 0 && !"-".equals(s.toString())) {
                    double num = Double.parseDouble(s.toString());
                    mNumber = num;
                    mMoney1 = num * mCurrentPrice;
                } else {
                    mMoney1 = (double) 0;
                }
                mPayMoneyET.setText("" + formatDouble(mMoney1));
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPayMoneyET.addTextChangedListener(mMoneyTextWatcher);
            }
        };
        mMoneyTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPayNumET.removeTextChangedListener(mNumberTextWatcher);
                // For example, typing 10 at a price of 4 sets mNumber to 2.5 and shows "2.5";
                // clearing the field shows 0.
                if (s.length() > 0) {
                    double money = Double.parseDouble(s.toString());
                    mMoney1 = money;
                    mNumber = money / mCurrentPrice;
                } else {
                    mNumber = (double) 0;
                }
                mPayNumET.setText("" + formatDouble(mNumber));
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPayNumET.addTextChangedListener(mNumberTextWatcher);
            }
        };
    }

    /**
     * Rounds to two places through Math.round: 15.3846 becomes 1538.46, then 1538, then 15.38.
     */
    public static double formatDouble(double num) {
        return (double) Math.round(num * 100) / 100;
    }
}
