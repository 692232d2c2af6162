/*
 * Shows a test screen titled for a trace, with two buttons. One starts the trace service and the
 * other starts location gathering, both through the client and trace objects held by App. One
 * OnTraceListener, built in initListener during onCreate, is passed to both calls. It logs every
 * callback's error number and message and also toasts all but the push callback. The Retrofit
 * callbacks are empty because this screen sends no API request.
 */
package com.melriza.wuliu.ui.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.ranger.utils.ELog;
import com.melriza.wuliu.App;
import com.melriza.wuliu.R;
import com.melriza.wuliu.ui.activity.BaseApiActivity;

import retrofit2.Call;
import retrofit2.Response;

public class OrderDetail extends BaseApiActivity implements View.OnClickListener {

    private static final String TAG = "OrderDetail";
    /**
     * The application context cast to App; onClick uses its mClient and mTrace fields.
     */
    App mApp;
    /**
     * Created in initListener before any button can be pressed. The same instance receives both
     * the trace and the gather results.
     */
    private OnTraceListener traceListener = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_contract_order_test);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        toolbarTitle.setText("轨迹");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });

        Button bt0 = (Button) findViewById(R.id.bt1);
        Button bt1 = (Button) findViewById(R.id.bt2);
        bt0.setOnClickListener(this);
        bt1.setOnClickListener(this);

        mApp = (App) getApplicationContext();
        initListener();


    }


    private void initListener() {
        traceListener = new OnTraceListener() {

            // 绑定服务回调接口
            @Override
            public void onBindServiceCallback(int errorNo, String message) {
                // Each callback writes the error number and message after fixed text, to the log
                // and to a toast.
                ELog.e(TAG, "--onBindServiceCallback, errorNo:%d, message:%s:" + errorNo + message);
                toast("onBindServiceCallback, errorNo:%d, message:%s " + errorNo + message);
            }

            // 开启服务回调接口
            @Override
            public void onStartTraceCallback(int errorNo, String message) {
                ELog.e(TAG, "--onStartTraceCallback, errorNo:%d, message:%s:" + errorNo + message);
                toast("onStartTraceCallback, errorNo:%d, message:%s " + errorNo + message);
            }

            // 停止服务回调接口
            @Override
            public void onStopTraceCallback(int errorNo, String message) {
                ELog.e(TAG, "--onStopTraceCallback, errorNo:%d, message:%s:" + errorNo + message);
                toast("onStopTraceCallback, errorNo:%d, message:%s " + errorNo + message);
            }

            // 开启采集回调接口
            @Override
            public void onStartGatherCallback(int errorNo, String message) {
                ELog.e(TAG, "--onStartGatherCallback, errorNo:%d, message:%s:" + errorNo + message);
                toast("onStartGatherCallback, errorNo:%d, message:%s " + errorNo + message);
            }

            // 停止采集回调接口
            @Override
            public void onStopGatherCallback(int errorNo, String message) {
                ELog.e(TAG, "--onStopGatherCallback, errorNo:%d, message:%s:" + errorNo + message);
                toast("onStopGatherCallback, errorNo:%d, message:%s " + errorNo + message);
            }

            // 推送回调接口
            @Override
            public void onPushCallback(byte messageNo, PushMessage message) {
                // Push messages are only logged with fixed text. Neither messageNo nor message is
                // used, and no toast is shown.
                ELog.e(TAG, "--onPushCallback, errorNo:%d, message:%s:");
            }

            @Override
            public void onInitBOSCallback(int errorNo, String message) {
                ELog.e(TAG, "--onInitBOSCallback, errorNo:%d, message:%s:" + errorNo + message);
                toast("onInitBOSCallback, errorNo:%d, message:%s " + errorNo + message);
            }
        };
    }

    /**
     * No request is made from this screen, so both API callbacks stay empty.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt1:
                // The button with id bt1, held in bt0, starts the trace service with the App's
                // trace object.
                mApp.mClient.startTrace(mApp.mTrace, traceListener);
                break;
            case R.id.bt2:
                // The button with id bt2 starts gathering. Its outcome arrives in
                // onStartGatherCallback.
                mApp.mClient.startGather(traceListener);
                break;
        }
    }
}
