/*
 * Gathers order filter criteria, a car number plus start and end dates picked through two dialogs,
 * and posts them on the app event bus with the tab index it was opened with, then closes. onCreate
 * finds the views, builds both dialogs and registers on the bus. onClick sends taps either to a
 * date picker or to the submit step. Each picker's listener writes mStartTime or mEndTime, which
 * submit later reads. Each listener rejects a pick when DateUtil.compare1 returns false for the
 * (start, end) pair.
 */
package com.melriza.wuliu.ui.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ranger.timeselector.DateListener;
import com.ranger.timeselector.TimeSelectorDialog;
import com.ranger.utils.DateUtil;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.ui.activity.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderSiftActivity extends BaseActivity implements View.OnClickListener {

    EditText mCarNumberEditText;
    RelativeLayout mStartRelativeLayout;
    RelativeLayout mEndRelativeLayout;
    TextView mStartTextView;
    TextView mEndTextView;

    /**
     * Read from the "current_item" extra (default 0) and passed back unchanged in the posted
     * event.
     */
    private int            currentItem = 0;
    TimeSelectorDialog mStartTimeDialog;
    TimeSelectorDialog mEndTimeDialog;
    /**
     * Stays null until a start date is accepted and is posted as it is, so the event may carry
     * null start or end times.
     */
    String             mStartTime;
    String             mEndTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_sift);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        mTitle.setText("筛选");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        mCarNumberEditText = (EditText) findViewById(R.id.car_number_et);
        mStartRelativeLayout = (RelativeLayout) findViewById(R.id.start_rl);
        mStartTextView = (TextView) findViewById(R.id.start_tv);
        mEndRelativeLayout = (RelativeLayout) findViewById(R.id.end_rl);
        mEndTextView = (TextView) findViewById(R.id.end_tv);
        Button bt = (Button) findViewById(R.id.bt1);
        // With no intent the method returns before the dialogs and click listeners are set up and
        // before bus registration, so the screen's controls do nothing.
        if (null == getIntent()) return;
        currentItem = getIntent().getIntExtra("current_item", 0);

        mStartTimeDialog = new TimeSelectorDialog(this);
        mStartTimeDialog.setIsShowtype(2);
        // Both dialogs start on the current year and month from DateUtil.
        mStartTimeDialog.setCurrentDate(DateUtil.getCurrentYearMonth());

        mEndTimeDialog = new TimeSelectorDialog(this);
        mEndTimeDialog.setIsShowtype(2);
        mEndTimeDialog.setCurrentDate(DateUtil.getCurrentYearMonth());

        bt.setOnClickListener(this);
        mStartRelativeLayout.setOnClickListener(this);
        mEndRelativeLayout.setOnClickListener(this);

        // A subclass has a different simple name, so it skips registration here and unregistration
        // in onDestroy, which keeps the two calls paired.
        if ("OrderSiftActivity".equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this))
                RangerContext.getInstance().getEventBus().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if ("OrderSiftActivity".equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_rl:
                setStartTimeShow();
                break;
            case R.id.bt1:
                // An empty field is posted as an empty string.
                String carnumber = mCarNumberEditText.getEditableText().toString();
                // Sent even when no dates were chosen; the receiver gets whatever the date fields
                // hold at this moment.
                RangerContext.getInstance().getEventBus().post(RangerEvent.OrderSitfMainEvent.obtain(currentItem, carnumber, mStartTime, mEndTime));
                finishAnimActivity();
                break;
            case R.id.end_rl:
                setEndTimeShow();
                break;
        }
    }

    private void setStartTimeShow() {
        if (mStartTimeDialog != null && !mStartTimeDialog.isShowing()) {
            mStartTimeDialog.show();
            // The listener is set again on every opening and replaces the previous one.
            mStartTimeDialog.setDateListener(new DateListener() {
                @Override
                public void onReturnDate(String time, int min, int hour, int x, int y, int z, int i) {//选择成功后返回的字符串类型的时间
                    // Rejected only when an end exists and compare1(newStart, end) is false. The
                    // dialog closes and the earlier start, if any, is kept.
                    if (!TextUtils.isEmpty(mEndTime) && !DateUtil.compare1(time, mEndTime)) {
                        mStartTimeDialog.dismiss();
                        toast("结束日期必须大于开始日期!");
                        return;
                    }
                    mStartTime = time;
                    mStartTextView.setText(time);
                    mStartTimeDialog.dismiss();
                }

                @Override
                public void onReturnDate() { //点击弹出框空白处，返回此方法

                    // Tapping outside closes the dialog and keeps the previous selection.
                    mStartTimeDialog.dismiss();
                }
            });
        }
    }

    private void setEndTimeShow() {
        if (mEndTimeDialog != null && !mEndTimeDialog.isShowing()) {
            mEndTimeDialog.show();
            mEndTimeDialog.setDateListener(new DateListener() {
                @Override
                public void onReturnDate(String time, int min, int hour, int x, int y, int z, int i) {//选择成功后返回的字符串类型的时间
                    // Without a start time any end is accepted.
                    if (TextUtils.isEmpty(mStartTime)) {
                        mEndTime = time;
                        mEndTextView.setText(time);
                        mEndTimeDialog.dismiss();
                        return;
                    }
                    // Uses the same (start, end) argument order as the start picker's check, so
                    // both pickers use one ordering rule.
                    if (DateUtil.compare1(mStartTime, time)) {
                        mEndTime = time;
                        mEndTextView.setText(time);
                        mEndTimeDialog.dismiss();
                    } else {
                        // On rejection the dialog closes anyway and mEndTime keeps its earlier
                        // value, so the user must reopen the row to pick again.
                        mEndTimeDialog.dismiss();
                        toast("结束日期必须大于开始日期!");
                    }
                }

                @Override
                public void onReturnDate() { //点击弹出框空白处，返回此方法

                    mEndTimeDialog.dismiss();
                }
            });
        }
    }
}
