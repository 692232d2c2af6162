/*
 * Shows a paged list of fuel purchase records, and a row's button opens an evaluation screen for
 * that purchase. getRefreshData enqueues page pageNo of getSaleListOfDriver with the fragment as
 * callback. onCallApiSuccess parses the matching response with Gson and hands the records to
 * notifyAdapter, which replaces or extends the list and installs a scroll listener that requests
 * the next page. pageNo and isRequest are shared by these paths: isRequest prevents overlapping
 * loads, and pageNo is rolled back when a load does not start or fails. onButtonClick reads from
 * mListData, so its positions follow the rows currently shown.
 */
package com.melriza.wuliu.ui.fragment.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.melriza.wuliu.model.deprecated.GasSaleResult;
import com.melriza.wuliu.ui.activity.my.EvaluationGasActivity;
import com.melriza.wuliu.ui.adapter.GasSaleListAdapter;
import com.melriza.wuliu.ui.adapter.InsertEmployMotorcadeListAdapter;
import com.melriza.wuliu.ui.fragment.BaseFragment;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class GasSaleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, InsertEmployMotorcadeListAdapter.OnListClickListener{

    /**
     * 加油消费记录
     */
    private static final String TAG = "GasSaleFragment";
    /**
     * Responses and failures update state only when their request equals this call's request.
     */
    private Call<ResponseBody> mDefaultCall;
    private LoadingDialog mDialog;
    GasSaleListAdapter mAdapter;
    private ListView mListView;
    /**
     * After page 1 this is the same list object the adapter shows, so appended pages and
     * onButtonClick lookups see the displayed rows.
     */
    public List<GasSaleResult.DataBean.RecordsBean> mListData;
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * Set while a request is pending. The scroll listener does not load another page while it is
     * true.
     */
    boolean isRequest = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_common_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mDialog = new LoadingDialog(getActivity());
        getRefreshData(getActivity());
        // Registers only when the runtime simple class name is GasSaleFragment, and isRegistered
        // keeps it to a single registration.
        if(GasSaleFragment.class.getSimpleName().equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this))
                RangerContext.getInstance().getEventBus().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {
        // Every flush event reloads page 1; no flag on the event is checked.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(GasSaleFragment.class.getSimpleName().equals(getClass().getSimpleName()))
            RangerContext.getInstance().getEventBus().unregister(this);
    }

    /**
     * Missing preferences fall back to 0 for the ids and "" for usid. Without network, the spinner
     * stops and a toast is shown, and isRequest keeps its value.
     */
    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                if(RangerContext.getInstance() == null)
                    return;
                isRequest = true;
                RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                int uid =RangerContext.getInstance().getSharedPreferences().getInt("elion_uid",0);
                int puid =RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid =RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                mDefaultCall = retrofitService.getSaleListOfDriver(pageNo, pageSize, uid, puid, usid);
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The dialog is dismissed for any response. Only the response to mDefaultCall resets isRequest
     * and the spinner and updates the list.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        if (mDialog != null)
            mDialog.dismiss();
        if(mDefaultCall!= null && mDefaultCall.request().equals(call.request())){
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            Gson gson = new Gson();
            if(RangerContext.getInstance() == null)
                return;
            ResponseBody body = (ResponseBody) response.body();
            try {
                String content = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + content);
                GasSaleResult result = gson.fromJson(content, GasSaleResult.class);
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
        }

    }

    /**
     * Only a failure of the current call resets the spinner, isRequest and pageNo. The dialog
     * dismissal, log and debug toast happen for any failed call. The step back undoes the scroll
     * increment: for example, a failed page 2 returns pageNo to 1.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            mSwipeRefreshLayout.setRefreshing(false);
            isRequest = false;
            if (pageNo > 1)
                pageNo--;
        }
        if (mDialog != null)
            mDialog.dismiss();
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), "" + t);
    }

    /**
     * Restarts paging at page 1. Pull-to-refresh also reaches this method.
     */
    @Override
    public void getData(Context context) {
        pageNo = 1;
        getRefreshData(getActivity());
    }

    @Override
    public void onRefresh() {
        getData(getActivity());
    }

    /**
     * Page 1 replaces the adapter and wires this fragment as its button listener. Later pages
     * append to mListData and notify the adapter.
     */
    private void notifyAdapter(List<GasSaleResult.DataBean.RecordsBean> data) {
        if (pageNo == 1) {
            mListData = data;
            mAdapter = new GasSaleListAdapter(getActivity(), data);
            mListView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
        // Only a full page keeps the next-page listener, meaning a nonzero multiple of pageSize
        // such as 10 of 10. A shorter page removes it.
        if (data.size() > 0 && data.size() % pageSize == 0) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (!isRequest) {
                                pageNo++;
                                getRefreshData(getActivity());
                                // getRefreshData leaves isRequest false when nothing was enqueued,
                                // so the increment is reverted and pageNo keeps naming the last
                                // loaded page.
                                if (!isRequest) {
                                    pageNo--;
                                }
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
     * position indexes mListData, which holds every loaded page in display order. The row's
     * station id and record id are sent to EvaluationGasActivity as "station_id" and
     * "saleOrderId".
     */
    @Override
    public void onButtonClick(View view, int position) {
        Intent intent = new Intent(getActivity(), EvaluationGasActivity.class);
        intent.putExtra("station_id",mListData.get(position).getOgStationId());
        intent.putExtra("saleOrderId",mListData.get(position).getId());
        startActivity(intent);
    }

}
