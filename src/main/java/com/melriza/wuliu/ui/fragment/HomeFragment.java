/*
 * Drives the home tab: a banner carousel, a scrolling warning about exception consignments, a grid
 * of feature shortcuts and two shortcut layouts. When its view is created it sends the banner and
 * exception-count requests. Those replies, and the car-info reply, all come back into one success
 * handler, which tells them apart by comparing each reply's request with the stored calls. Grid
 * taps are gated by a level stored under the "jurisdiction" preference: a blocked level triggers
 * the car-info request, whose result either raises the stored level or shows a prompt dialog that
 * leads to certification. Both the grid contents and the tap table depend on the sub-account flag
 * read from shared preferences.
 */
package com.melriza.wuliu.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.FrameGridView;
import com.melriza.wuliu.Constants;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.GlideImageLoader;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.BannerListResult;
import com.melriza.wuliu.model.ExceptionResult;
import com.melriza.wuliu.model.home.CarInfoResult;
import com.melriza.wuliu.ui.activity.ShareHtmlActivity;
import com.melriza.wuliu.ui.activity.carmanage.ManageCarActivity;
import com.melriza.wuliu.ui.activity.home.CaptureActivity;
import com.melriza.wuliu.ui.activity.home.ContractListActivity;
import com.melriza.wuliu.ui.activity.home.ETCActivity;
import com.melriza.wuliu.ui.activity.home.GasAccountManageActivity;
import com.melriza.wuliu.ui.activity.home.PriceBioActivity;
import com.melriza.wuliu.ui.activity.home.TransportCostActivity;
import com.melriza.wuliu.ui.activity.my.CertifyActivity;
import com.melriza.wuliu.ui.widget.PromptViewDialog;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 主页
 */
public class HomeFragment extends BaseLazyFragment implements AdapterView.OnItemClickListener, View.OnClickListener, OnBannerListener {

    private final static String TAG = "HomeFragment";


    LinearLayout mTitleLinearLayout;

    Banner mBanner;

    LinearLayout mExceptionLinearLayout;
    TextView mInfoTextView;
    /**
     * Rebuilt from scratch on every non-zero exception count, so text from an earlier reply is
     * never appended to.
     */
    StringBuilder stringBuilder;
    /**
     * Read from the "if_son_account" preference in onViewCreated, defaulting to false. It picks
     * both the icon arrays the adapter shows and the switch table that onItemClick uses.
     */
    boolean isSonAccount;

    /**
     * Holds the entries from the last successful banner reply, so OnBannerClick can map a slide
     * index back to its entry. Image URLs are added to the carousel in this same list order.
     */
    List<BannerListResult.ResultBean> mBannerLists;

    /**
     * Last level read by getJurisdictionState or written by setJurisdiction. 0, 1 and 5 count as
     * blocked. 2 is written for a certified main account and 6 for a certified sub-account.
     */
    private int mJurisdictionState;
    /**
     * Each field holds the latest call of its kind. onCallApiSuccess ignores any reply whose
     * request matches none of them.
     */
    private Call<ResponseBody> mCarInfoCall;
    private Call<ResponseBody> mQueryBannerCall;
    private Call<ResponseBody> mExceptionCountCall;

    /**
     * One dialog instance is reused. Its query button is routed through onClick to setClick.
     */
    private PromptViewDialog mPromptDialog;

    @Override
    protected void initData() {
    }

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mTitleLinearLayout = view.findViewById(R.id.title_linear);

        FrameGridView gridView = view.findViewById(R.id.frame_grid_view);
        mBanner = view.findViewById(R.id.banner);
        RelativeLayout nearLayout = view.findViewById(R.id.near_ll);
        RelativeLayout oilLayout = view.findViewById(R.id.oil_ll);

        mExceptionLinearLayout = view.findViewById(R.id.exception_ll);
        mInfoTextView = view.findViewById(R.id.info_tv);

        // The selected state lets a TextView with marquee ellipsizing scroll without needing
        // focus.
        mInfoTextView.setSelected(true);

        FrameGridAdapter adapter = new FrameGridAdapter();
        gridView.setAdapter(adapter);

        // 添加监听
        gridView.setOnItemClickListener(this);
        nearLayout.setOnClickListener(this);
        oilLayout.setOnClickListener(this);


        // Banner and exception-count requests go out on every view creation; car info is only
        // requested on demand by getJurisdictionState.
        queryBannerList(getActivity());
        showTransportExceptionCount(getActivity());

        mPromptDialog = new PromptViewDialog(getActivity());
        mPromptDialog.getPromptQueryTextView().setOnClickListener(this);
        mBanner.setOnBannerListener(this);

