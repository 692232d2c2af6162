/*
 * Shows the user's submitted price offers as a paged pull-to-refresh list and opens a goods detail
 * screen when a row is tapped. getRefreshData sends one Retrofit request for the current pageNo.
 * onCallApiSuccess checks that the response belongs to that request, then either replaces the rows
 * (page 1) or appends them through notifyAdapter. A scroll listener loads the next page when the
 * user reaches the bottom, and a failed request moves pageNo back. A CommonFlushMainEvent on the
 * event bus reloads from page 1.
 */
package com.melriza.wuliu.ui.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.melriza.wuliu.model.home.PriceBioSubmitResult;
import com.melriza.wuliu.ui.activity.goods.FindGoodsDetailActivity;
import com.melriza.wuliu.ui.adapter.PriceBioSubmitListAdapter;
import com.melriza.wuliu.ui.fragment.BaseFragment;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 提交报价列表
 */

public class PriceBioSubmitFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private static final String TAG = "PriceBioSubmitFragment";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Call<ResponseBody> mDefaultCall;
    private ListView mListView;
    PriceBioSubmitListAdapter mAdapter;
    private RelativeLayout mNoResultRelativeLayout;
    /**
     * Same list object handed to the adapter on page 1; onItemClick reads rows from it by
     * position.
     */
    public List<PriceBioSubmitResult.ResultsBean> mListData;
    /**
     * 1-based page index; the scroll listener raises it, getData resets it to 1, and a failure
     * moves it back.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * True while a list request is in flight, so the scroll listener does not start a second load.
     */
    boolean isRequest = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_common_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.list_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_widget);
        mNoResultRelativeLayout = view.findViewById(R.id.no_result_relly);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        // The first load starts here, before the event bus registration below.
        getRefreshData(getActivity());

        // Only an instance whose simple class name matches registers, and only once; onDestroy
        // applies the same name check.
        if ("PriceBioSubmitFragment".equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    /**
     * This reloads the list from page 1 through getData, which resets paging.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent events) {
        getData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ("PriceBioSubmitFragment".equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * 获取竞价好货列表
     *
     * @param context
     */

    public void getRefreshData(Context context) {
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                // The spinner and the flag are set only when the request is really sent; otherwise
                // isRequest stays false, which the scroll listener relies on.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit()
                        .createRetrofitService();
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // Sends the current pageNo and pageSize with the ids from shared preferences,
                // which default to 0 and an empty string when missing.
                mDefaultCall = service.getPriceList(pageNo, pageSize, 0, uid, puid, usid);
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Cleared for any successful response before the request is checked.
        isRequest = false;
        mSwipeRefreshLayout.setRefreshing(false);
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            Gson gson = new Gson();
            // Without a RangerContext instance the body is not read and the rows are unchanged.
            if (RangerContext.getInstance() == null) {
                return;
            }
            ResponseBody body = (ResponseBody) response.body();
            try {
                // The body is read once into result; a null body throws a NullPointerException,
                // which the catch below only logs.
                String result = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + result);
                PriceBioSubmitResult entity = gson.fromJson(result, PriceBioSubmitResult.class);
                if (entity != null) {
                    switch (entity.getStatusCode()) {
                        case 200:
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // A null or empty result list does not call notifyAdapter. On page 1
                            // the no-result view is shown instead; on later pages the existing
                            // rows stay.
                            if (entity.getResults() != null && entity.getResults().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);

                                notifyAdapter(entity.getResults());
                            } else {
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            }
                            break;
                        case -98:
                            // Status -98 opens the login screen; other non-200 codes leave the
                            // list as it is and keep pageNo.
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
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
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        // Only a failure of the current list request rolls pageNo back. Example: a scroll load
        // sets pageNo to 3, it fails, pageNo returns to 2, and the next scroll asks for page 3
        // again.
        if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), t + "");
    }

    @Override
    public void getData(Context context) {
        // Resetting to 1 makes notifyAdapter build a new adapter instead of appending.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    @Override
    public void onRefresh() {
        getData(getActivity());
    }

    /**
     * 刷新列表
     *
     * @param mList
     */
    private void notifyAdapter(List<PriceBioSubmitResult.ResultsBean> mList) {
        // Page 1 replaces mListData and the adapter; later pages append and only notify.
        if (pageNo == 1) {
            mListData = mList;
            mAdapter = new PriceBioSubmitListAdapter(getActivity(), mList);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mListData.addAll( mList);
            mAdapter.notifyDataSetChanged();
        }

        // Example: 10 rows with pageSize 10 gives remainder 0 and installs the listener; 4 rows
        // removes it, ending loading by scrolling.
        if (mList.size() > 0 && mList.size() % pageSize == 0) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Loads when scrolling has stopped, the last row is visible and no request is
                    // running.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !isRequest) {
                        pageNo++;
                        getRefreshData(getActivity());
                        // If getRefreshData did not send a request (no network or no context), the
                        // page number is put back.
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
            mListView.setOnScrollListener(null);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped row's fields as extras; position is used directly as an index into
        // mListData.
        Intent intent=new Intent(getActivity(), FindGoodsDetailActivity.class);
        intent.putExtra("goods_id",mListData.get(position).getId());
        intent.putExtra("goods_cername",mListData.get(position).getCername());
        intent.putExtra("goods_headimg",mListData.get(position).getHeadimg());
        intent.putExtra("goods_user_name",mListData.get(position).getUser());
        intent.putExtra("goods_user_phone",mListData.get(position).getPhone());
        // Marks that the detail screen was opened from this list.
        intent.putExtra("from_price_bio", true);


        startActivity(intent);
    }
}
