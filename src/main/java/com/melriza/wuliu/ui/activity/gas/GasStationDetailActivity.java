/*
 * Shows one gas station's details: a toolbar that fades in over an image banner, the address, two
 * star ratings, the distance from the user, and a searchable grid of goods. onCreate starts two
 * network requests, and both replies arrive in onCallApiSuccess, which tells them apart by
 * comparing each stored Call's request. One reply fills the page. The other sets the user's oil
 * type, which later blocks mismatched purchases. The distance needs the station's coordinates and
 * a location fix from onResult, so each side sets a flag and posts HAVA_DATA, and the text is
 * drawn once both have arrived.
 */
package com.melriza.wuliu.ui.activity.gas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.barlibrary.ImmersionBar;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.AsyncImageView;
import com.ranger.widget.ExpandableGridView;
import com.ranger.widget.LoadingDialog;
import com.ranger.widget.RangerSelectDialog;
import com.ranger.widget.RatingBar;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.GlideImageLoader;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.GasSelectResult;
import com.melriza.wuliu.model.gas.GasStationDetailResult;
import com.melriza.wuliu.model.login.CerInfoAESResult;
import com.melriza.wuliu.model.login.CerInfoBeanResult;
import com.melriza.wuliu.ui.activity.BaseLocationActivity;
import com.melriza.wuliu.ui.adapter.GasDetailGridViewAdapter;
import com.melriza.wuliu.utils.AESUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Requests are enqueued with this instance as their callback, so replies return to
 * onCallApiSuccess and onCallApiFailure. Location fixes return to onResult, handler messages to
 * handleMessage, and grid button taps to onButtonClick.
 */
