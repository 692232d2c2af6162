/*
 * Shows a paged list of fuel recharge records, choosing between two endpoints and two adapters by
 * the "if_son_account" preference read once in onViewCreated. getRefreshData and getSonRefreshData
 * build a request for page pageNo from the stored uid, puid and usid and enqueue it with the
 * fragment as callback. onCallApiSuccess tells the two calls apart by comparing requests, parses
 * the body with Gson and hands the rows to notifyAdapter or notifyAdapter1. Those methods replace
 * the list on page 1 or append to it, and install a scroll listener that asks for the next page.
 * pageNo and isRequest are shared by every path: isRequest blocks overlapping page loads, and
 * pageNo is rolled back when a load does not start or fails.
 */
package com.melriza.wuliu.ui.fragment.my;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.LoadingDialog;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.deprecated.GasChargeResult;
import com.melriza.wuliu.model.deprecated.GasChargeSonResult;
import com.melriza.wuliu.ui.adapter.GasChargeListAdapter;
import com.melriza.wuliu.ui.adapter.GasChargeSonListAdapter;
import com.melriza.wuliu.ui.fragment.BaseFragment;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A subclass whose simple class name differs from this one never registers for the flush event, so
 * it never receives it.
 */
public class GasChargeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * 加油充值记录
     */
    private static final String TAG = "GasChargeFragment";
    /**
     * onCallApiSuccess treats a response as a driver-list response only when its request equals
     * this call's request.
     */
    private Call<ResponseBody> mDefaultCall;
    /**
     * Matched the same way for sub-account responses, which are parsed as GasChargeSonResult.
     */
    private Call<ResponseBody> mSonDefaultCall;
    private LoadingDialog mDialog;
    GasChargeListAdapter mAdapter;
    GasChargeSonListAdapter mSonAdapter;
    private ListView mListView;
    /**
     * Page 1 stores the parsed list itself as the adapter's data, and later pages append into it,
     * so the adapter sees the appended rows.
     */
    public List<GasChargeResult.DataBean.RecordsBean> mListData;
    public List<GasChargeSonResult.ResultsBean> mSonListData;
    /**
     * Page to request, starting at 1. The scroll listener raises it, getData and the flush event
     * reset it to 1, and a failure lowers it.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * True from enqueueing a request until its response or failure arrives. While it is set, the
     * scroll listeners do not start another page.
     */
    boolean isRequest = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * Read once in onViewCreated, it picks the endpoint, parser and adapter for every later load.
     */
    boolean isSonAccount;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_common_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mDialog = new LoadingDialog(getActivity());
        // Defaults to false, so without the preference the driver list is loaded.
        isSonAccount = RangerContext.getInstance().getSharedPreferences().getBoolean("if_son_account", false);
        if (isSonAccount) {
            getSonRefreshData(getActivity());
        } else {
            getRefreshData(getActivity());
        }
        // The runtime simple class name is compared, so only this exact class registers.
        // isRegistered prevents a second registration when the view is recreated.
        if(GasChargeFragment.class.getSimpleName().equals(getClass().getSimpleName())){
            if (!RangerContext.getInstance().getEventBus().isRegistered(this))
                RangerContext.getInstance().getEventBus().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {
        // Reloads page 1 only when the event carries flash == true; other flush events are ignored.
        if (event.flash) {
            pageNo = 1;
            if (isSonAccount) {
                getSonRefreshData(getActivity());
            } else {
                getRefreshData(getActivity());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the name check in onViewCreated, so only an instance that could have registered
        // unregisters.
        if(GasChargeFragment.class.getSimpleName().equals(getClass().getSimpleName()))
            RangerContext.getInstance().getEventBus().unregister(this);
    }

    /**
     * Requests page pageNo of the driver list. Missing preferences fall back to 0 for the ids and
     * "" for usid. With no network the spinner is stopped, a toast is shown and isRequest keeps its
     * value.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                isRequest = true;
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid",0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid =RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mDefaultCall = retrofitService.getChargeListOfDriver(pageNo, pageSize, uid, puid, usid);
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as getRefreshData, but calls getOilInfo and keeps the call in mSonDefaultCall so
     * the response takes the sub-account branch.
     */
    public void getSonRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                isRequest = true;
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid =RangerContext.getInstance().getSharedPreferences().getInt("elion_uid",0);
                int puid =RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid =RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mSonDefaultCall = retrofitService.getOilInfo(pageNo, pageSize, uid, puid, usid);
                mSonDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * A response whose request matches neither stored call changes nothing. Both branches clear
     * isRequest and stop the spinner before parsing, so an unparsable body or an unsuccessful
     * result still lets the next page load. A null body throws NullPointerException, which the
     * catch logs.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody body = (ResponseBody) response.body();
        if(mDefaultCall!= null && mDefaultCall.request().equals(call.request())){
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                String content = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + content);
                GasChargeResult result = gson.fromJson(content, GasChargeResult.class);
                // Only a successful result changes visibility or rows. An unsuccessful one leaves
                // the screen as it was.
                if (result != null && result.isSuccess()) {
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mNoResultRelativeLayout.setVisibility(View.GONE);
                    if (result.getData() != null && result.getData().getRecords() != null && result.getData().getRecords().size() > 0) {
                        mNoResultRelativeLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        notifyAdapter(result.getData().getRecords());
                    } else if (pageNo == 1) {
                        mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }

                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }else if(mSonDefaultCall!= null && mSonDefaultCall.request().equals(call.request())){
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                String content = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + content);
                GasChargeSonResult result = gson.fromJson(content, GasChargeSonResult.class);
                // Sub-account responses signal success with statusCode 200 rather than
                // isSuccess().
                if (result != null && result.getStatusCode() == 200) {
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mNoResultRelativeLayout.setVisibility(View.GONE);
                    if (result.getResults() != null && result.getResults().size() > 0) {
                        mNoResultRelativeLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        notifyAdapter1(result.getResults());
                    } else if (pageNo == 1) {
                        mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }

                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }


    }

    /**
     * Any failure clears isRequest and stops the spinner, because the failed call is not checked.
     * The decrement undoes the scroll listener's increment: if loading page 3 fails, pageNo goes
     * back to 2 and the next scroll to the bottom asks for page 3 again. Page 1 is never lowered.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        if (pageNo > 1) pageNo--;
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), "" + t);
    }

    /**
     * Restarts at page 1 on the endpoint chosen by isSonAccount.
     */
    @Override
    public void getData(Context context) {
        pageNo = 1;
        if (isSonAccount) {
            getSonRefreshData(getActivity());
        } else {
            getRefreshData(getActivity());
        }
    }

    /**
     * Pull-to-refresh reloads from page 1 through getData.
     */
    @Override
    public void onRefresh() {
        getData(getActivity());
    }

    /**
     * Page 1 builds a new adapter over the received list. Later pages append into mListData, which
     * is that same list object, and then notify the adapter.
     */
    private void notifyAdapter(List<GasChargeResult.DataBean.RecordsBean> data) {
        if (pageNo == 1) {
            mListData = data;
            mAdapter = new GasChargeListAdapter(getActivity(), data);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
        // A full page suggests more rows. With pageSize 10, a page of 10 records keeps paging on,
        // while a page of 7 removes the listener so scrolling stops asking. Any exact nonzero
        // multiple, such as 20, also counts as full.
        if (data.size() > 0 && data.size() % pageSize == 0) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // Fires only when scrolling stops with the last row visible.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (!isRequest) {
                                pageNo++;
                                getRefreshData(getActivity());
                                // If getRefreshData did not enqueue (no network or no
                                // RangerContext), isRequest stays false and the increment is
                                // undone, so pageNo still names the last loaded page.
                                if (!isRequest) pageNo--;
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        } else {
            mListView.setOnScrollListener(null);
        }
    }

    /**
     * Sub-account twin of notifyAdapter: it fills mSonListData and GasChargeSonListAdapter and
     * pages through getSonRefreshData.
     */
    private void notifyAdapter1(List<GasChargeSonResult.ResultsBean> results) {
        if (pageNo == 1) {
            mSonListData = results;
            mSonAdapter = new GasChargeSonListAdapter(getActivity(), results);
            mListView.setAdapter(mSonAdapter);
            mSonAdapter.notifyDataSetChanged();
        } else {
            mSonListData.addAll(results);
            mSonAdapter.notifyDataSetChanged();
        }
        if (results.size() > 0 && results.size() % pageSize == 0) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (!isRequest) {
                                pageNo++;
                                getSonRefreshData(getActivity());
                                if (!isRequest) pageNo--;
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        } else {
            mListView.setOnScrollListener(null);
        }
    }


}
