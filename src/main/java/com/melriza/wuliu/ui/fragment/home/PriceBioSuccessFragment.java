/*
 * Shows a paged, pull-to-refresh list of quote records fetched from the server, and opens a goods
 * detail screen when a row is tapped. getRefreshData sends the request for the current pageNo
 * along with the user ids read from shared preferences. Its response is handled in
 * onCallApiSuccess or onCallApiFailure, and each accepts it only if it matches mDefaultCall. A
 * successful page goes to notifyAdapter, which replaces or appends to mListData and decides
 * whether scrolling to the end loads the next page. pageNo and isRequest are shared by these
 * methods so that only one page request is pending, and so that a page increment whose request
 * never went out is undone.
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
 * 报价列表 Fragment
 */
public class PriceBioSuccessFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private static final String TAG = "PriceBioSuccessFragment";
    /**
     * Page to request next: 1 means a fresh load that replaces the list, and higher values append.
     * The scroll listener raises it, and it is lowered again when that request cannot be sent or
     * fails.
     */
    public int pageNo = 1;
    /**
     * Rows per page, also used in notifyAdapter to judge whether more pages may exist.
     */
    public int pageSize = 10;
    /**
     * Rows currently shown. The same list object is handed to the adapter, so appending to it and
     * notifying the adapter updates the view, and onItemClick indexes into it by list position.
     */
    public List<PriceBioSubmitResult.ResultsBean> mListData;
    private ListView mListView;
    PriceBioSubmitListAdapter mAdapter;
    /**
     * True from the moment a list request is enqueued until its success or failure callback runs;
     * the scroll listener checks it so it does not ask for another page while one is pending.
     */
    boolean isRequest = false;
    /**
     * Latest list request; the callbacks compare their request with this one, so responses to
     * older requests are not rendered.
     */
    private Call<ResponseBody> mDefaultCall;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoResultRelativeLayout;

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
        mListView.setOnItemClickListener(this);
        // Loads the first page as soon as the views exist, without waiting for a refresh gesture.
        getRefreshData(getActivity());
        // Registers for refresh events only when the runtime class is exactly this one (its simple
        // name equals TAG), so a subclass with another name is not registered; the isRegistered
        // check avoids a second registration when the view is recreated.
        if (TAG.equals(this.getClass().getSimpleName()) &&
                !RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().register(this);
        }
    }

    /**
     * Reloads starting again from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CommonFlushMainEvent event) {
        getData(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same class-name check as at registration, so unregistering mirrors registering.
        if (TAG.equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * 获取报价记录信息
     */
    public void getRefreshData(Context context) {
        // With no network nothing is sent and isRequest stays false, which is how the scroll
        // listener knows to undo its pageNo increment.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest = true;
                RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
                // Missing preference values fall back to the defaults given here and are sent
                // unchanged.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                // The literal 1 is a fixed third argument, sent with every page.
                mDefaultCall = service.getPriceList(pageNo, pageSize, 1, uid, puid, usid);
                // Asynchronous, with the fragment itself as callback, so the response is processed
                // later against whatever pageNo holds at that time.
                mDefaultCall.enqueue(this);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // The spinner and the in-flight flag are cleared for any response, even one that is then
        // ignored because it belongs to an older request.
        isRequest = false;
        mSwipeRefreshLayout.setRefreshing(false);
        // Compares the underlying HTTP requests, so only the latest list request updates the
        // screen.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {

            Gson gson = new Gson();

            if (RangerContext.getInstance() == null) {
                return;
            }
            ResponseBody body = (ResponseBody) response.body();
            try {
                // The body can be read only once; a null body throws NullPointerException here,
                // which the catch below logs.
                String s = body.string();
                ELog.e(TAG, "--onCallApiSuccess:" + s);
                PriceBioSubmitResult result = gson.fromJson(s, PriceBioSubmitResult.class);
                if (result != null) {
                    // Only 200 changes the list; -98 sends the user to the login screen, -5 and -1
                    // are only logged, and any other code leaves the screen as it is.
                    switch (result.getStatusCode()) {
                        case -98://别的地方登录
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case -5://密码错误
                            ELog.e(TAG, "账号密码错误！");
                            break;
                        case -1://参数错误
                            ELog.e(TAG, "参数错误！");
                            break;
                        case 200://成功
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);
                            // An empty page after page 1 keeps the rows already shown; only an
                            // empty first page shows the no-result view.
                            if (result.getResults() != null && result.getResults().size() > 0) {
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                notifyAdapter(result.getResults());
                            } else {
                                if (pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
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
        mSwipeRefreshLayout.setRefreshing(false);
        isRequest = false;
        // Undoes the scroll listener's page increment so the next scroll to the end asks for the
        // same page again; page 1 is never decremented.
        if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            pageNo--;
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(getActivity(), "" + t);
    }


    /**
     * 获取数据
     */
    @Override
    public void getData(Context context) {
        // Every full reload restarts paging, so notifyAdapter replaces the list instead of
        // appending.
        pageNo = 1;
        getRefreshData(getActivity());
    }

    @Override
    public void onRefresh() {
        getData(getActivity());
    }


    /**
     * 通知数据Adapter
     *
     * @param mListData 返回数据
     */
    private void notifyAdapter(final List<PriceBioSubmitResult.ResultsBean> mListData) {
        // Page 1 builds a new adapter around the new list, dropping earlier rows; later pages
        // append into the list the adapter already holds.
        if (pageNo == 1) {
            this.mListData = mListData;
            mAdapter = new PriceBioSubmitListAdapter(getActivity(), this.mListData);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            this.mListData.addAll(mListData);
            mAdapter.notifyDataSetChanged();
        }

        // Here mListData is the parameter, the page just received, not the whole list. A full page
        // (e.g. 10 rows with pageSize 10) means more may follow, so load-on-scroll is enabled; a
        // short page (e.g. 7 rows) removes the listener.
        if (mListData.size() > 0 && mListData.size() % pageSize == 0) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Acts only when scrolling stops with the last row visible.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            if (!isRequest) {
                                // Raised before the call so getRefreshData sends the next page; if
                                // isRequest is still false afterwards, nothing was sent (no
                                // network or no RangerContext) and the increment is undone.
                                // Example: pageNo goes from 2 to 3, the request is skipped, and
                                // pageNo returns to 2.
                                pageNo++;
                                getRefreshData(getActivity());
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
     * 列表Item点击
     *
     * @param parent   父容器
     * @param view     View
     * @param position 点击位置
     * @param id       Id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), FindGoodsDetailActivity.class);
        // Reads the tapped row from mListData by the position the list reports, and passes its
        // fields to the detail screen as extras.
        intent.putExtra("goods_id", mListData.get(position).getId());
        intent.putExtra("goods_headimg", mListData.get(position).getHeadimg());
        intent.putExtra("goods_cername", mListData.get(position).getCername());
        intent.putExtra("goods_user_name", mListData.get(position).getUser());
        intent.putExtra("goods_user_phone", mListData.get(position).getPhone());
        intent.putExtra("from_price_bio", true);
        startActivity(intent);
    }

}
