/*
 * Shows a paged list of gas records together with an allocated amount, loading both through
 * Retrofit. The answers are handled in onCallApiSuccess and onCallApiFailure, which match each
 * call's request against mDefaultCall or mGasCall. The list moves to the next page when it is
 * scrolled to its end and comes to rest; pageNo and isRequest are shared between the request
 * builder, the handlers and the scroll listener. A CommonFlushMainEvent reloads both the amount
 * and page 1, while a swipe goes through getData and reloads only the list.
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
import com.melriza.wuliu.model.gas.GasManageInfoResult;
import com.melriza.wuliu.model.gas.GasMoneyResult;
import com.melriza.wuliu.ui.adapter.GasManageDistributeListAdapter;
import com.melriza.wuliu.ui.fragment.BaseFragment;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class GasManageDistributeFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    TextView mAccountTextView;
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * Rows shown by mAdapter; each page-1 response replaces them and later pages extend them.
     */
    public List<GasManageInfoResult.ResultsBean> mListData;
    GasManageDistributeListAdapter mAdapter;
    private static final String TAG = "GasManageDistributeFragment";

    /**
     * One-based page sent with the list request; the scroll listener raises it and failures lower
     * it again, never below 1.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * Set while a list request is outstanding; it stops the scroll listener from requesting
     * another page until the list response or failure is handled.
     */
    boolean isRequest = false;

    /**
     * Latest list and amount calls, compared by request in the shared callbacks to route each
     * response to its branch.
     */
    private Call<ResponseBody> mDefaultCall;
    private Call<ResponseBody> mGasCall;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_manage_gas, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAccountTextView = (TextView) view.findViewById(R.id.account);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The list and amount requests start together; each response has its own branch in the
        // success handler.
        getRefreshData(getActivity());
        getGasData(getActivity());

        // Only registers when the runtime class's simple name equals TAG and it is not already
        // registered, which matches the same name check used before unregistering in onDestroy.
        if (TAG.equals(getClass().getSimpleName()) &&
                !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }

    /**
     * Delivered on the main thread because the handler touches views. Reloads the amount and the
     * list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {
        // pageNo is reset so the list response replaces the rows instead of appending to them.
        pageNo = 1;
        getRefreshData(getActivity());
        getGasData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (TAG.equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }
    /************************************* API Call *******************************************/
    public void getGasData(Context context){
        // Requests the allocated amount for the stored ids and session value, which fall back to 0
        // and an empty string when absent; without a network only a toast is shown.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int elionUid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elionPuid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elionUsid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

                mGasCall = retrofitService.getOilInfo(elionUid, elionPuid, elionUsid);
                mGasCall.enqueue(this);
            }
        } else {
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // The spinner and guard are set before enqueueing, so the scroll listener cannot
                // start an overlapping page.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int elionUid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int elionPuid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String elionUsid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // The list request sends a fixed filter string and no paging context beyond pageNo
                // and pageSize, so each page depends only on its number.
                mDefaultCall = retrofitService.getOilInfoList(pageNo, pageSize, "8,9",elionUid, elionPuid, elionUsid);
                mDefaultCall.enqueue(this);
            }
        } else {
            // Nothing was sent, so isRequest keeps its value and the scroll listener undoes its
            // increment.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Runs for either response, so the amount response also stops the spinner. Only the
        // list response clears isRequest.
        mSwipeRefreshLayout.setRefreshing(false);
        Gson gson = new Gson();
        ResponseBody responseBody = (ResponseBody) response.body();
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            // Cleared before parsing so a bad body cannot leave the paging guard set; here pageNo
            // keeps its value even when a later page returns a non-200 status or fails to parse,
            // and only onCallApiFailure steps it back.
            isRequest = false;

            try {
                String result = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                GasManageInfoResult bean = gson.fromJson(result, GasManageInfoResult.class);
                if (bean != null) {

                    switch (bean.getStatusCode()) {

                        case 200:
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            if (bean.getResults() != null && bean.getResults().size() > 0) {
                                //显示 列表
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                notifyAdapter(bean.getResults());

                            } else {
                                //显示无结果
                                if (pageNo == 1) {
                                    // Only an empty first page switches to the no-result view; an
                                    // empty later page keeps the rows already shown.
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            }
                            break;
                        // -98 opens the login screen; -1 and -5 are only logged, and other
                        // statuses are ignored.
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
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
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        } else if (mGasCall != null && mGasCall.request().equals(call.request())) {
            try {
                String result = responseBody.string();
                ELog.e(TAG, "-gas-onCallApiSuccess:" + result);
                GasMoneyResult bean = gson.fromJson(result, GasMoneyResult.class);
                if (bean != null) {
                    switch (bean.getStatusCode()) {
                        case 200:
                            // getResult() is dereferenced directly, so a 200 response without a
                            // result object raises NullPointerException, which the catch below
                            // logs, leaving the label unchanged.
                            mAccountTextView.setText("已分配金额："+bean.getResult().getMoney()+"元");
                            break;
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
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
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }

        }


    }

    /**
     * Used for both calls. It stops the spinner; only a list failure releases the paging guard and
     * steps pageNo back.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable e) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            if (pageNo > 1) {
                pageNo--;
            }
        }
        ELog.e(TAG, "----onCallApiFailure---" + e);
        DebugToast.show(getActivity(), e + "");
    }
    @Override
    public void getData(Context context) {
        // Swipe-to-refresh lands here, and only the list is reloaded from page 1; the amount label
        // keeps its last value until a CommonFlushMainEvent arrives or the view is created again.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    @Override
    public void onRefresh() {
        getData(getActivity());
    }

    /************************* 填充适配器 ******************************/
    private void notifyAdapter(List<GasManageInfoResult.ResultsBean> list) {
        // Page 1 installs a new adapter around the response list, discarding earlier rows; later
        // pages append to the list set by page 1 and notify the same adapter.
        if (pageNo == 1) {//第一页刷新
            mListData = list;
            mAdapter = new GasManageDistributeListAdapter(getActivity(), mListData);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }

        // With pageSize 10, a page of 10 or 20 rows installs the load-more listener; a page of 4
        // rows removes it, so scrolling no longer requests pages.
        if (list.size() > 0 && list.size() % pageSize == 0) {//如果请求回来的数据有10的整数倍  表示服务器还有更多数据  需要刷新下一页
            //滚动事件监听
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {// 当不滚动时
                    // Fires only when scrolling stops with the last row visible and no list
                    // request outstanding.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // 当滚动到底部时加载下一页数据
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && !isRequest) {
                            // 加载下一页数据
                            pageNo++;
                            getRefreshData(getActivity());
                            // isRequest is false only if getRefreshData sent nothing, for example
                            // without a network, so the increment is undone and the same page is
                            // tried on the next scroll.
                            if (!isRequest) {
                                pageNo--;
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                }
            });
        }else {
            mListView.setOnScrollListener(null);
        }
    }

}
