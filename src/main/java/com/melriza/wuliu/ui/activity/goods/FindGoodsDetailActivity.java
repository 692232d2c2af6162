/*
 * Shows the detail screen for one freight listing and lets a verified driver take the order.
 * onCreate reads the goods id from the intent and starts up to three async requests: goods detail,
 * the driver's certification info and an order-permission query. Each request is kept in its own
 * Call field, and onCallApiSuccess tells the responses apart by comparing requests against those
 * fields. The permission response decides whether the take-order button is active and whether to
 * fetch the price log, whose first entry can grey the button again. A tap only sends the commit
 * request once the certification response has set isVerifyed and a car number, and a
 * CommonFlushMainEvent reruns the detail and permission requests.
 */
package com.melriza.wuliu.ui.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.LoadingDialog;
import com.ranger.widget.RangerExpandListView;
import com.ranger.widget.image.CircleImageView;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.CommonResult;
import com.melriza.wuliu.model.QuotoResult;
import com.melriza.wuliu.model.goods.FindGoodsDetailResult;
import com.melriza.wuliu.model.goods.GoodsPriceLogResult;
import com.melriza.wuliu.model.login.CerInfoAESResult;
import com.melriza.wuliu.model.login.CerInfoBeanResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.activity.MainActivity;
import com.melriza.wuliu.ui.activity.my.CertifyActivity;
import com.melriza.wuliu.ui.adapter.GoodsPriceLogListAdapter;
import com.melriza.wuliu.ui.widget.PromptViewDialog;
import com.melriza.wuliu.utils.AESUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class FindGoodsDetailActivity extends BaseApiActivity implements View.OnClickListener {

    private static final String TAG = "FindGoodsDetailActivity";

    /**
     * Only getCommitData shows this dialog; the detail and commit branches of onCallApiSuccess and
     * every onCallApiFailure dismiss it.
     */
    private LoadingDialog mDialog;

    CircleImageView asyncImageView;
    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mNameTextView;
    private TextView mStartAddressTextView;
    private TextView mEndAddressTextView;
    private TextView mSendTimeTextView;
    private TextView mTextView3;
    private TextView mNeedCarTextView;
    private TextView mTextView4;
    private TextView mTextView5;
    private TextView mTextView6;
    private TextView mTextView7;
    private TextView mSendAddressTextView;
    private TextView mArriveAddressTextView;
    private TextView mOrderTextView1;
    private TextView mOrderTextView2;
    private TextView mOrderTextView3;
    private TextView mOrderInfoTextView1;
    private TextView mOrderInfoTextView2;
    Button mButton;
    RangerExpandListView mListView;
    /**
     * Each Call field holds the latest request of its kind so a response can be routed by request
     * equality; starting the same kind of request again overwrites the field.
     */
    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mPriceLogCall;
    String mGoodUserName;
    /**
     * Filled from the detail response and dialed when a verified user taps the phone icon; it
     * stays null until that response arrives.
     */
    String mGoodUserPhone;
    String mGoodCerName;
    /**
     * Read from the "goods_id" extra, 0 when absent, and used by the detail, permission, price-log
     * and commit requests.
     */
    int mGoodsId=0;
    int mId=0;
    private Call<ResponseBody> mCommitCall;
    /**
     * Copied from the permission response only when it carries a times value; otherwise it keeps 0
     * or its previous value.
     */
    int mTime=0;

    private Call<ResponseBody> mTimeDefaultCall;
    /**
     * Shown only for a -2 commit rejection, while mPromptViewDialog below carries the two info
     * popups; both confirm views share the prompt_query click case, which dismisses both.
     */
    private PromptViewDialog mPromptDialog;
    PromptViewDialog mPromptViewDialog;
    /**
     * True when opened with "from_price_bio"; the button is then hidden for the life of the
     * screen.
     */
    private boolean formPriceBio = false;
    /**
     * Cleared when the listing's state is -1 or 2, so a later permission response greys the button
     * instead of turning it green again.
     */
    private boolean isClick = true;

    private Call<ResponseBody> mCerInfoCall;
    private String mPayMoney;
    /**
     * Becomes true only when the decoded certification state is 2, and nothing in this class sets
     * it back to false.
     */
    private boolean isVerifyed = false;
    /**
     * Car number from the certification info; an empty value blocks taking the order even for a
     * verified user.
     */
    String mCarNo;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_goods_detail);
        setSlidrAttach();
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar.setTitle("");
        toolbarTitle.setText("货源详情");
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        asyncImageView = (CircleImageView)findViewById(R.id.image);
        mTextView1 = (TextView)findViewById(R.id.text1);
        mTextView2 = (TextView)findViewById(R.id.text2);
        mNameTextView = (TextView)findViewById(R.id.name_tv);
        mStartAddressTextView = (TextView)findViewById(R.id.start_address);
        mEndAddressTextView= (TextView)findViewById(R.id.end_address);
        mSendTimeTextView= (TextView)findViewById(R.id.send_time);
        mTextView3 = (TextView)findViewById(R.id.text3);
        mNeedCarTextView = (TextView)findViewById(R.id.need_car);
        mTextView4= (TextView)findViewById(R.id.text4);
        mTextView5= (TextView)findViewById(R.id.text5);
        mTextView6 = (TextView)findViewById(R.id.text6);
        mTextView7 = (TextView)findViewById(R.id.text7);
        mSendAddressTextView = (TextView)findViewById(R.id.send_address);
        mArriveAddressTextView = (TextView)findViewById(R.id.arrive_address);
        mOrderTextView1 = (TextView)findViewById(R.id.order_text1);
        mOrderTextView2= (TextView)findViewById(R.id.order_text2);
        mOrderTextView3= (TextView)findViewById(R.id.order_text3);
        mOrderInfoTextView1= (TextView)findViewById(R.id.order_info1_tv);
        mOrderInfoTextView2= (TextView)findViewById(R.id.order_info2_tv);
        ImageView phoneIv = (ImageView)findViewById(R.id.phone_iv);
        mButton= (Button)findViewById(R.id.bt1);
        mListView= (RangerExpandListView) findViewById(R.id.list_view);

        // With no intent the method returns before listeners, dialogs and requests are set up,
        // leaving the bare layout.
        if (getIntent() == null)
            return;
        mGoodsId = getIntent().getIntExtra("goods_id",0);
        if (getIntent().hasExtra("from_price_bio"))
            formPriceBio = getIntent().getBooleanExtra("from_price_bio",false);
        if (formPriceBio)
            mButton.setVisibility(View.GONE);

        mDialog = new LoadingDialog(this);
        // The button is clickable from the start; the permission, detail and price-log responses
        // can each remove the listener later, in whatever order they arrive.
        mButton.setOnClickListener(this);

        mOrderInfoTextView1.setOnClickListener(this);
        mOrderInfoTextView2.setOnClickListener(this);
        phoneIv.setOnClickListener(this);
        mPromptViewDialog = new PromptViewDialog(this);
        mPromptViewDialog.getPromptTitleTextView().setText("提示信息");
        mPromptViewDialog.hideCancelTextView();
        mPromptViewDialog.getPromptQueryTextView().setOnClickListener(this);
        mPromptDialog = new PromptViewDialog(this);
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        // The responses can arrive in any order, so a tap before the certification response sees
        // isVerifyed still false and is sent to certification.
        getRefreshData(this,mGoodsId);

        getCerInfoData(this);
        getTimeRefreshData(this);
        // Registration happens only when the runtime class's simple name equals TAG, so a subclass
        // never registers; onDestroy uses the same test before unregistering.
        if (TAG.equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event){
        getRefreshData(this,mGoodsId);
        getTimeRefreshData(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (TAG.equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
        // Clears any Glide load aimed at the avatar so it is not delivered after the screen is
        // gone.
        Glide.with(getApplicationContext()).clear(asyncImageView);
    }

    /**
     * Fills every detail view from the listing. Fields that are skipped when null or empty keep
     * the text they already had.
     */
    private void setViewShow(FindGoodsDetailResult.ResultBean resultBean) {
        int state = resultBean.getState();
        // States -1 and 2 trigger the off-shelf toast; the button is greyed here whatever the
        // permission response said. If the permission response comes later, isClick being false
        // keeps it grey.
        if (state == -1 || state == 2) {
            mButton.setOnClickListener(null);
            mButton.setBackgroundResource(R.drawable.back_grey_shape);
            isClick = false;
            toast("此货源已经下架，无法接单");
        }
        mId = resultBean.getId();
        String userName = resultBean.getContacts();
        mNameTextView.setText(userName);
        if (!TextUtils.isEmpty(resultBean.getCername()))
            mTextView1.setText(resultBean.getCername());
        if (!TextUtils.isEmpty(resultBean.getRegTimeForZm()))
            mTextView2.setText(resultBean.getRegTimeForZm());
        mGoodUserPhone = resultBean.getContact_phone();
        mStartAddressTextView.setText(resultBean.getT1());
        mEndAddressTextView.setText(resultBean.getT2());
        mSendTimeTextView.setText(resultBean.getUpTime());
        mTextView3.setText(resultBean.getGoodstypeCN() + " " + resultBean.getGoods());

        // A length of zero or less means any length: cartype "A", length 0, 2 cars gives "A全部车长 整车
        // 2 辆". Length 9.6 gives "A9.6 米 整车 2 辆".
        if (resultBean.getCarlength() <=0) {
            mNeedCarTextView.setText(resultBean.getCartype()+ "全部车长 整车 " + resultBean.getCarnum() + " 辆");
        } else {
            mNeedCarTextView.setText(resultBean.getCartype()+ resultBean.getCarlength() + " 米 整车 " + resultBean.getCarnum() + " 辆");
        }
        mTextView4.setText(resultBean.getGoodsnumCN());
        // A null weight leaves the weight view unchanged; otherwise the formatted number gets the
        // unit from getUnit, such as "吨" for type 0.
        if (resultBean.getGoodsweight() != null) {
            String goodsweight = String.valueOf(resultBean.getGoodsweight());
            goodsweight = RangerUtils.subZeroAndDot(goodsweight);
            mTextView5.setText(goodsweight + getUnit(resultBean.getGoodsweighttype()));
        }

        // Zero or negative freight is shown as a driver quote. Otherwise freight 300 with weight
        // type 1 gives "300元/立方", and a type other than 0 or 1 gives "300元/".
        if (resultBean.getFreight() <= 0){
            mTextView6.setText("司机报价");
        }else {
            String freight = String.valueOf(resultBean.getFreight());
            freight = RangerUtils.subZeroAndDot(freight);
            mTextView6.setText(freight + "元/" + getUnit(resultBean.getGoodsweighttype()));
        }

        mTextView7.setText(resultBean.getLoaddate());
        mSendAddressTextView.setText(resultBean.getFromaddress());
        mArriveAddressTextView.setText(resultBean.getToaddress());

        // values above 1 are an amount, values up to 1 a ratio
        if (resultBean.getOilcardratio() == null) {
            mOrderTextView1.setText("无");
        } else if (resultBean.getOilcardratio() > 1){
            String oilcardratio = String.valueOf(resultBean.getOilcardratio());
            oilcardratio = RangerUtils.subZeroAndDot(oilcardratio);
            mOrderTextView1.setText(oilcardratio + "元");
        } else if (resultBean.getOilcardratio() == 1) {
            mOrderTextView1.setText("100%");
        } else if (resultBean.getOilcardratio() == 0) {
            mOrderTextView1.setText("无");
        } else {
            // Fractions below 1, including negative values, become percentages. The product goes
            // through RangerUtils.round before formatting, since for example 0.07 * 100 evaluates
            // to 7.000000000000001 in double arithmetic.
            double oilcardratio = resultBean.getOilcardratio() * 100;
            String oilcardratioS = "" + RangerUtils.subZeroAndDot(String.valueOf(RangerUtils.round(oilcardratio)));
            mOrderTextView1.setText(oilcardratioS + "%");
        }
        // Kept for the deposit popup in onClick, which shows an empty value as "0".
        mPayMoney = resultBean.getPaymoney();

        if (TextUtils.isEmpty(resultBean.getPaymoney())) {
            mOrderTextView2.setText("无");
        } else {
            mOrderTextView2.setText(resultBean.getPaymoney() + "元");
        }
        mOrderTextView3.setText(resultBean.getPaytypeCN());
        String portrait = resultBean.getHeadimg();
        // The same default image is used while loading and on error, and Glide caches both the
        // source and the transformed result on disk.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.default_wuliu).error(R.mipmap.default_wuliu).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(getApplication()).load(Uri.parse("https://www.freight-app.example/"+portrait)).apply(options).into(asyncImageView);
    }


    /**
     * Requests the price quotes already made on this listing. It is called only from the
     * permission branch, when automatic audit is absent or equals 101, and the response fills the
     * list and may grey the button through setViewDate.
     */
    public void getPriceRefreshData(Context context, int goodsid) {
        // 网络断开时的提示
        if (!RangerUtils.isNetworkAvailable(context)) {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if (RangerContext.getInstance() == null)
            return;
        // Each request builds a fresh Retrofit service from RetrofitAddCookieFactory, as do the
        // other request methods here.
        RetrofitService mService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

        // Session values come from shared preferences and default to 0 and "" when missing; they
        // are sent unchanged in either case.
        int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
        int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
        String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
        mPriceLogCall = mService.getPriceLog(goodsid, uid, puid, usid);
        mPriceLogCall.enqueue(this);

    }

    /**
     * Requests the listing detail from onCreate and again on each CommonFlushMainEvent; it shows
     * no loading dialog, though its response branch dismisses one.
     */
    public void getRefreshData(Context context, int goodsid) {
        // 网络断开时的提示
        if (!RangerUtils.isNetworkAvailable(context)) {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if (RangerContext.getInstance() == null)
            return;
        RetrofitService mService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

        int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
        int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
        String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
        mDefaultCall = mService.getGoodsInfo(goodsid, uid, puid, usid);
        mDefaultCall.enqueue(this);
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody responseBody = (ResponseBody)response.body();
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                String json = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:"+json);
                FindGoodsDetailResult result = gson.fromJson(json, FindGoodsDetailResult.class);
                if (result == null)
                    return;
                // In the detail, price-log and certification branches, code -98 sends the user to
                // login, -1 and -5 are only logged, and any other code is ignored.
                switch (result.getStatusCode()) {
                    case 200:
                        // A 200 with no result leaves the views as they were.
                        if (result.getResult() == null)
                            return;
                        setViewShow(result.getResult());
                        break;
                    case -98:
                        RangerContext.getInstance().startToLoginActivity(this, false);
                        ELog.e(TAG, "别的地方登录！");
                        break;
                    case -1:
                        ELog.e(TAG, "参数错误！");
                        break;
                    case -5:
                        ELog.e(TAG, "账号密码错误！");
                        break;
                    default:
                        break;
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mPriceLogCall != null && mPriceLogCall.request().equals(call.request())) {
            try {
                String json = responseBody.string();
                ELog.e(TAG, "-price-onCallApiSuccess:"+json);
                GoodsPriceLogResult result = gson.fromJson(json, GoodsPriceLogResult.class);
                if (result == null)
                    return;
                switch (result.getStatusCode()) {
                    case 200:
                        if (result.getResult() == null)
                            return;
                        // The adapter gets the whole list, but only its first entry affects the
                        // button.
                        GoodsPriceLogListAdapter adapter = new GoodsPriceLogListAdapter(this, result.getResult());
                        mListView.setAdapter(adapter);
                        setViewDate(result.getResult());
                        break;
                    case -98:
                        RangerContext.getInstance().startToLoginActivity(this, false);
                        ELog.e(TAG, "别的地方登录！");
                        break;
                    case -1:
                        ELog.e(TAG, "参数错误！");
                        break;
                    case -5:
                        ELog.e(TAG, "账号密码错误！");
                        break;
                    default:
                        break;
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mCerInfoCall != null && mCerInfoCall.request().equals(call.request())) {
            try {
                String json = responseBody.string();
                ELog.e(TAG, "-mCerInfoCall-onCallApiSuccess:" + json);
                CerInfoAESResult result = gson.fromJson(json, CerInfoAESResult.class);
                if (result == null)
                    return;
                switch (result.statusCode) {
                    case 200:
                        if (result.result == null)
                            return;
                        // The certification payload arrives as an encrypted string that
                        // AESUtil.decodeAES2Byte turns into JSON text, which Gson then parses
                        // again. If the decoded text is empty, Gson returns null, and the
                        // NullPointerException from getCarno is caught below, leaving isVerifyed
                        // false.
                        ELog.e(TAG, "-result-onCallApiSuccess:" + AESUtil.decodeAES2Byte("YOUR_AES_KEY_16B", result.result));
                        CerInfoBeanResult cerInfoResult = gson.fromJson(AESUtil.decodeAES2Byte("YOUR_AES_KEY_16B",result.result), CerInfoBeanResult.class);
                        mCarNo = cerInfoResult.getCarno();
                        // Only state 2 counts as verified; any other state leaves the flag as it
                        // was.
                        if (cerInfoResult.getState() == 2) {
                            isVerifyed = true;
                        }
                        break;
                    case -98:
                        RangerContext.getInstance().startToLoginActivity(this, false);
                        ELog.e(TAG, "别的地方登录！");
                        break;
                    case -1:
                        ELog.e(TAG, "参数错误！");
                        break;
                    case -5:
                        ELog.e(TAG, "账号密码错误！");
                        break;
                    default:
                        break;
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mTimeDefaultCall != null && mTimeDefaultCall.request().equals(call.request())) {
            try {
                String json = responseBody.string();
                ELog.e(TAG, "-mTimeDefaultCall-onCallApiSuccess:"+json);
                QuotoResult result = gson.fromJson(json, QuotoResult.class);
                if (result == null)
                    return;
                switch (result.getStatusCode()) {
                    case 200:
                        // A 200 without a result object throws a NullPointerException here, which
                        // is caught, leaving the button as onCreate and the detail response left
                        // it.
                        if (result.getResult().getTimes() != null) {
                            mTime = result.getResult().getTimes();
                        }
                        // canOrder present and not 101 turns the button green only while isClick
                        // is still true. A missing value or 101 greys it, so the green state needs
                        // both this response and a listing that is not off shelf.
                        if (result.getResult().getCanOrder() != null
                                && result.getResult().getCanOrder() != 101){
                            if (isClick) {
                                mButton.setOnClickListener(this);
                                mButton.setBackgroundResource(R.drawable.back_green_shape);
                            } else {
                                mButton.setOnClickListener(null);
                                mButton.setBackgroundResource(R.drawable.back_grey_shape);
                            }
                        } else {
                            mButton.setOnClickListener(null);
                            mButton.setBackgroundResource(R.drawable.back_grey_shape);
                        }
                        // When automatic audit is present and not 101, the price list is hidden
                        // and never fetched; otherwise the price log is requested, and its first
                        // entry can still grey the button.
                        if (result.getResult().getAutomaticAudit() != null
                                && result.getResult().getAutomaticAudit() != 101){
                            mListView.setVisibility(View.GONE);
                        } else {
                            getPriceRefreshData(this, mGoodsId);
                        }
                        break;
                    case -98:
                        RangerContext.getInstance().startToLoginActivity(this, false);
                        ELog.e(TAG, "别的地方登录！");
                        break;
                    default:
                        break;
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mCommitCall != null && mCommitCall.request().equals(call.request())) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                String json = responseBody.string();
                ELog.e(TAG, "-mTimeDefaultCall-onCallApiSuccess:"+json);
                CommonResult result = gson.fromJson(json, CommonResult.class);
                if (result == null)
                    return;
                switch (result.getStatusCode()) {
                    case 200:
                        // On success, HomeMainEvent with 1 is posted before MainActivity is opened
                        // and this activity finishes.
                        RangerContext.getInstance().getEventBus().post(RangerEvent.HomeMainEvent.obtain(1));
                        Toast.makeText(this, "接单成功", Toast.LENGTH_SHORT).show();
                        startAnimActivity(new Intent(this, MainActivity.class));
                        this.finish();
                        break;
                    case -98:
                        RangerContext.getInstance().startToLoginActivity(this, false);
                        ELog.e(TAG, "别的地方登录！");
                        break;
                    // A -2 reply shows the 15-minute retry notice unless that dialog is already on
                    // screen.
                    case -2:
                        if (mPromptDialog == null || mPromptDialog.isShowing())
                            return;
                        mPromptDialog.getPromptTitleTextView().setText("提示");
                        mPromptDialog.getPromptContextTextView().setText("抱歉，" + 15 + "分钟内不允许再次提交");
                        mPromptDialog.hideCancelTextView();
                        mPromptDialog.show();
                        break;
                    default:
                        // Any code other than 200, -98 and -2 shows the server's own message.
                        toast(result.getMessage());
                        break;
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                // The commit request already reached the server when its body fails to parse, so
                // the user is asked to check whether the order went through.
                Toast.makeText(this, "服务器返回异常，请确认是否接单成功", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Greys the button when the first price-log entry has a state of 0 or more; a null or empty
     * list leaves it alone. Only the listener and background change, not isClick.
     */
    private void setViewDate(List<GoodsPriceLogResult.ResultBean> listBeen){
        if (listBeen == null) {
            return;
        }
        if (listBeen.size() < 1) {
            return;
        }
        int state = listBeen.get(0).getState();
        if (state >= 0) {
            mButton.setOnClickListener(null);
            mButton.setBackgroundResource(R.drawable.back_grey_shape);
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, t+"");
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bt1:
                // Rapid repeat taps are dropped by RangerUtils.isFastClick, so one tap sends at
                // most one commit.
                if (RangerUtils.isFastClick())
                    return;
                // Checks run in order: certification first, sending an unverified user to
                // CertifyActivity, then the car number, and only then the commit request.
                if (!isVerifyed) {
                    toast("认证后才能接单，请认证");
                    intent.setClass(this, CertifyActivity.class);
                    startAnimActivity(intent);
                    return;
                }
                if (TextUtils.isEmpty(mCarNo)) {
                    toast("您尚未进行车辆认证，无法接单!");
                    return;
                }
                getCommitData(this);
                break;
            case R.id.order_info1_tv:
                if (mPromptViewDialog == null || mPromptViewDialog.isShowing())
                    return;
                mPromptViewDialog.getPromptContextTextView().setText("运费结算时，根据油气卡金额结算。例如（总运费1000元，油气卡金额500元，应付司机运费500元）");
                mPromptViewDialog.show();
                break;
            case R.id.order_info2_tv:
                if (mPromptViewDialog == null || mPromptViewDialog.isShowing())
                    return;
                // Writes "0" into mPayMoney itself, so later taps also read "0" until a new detail
                // response replaces it.
                if (TextUtils.isEmpty(mPayMoney)) {
                    mPayMoney = "0";
                }
                String s = "此单将冻结司机"+mPayMoney+"元诚意金，作为司机履行接单的保证";
                mPromptViewDialog.getPromptContextTextView().setText(s);
                mPromptViewDialog.show();
                break;
            case R.id.phone_iv:
                // Dialing also requires certification; this path opens CertifyActivity without the
                // animated transition the button uses.
                if (!isVerifyed) {
                    toast("请先完成资质认证");
                    intent.setClass(this, CertifyActivity.class);
                    startActivity(intent);
                    return;
                }
                RangerUtils.call(this,mGoodUserPhone);
                break;
            // Both dialogs set this view's listener, so one tap dismisses whichever of them is
            // open.
            case R.id.prompt_query:
                if (mPromptViewDialog != null) {
                    mPromptViewDialog.dismiss();
                }
                if (mPromptDialog != null) {
                    mPromptDialog.dismiss();
                }
                break;
        }
    }
    /**
     * Sends the take-order request for mGoodsId with the stored session values. It is the only
     * request that shows the loading dialog, which is shown before the service is built and closed
     * by the commit branch or by onCallApiFailure.
     */
    public void getCommitData(Context context) {
        // 网络断开时的提示
        if (!RangerUtils.isNetworkAvailable(context)) {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if (RangerContext.getInstance() == null)
            return;
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        RetrofitService mService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

        int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
        int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
        String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
        mCommitCall = mService.getAskPrice(mGoodsId, null, "24", "33", null, uid, puid, usid);
        mCommitCall.enqueue(this);
    }
    /**
     * Opens the dialer with the number filled in, as a new task, rather than placing the call.
     */
    private void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Requests the driver's certification info once, from onCreate; its response sets isVerifyed
     * and mCarNo, which gate both the button and the phone icon.
     */
    public void getCerInfoData(Context context) {
        // 网络断开时的提示
        if (!RangerUtils.isNetworkAvailable(context)) {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if (RangerContext.getInstance() == null)
            return;
        RetrofitService mService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

        int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
        int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
        String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
        mCerInfoCall = mService.getCerInfo(uid, puid, usid);
        mCerInfoCall.enqueue(this);
    }

    /**
     * Asks whether this driver may order the listing, using the mGoodsId field rather than a
     * parameter; its response controls the button and whether the price log is fetched.
     */
    public void getTimeRefreshData(Context context) {
        // 网络断开时的提示
        if (!RangerUtils.isNetworkAvailable(context)) {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if (RangerContext.getInstance() == null)
            return;
        RetrofitService mService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

        int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
        int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
        String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
        mTimeDefaultCall = mService.queryTimesForInfoGoods(mGoodsId, uid, puid, usid);
        mTimeDefaultCall.enqueue(this);
    }

    /**
     * Maps the weight type to its unit: 0 gives tons, 1 gives cubic meters, and any other value an
     * empty string.
     */
    private String getUnit(int weightType) {
        if (weightType == 0) {
            return "吨";
        } else if (weightType == 1) {
            return "立方";
        } else {
            return "";
        }
    }

}
