/*
 * Shows a paged list of oil cards in a pull-to-refresh ListView together with the account's oil
 * card balance, both loaded over Retrofit with ids read from shared preferences. Two calls are
 * kept, mDefaultCall for the list and mSaleCall for the balance, and onCallApiSuccess tells their
 * responses apart by comparing each call's request. The fields pageNo and isRequest are shared
 * between the request code, the response handlers and the scroll listener. The scroll listener
 * asks for the next page when the user reaches the bottom, and a failed or rejected page request
 * moves pageNo back. A CommonFlushMainEvent on the event bus reloads both the list and the
 * balance.
 */
package com.melriza.wuliu.ui.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.melriza.wuliu.model.gas.GasManageSaleResult;
import com.melriza.wuliu.model.login.AccountInfoResult;
import com.melriza.wuliu.ui.adapter.GasManageSaleListAdapter;
import com.melriza.wuliu.ui.fragment.BaseFragment;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 油气管理
 */

public class GasManageSaleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "GasManageSaleFragment";
    /**
     * Filled with the balance text when the balance call returns status 200.
     */
    TextView mAccountTextView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept so a response can be matched to the list request by comparing requests; it is
     * overwritten on each new list request.
     */
    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mSaleCall;
    private ListView mListView;
    GasManageSaleListAdapter mAdapter;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * Same list object that was passed to the adapter for page 1; later pages are appended to it
     * with addAll.
     */
    public List<GasManageSaleResult.ResultBean.ResultsBean> mListData;
    /**
     * 1-based page to fetch; the scroll listener raises it, and getData or the flush event resets
     * it to 1.
     */
    public int pageNo = 1;
    /**
     * Sent as the page size and also used in notifyAdapter: only a page whose row count is a
     * multiple of it turns on loading by scrolling.
     */
    public int pageSize = 10;
    /**
     * True while a list request is in flight, so the scroll listener does not start a second page
     * load.
     */
    boolean isRequest = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_manage_gas, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAccountTextView = view.findViewById(R.id.account);
        mListView = view.findViewById(R.id.list_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = view.findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Both requests are started at once and may return in either order; each response is
        // routed by its request.
        getRefreshData(getActivity());
        getSaleData(getActivity());

        // The simple-name check means a subclass with another name never registers; isRegistered
        // stops a second register if the view is created again.
        if ("GasManageSaleFragment".equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }


    /**
     * This runs on the main thread because it updates views. It reloads from page 1, as getData
     * does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent events) {
        pageNo = 1;
        getRefreshData(getActivity());
        getSaleData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the name check in onViewCreated, so only an instance that registered is
        // unregistered.
        if ("GasManageSaleFragment".equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * 获取账户油气卡余额
     *
     * @param context
     */
    public void getSaleData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit()
                        .createRetrofitService();
                // Missing ids fall back to 0 and an empty string; the request is still sent with
                // them.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mSaleCall = service.getAccountAppInfo( uid,puid, usid);
                mSaleCall.enqueue(this);
            }
        } else {
            Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 获取加油卡列表
     *
     * @param context
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // Spinner and flag are set before enqueue; if the network check or the
                // RangerContext check fails, isRequest stays false.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit()
                        .createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mDefaultCall = service.getOilCardList(pageNo, pageSize, 1, uid, puid, usid);
                mDefaultCall.enqueue(this);
            }
        } else {
            // Without network no request is made, so the spinner is stopped here and pageNo is
            // left as it is.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // This is cleared only on the list response. The balance call shares this callback but
        // does not change it.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
        }
        // The spinner is stopped by either response, even if the other request is still running.
        mSwipeRefreshLayout.setRefreshing(false);
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();

        // Any response that matches neither stored call is read by neither branch.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            try {
                // An OkHttp ResponseBody can be read only once, so the string is kept in result. A
                // null body throws a NullPointerException, which the catch below logs.
                String result = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                GasManageSaleResult entity = gson.fromJson(result, GasManageSaleResult.class);
                if (entity != null) {
                    switch (entity.getStatusCode()) {
                        case 200:
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);

                            // A null result list throws a NullPointerException here, which is
                            // caught below, so the screen keeps its old rows.
                            if (entity.getResult() != null && entity.getResult().getResults().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                notifyAdapter(entity.getResult().getResults());
                            } else {
                                // An empty page after page 1 leaves the rows already shown; only
                                // an empty first page shows the no-result view.
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            }
                            break;
                        case -1:
                            ELog.e(TAG, "参数错误！");
                            break;
                        case -5:
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -98:
                            // Status -98 opens the login screen through RangerContext.
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                    }
                    // Example: a scroll load moves pageNo from 1 to 2, the server answers -1, so
                    // pageNo goes back to 1 and the next scroll asks for page 2 again.
                    if (entity.getStatusCode() != 200 && pageNo > 1) {
                        pageNo--;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mSaleCall != null && mSaleCall.request().equals(call.request())) {
            try {
                String result = body.string();
                ELog.e(TAG, "-mSaleCall-onCallApiSuccess:" + result);
                AccountInfoResult entity = gson.fromJson(result, AccountInfoResult.class);
                if (entity != null) {
                    switch (entity.getStatusCode()) {
                        case 200:
                            if (entity.getResult() != null) {
                                if (entity.getResult() != null) {
                                    mAccountTextView.setText("油气卡余额：" + entity.getResult().getOilAmount() + "元");
                                }
                            }
                            break;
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
        // Stopped for either failed call; only a list failure clears isRequest and rolls pageNo
        // back.
        mSwipeRefreshLayout.setRefreshing(false);
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            if (pageNo > 1) {
                pageNo--;
            }
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    @Override
    public void getData(Context context) {
        // Resetting to 1 makes notifyAdapter replace the list instead of appending.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the list; the balance is reloaded only on the flush event
        // and when the view is created.
        getData(getActivity());
    }

    /**
     * 刷新列表
     *
     * @param mList
     */
    private void notifyAdapter(List<GasManageSaleResult.ResultBean.ResultsBean> mList) {
        // Page 1 builds a new adapter over mList. Later pages append to mListData and call
        // notifyDataSetChanged.
        if (pageNo == 1) {
            mListData = mList;
            mAdapter = new GasManageSaleListAdapter(getActivity(), mList);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(mList);
            mAdapter.notifyDataSetChanged();
        }

        // A full page suggests more rows may follow. Example: 10 rows gives 10 % 10 == 0, so the
        // listener is installed; 7 rows removes it and loading by scrolling stops.
        if (mList.size() > 0 && mList.size() % pageSize == 0) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Loads only when scrolling stops with the last row visible and no list
                    // request is in flight.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !isRequest) {
                        pageNo++;
                        getRefreshData(getActivity());
                        // getRefreshData leaves isRequest false when the network check or the
                        // context check stops it, so the increment is undone and the page is not
                        // skipped.
                        if (!isRequest) {
                            pageNo--;
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        } else {
            // Clearing the listener ends loading by scrolling until a later full page installs it
            // again.
            mListView.setOnScrollListener(null);
        }
    }
}
