/*
 * Shows the user's messages as a paged list with pull-to-refresh and loading more at the bottom.
 * pageNo is shared state: refresh and the flush event reset it to 1, the scroll listener raises it
 * before loading, and failures lower it again. getRefreshData requests the current page, and
 * onCallApiSuccess parses it and passes the rows to notifyAdapter. notifyAdapter replaces the list
 * on page 1 and appends on later pages. isRequest blocks a second load-more while one is in
 * flight.
 */
package com.melriza.wuliu.ui.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
import com.melriza.wuliu.model.message.MessageInfoResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.adapter.recycler.MessageItemAdapter;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class MessageListActivity extends BaseApiActivity implements SwipeRefreshLayout.OnRefreshListener
{
	private static final String TAG = "MessageListActivity";

	RecyclerView mRecyclerView;
	MessageItemAdapter mAdapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RelativeLayout mNoResultRelativeLayout;
	private Call<ResponseBody> mDefaultCall;
	/**
	 * One-based page that was last requested; after a failed load-more it is rolled back so the
	 * same page is asked for on the next scroll.
	 */
	public int pageNo = 1;
	public int pageSize = 10;
	public List<MessageInfoResult.ResultBean> mListData;
	/**
	 * Set only when a call is actually enqueued and cleared by the list response or by any
	 * failure; the scroll listener reads it to avoid overlapping loads.
	 */
	boolean isRequest = false;

	//EventBus
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RangerEvent.OrderFlushMainEvent mainEvent)
	{
		// Resetting to 1 makes the response replace the list rather than append to it.
		pageNo = 1;
		getRefreshData(MessageListActivity.this);//通过EventBus通知刷新，刷新当前数据
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_message1_list);

		setSlidrAttach();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView toolbarTextView = (TextView) findViewById(R.id.toolbar_title);
		toolbar.setTitle("");
		toolbarTextView.setText("消息中心");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finishAnimActivity();
			}
		});
		
		mRecyclerView = (RecyclerView)findViewById(R.id.recycler);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		mNoResultRelativeLayout = (RelativeLayout)findViewById(R.id.no_result_relly);

		// Sets the layout manager and refresh listener before the first request, so the response
		// has a configured RecyclerView to fill.
		initData();
		getRefreshData(MessageListActivity.this);
		
		if (TAG.equals(this.getClass().getSimpleName())) {
			if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
				RangerContext.getInstance().getEventBus().register(this);
			}
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (TAG.equals(this.getClass().getSimpleName())) {
			RangerContext.getInstance().getEventBus().unregister(this);
		}
	}

	/**
	 * Reads pageNo when called. When offline or without a context it returns with isRequest
	 * unchanged, which the scroll listener relies on to undo its increment.
	 */
	public void getRefreshData(final Context mContext) {
		if(RangerUtils.isNetworkAvailable(mContext)){
			if(RangerContext.getInstance() == null) return;
			ELog.w(TAG, "-----getRefreshData---"+pageNo);
			isRequest = true;
			mSwipeRefreshLayout.setRefreshing(true);
			RetrofitService retrofitService = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
			int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
			int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
			String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
			mDefaultCall = retrofitService.queryMessageList(pageNo, pageSize, uid, puid, usid);
			mDefaultCall.enqueue(this);
		}else{
			mSwipeRefreshLayout.setRefreshing(false);
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onRefresh() {
		pageNo=1;
		getRefreshData(MessageListActivity.this);
	}
	
	private void initData(){
		// 设置进度条的颜色主题，最多传入四个颜色资源
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		//recycleview实现
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
	}
	
	@Override
	public void onCallApiSuccess(Call call, Response response)
	{
		// Responses from other calls are ignored, so isRequest and the spinner change only for the
		// list request.
		if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
			isRequest = false;
			mSwipeRefreshLayout.setRefreshing(false);

			Gson gson = new Gson();
			ResponseBody body = (ResponseBody) response.body();

			try {
				String result = body.string();
				ELog.e(TAG, "--onCallApiSuccess:" + result);
				MessageInfoResult messageInfoResult = gson.fromJson(result, MessageInfoResult.class);
				if (messageInfoResult != null) {
					// Any non-200 reply to a later page undoes the increment, e.g. loading page 3
					// gets -1 and pageNo returns to 2.
					if (messageInfoResult.getStatusCode() != 200 && pageNo > 1) {
						pageNo--;
					}
					switch (messageInfoResult.getStatusCode()) {
						case -98:
							RangerContext.getInstance().startToLoginActivity(MessageListActivity.this, false);
							ELog.e(TAG, "别的地方登录！");
							break;
						case -1:
							ELog.e(TAG, "参数错误！");
							break;
						case -5:
							ELog.e(TAG, "账号密码错误！");
							break;
						case 200:
							mSwipeRefreshLayout.setVisibility(View.VISIBLE);
							mNoResultRelativeLayout.setVisibility(View.GONE);
							if ((messageInfoResult.getResult()!= null && (messageInfoResult.getResult().size() > 0))) {
								mNoResultRelativeLayout.setVisibility(View.GONE);
								mRecyclerView.setVisibility(View.VISIBLE);
								notifyAdapter(messageInfoResult.getResult());
							}else{
								// An empty first page shows the no-result view. An empty later
								// page removes the scroll listener, which stops further loading.
								if (pageNo == 1) {
									mNoResultRelativeLayout.setVisibility(View.VISIBLE);
									mRecyclerView.setVisibility(View.GONE);
								} else {
									mRecyclerView.clearOnScrollListeners();
								}
							}

							break;

					}
				}
			}catch(IOException
					| NullPointerException | JsonSyntaxException | IllegalStateException ex){
				ex.printStackTrace();
				ELog.e(TAG, "----onCallApiFailure---" + ex);
				// Parse failures roll back a later page the same way non-200 statuses do.
				if (pageNo > 1) {
					pageNo--;
				}
			}
		}
	}
	
	@Override
	public void onCallApiFailure(Call call, Throwable t)
	{
		mSwipeRefreshLayout.setRefreshing(false);
		isRequest = false;
		ELog.e(TAG, "----onCallApiFailure---" + t);
		// Any failure clears the spinner and isRequest, but only a failure of the list call rolls
		// back the page.
		if (pageNo > 1 && mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
			pageNo--;
		}

		DebugToast.show(MessageListActivity.this, ("" + t));
	}
	
	private void notifyAdapter(List<MessageInfoResult.ResultBean> mResults) {
		// Page 1 creates a new adapter over the returned list. Later pages add their rows to
		// mListData and notify the existing adapter.
		if (pageNo == 1) {
			mListData = mResults;
			mAdapter = new MessageItemAdapter(this, mListData);
			mRecyclerView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} else {
			mListData.addAll(mResults);
			mAdapter.notifyDataSetChanged();
		}
		
		// A full page suggests more data: load the next page when scrolled to the bottom
		if (mResults.size() > 0 && mResults.size() % pageSize == 0) {
			mRecyclerView.clearOnScrollListeners();
			mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					// The list is idle and cannot scroll further down, so the user has reached the
					// last row.
					if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
						if (!isRequest) {
							pageNo ++;
							getRefreshData(MessageListActivity.this);
							// If getRefreshData did not enqueue a call, the increment is undone so
							// pageNo still names the last loaded page.
							if (!isRequest) {
								pageNo--;
							}
						}
					}
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
				}
			});
		} else {
			mRecyclerView.clearOnScrollListeners();
		}
	}
}
