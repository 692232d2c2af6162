/*
 * Lets the user rate a gas station on two star bars and submit that rating for a sale order.
 * onCreate reads the station and sale order ids from the intent and fetches the station detail at
 * once; the result fills in the name and the image banner. Each rating change stores a whole-star
 * level and posts a message to the handler, which redraws the combined score. The submit button
 * sends both levels. The two network calls share one loading dialog, and onCallApiSuccess tells
 * their responses apart by comparing each stored call's request.
 */
package com.melriza.wuliu.ui.activity.my;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.AsyncImageView;
import com.ranger.widget.LoadingDialog;
import com.ranger.widget.bannerviewpager.BannerViewPager;
import com.ranger.widget.bannerviewpager.OnPageClickListener;
import com.ranger.widget.bannerviewpager.ViewPagerAdapter;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.CommonResult;
import com.melriza.wuliu.model.gas.GasStationDetailResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 评价加油站
 */

public class EvaluationGasActivity extends BaseApiActivity implements RatingBar.OnRatingBarChangeListener, Handler.Callback, View.OnClickListener {
    private static final String TAG = "EvaluationGasActivity";
    /**
     * Station detail request, kept so that onCallApiSuccess can match a response to it by its
     * request.
     */
    Call<ResponseBody> mDefaultCall;
    /**
     * Rating submission request, matched in the same way as mDefaultCall.
     */
    Call<ResponseBody> mSubmitCall;
    BannerViewPager mBannerViewPager;
    TextView mNameTextView;
    TextView mScoreTextView;
    RatingBar mRatingBar1;
    RatingBar mRatingBar2;
    /**
     * Created in onCreate with this activity as its callback; rating changes post message 0 to it
     * to refresh the score text.
     */
    private Handler mHandler;
    /**
     * Station id from the station_id extra, or 0 when the extra is missing.
     */
    private int mGasStationId;
    /**
     * Passed as the search argument of the detail request; nothing here assigns it, so it stays
     * null.
     */
    private String mSearchInfo = null;
    private LoadingDialog mDialog;
    /**
     * Both levels start at 5, so submitting without touching a bar sends 5, which becomes 10 after
     * doubling. Both levels hold whole stars only.
     */
    private int mQualityLevel = 5;
    private int mServiceLevel = 5;
    /**
     * Sale order id from the saleOrderId extra, or 0 when the extra is missing.
     */
    private int mId;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_evaluation_detail);
        setSlidrAttach();
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        TextView mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolBar.setTitle("");
        mToolbarTitle.setText("油气站评价");
        setSupportActionBar(mToolBar);
        mToolBar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finishAnimActivity();
            }
        });
        mBannerViewPager = (BannerViewPager) findViewById(R.id.banner);
        mRatingBar1 = (RatingBar) findViewById(R.id.rating_bar1);
        mRatingBar2 = (RatingBar) findViewById(R.id.rating_bar2);
        mScoreTextView = (TextView) findViewById(R.id.score_tv);
        mNameTextView = (TextView) findViewById(R.id.name_tv);
        Button queryBt = (Button) findViewById(R.id.query_bt);
        Button cancelBt = (Button) findViewById(R.id.cancel_bt);
        mHandler = new Handler(this);
        mRatingBar1.setOnRatingBarChangeListener(this);
        mRatingBar2.setOnRatingBarChangeListener(this);
        queryBt.setOnClickListener(this);
        cancelBt.setOnClickListener(this);
        // If the extras are absent, both ids fall back to 0, and the detail request below is still
        // sent with station id 0.
        if (getIntent() != null) {
            mGasStationId = getIntent().getIntExtra("station_id",0);
            mId = getIntent().getIntExtra("saleOrderId",0);
        }
        // The dialog must exist before getRefreshData runs, because that method shows the dialog
        // only when it is non-null.
        mDialog = new LoadingDialog(EvaluationGasActivity.this);
        getRefreshData(EvaluationGasActivity.this, mGasStationId);
        // Registration happens only when the runtime class's simple name equals this class's.
        // onDestroy applies the same test before unregistering, which keeps register and
        // unregister paired.
        if (EvaluationGasActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }


    @Override public void onDestroy() {
        super.onDestroy();
        if (EvaluationGasActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }
    /**
     * Holds no logic but gives the class a subscriber method; EventBus register throws for a class
     * that has none, so removing this method would break the registration in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(RangerEvent.CommonPhotoMainEvent event) {
    }

    /**
     * Fetches the station detail. With no network it only shows a toast, and with no RangerContext
     * it does nothing. Otherwise it shows the dialog, reads the stored user ids from shared
     * preferences (0 or an empty string when unset) and enqueues the request into mDefaultCall.
     */
    public void getRefreshData(Context context, int gasStationId) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int mId = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int mPuId = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String mUSId = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

                mDefaultCall = service.getStationDetail( gasStationId,mSearchInfo,mId,mPuId,mUSId);
                mDefaultCall.enqueue(EvaluationGasActivity.this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Installs the banner pages. A single page sets the indicator's item count to 0 and any other
     * number sets it to 2, which matches the at most two pages that onCallApiSuccess builds. Page
     * clicks only log their position.
     */
    private void setImageView(List<View> views) {
        if (views.size() == 1) {
            mBannerViewPager.getIndicator().setItemCount(0);
        } else {
            mBannerViewPager.getIndicator().setItemCount(2);
        }
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(views, new OnPageClickListener() {
            @Override public void onPageClick(View view, int position) {
                ELog.d("EvaluationGasActivity", "position:" + position);
            }
        });
        mBannerViewPager.setAdapter(pagerAdapter);
    }


    /**
     * Routes a response by comparing its request first with mDefaultCall's and then with
     * mSubmitCall's; a response that matches neither is ignored. In both branches the dialog is
     * dismissed before the body is read.
     */
    @Override public void onCallApiSuccess(Call call, Response response) {
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            Gson gson = new Gson();
            ResponseBody responseBody = (ResponseBody) response.body();
            // A null body, an unreadable body, bad JSON or a null parse result all end in the
            // catch below, which only logs, so the name and banner stay unchanged.
            try {
                String str = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + str);
                GasStationDetailResult stationDetailResult = gson.fromJson(str, GasStationDetailResult.class);
                if (stationDetailResult.isSuccess() && stationDetailResult.getData()!= null) {
                    mNameTextView.setText(stationDetailResult.getData().getName());
                    // Builds at most two pages: the location image first and then the store image.
                    // The default station picture is used alone only when both paths are empty.
                    List<View> views = new ArrayList<>();
                    if (!TextUtils.isEmpty(stationDetailResult.getData().getImgLocation())) {
                        AsyncImageView image = (AsyncImageView) LayoutInflater.from(this).inflate(R.layout.banner_asynk_item, mBannerViewPager, false);
                        // The image path from the result is appended to a fixed base address to
                        // form the image URI.
                        image.setResource(Uri.parse("https://station-images.example/" + stationDetailResult.getData().getImgLocation()));
                        views.add(image);
                    }
                    if (!TextUtils.isEmpty(stationDetailResult.getData().getImgStore())) {
                        AsyncImageView image = (AsyncImageView) LayoutInflater.from(this).inflate(R.layout.banner_asynk_item, mBannerViewPager, false);
                        image.setResource(Uri.parse("https://station-images.example/" + stationDetailResult.getData().getImgStore()));
                        image.setImageResource(R.mipmap.gas_station_default);
                        views.add(image);
                    }
                    if (TextUtils.isEmpty(stationDetailResult.getData().getImgLocation()) && TextUtils.isEmpty(stationDetailResult.getData().getImgStore())) {
                        ImageView image = (ImageView) LayoutInflater.from(this).inflate(R.layout.banner_item, mBannerViewPager, false);
                        image.setImageResource(R.mipmap.gas_station_default);
                        views.add(image);
                    }
                    setImageView(views);
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mSubmitCall != null && mSubmitCall.request().equals(call.request())) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            Gson gson = new Gson();
            ResponseBody responseBody = (ResponseBody) response.body();
            try {
                String str = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + str);
                CommonResult result = gson.fromJson(str, CommonResult.class);
                // Only status code 200 counts as done: it posts a refresh event carrying true,
                // closes the screen and shows a toast. Any other code leaves the screen open with
                // no message.
                if (result != null && result.getStatusCode() == 200) {
                    RangerContext.getInstance().getEventBus().post(RangerEvent.CommonFlushMainEvent.obtain(true));
                    finish();
                    toast("评价完成！");
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    /**
     * Shared by both requests. It only dismisses the dialog, logs the error and shows it through
     * DebugToast, so a failed submit leaves the ratings in place for another try.
     */
    @Override public void onCallApiFailure(Call call, Throwable t) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, t + "");
    }

    /**
     * Runs for either bar whatever the value of fromUser. The stored level is the rating cast to
     * int, so 3.5 stars stores 3 and is later sent as 6.
     */
    @Override public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        switch (ratingBar.getId()) {
        case R.id.rating_bar1:
            mRatingBar1.setRating(rating);
            mQualityLevel = (int) rating;
            // A zero rating skips the refresh, so clearing a bar leaves the previous score text on
            // screen.
            if (rating != 0) {
                Message msg = Message.obtain();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
            break;
        case R.id.rating_bar2:
            mRatingBar2.setRating(rating);
            mServiceLevel = (int) rating;
            if (rating != 0) {
                Message msg = Message.obtain();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
            break;
        }
    }

    /**
     * Redraws the score from both bars' current ratings; when the sum is 0, the text view is left
     * as it was. Returning false lets Handler go on to its own handleMessage, which a plain
     * Handler leaves empty.
     */
    @Override public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            if (getSumNumber() > 0) {
                mScoreTextView.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString(String.valueOf(getSumNumber()) + " 分");
                // Enlarges the first two characters of the text to 1.5 times the size of the rest.
                spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mScoreTextView.setText(spannableString);
            }
        }
        return false;
    }

    /**
     * Returns the plain sum of both bars' ratings, or 0 when that sum is not positive. For
     * example, 3.5 and 4 stars give 7.5; the multiplication by 1.0 leaves the value unchanged.
     */
    private float getSumNumber() {
        float score = mRatingBar1.getRating() + mRatingBar2.getRating();
        float sumNumber = 0f;
        if (score > 0) {
            sumNumber = (float) (score * 1.0);
        }
        return sumNumber;
    }

    /**
     * query_bt submits the rating, while cancel_bt closes the screen with a plain finish rather
     * than the animated one the toolbar uses.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.query_bt:
            submitData(this);
            break;
        case R.id.cancel_bt:
            finish();
            break;
        }
    }

    /**
     * Uses the same network and RangerContext guards as getRefreshData, then sends the sale order
     * id, the station id and both levels. onCallApiSuccess picks out the response through
     * mSubmitCall.
     */
    private void submitData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // This local mId shadows the field: it holds the stored user id, while this.mId in
                // the request is the sale order id from the intent.
                int mId = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int mPuId = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String mUSId = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

                // ratings are sent doubled (1-5 stars -> 2-10)
                mSubmitCall = service.submitSaleOrderLevel( this.mId,mGasStationId, mQualityLevel * 2,mServiceLevel * 2,mId,mPuId,mUSId);
                mSubmitCall.enqueue(EvaluationGasActivity.this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    private float getShowNumber(float num) {
        float sumNumber = 0f;
        if (num > 0) {
            sumNumber = (float) (num / 0.2);
        }
        return sumNumber;
    }

    private float getUploadNumber(float num) {
        float sumNumber = 0f;
        if (num > 0) {
            sumNumber = (float) (num * 0.2);
        }
        return sumNumber;
    }
}
