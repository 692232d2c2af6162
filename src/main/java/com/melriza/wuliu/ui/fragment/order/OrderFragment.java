/*
 * Shows the user's own orders in four tabbed pages backed by child fragments in a ViewPager, with
 * counts in the second and third tab titles. Setup in onViewCreated builds the pages, binds the
 * tabs, requests counts with list type 101 and registers for bus events. Both the server reply in
 * onCallApiSuccess and CommonTitleMainEvent posts flagged 1 write into mTitles, after which the
 * tabs are rebound to display it. Event-bus registration is removed in onDestroy.
 */
package com.melriza.wuliu.ui.fragment.order;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.OrderNumResult;
import com.melriza.wuliu.model.RequestBodyEntity;
import com.melriza.wuliu.ui.fragment.BaseFragment;
import com.melriza.wuliu.ui.fragment.order.my.OrderFinishFragment;
import com.melriza.wuliu.ui.fragment.order.my.OrderSendingFragment;
import com.melriza.wuliu.ui.fragment.order.my.OrderWaitCollectMoneyFragment;
import com.melriza.wuliu.ui.fragment.order.my.OrderWaitSendFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class OrderFragment extends BaseFragment {

    private final static String TAG = "OrderFragment";

    SlidingTabLayout slidingTabLayout;

    ViewPager mViewPager;

    /**
     * Titles by page index; indexes 1 and 2 hold the counts, and the array must keep one entry per
     * page.
     */
    private String[] mTitles = {"待发货", "运输中 (0)", "待收款 (0)", "已完成"};

    /**
     * Created in onViewCreated; the adapter reads it lazily, so it must exist before the pager
     * asks for a page.
     */
    List<Fragment> fragmentList = null;

    /**
     * Most recent count call, used to recognise its own reply among callbacks.
     */
    private Call<ResponseBody> mDefaultCall;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_order, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.st_title_layout);

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // Pages are added in the same order as the titles in mTitles.
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new OrderWaitSendFragment());
        fragmentList.add(new OrderSendingFragment());
        fragmentList.add(new OrderWaitCollectMoneyFragment());
        fragmentList.add(new OrderFinishFragment());

        // Using the child manager keeps these pages owned by this fragment.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0, false);

        // Rebinding with the same array is also how later count changes reach the tabs.
        slidingTabLayout.setViewPager(mViewPager, mTitles);

        // Fires the count request on every view creation, so returning to the screen refreshes the
        // counts.
        getRefreshData(getActivity());

        // Exact simple-name match keeps subclasses from registering; isRegistered guards against a
        // second registration after the view is rebuilt.
        if (OrderFragment.class.getSimpleName().equals(getClass().getSimpleName()) && !RangerContext
                .getInstance()
                .getEventBus()
                .isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same name test as on registration, so unregistering is limited to instances of exactly
        // this class.
        if (OrderFragment.class.getSimpleName().equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonTitleMainEvent event) {
        // Only flag 1 events change titles here; type 1 sets the second tab, type 2 the third, and
        // anything else leaves them alone.
        if (event.flag == 1) {
            if (event.type == 1) {
                mTitles[1] = "运输中 (" + returnInfo(event.number) + ")";
            } else if (event.type == 2) {
                mTitles[2] = "待收款 (" + returnInfo(event.number) + ")";
            }
        }
        // Runs even for events not meant for this screen, rebuilding the tabs from the unchanged
        // titles.
        slidingTabLayout.setViewPager(mViewPager, mTitles);
    }

    /**
     * Values over 99 become "99+", e.g. 120 gives "99+" and 42 gives "42".
     */
    private String returnInfo(int number) {
        if (number > 99) {
            return "99+";
        }
        return number + "";
    }

    public void getRefreshData(Context context) {
        // Offline, nothing is sent and a toast is shown instead.
        if (RangerUtils.isNetworkAvailable(context)) {
            // With no RangerContext instance the method does nothing at all.
            if (null != RangerContext.getInstance()) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

                // Missing preference keys yield 0 for the ids and an empty string for the session
                // id.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

                RequestBodyEntity.OrderNum bodyEntity = new RequestBodyEntity.OrderNum();
                bodyEntity.uid = uid;
                bodyEntity.puid = puid;
                bodyEntity.usid = usid;
                // Type 101 selects this screen's counts; the motorcade screen sends 102 to the
                // same endpoint.
                bodyEntity.listType = 101;

                String strEntity = new Gson().toJson(bodyEntity);

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; " +
                        "charset=utf-8"), strEntity);

                // Each call replaces the stored one, so only the newest request's reply is
                // handled.
                mDefaultCall = retrofitService.showTransportCount(requestBody);

                // Asynchronous; the fragment is the callback that receives the outcome.
                mDefaultCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();

        ResponseBody result = (ResponseBody) response.body();
        // Any reply not belonging to the stored call is ignored.
        if (null != mDefaultCall && mDefaultCall.request().equals(call.request())) {
            try {
                // The response body can be read only once, so it is read into a string first.
                String strResult = result.string();
                ELog.e(TAG, "-mCarInfoCall-onCallApiSuccess:" + strResult);
                OrderNumResult carInfo = gson.fromJson(strResult,
                        OrderNumResult.class);
                // Both the parsed object and its result must be present before any title changes.
                if (carInfo != null && null != carInfo.getResult()) {
                    // Counts from the server are inserted uncapped, unlike event counts.
                    mTitles[1] = "运输中 (" + carInfo.getResult().getToBeShippedNum() + ")";
                    mTitles[2] = "待收款 (" + carInfo.getResult().getReceivablesTransNum() + ")";
                    slidingTabLayout.setViewPager(mViewPager, mTitles);
                }
            } catch (IOException | NullPointerException | JsonSyntaxException |
                    IllegalStateException e) {
                // Parse or read errors are logged only, leaving the previous titles in place.
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Failures surface only as a debug toast of the throwable.
        DebugToast.show(getActivity(), t + "");
    }

    /**
     * Returns pages from fragmentList by index, and its count is that list's size.
     */
    private class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        private FragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
