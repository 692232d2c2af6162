/*
 * Shows the status of a submitted withdrawal. It reads the card, amount and server timestamp from
 * the intent that WithdrawActivity sends on success, and fills the labels with times formatted by
 * DateUtil. The button opens CapitalAccountDetailActivity with account set to 1 and closes this
 * screen.
 */
package com.melriza.wuliu.ui.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ranger.utils.DateUtil;
import com.melriza.wuliu.R;
import com.melriza.wuliu.ui.activity.BaseActivity;
import com.melriza.wuliu.ui.activity.my.CapitalAccountDetailActivity;

/**
 * 提现处理
 */
public class WithdrawHandleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the expected-arrival sentence; the numbered labels hold formatted times.
     */
    TextView mTimeTextView;
    TextView mTimeTextView1;
    TextView mTimeTextView2;
    TextView mTimeTextView3;
    TextView mTimeTextView4;
    TextView mTimeTextView5;
    TextView mTimeTextView6;
    TextView mAccountTextView;
    TextView mAccountInfoTextView;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_withdraw_handle);
        setSlidrAttach();
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolBarTitleTextView = (TextView) findViewById(R.id.toolbar_title);
        toolBar.setTitle("");
        toolBarTitleTextView.setText("提现处理");
        setSupportActionBar(toolBar);
        toolBar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });
        mTimeTextView1 = (TextView) findViewById(R.id.time_handle_tv1);
        mTimeTextView2 = (TextView) findViewById(R.id.time_handle_tv2);
        mTimeTextView3 = (TextView) findViewById(R.id.time_handle_tv3);
        mTimeTextView4 = (TextView) findViewById(R.id.time_handle_tv4);
        mTimeTextView5 = (TextView) findViewById(R.id.time_handle_tv5);
        mTimeTextView6 = (TextView) findViewById(R.id.time_handle_tv6);
        mTimeTextView = (TextView) findViewById(R.id.time_handle_tv);
        mAccountTextView = (TextView) findViewById(R.id.account_tv);
        mAccountInfoTextView = (TextView) findViewById(R.id.account_info);
        Button button = (Button) findViewById(R.id.bt1);
        setDate();
        button.setOnClickListener(this);
    }

    /**
     * The card and amount are always shown; the amount gets a " 元" suffix. The time labels are
     * filled only when "handle_time" is present; otherwise they keep the layout's text. The same
     * day and second strings fill two pairs of labels, and the three getPreTwoHourMinute variants
     * fill the remaining rows and the expected-arrival line.
     */
    private void setDate() {
        if (getIntent() == null) {
            return;
        }
        String accountId = getIntent().getStringExtra("account_card_id");
        String accountMoney = getIntent().getStringExtra("account_money");
        mAccountTextView.setText(accountMoney + " 元");
        mAccountInfoTextView.setText(accountId);
        if (getIntent().hasExtra("handle_time")) {
            String timeLong = getIntent().getStringExtra("handle_time");
            String dayTime = DateUtil.stampToDateDay(timeLong);
            String second = DateUtil.stampToSecond(timeLong);
            String preDate = DateUtil.getPreTwoHourMinute(timeLong);
            String preDate1 = DateUtil.getPreTwoHourMinute1(timeLong);
            String preDate2 = DateUtil.getPreTwoHourMinute2(timeLong);
            mTimeTextView1.setText(dayTime);
            mTimeTextView2.setText(second);
            mTimeTextView3.setText(dayTime);
            mTimeTextView4.setText(second);
            mTimeTextView5.setText(preDate);
            mTimeTextView6.setText(preDate1);
            mTimeTextView.setText("预计" + preDate2 + "到帐");
        }
    }

    /**
     * finish() takes this screen off the back stack, so back from the account details does not
     * return here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt1:
                Intent intent = new Intent();
                intent.putExtra("account", 1);
                intent.setClass(this, CapitalAccountDetailActivity.class);
                startAnimActivity(intent);
                finish();
                break;

        }
    }
}