        this.isSonAccount = RangerContext.getInstance().getSharedPreferences().getBoolean("if_son_account", false);

        // The simple-name test keeps subclasses from registering. The isRegistered test prevents a
        // second registration when the view is recreated while the fragment still exists, because
        // EventBus throws on a duplicate register.
        if (TAG.equals(this.getClass().getSimpleName()) && !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }

    private void setImageView(List<String> images) {
        mBanner.setIndicatorGravity(6);
        // Slides advance every 5000 ms, and each URL is loaded through GlideImageLoader.
        mBanner.setImages(images).setImageLoader(new GlideImageLoader()).setDelayTime(5000).start();
    }

    @Override
    protected void initEventBus() {
    }

    @Override
    protected View initViews( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The status bar colour transform is switched off before the immersion bar is initialised.
        mImmersionBar.statusBarColorTransformEnable(false).init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play runs only between onStart and onStop, so the carousel does not keep cycling
        // while the fragment is not visible.
        mBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBanner.stopAutoPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same test as the registration, so only an instance that could have registered
        // tries to unregister.
        if (TAG.equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.HomeMainEvent event) {
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody responseBody = (ResponseBody) response.body();
        // Replies are dispatched by request: car info is checked first, then the banner list, then
        // the exception count.
        if (mCarInfoCall != null && mCarInfoCall.request().equals(call.request())) {
            try {
                // string() consumes the body, so each reply is read only once. A null body raises
                // a NullPointerException, which the catch below handles.
                String json = responseBody.string();
                ELog.e(TAG, "-mCarInfoCall-onCallApiSuccess:" + json);
                CarInfoResult result = gson.fromJson(json, CarInfoResult.class);
                if (result != null && result.getStatusCode() == 200) {
                    if (result.getResult() != null) {
                        // Only state 2 counts as certified. It upgrades the stored level and
                        // records the driver type; any other state prompts for certification.
                        if (result.getResult().getState() == 2) {//通过认证走的事务
                            setJurisdiction();
                            setSharedPreferences(result.getResult());
                        } else {
                            // The prompt is shown only when the dialog exists and is not already
                            // open, so repeated blocked taps do not reopen it.
                            if (!(mPromptDialog == null || mPromptDialog.isShowing())) {
                                mPromptDialog.getPromptTitleTextView().setText("提示信息");
                                mPromptDialog.getPromptQueryTextView().setText("去认证");
                                mPromptDialog.getPromptContextTextView().setText("您尚未通过资质认证，请先认证！");
                                mPromptDialog.show();
                            }
                        }
                    } else {
                        // A 200 reply with no result is treated the same as an uncertified
                        // account.
                        if (!(mPromptDialog == null || mPromptDialog.isShowing())) {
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
        }  else if (mQueryBannerCall != null && mQueryBannerCall.request().equals(call.request())) {
            try {
                String json = responseBody.string();
                ELog.e(TAG, "-mQueryBannerCall-onCallApiSuccess:" + json);
                BannerListResult result = gson.fromJson(json, BannerListResult.class);
                if (result != null && result.getStatusCode() == 200) {
                    if (result.getResult() != null) {
                        mBannerLists = result.getResult();
                        List<String> imagesList = new ArrayList<>();
                        // An empty list leaves the carousel untouched, but mBannerLists has
                        // already been replaced.
                        if (mBannerLists.size() > 0) {
                            for (int i = 0; i < mBannerLists.size(); i++) {
                                imagesList.add(mBannerLists.get(i).getBannerImage());
                            }
                            setImageView(imagesList);
                        }
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mQueryBannerCall---onCallApiFailure---" + e);
            }
        } else if (mExceptionCountCall != null && mExceptionCountCall.request().equals(call.request())) {
            try {
                String json = responseBody.string();
                ELog.e(TAG, "-mExceptionCountCall-onCallApiSuccess:" + json);
                ExceptionResult result = gson.fromJson(json, ExceptionResult.class);
                if (result != null && result.statusCode == 200) {
                    if (result.result != null) {
                        // A null count changes nothing and 0 hides the strip. For 3, the text
                        // becomes "有3单异常需要处理！" three times, each followed by a run of spaces,
                        // which gives the marquee a repeating loop.
                        if (result.result.totalExceptionTransCount != null) {
                            if (result.result.totalExceptionTransCount != 0) {
                                String info = "有" + result.result.totalExceptionTransCount + "单异常需要处理！";
                                stringBuilder = new StringBuilder();
                                stringBuilder.append(info);
                                stringBuilder.append("                   ");
                                stringBuilder.append(info);
                                stringBuilder.append("                   ");
                                stringBuilder.append(info);
                                stringBuilder.append("                   ");
                                mInfoTextView.setText(stringBuilder);
                            } else {
                                mExceptionLinearLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "-mExceptionCountCall---onCallApiFailure---" + e);
            }
        }
    }

    private void setJurisdiction() {
        // Called only after a state-2 reply. It stores 6 for a sub-account and 2 otherwise; both
        // values lie outside the blocked set, so later taps pass getJurisdictionState.
        if (RangerContext.getInstance() == null) return;
        SharedPreferences.Editor editor = RangerContext.getInstance().getSharedPreferences().edit();
        if (isSonAccount) {
            this.mJurisdictionState = 6;
            editor.putInt("jurisdiction", this.mJurisdictionState);

        } else {
            this.mJurisdictionState = 2;
            editor.putInt("jurisdiction", this.mJurisdictionState);
        }
        editor.apply();
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Any transport failure of the three requests is only reported through DebugToast with the
        // throwable's text.
        DebugToast.show(getActivity(), "" + t);
    }

    /**
     * 获取车辆信息
     * @param context 上下文
     */

    public void getCarInfo(Context context) {
        // Returns silently when RangerContext is missing; only a lack of network produces a toast.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) return;
            // A fresh Retrofit service is built for each request. The uid and puid default to 0
            // and usid to "" when they were never stored.
            mCarInfoCall = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService().getCarInfo(
                    RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0), RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                    RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
            // The fragment itself is the callback, so the reply arrives in onCallApiSuccess or
            // onCallApiFailure.
            mCarInfoCall.enqueue(this);
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取首页banner图
     */
    public void queryBannerList(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) return;
            mQueryBannerCall = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService().queryBannerList(
                    RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0), RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                    RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
            // The call is stored before it is enqueued, so the success handler can match it
            // against the reply.
            mQueryBannerCall.enqueue(this);
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 查询异常托运单总数
     */
    public void showTransportExceptionCount(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() == null) return;
            mExceptionCountCall = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService().showTransportExceptionCount(
                    RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0), RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0),
                    RangerContext.getInstance().getSharedPreferences().getString("elion_usid", ""));
            // The reply fills or hides the exception strip in onCallApiSuccess.
            mExceptionCountCall.enqueue(this);
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    private void setSharedPreferences(CarInfoResult.ResultBean carInfoResult) {
        SharedPreferences.Editor editor = RangerContext.getInstance().getSharedPreferences().edit();
        // The driver type is stored only when present; otherwise the previously stored value is
        // kept.
        if (carInfoResult.getDriverType() != null) {
            editor.putInt("login_driver_type", carInfoResult.getDriverType());
        }
        editor.apply();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        if (getActivity() == null) return;
        // Sub-accounts get a four-entry table whose positions follow the son icon arrays used by
        // the adapter.
        if (isSonAccount) {
            switch (position) {
                case 0:
                    intent.setClass(getActivity(), ContractListActivity.class);
                    startAnimActivity(intent);
                    break;
                case 1:
                    // While the stored level is blocked, nothing opens. getJurisdictionState has
                    // already requested car info, so a tap made after approval goes through.
                    if (!getJurisdictionState()) {
                        intent.setClass(getActivity(), ETCActivity.class);
                        startAnimActivity(intent);
                    }
                    break;
                case 2:
                    //如果是子账号且不是认证类型，直接跳车牌识别
                    if (!getJurisdictionState()) {
                        intent.setClass(getActivity(), CaptureActivity.class);
                        startAnimActivity(intent);
                    }
                    break;
                case 3:
                    // Posts code 3, the same event that a tap on oil_ll sends.
                    RangerContext.getInstance().getEventBus().post(RangerEvent.HomeMainEvent.obtain(3));
                    break;
            }
        } else {

            // Main accounts get an eight-entry table in the order of the main icon arrays; only
            // position 6 is gated by the stored level.
            switch (position) {
                case 0:
                    intent.setClass(getActivity(), ContractListActivity.class);
                    startAnimActivity(intent);
                    break;
                case 1:
                    intent.setClass(getActivity(), ManageCarActivity.class);
                    startAnimActivity(intent);
                    break;
                case 2:
                    intent.setClass(getActivity(), TransportCostActivity.class);
                    startAnimActivity(intent);
                    break;
                case 3:
                    RangerContext.getInstance().getEventBus().post(RangerEvent.HomeMainEvent.obtain(3));
                    break;
                case 4:
                    intent.setClass(getActivity(), ETCActivity.class);
                    startAnimActivity(intent);
                    break;
                case 5:
                    // 调价说明
                    intent.setClass(getActivity(), PriceBioActivity.class);
                    startAnimActivity(intent);
                    break;
                case 6:
                    if (!getJurisdictionState()) {
                        intent.setClass(getActivity(), CaptureActivity.class);
                        startAnimActivity(intent);
                    }
                    break;
                case 7:

                    intent.setClass(getActivity(), GasAccountManageActivity.class);
                    startAnimActivity(intent);
                    break;

            }
        }
    }

    /**
     * Reads the stored level, defaulting to 0, and caches it for setClick. For 0, 1 or 5 it fires
     * getCarInfo and returns true, meaning blocked. For example, a stored 5 returns true and sends
     * a request, while a stored 2 or 6 returns false with no request.
     */
    private boolean getJurisdictionState() {
        this.mJurisdictionState = RangerContext.getInstance().getSharedPreferences().getInt("jurisdiction", 0);
        if (mJurisdictionState == 1 || mJurisdictionState == 5 || mJurisdictionState == 0) {
            getCarInfo(getActivity());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // Besides the two layouts, this also receives the prompt dialog's query button, which was
        // wired up in onViewCreated.
        switch (view.getId()) {
            case R.id.prompt_query:
                setClick();
                break;
            case R.id.near_ll:
                // The near layout posts code 2 and the oil layout posts code 3 for a subscriber of
                // HomeMainEvent.
                RangerContext.getInstance().getEventBus().post(RangerEvent.HomeMainEvent.obtain(2));
                break;
            case R.id.oil_ll:
                RangerContext.getInstance().getEventBus().post(RangerEvent.HomeMainEvent.obtain(3));
                break;
        }
    }

    /**
     * The dialog is always dismissed, and the certification screen opens for the blocked states 0, 1
     * and 5.
     */
    private void setClick() {
        if (mPromptDialog != null) mPromptDialog.dismiss();
        if (getActivity() == null) return;
        Intent intent = new Intent();
        // mJurisdictionState holds the level read by the getJurisdictionState call that triggered
        // the car-info request, so the prompt shown from that reply routes here with a blocked
        // value.
        if (mJurisdictionState == 0 || mJurisdictionState == 1 || mJurisdictionState == 5) {
            intent.setClass(getActivity(), CertifyActivity.class);
            startAnimActivity(intent);
        }
    }

    @Override
    public void OnBannerClick(int position) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ShareHtmlActivity.class);
        // Position indexes mBannerLists directly, relying on the carousel having been built from
        // that list in the same order.
        intent.putExtra("banner_name", mBannerLists.get(position).getBannerName());
        intent.putExtra("banner_html", mBannerLists.get(position).getBannerHtml());
        intent.putExtra("banner_remark", mBannerLists.get(position).getBannerRemark());
        startAnimActivity(intent);
    }

    /**
     * Supplies grid cells from the Constants icon and name arrays, choosing the son or main set by
     * isSonAccount on every call.
     */
    private class FrameGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The item count comes from the name array, while getView also indexes the matching
            // icon array at the same positions.
            if (isSonAccount) {
                return Constants.HOME_CLASSIFY_ICON_SON_NAMES.length;
            } else {
                return Constants.HOME_CLASSIFY_ICON_NAMES.length;
            }
        }

        @Override
        public Object getItem(int position) {
            if (isSonAccount) {
                return Constants.HOME_CLASSIFY_SON_ICON.length;
            } else {
                return Constants.HOME_CLASSIFY_ICON.length;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.fr_gridview_item, null);
                holder.mImageView = convertView.findViewById(R.id.iv_icon);
                holder.mNameTextView = convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Position indexes the same array set that getCount sized, selected by the same flag.
            if (isSonAccount) {
                holder.mImageView.setImageResource(Constants.HOME_CLASSIFY_SON_ICON[position]);
                holder.mNameTextView.setText(getResources().getString(Constants.HOME_CLASSIFY_ICON_SON_NAMES[position]));
            } else {
                holder.mImageView.setImageResource(Constants.HOME_CLASSIFY_ICON[position]);
                holder.mNameTextView.setText(getResources().getString(Constants.HOME_CLASSIFY_ICON_NAMES[position]));
            }

            return convertView;
        }
    }

    /**
     * Caches a row's icon and title views on the row's tag.
     */
    private class ViewHolder {
        ImageView mImageView;
        TextView mNameTextView;
    }
}
