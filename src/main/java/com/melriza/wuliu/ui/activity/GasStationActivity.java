/*
 * Shows nearby oil and gas stations on a Baidu map and opens a station's detail page from a
 * marker's info window. Location updates arrive in onResult. The first update centres the map and
 * adds a marker for the user. As long as no request has been made, an update also fetches the
 * station list for that longitude and latitude, using the ids saved at login. A successful
 * response fills mResultList, which both the marker builder and the info-window lookup read.
 * Tapping a marker matches its position back to an entry in mResultList, then fills the window and
 * keeps that station's id and title for GasStationDetailActivity.
 */
package com.melriza.wuliu.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.melriza.wuliu.App;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.gas.GasMapResult;
import com.melriza.wuliu.ui.activity.gas.GasStationDetailActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class GasStationActivity extends BaseLocationActivity implements BaseLocationActivity.OnRequestListener ,Handler.Callback {
    public static final String TAG = "GasStationActivity";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_gas_station);
        Toolbar toolbar = ( Toolbar ) findViewById(R.id.toolbar);
        TextView mTitleTextView = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        mTitleTextView.setText("油气站");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAnimActivity();
            }
        });

        mMapView =  ( MapView ) findViewById(R.id.map);
        mBaiduMap = mMapView.getMap();
        //普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mHandler = new Handler(this);
        // The location observer added here is removed again in onDestroy, after the map view has
        // been destroyed.
        BaseLocationActivity.setOnRequestListener(this);
        App.getInstance().startLocationObserver();
        App.getInstance().addOnBDLocationObserver(this);
    }


    /**
     * Without a network connection only a toast is shown and mDefaultCall stays null, so the next
     * location result tries again. If the context holder is missing, it returns without making a
     * call. The user id, parent id and session id come from preferences written by LoginActivity
     * on sign-in, with 0 or an empty string when absent. The response comes back through this
     * activity's onCallApiSuccess or onCallApiFailure.
     */
    public void getRefreshData(Context context, String lng, String lat) {

        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) return;

            RetrofitService mRetrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
            mDefaultCall = mRetrofitService.oilgasStationListOfMap(lng,lat,RangerContext.getInstance().getSharedPreferences().getInt("elion_uid",0),RangerContext.getInstance().getSharedPreferences().getInt("elion_puid",0),RangerContext.getInstance().getSharedPreferences().getString("elion_usid",""));

            mDefaultCall.enqueue(this);



        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set when the station request is enqueued and not cleared in this class, so onResult stops
     * fetching once a call exists. It also lets onCallApiSuccess ignore responses to other calls,
     * and lets onDestroy cancel a request still in flight.
     */
    Call<ResponseBody> mDefaultCall;
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Only a response whose request equals the stored call's request is handled; any other
        // success is ignored.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            Gson mGson = new Gson();
            ResponseBody body = (ResponseBody) response.body();
            try {
                // The body can be read only once, so the text is kept in result for logging and
                // parsing.
                String result = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                GasMapResult mapBean = mGson.fromJson(result, GasMapResult.class);
                // An unsuccessful result or null data shows nothing. Only a null or empty contents
                // list gives the no-data toast.
                if (mapBean.isSuccess()) {
                    if (mapBean.getData() != null) {
                        if (mapBean.getData().getContents() != null && mapBean.getData().getContents().size() > 0) {
                            // The list is stored before markers are built, because createListDate
                            // and showViewAtPoint both read mResultList.
                            mResultList = mapBean.getData().getContents();
                            createListDate();
                            showOverlayOptions();
                        } else {
                            toast("没有数据");
                        }
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // mDefaultCall stays set after a failure, so later location results do not send the
        // request again.
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);

    }


    /**
     * Cleared after the first location result, so the map is centred and the user's marker added
     * only once; later results do not move the map.
     */
    private boolean isFirst = true;
    @Override
    public void onResult(String lng,String lat) {
        if(isFirst){
            // onResult receives longitude first, but setBaiduMapStyle takes latitude first, hence
            // the swapped order. Double.valueOf throws NumberFormatException on text that is not a
            // number.
            setBaiduMapStyle(Double.valueOf(lat),Double.valueOf(lng));
            isFirst = false;
        }
        if (mDefaultCall == null) {
            ELog.e(TAG, "----onResult---lng:" + lng + ",lat:" + lat);
            getRefreshData(this, lng, lat);
        }

    }


    private BaiduMap mBaiduMap;
    private MapView mMapView;

    @Override
    protected void onDestroy() {
        // Cancelling first keeps a late response from building markers after the map view below is
        // destroyed.
        if (mDefaultCall != null) {
            mDefaultCall.cancel();
        }
        mMapView.onDestroy();
        super.onDestroy();
        App.getInstance().removeOnBDLocationObserver(this);
    }

    private Handler mHandler;


    /**
     * Centres the map on the given point and adds one marker with the location icon there. For
     * example, lat 31.2 and lng 121.5 give LatLng(31.2, 121.5) for both the map centre and the
     * marker.
     */
    private void setBaiduMapStyle(double lat, double lng) {

        LatLng cenpt = new LatLng(lat,lng);
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).build();


        List<OverlayOptions> mListMarkators = new ArrayList<>();
        //定义Maker坐标点
        LatLng point = new LatLng(lat, lng);
        //构建Marker图标
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ac_map_location);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmapDescriptor).title("");
        //在地图上添加Marker，并显示
        mListMarkators.add(option);
        mBaiduMap.addOverlays(mListMarkators);

        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * Null until a successful response with at least one entry; shared by createListDate and
     * showViewAtPoint.
     */
    List<GasMapResult.DataBean.ContentsBean> mResultList = null;

    /**
     * Builds one marker option per station whose two location strings are both non-empty. Index 0
     * is longitude and index 1 is latitude, so ["116.40", "39.90"] becomes LatLng(39.90, 116.40).
     * Stations without usable coordinates are skipped. It expects mResultList to be non-null, and
     * every marker shares the same icon descriptor.
     */
    private List<OverlayOptions> createListDate() {


        List<OverlayOptions> mListMarkators = new ArrayList<>();

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.uz01);

        for (int i=0;i<mResultList.size();i++){

            if (mResultList.get(i).getLocation() != null && !TextUtils.isEmpty(mResultList.get(i).getLocation().get(0)) && !TextUtils.isEmpty(mResultList.get(i).getLocation().get(1))) {
                double latNum = Double.parseDouble(mResultList.get(i).getLocation().get(1));
                double lonNum = Double.parseDouble(mResultList.get(i).getLocation().get(0));
                //构建MarkerOption，用于在地图上添加Marker
                LatLng point2 = new LatLng(latNum, lonNum);
                OverlayOptions option2 = new MarkerOptions()
                        .position(point2)
                        .icon(bitmapDescriptor).title("");
                //在地图上添加Marker，并显示
                mListMarkators.add(option2);
            }
        }





        return mListMarkators;

    }

    /**
     * Each call sets a new marker-click listener, replacing the previous one. Returning false from
     * it leaves the map's own marker-click handling in place.
     */
    private void showOverlayOptions() {
        final List<OverlayOptions> mListMarkerOption = createListDate();

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                showViewAtPoint(marker.getPosition());
                return false;
            }
        });

        mBaiduMap.addOverlays(mListMarkerOption);
    }

    private View pointInfoView;
    TextView mTitleTextView, mTimeTextView, mDirectionTextView;
    private Integer mId;
    private String mTitle;
    @SuppressLint("InflateParams")
    private void showViewAtPoint(LatLng point) {
        hidePointView();
        mId = null;
        mTitle = null;
        pointInfoView = LayoutInflater.from(this).inflate(R.layout.show_mark_info, null);
        mTitleTextView= (TextView) pointInfoView.findViewById(R.id.title);
        mTimeTextView= (TextView) pointInfoView.findViewById(R.id.time);
        mDirectionTextView= (TextView) pointInfoView.findViewById(R.id.direction);

        mTitleTextView.setText("油气站");
        if (mResultList != null) {
            for (int i = 0; i < mResultList.size(); i++) {
                // Entries without two usable coordinate strings are skipped, the same rule
                // createListDate uses when placing markers.
                if (mResultList.get(i).getLocation() == null || TextUtils.isEmpty(mResultList.get(i).getLocation().get(0)) || TextUtils.isEmpty(mResultList.get(i).getLocation().get(1))) {
                    continue;
                }
                // A station matches only when both parsed strings equal the marker's position
                // exactly. The loop does not stop at a match, so if several stations share a
                // position the last one wins. A tap on the user's own marker usually matches
                // nothing, which leaves mId null.
                if (Double.parseDouble(mResultList.get(i).getLocation().get(0)) == point.longitude && Double.parseDouble(mResultList.get(i).getLocation().get(1)) == point.latitude) {
                    mId = mResultList.get(i).getSys_id();
                    mTitle = mResultList.get(i).getTitle();


                    if (!TextUtils.isEmpty(mTitle)) {
                        mTimeTextView.setText("名称：" + mTitle);
                    } else {
                        mTimeTextView.setText("名称：");
                    }
                    if (!TextUtils.isEmpty(mResultList.get(i).getAddress())) {
                        mDirectionTextView.setText("地址：" + mResultList.get(i).getAddress());
                    } else {
                        mDirectionTextView.setText("地址：");
                    }
                }
            }
        }
        // The query button hides the window and opens the detail page only when a station matched,
        // passing its title and id as extras.
        pointInfoView.findViewById(R.id.query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePointView();
                if (mId == null) {
                    return;
                }
                Intent intent = new Intent();

                intent.putExtra("gas_name", mTitle);
                intent.putExtra("gas_id", mId);


                intent.setClass(GasStationActivity.this, GasStationDetailActivity.class);
                startActivity(intent);

            }
        });
        pointInfoView.findViewById(R.id.img1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePointView();
            }
        });

        // The window is anchored at the tapped point with a y offset of -100.
        InfoWindow infoWindow = new InfoWindow(pointInfoView, point, -100);
        mBaiduMap.showInfoWindow(infoWindow);
    }
    /**
     * Does nothing when no window is open. Setting pointInfoView to null lets later calls skip the
     * hide.
     */
    private void hidePointView() {
        if (pointInfoView != null) {
            pointInfoView.setVisibility(View.GONE);
            mBaiduMap.hideInfoWindow();
            pointInfoView = null;
        }
    }



    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message, leaving each one unhandled.
        return false;
    }
}