public class GasStationDetailActivity extends BaseLocationActivity implements View.OnClickListener, BaseLocationActivity.OnRequestListener, Handler.Callback, GasDetailGridViewAdapter
        .OnListClickListener {

    private static final String TAG = "GasStationDetailActivity";

    /**
     * Latest detail request, kept so onCallApiSuccess can recognise its reply. It is replaced each
     * time getRefreshData(Context, int) runs, including on every search.
     */
    Call<ResponseBody> mDefaultCall;

    /**
     * Cert-info request, kept so its reply can be told apart from the detail reply in
     * onCallApiSuccess.
     */
    private Call<ResponseBody> mDefaultInfoCall;

    Toolbar toolbar;

    private Banner mBannerViewPager;

    NestedScrollView mScrollView;

    private TextView mAddressTextView;

    private TextView mDistanceTextView;

    private TextView mOgNameTextView;

    ExpandableGridView mGridView;

    RatingBar mRatingBar1;

    RatingBar mRatingBar2;

    private RelativeLayout mNoSearchResultRelativeLayout;


    private LoadingDialog mDialog;

    /**
     * Scroll distance in pixels over which the toolbar fades from transparent to opaque, computed
     * once in setListener.
     */
    private int bannerHeight;

    RangerSelectDialog mSelectDialog;

    private ImageView mPhoneIV;

    private EditText mSearchEditText;

    private Handler mHandler;

    /**
     * Posted both when station details load and when a location fix arrives, so whichever comes
     * second can draw the distance.
     */
    private static final int HAVA_DATA = 1;

    private LatLng mCurrentLatLng;

    private LatLng mTargetLatLng;

    /**
     * Raw latitude and longitude strings from the detail reply, placed as they are into the
     * navigation URIs; they stay null until details load.
     */
    private String mLat;

    private String mLng;

    /**
     * Id from the detail reply, forwarded as gas_id_company.
     */
    Integer mGsaId;

    private String mStationName;

    private Integer mStationType;

    String mConnectPhone;

    /**
     * Stays null unless the intent carried gas_ogUid; forwarded unchanged to the next screen.
     */
    private Integer mOgUserId = null;

    private String mSearchInfo = null;

    /**
     * True by default and false when a non-zero gas_ogUid was passed; forwarded as gas_if_click.
     */
    private boolean ifClick = true;

    /**
     * Set by the first search tap and never reset, so every later detail load clears the previous
     * goods list first.
     */
    private boolean fromClick = false;

    private boolean hasOnResult = false;

    private boolean hasOnSuccess = false;

    private int mGasStationId;

    /**
     * Stays 0 until the cert-info reply arrives; onButtonClick compares it with 101 and 102, so
     * while it is 0 no item is blocked.
     */
    private int mOilType = 0;

    GasDetailGridViewAdapter mAdapter;

    List<GasStationDetailResult.DataBean.GoodsListBean> mGoodsList;

    List<GasSelectResult> gasSelectResultList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_gas_detail);
        setSlidrAttach();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleEt = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        titleEt.setText(getIntent().getStringExtra("gas_name"));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);//左侧图标样式（创建时添加）
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {//左侧图标点击事件
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });

        mAddressTextView = (TextView) findViewById(R.id.address);
        mDistanceTextView = (TextView) findViewById(R.id.distance);
        mOgNameTextView = (TextView) findViewById(R.id.og_name);
        RelativeLayout naviRl = (RelativeLayout) findViewById(R.id.navi_rl);

        mBannerViewPager = (Banner) findViewById(R.id.banner);

        RelativeLayout relay1Rl = (RelativeLayout) findViewById(R.id.relay1);

        mGridView = (ExpandableGridView) findViewById(R.id.grid_view);
        mRatingBar1 = (RatingBar) findViewById(R.id.rating_bar1);
        mRatingBar2 = (RatingBar) findViewById(R.id.rating_bar2);
        mNoSearchResultRelativeLayout = (RelativeLayout) findViewById(R.id.no_search_result_rl);
        mPhoneIV = (ImageView) findViewById(R.id.phone_iv);
        mScrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        mSearchEditText = (EditText) findViewById(R.id.search_et);

        RelativeLayout searchRl = (RelativeLayout) findViewById(R.id.search_rl);

        LinearLayout searchLl = (LinearLayout) findViewById(R.id.search_ll);


        searchRl.setVisibility(View.VISIBLE);


        ImmersionBar.setTitleBar(this, toolbar);


        if (getIntent() == null) {
            return;
        }
        // A missing gas_id extra becomes 0 and is sent to the server as it is.
        mGasStationId = getIntent().getIntExtra("gas_id", 0);
        if (getIntent().hasExtra("gas_ogUid")) {
            mOgUserId = getIntent().getIntExtra("gas_ogUid", 0);
            if (mOgUserId != 0) {
                ifClick = false;
            }
        }
        // Handler on the main thread whose messages are processed by this activity's
        // handleMessage.
        mHandler = new Handler(this);
        BaseLocationActivity.setOnRequestListener(this);
        mDialog = new LoadingDialog(this);
        mSelectDialog = new RangerSelectDialog(this);
        mSelectDialog.getTextView1().setText("使用百度地图导航");
        // The second option is hidden, so the chooser offers only Baidu navigation, although its
        // text is still set.
        mSelectDialog.getTextView2().setVisibility(View.GONE);
        mSelectDialog.getTextView2().setText("使用高德地图导航");
        gasSelectResultList = new ArrayList<>();
        // Both requests run at the same time. Until the cert-info reply sets mOilType,
        // onButtonClick lets every item through.
        getRefreshData(this);

        getRefreshData(this, mGasStationId);

        naviRl.setOnClickListener(this);
        searchLl.setOnClickListener(this);
        mPhoneIV.setOnClickListener(this);

        ImmersionBar.with(this).init();

        // Uses declared layout heights, not measured ones, so it can run before layout; the result
        // is only meaningful when the banner and toolbar declare fixed heights.
        setListener();

        // The runtime class name must equal this class's name, so subclasses skip registration;
        // onDestroy applies the same check before unregistering.
        if (GasStationDetailActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }


    private void setListener() {
        ViewGroup.LayoutParams bannerLayoutParams = mBannerViewPager.getLayoutParams();
        ViewGroup.LayoutParams toolbarLayoutParams = toolbar.getLayoutParams();
        // Fade distance is banner height minus toolbar and status bar, e.g. 600 - 168 - 72 = 360
        // px.
        bannerHeight = bannerLayoutParams.height - toolbarLayoutParams.height - ImmersionBar.getStatusBarHeight(this);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Scroll offset accumulated inside this listener instance from the start of scrolling.
            private int totalDy = 0;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Adding each delta makes totalDy track the current offset, as long as every
                // scroll change is delivered here.
                totalDy += scrollY - oldScrollY;
                if (totalDy <= bannerHeight) {
                    // With bannerHeight 360 and totalDy 180, scale is 0.5 and the toolbar gets the
                    // action bar colour at half alpha blended from transparent; at 0 it is fully
                    // transparent.
                    float scale = (float) totalDy / bannerHeight;
                    toolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(GasStationDetailActivity.this, R.color.actionbar_bg), scale));
                } else {
                    // Once the scroll passes the banner, the toolbar stays fully opaque.
                    toolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(GasStationDetailActivity.this
                            , R.color.actionbar_bg), 1f));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        if (GasStationDetailActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }


    /**
     * Reads the session ids from shared preferences (0 or empty when absent) and the current
     * search text, then enqueues the detail request. When offline it only shows a toast and sends
     * nothing.
     */
    public void getRefreshData(Context context, int gasId) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) {
                return;
            }
            RetrofitService browseService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            int elion_uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
            int elion_puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
            String elion_usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
            // An empty search box is sent as an empty string, and the server reply then decides
            // which goods are listed.
            mSearchInfo = mSearchEditText.getEditableText().toString();
            mDefaultCall = browseService.getStationDetail(gasId, mSearchInfo, elion_uid, elion_puid, elion_usid);
            mDefaultCall.enqueue(this);
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the user's certification info with the same session ids; its reply only sets
     * mOilType or sends the user to login.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) {
                return;
            }
            RetrofitService browseService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            int elion_uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
            int elion_puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
            String elion_usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
            mDefaultInfoCall = browseService.getCerInfo(elion_uid, elion_puid, elion_usid);
            mDefaultInfoCall.enqueue(this);
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置图片
     */
    private void setImageView(List<String> list) {
        mBannerViewPager.setIndicatorGravity(6);
        // The banner shows the given URLs in order and advances every 5000 ms.
        mBannerViewPager.setImages(list)
                .setImageLoader(new GlideImageLoader(1))
                .setDelayTime(5000)
                .start();
        //设置点击事件
        mBannerViewPager.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody responseBody = (ResponseBody) response.body();
        // Replies are matched to the stored calls by comparing requests; a reply that matches
        // neither call is ignored.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            try {
                // Dismissed before parsing so the loading dialog closes even if parsing then
                // throws.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                setDetailLogic(gson, responseBody);
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                Toast.makeText(this, "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        } else if (mDefaultInfoCall != null && mDefaultInfoCall.request().equals(call.request())) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                String result = null;
                // The body can be read only once, so it is read into a string before logging and
                // parsing.
                result = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);

                CerInfoAESResult bean = gson.fromJson(result, CerInfoAESResult.class);
                if (bean != null) {
                    // -98 sends the user to the login screen and 200 carries the payload; any
                    // other status is ignored.
                    switch (bean.statusCode) {
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case 200:
                            if (bean.result != null) {
                                // The result field holds AES-encrypted JSON. It is decrypted first
                                // and then parsed like a normal reply.
                                String decrypt = AESUtil.decodeAES2Byte("YOUR_AES_KEY_16B", bean.result);
                                CerInfoBeanResult infoBean = gson.fromJson(decrypt, CerInfoBeanResult.class);
                                // If decryption or parsing yields null, the NullPointerException
                                // is caught below and mOilType keeps its old value.
                                mOilType = infoBean.getOilType();
                            }
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the detail reply and fills every view. When the reply is not a success or has no
     * data, nothing on screen changes.
     */
    private void setDetailLogic(Gson gson, ResponseBody responseBody) throws IOException {
        String result = responseBody.string();
        ELog.e(TAG, "--onCallApiSuccess:" + result);
        GasStationDetailResult bean = gson.fromJson(result, GasStationDetailResult.class);

        if (bean.isSuccess()) {
            if (bean.getData() == null) {
                return;
            }

            mGsaId = bean.getData().getId();
            List<View> banberBeanList = new ArrayList<>();
            List<String> urlList = new ArrayList<>();

            // Up to two banner URLs are collected, location image first and then store image, each
            // prefixed with the image host.
            if (!TextUtils.isEmpty(bean.getData().getImgLocation())) {
                AsyncImageView imageView = (AsyncImageView) LayoutInflater.from(this).inflate(R.layout.banner_asynk_item, mBannerViewPager, false);
                urlList.add("https://gas.example/" + bean.getData().getImgLocation());

                imageView.setResource(Uri.parse("https://gas.example/" + bean.getData().getImgLocation()));
                banberBeanList.add(imageView);
            }

            if (!TextUtils.isEmpty(bean.getData().getImgStore())) {
                AsyncImageView imageView = (AsyncImageView) LayoutInflater.from(this).inflate(R.layout.banner_asynk_item, mBannerViewPager, false);
                urlList.add("https://gas.example/" + bean.getData().getImgStore());
                imageView.setResource(Uri.parse("https://gas.example/" + bean.getData().getImgStore()));
                imageView.setImageResource(R.mipmap.gas_station_default);
                banberBeanList.add(imageView);
            }

            // With no images at all, a single entry of the bare host keeps the banner from being
            // empty.
            if (TextUtils.isEmpty(bean.getData().getImgLocation()) && TextUtils.isEmpty(bean.getData().getImgStore())) {
                ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.banner_item, mBannerViewPager, false);
                imageView.setImageResource(R.mipmap.gas_station_default);
                urlList.add("https://gas.example/");
                banberBeanList.add(imageView);
            }

            setImageView(urlList);

            mLng = bean.getData().getLongitude();
            mLat = bean.getData().getLatitude();

            if (bean.getData().getQualityLevel() != null) {
                // The server level is halved into stars, e.g. 7 gives 3.5 stars.
                double qualityLevel = (double) bean.getData().getQualityLevel() / 2;
                mRatingBar1.setStar((float) qualityLevel);

                // A level of 0 is shown like a missing level, as a full 5 stars.
                if (bean.getData().getQualityLevel() == 0) {
                    mRatingBar1.setStar(5f);
                }

            } else {
                mRatingBar1.setStar(5f);
            }

            if (bean.getData().getServiceLevel() != null) {
                double serviceLevel = (double) bean.getData().getServiceLevel() / 2;
                mRatingBar2.setStar((float) serviceLevel);

                if (bean.getData().getServiceLevel() == 0) {
                    mRatingBar2.setStar(5f);
                }

            } else {
                mRatingBar2.setStar(5f);
            }
            mAddressTextView.setText(bean.getData().getAddress());
            mOgNameTextView.setText(bean.getData().getName());
            // The target point is set only when both coordinates are present. Otherwise
            // handleMessage never draws a distance.
            if (!TextUtils.isEmpty(bean.getData().getLatitude()) && !TextUtils.isEmpty(bean.getData().getLongitude())) {
                mTargetLatLng = new LatLng(Double.parseDouble(bean.getData().getLatitude()), Double.parseDouble(bean.getData().getLongitude()));
            }

            // The flag and message come before the goods list so the distance can be drawn even if
            // the list handling below fails.
            hasOnSuccess = true;
            mHandler.sendEmptyMessage(HAVA_DATA);

            mStationName = bean.getData().getCorpName();
            mStationType = bean.getData().getCorpType();

            // After a search, the old list is cleared before the reference is replaced with the
            // new reply's list.
            if (fromClick && mGoodsList != null) {
                mGoodsList.clear();
            }
            mGoodsList = bean.getData().getGoodsList();

            mConnectPhone = bean.getData().getPhone();
            if (mGoodsList != null && mGoodsList.size() > 0) {
                mGridView.setVisibility(View.VISIBLE);
                mNoSearchResultRelativeLayout.setVisibility(View.GONE);

                // A new adapter is built on every load and the click listener is attached again,
                // because the list object changes each time.
                mAdapter = new GasDetailGridViewAdapter(this, mGoodsList);
                mGridView.setAdapter(mAdapter);
                mAdapter.setOnListClickListener(this);
                mAdapter.notifyDataSetChanged();
            } else {
                mGridView.setVisibility(View.GONE);
                mNoSearchResultRelativeLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Does nothing until both the station details and a location fix have arrived.
     */
    private void setDistanceData() {
        if (hasOnSuccess && hasOnResult) {
            // The straight-line distance is passed as a string to RangerUtils.getDistance, which
            // produces the displayed text.
            String distance = String.valueOf(DistanceUtil.getDistance(mCurrentLatLng, mTargetLatLng));
            if (!TextUtils.isEmpty(distance)) {
                mDistanceTextView.setVisibility(View.VISIBLE);
                mDistanceTextView.setText("距您 " + RangerUtils.getDistance(distance));
            } else {
                mDistanceTextView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

        // Failures are only logged and shown through DebugToast; nothing is retried.
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_rl:
                // Option listeners are attached on every tap so that clicks on the dialog's
                // options come back to this method.
                mSelectDialog.getTextView1().setOnClickListener(this);
                mSelectDialog.getTextView2().setOnClickListener(this);
                if ((mSelectDialog != null && !mSelectDialog.isShowing())) {
                    mSelectDialog.show();
                }
                break;
            case R.id.phone_iv:
                // mConnectPhone stays null until the detail reply has loaded.
                RangerUtils.call(this, mConnectPhone);
                break;
            case R.id.ranger_select1:
                if (mSelectDialog != null) {
                    mSelectDialog.dismiss();
                }
                // The map app is checked first so that starting the package-bound intent is only
                // tried when the app appears installed.
                boolean flag = isInstallByread("com.baidu.BaiduMap");
                if (flag) {
                    openBaiduNavi();
                } else {
                    Toast.makeText(this, "您未安装百度地图", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ranger_select2:
                if (mSelectDialog != null) {
                    mSelectDialog.dismiss();
                }
                boolean flag2 = isInstallByread("com.autonavi.minimap");
                if (flag2) {
                    openGaoDeNavi();
                } else {
                    Toast.makeText(this, "您未安装高德地图", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.search_ll:
                // Marks later loads as searches so setDetailLogic clears the previous goods list.
                fromClick = true;
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.show();
                }
                // Runs the detail request again with the current search box text.
                getRefreshData(this, mGasStationId);
                break;
        }
    }

    @Override
    public void onResult(String longitude, String latitude) {
        // "4.9E-324" (Double.MIN_VALUE) marks an unavailable location
        if (!"4.9E-324".equals(latitude) || !"4.9E-324".equals(longitude)) {
            hasOnResult = true;
            mCurrentLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            mHandler.sendEmptyMessage(HAVA_DATA);
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Draws the distance only once the station's coordinates are known; setDistanceData also
        // checks that both replies have arrived.
        switch (msg.what) {
            case HAVA_DATA:
                if (mTargetLatLng != null) {
                    setDistanceData();
                }
                break;
        }
        // Returning false lets the Handler run its own handleMessage after this one.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonPassMainEvent event) {

    }

    @SuppressLint("SdCardPath")
    public static boolean isInstallByread(String packageName) {
        // Treats the app as installed when a data directory named after the package exists.
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * 打开百度地图导航
     */
    private void openBaiduNavi() {
        // 启动百度地图客户端并显示到此地的路径
        String mapUrl = "baidumap://map/navi?location=" + mLat + "," + mLng + "&type=TIME";
        // Binding the intent to the Baidu package keeps any other app from handling the navi URI.
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
        it.setPackage("com.baidu.BaiduMap");
        startActivity(it);
    }

    /**
     * 打开高德地图
     */
    private void openGaoDeNavi() {
        String mDev = "1";
        String mStyle = "0";

        // Destination coordinates come from mLat and mLng; dev and style are passed exactly as set
        // above.
        String mapUrl = "androidamap://navi?" + "sourceApplication=" + "yitu8_driver" + "&lat=" + mLat + "&lon=" + mLng + "&dev=" + mDev + "&style=" + mStyle;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse(mapUrl));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);
    }

    @Override
    public void onButtonClick(View v, int position) {
        // position indexes the same mGoodsList that the current adapter was built from.
        int goodsType = mGoodsList.get(position).getGoodsType();

        // Goods type 1 is refused for oil type 102 and type 2 for oil type 101; every other
        // combination passes.
        if (goodsType == 1 && mOilType == 102) {
            toast("燃料与车辆类型不符，请确认！");
            return;
        }

        if (goodsType == 2 && mOilType == 101) {
            toast("燃料与车辆类型不符，请确认！");
            return;
        }

        Intent intent = new Intent(GasStationDetailActivity.this, ServiceInfoDetailActivity.class);
        // The chosen goods item goes into the intent as an extra, together with the station ids,
        // names and flags that the detail screen reads.
        intent.putExtra("good_list",  mGoodsList.get(position));
        intent.putExtra("gas_id", mGasStationId);
        intent.putExtra("gas_id_company", mGsaId);
        intent.putExtra("gas_if_click", ifClick);
        intent.putExtra("gas_station_name", mStationName);
        intent.putExtra("gas_station_type", mStationType);
        intent.putExtra("gas_ogUid", mOgUserId);
        startAnimActivity(intent);
    }
}
