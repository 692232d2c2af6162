/*
 * Shows a paged, filterable list of orders loaded with getOrderList using 1 as its third argument,
 * and shows a QR code for an order on button tap. getData clears the filter and asks for page 1;
 * getRefreshData enqueues the request, and the reply is handled in onCallApiSuccess or
 * onCallApiFailure only while that call is still mDefaultCall. Each 200 reply posts its showCount
 * on the event bus, stores queryId and queryTime for the next request and hands rows to
 * notifyAdapter, which replaces or appends them. A scroll listener, kept only while the last page
 * came back full, asks for pageNo + 1 at the bottom, and bus events reload or filter from page 1.
 */
package com.melriza.wuliu.ui.fragment.order.my;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.ranger.zxing.activity.CodeUtils;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.QRInfo;
import com.melriza.wuliu.model.order.OrderResult;
import com.melriza.wuliu.ui.adapter.order.OrderAllListAdapter;
import com.melriza.wuliu.ui.fragment.BaseFragment;
import com.melriza.wuliu.ui.widget.QRCodeDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class OrderSendingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OrderAllListAdapter.OnListClickListener {

    private static final String TAG = "OrderSendingFragment";

    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Call<ResponseBody> mDefaultCall;
    /**
     * Paging values from the last 200 reply, sent back with the next request; null and "" mean a
     * fresh query.
     */
    private Integer queryId;
    private String queryTime;
    /**
     * Page asked for by the next getRefreshData, starting at 1; raised by the scroll listener and
     * rolled back when a load-more fails or returns a non-200 code. pageSize doubles as the
     * full-page test in notifyAdapter.
     */
    public int pageNo = 1;
    public int pageSize = 10;

    /**
     * Filter sent with each request: "" after getData, or the event's values after an
     * OrderSitfMainEvent of type 0.
     */
    private String mCarNo;
    private String mStartTime;
    private String mEndTime;
    OrderAllListAdapter mAdapter;
    private RelativeLayout mNoResultRelativeLayout;

    /**
     * True while an enqueued request has not yet been answered; blocks a second load-more.
     */
    boolean isRequest=false;
    //对话框
    private QRCodeDialog mQRCodeDialog;
    Bitmap QRBitmap;
    Gson gson;
    QRInfo qrInfo;
    /**
     * The page-1 list object with later pages appended; onButtonClick reads rows from it by
     * position.
     */
    public List<OrderResult.ResultsBean> mListData;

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
        mQRCodeDialog = new QRCodeDialog(getActivity());

        mSwipeRefreshLayout.setOnRefreshListener(this);

        getData(getActivity());
        // Subscribes only when the runtime class is exactly this one; onDestroy unregisters under
        // the same test, and isRegistered avoids a double register if the view is rebuilt.
        if ("OrderSendingFragment".equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderFlushMainEvent event) {
        // Reload from page 1; getData also clears the filter.
        getData(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.OrderSitfMainEvent event) {
        // Type 0 replaces the filter and restarts at page 1 with cleared paging values; other
        // types are ignored.
        if(event.type == 0){
            mCarNo = event.carNum;
            mStartTime = event.startTime;
            mEndTime = event.endTime;
            pageNo = 1;
            queryId = null;
            queryTime = "";
            getRefreshData(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ("OrderSendingFragment".equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Sends one request for pageNo with the current filter. With no network it stops the spinner
     * and shows a toast; if RangerContext is null nothing is sent.
     */
    public void getRefreshData(Context applicationContext) {
        if (RangerUtils.isNetworkAvailable(applicationContext)) {
            if (RangerContext.getInstance() != null) {
                // Marked busy before enqueueing, so the scroll listener won't start another page
                // until a callback clears it.
                mSwipeRefreshLayout.setRefreshing(true);
                isRequest=true;

                RetrofitAddCookieFactory mRetrofit = new RetrofitAddCookieFactory();
                RetrofitService mRetrofitService = mRetrofit.getRetrofit().createRetrofitService();

                // Read from shared preferences for each request, defaulting to 0 and "".
                int mUserId = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int mParentUserId = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String mUserSId = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");

                // Overwriting mDefaultCall makes any earlier running call stale, so its reply is
                // ignored by both callbacks.
                mDefaultCall = mRetrofitService.getOrderList(pageNo, pageSize, 1,mStartTime,mEndTime,
                        mCarNo,queryId,queryTime,mUserId,mParentUserId,mUserSId);
                mDefaultCall.enqueue(this);
            }
        }else {
            // isRequest is left false, so a load-more that ended here undoes its page increment.
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(),"当前网络不可用",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // Only the call still held in mDefaultCall may clear the spinner and isRequest or update
        // the list.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            isRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
            Gson gson = new Gson();

            final ResponseBody result = (ResponseBody) response.body();
            // The spinner is cleared before parsing, so a read or parse exception only gets logged
            // and leaves the list idle.
            try {
                String string = result.string();
                ELog.e(TAG, "--onCallApiSuccess:" + string);
                OrderResult OrderResult = gson.fromJson(string, OrderResult.class);
                if (OrderResult != null) {
                    // -98 sends the user to the login screen; 200 updates the screen; any other
                    // code only rolls back a load-more page.
                    switch (OrderResult.getStatusCode()) {
                        case -98:
                            RangerContext.getInstance().startToLoginActivity(getActivity(), false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        case 200:
                            queryTime = OrderResult.getQueryTime();
                            queryId = OrderResult.getQueryId();
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            mNoResultRelativeLayout.setVisibility(View.GONE);

                            // Posted on every 200 reply, later pages and empty results included,
                            // carrying the reply's showCount.
                            RangerContext.getInstance().getEventBus().post(RangerEvent.CommonTitleMainEvent.obtain(
                                    1, 1, OrderResult.getShowCount(), null
                            ));
                            if (OrderResult.getResults() != null && OrderResult.getResults().size() > 0) {//有数据返回
                                mNoResultRelativeLayout.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                notifyAdapter(OrderResult.getResults());
                            } else {
                                // An empty later page keeps the rows already shown; only an empty
                                // first page shows the no-result view.
                                if(pageNo == 1) {
                                    mNoResultRelativeLayout.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            }
                            break;
                        default:
                            // A rejected load-more is undone, e.g. a non-200 reply to page 4
                            // leaves pageNo at 3 so the next scroll asks for 4 again.
                            if (pageNo > 1) {
                                pageNo = pageNo - 1;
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
    public void onCallApiFailure(Call call, Throwable e) {
        // Only the current call resets state; stale calls are still logged and toasted.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            mSwipeRefreshLayout.setRefreshing(false);
            isRequest = false;
            // Page 1 is never rolled back; a failed page 2 returns pageNo to 1.
            if (pageNo > 1) {
                pageNo = pageNo - 1;
            }
        }
        ELog.e(TAG, "----onCallApiFailure---" + e);
        DebugToast.show(getActivity(), "" + e);
    }

    @Override
    public void getData(Context applicationContext) {
        // Full reset of page, filter and paging values before requesting page 1; used at start, on
        // pull-to-refresh and on OrderFlushMainEvent.
        pageNo = 1;
        mCarNo = "";
        mStartTime = "";
        mEndTime = "";
        queryId = null;
        queryTime = "";
        getRefreshData(getActivity());
    }

    @Override
    public void onRefresh() {
        getData(getActivity());
    }

    private void notifyAdapter(List<OrderResult.ResultsBean> data) {
        // Page 1 builds a fresh adapter with the click listener attached; later pages append to
        // mListData, the list object given to that adapter, then notify it.
        if(pageNo == 1) {
            mListData = data;
            mAdapter = new OrderAllListAdapter(getActivity(),data);
            mListView.setAdapter(mAdapter);
            mAdapter.setOnListClickListener(this);
            mAdapter.notifyDataSetChanged();
        }else {
            mListData.addAll(data);
            mAdapter.notifyDataSetChanged();
        }

        //滚动条
        if (data.size() > 0 && data.size() % pageSize == 0) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    //当不滚动时
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        //判断是否滚动到底部
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && isRequest == false) {
                            //加载更多功能的代码
                            pageNo = pageNo + 1;
                            getRefreshData(getActivity());
                            // No request was sent (no network or no RangerContext), so isRequest
                            // is still false and the page increment is undone.
                            if (!isRequest) {
                                pageNo = pageNo - 1;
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

    @Override
    public void onButtonClick(View v, int position) {
        if(v.getId() == R.id.bt2) {
            qrInfo = new QRInfo();
            // position must match the adapter's row order in mListData; ids become strings in the
            // JSON.
            qrInfo.driverId = mListData.get(position).getDriverid()+"";
            qrInfo.tranId = mListData.get(position).getId()+"";
            gson = new Gson();
            String info = gson.toJson(qrInfo);
            ELog.e(TAG,"----info:" + info);
            int sie = 360;
            // The QRInfo JSON is drawn as a 360 by 360 pixel QR image.
            QRBitmap = CodeUtils.createImage(info, sie, sie, null);

            //显示对话框
            if(mQRCodeDialog != null && !mQRCodeDialog.isShowing()){
                mQRCodeDialog.getQRCodeImageView().setImageBitmap(QRBitmap);
                mQRCodeDialog.show();
            }
        }
    }
}
