/*
 * Shows orders in four tabbed pages, each a child fragment held in a ViewPager, under a
 * SlidingTabLayout whose second and third titles carry counts. When the view is created it builds
 * the pages, binds the tabs, posts a count request with list type 102 and registers on the shared
 * event bus. Counts reach mTitles either from the server reply in onCallApiSuccess or from
 * CommonTitleMainEvent posts flagged 2. After each change the tab layout is rebound so the new
 * titles show. The bus registration lasts until onDestroy, not onDestroyView.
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
import com.melriza.wuliu.ui.fragment.order.motorcade.MotoracadeWaitCollectMoneyFragment;
import com.melriza.wuliu.ui.fragment.order.motorcade.MotorcadeFinishFragment;
import com.melriza.wuliu.ui.fragment.order.motorcade.MotorcadeSendingFragment;
import com.melriza.wuliu.ui.fragment.order.motorcade.MotorcadeWaitSendFragment;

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
public class MotorcadeOrderFragment extends BaseFragment {

    private final static String TAG = "MotorcadeOrderFragment";

    SlidingTabLayout slidingTabLayout;

    ViewPager mViewPager;

    /**
     * Tab titles in page order; only indexes 1 and 2 are rewritten, always in the form "<label>
     * (<count>)", so the array length must stay equal to the page count.
     */
    private String[] mTitles = {"待发货", "运输中 (0)", "待收款 (0)", "已完成"};

    /**
     * Filled in onViewCreated and read by the pager adapter, so the adapter must not be asked for
     * pages before the view exists.
     */
    List<Fragment> fragmentList = null;

    /**
     * Latest count request; onCallApiSuccess compares against it to ignore replies to any other
     * call.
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

        // Page order here must match the order of mTitles, since tab i is labelled with
        // mTitles[i].
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new MotorcadeWaitSendFragment());
        fragmentList.add(new MotorcadeSendingFragment());
        fragmentList.add(new MotoracadeWaitCollectMoneyFragment());
        fragmentList.add(new MotorcadeFinishFragment());

        // Child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0, false);

        // Binding after the adapter is set lets the tab layout build one tab per adapter page with
        // the given titles.
        slidingTabLayout.setViewPager(mViewPager, mTitles);

        // Runs before bus registration, so an event posted in between is not received; the reply
        // itself arrives later and asynchronously.
        getRefreshData(getActivity());

        // Compares simple class names so only an instance of exactly this class registers, not a
        // subclass; the isRegistered check avoids registering twice when the view is recreated.
        if (MotorcadeOrderFragment.class.getSimpleName().equals(getClass().getSimpleName()) && !RangerContext
                .getInstance()
                .getEventBus()
                .isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the name check used when registering, so only instances that could have
        // registered unregister.
        if (MotorcadeOrderFragment.class.getSimpleName().equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonTitleMainEvent event) {
        // Flag 2 marks events meant for this screen; type 1 updates the second tab and type 2 the
        // third, while other types change nothing.
        if (event.flag == 2) {
            if (event.type == 1) {
                mTitles[1] = "运输中 (" + returnInfo(event.number) + ")";
            } else if (event.type == 2) {
                mTitles[2] = "待收款 (" + returnInfo(event.number) + ")";
            }
        }
        // Runs for every event, whatever its flag, rebinding the tabs with the current titles.
        slidingTabLayout.setViewPager(mViewPager, mTitles);
    }

    /**
     * Caps the shown count at two digits: 150 gives "99+", 99 gives "99", 7 gives "7".
     */
    private String returnInfo(int number) {
        if (number > 99) {
            return "99+";
        }
        return number + "";
    }

    public void getRefreshData(Context context) {
        // Without network no request is made; only a short toast is shown and the titles keep
        // their values.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (null != RangerContext.getInstance()) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();

                // Session values come from shared preferences; missing keys fall back to 0, 0 and
                // an empty string.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

                RequestBodyEntity.OrderNum bodyEntity = new RequestBodyEntity.OrderNum();
                bodyEntity.uid = uid;
                bodyEntity.puid = puid;
                bodyEntity.usid = usid;
                // List type 102 is what distinguishes this screen's count request from the one
                // sent by the other order screen.
                bodyEntity.listType = 102;

                String strEntity = new Gson().toJson(bodyEntity);

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; " +
                        "charset=utf-8"), strEntity);

                // Storing the call lets a later reply be matched to the most recent request.
                mDefaultCall = retrofitService.showTransportCount(requestBody);

                // The fragment itself is passed as the callback.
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
        // Replies whose request differs from the latest stored call are dropped without touching
        // the titles.
        if (null != mDefaultCall && mDefaultCall.request().equals(call.request())) {
            try {
                // Reading the body consumes it, so it is read once and kept as a string for
                // logging and parsing.
                String strResult = result.string();
                ELog.e(TAG, "-mCarInfoCall-onCallApiSuccess:" + strResult);
                OrderNumResult carInfo = gson.fromJson(strResult,
                        OrderNumResult.class);
                // A reply without a result object leaves the titles as they were.
                if (carInfo != null && null != carInfo.getResult()) {
                    // Server counts are shown as given here, without the 99+ cap that returnInfo
                    // applies to event counts.
                    mTitles[1] = "运输中 (" + carInfo.getResult().getToBeShippedNum() + ")";
                    mTitles[2] = "待收款 (" + carInfo.getResult().getReceivablesTransNum() + ")";
                    slidingTabLayout.setViewPager(mViewPager, mTitles);
                }
            } catch (IOException | NullPointerException | JsonSyntaxException |
                    IllegalStateException e) {
                // A null body, unreadable stream or malformed JSON is only logged; the titles are
                // left unchanged.
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        // Failures are reported only through DebugToast with the throwable's text.
        DebugToast.show(getActivity(), t + "");
    }

    /**
     * Serves pages straight from fragmentList by position, so the page count always equals the
     * list size.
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

    /**
     * Only delegates; the bus registration and the view references stay until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
