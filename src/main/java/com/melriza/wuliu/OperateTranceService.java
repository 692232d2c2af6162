/*
 * A Service that, once created, posts a task asking the server about upload data for the stored
 * user ids. If the parsed reply has statusCode 200 and a non-empty result, it checks location
 * permissions and starts a MyJobService job. The request's data flows from SharedPreferences into
 * the Retrofit call, and the callback runs on this service's inner runnable. Bound clients get the
 * instance through OperateTranceBinder. initListener builds traceListener, whose start-trace
 * callback begins gathering on mTraceClient.
 */
package com.melriza.wuliu;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.ELog;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.ipc.service.MyJobService;
import com.melriza.wuliu.model.UploadDataResult;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OperateTranceService extends Service {
    private static final String TAG = "OperateTranceService";

    /**
     * Created without a Looper in onCreate, so it posts to the thread running onCreate, which is
     * the main thread for a Service; the network call itself is asynchronous.
     */
    private Handler mWorkHandler;
    /**
     * Kept so onResponse can check that a callback belongs to this request.
     */
    private Call<ResponseBody> mQueryUploadDateCall;

    private OperateTranceBinder mOperateTranceBinder;
    private Notification notification = null;
    public LBSTraceClient mClient = null;
    public String entityName = "Elion";

    LBSTraceClient mTraceClient;
    private OnTraceListener traceListener = null;

    @Override
    public void onCreate() {
        super.onCreate();
        initListener();
        mWorkHandler = new Handler();
        // Posting delays the request until onCreate has returned.
        mWorkHandler.post(new OperateRunnable());

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Created once; every later bind returns the same binder instance.
        if (mOperateTranceBinder == null) {
            mOperateTranceBinder = new OperateTranceBinder();
        }
        return mOperateTranceBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private class OperateRunnable implements Runnable, Callback<ResponseBody> {
        @Override
        public void run() {
            RetrofitAddCookieFactory addCookieFactory = new RetrofitAddCookieFactory();
            RetrofitService queryUploadDate = addCookieFactory.getRetrofit().createRetrofitService();

            // When no user is stored, the request carries 0, 0 and "".
            int uid = RangerContext.getInstance().getSharedPreferences().getInt(Constants.E_UID,0);
            int puid = RangerContext.getInstance().getSharedPreferences().getInt(Constants.E_PUID,0);
            String usid = RangerContext.getInstance().getSharedPreferences().getString(Constants.E_USID,"");

            mQueryUploadDateCall = queryUploadDate.queryUploadDate(uid,puid,usid);
            // Runs asynchronously; Retrofit on Android delivers onResponse and onFailure on the
            // main thread.
            mQueryUploadDateCall.enqueue(this);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            Gson gson = new Gson();
            ResponseBody successMessage = response.body();
            // A callback whose request differs from the stored call's request is ignored.
            if (mQueryUploadDateCall != null && mQueryUploadDateCall.request().equals(call.request())) {
                try {
                    // For HTTP error codes body() is null, so string() throws
                    // NullPointerException, which the catch below logs.
                    String jsonString = successMessage.string();
                    ELog.e("OperateTranceService", "-mQueryUploadDateCall-onCallApiSuccess:" + jsonString);
                    UploadDataResult result = gson.fromJson(jsonString, UploadDataResult.class);

                    // A statusCode of 200 with a non-empty result starts tracing; any other code,
                    // or a null or empty result, ends here with only the log line above.
                    if (result != null && result.getStatusCode() == 200) {
                        if(!TextUtils.isEmpty(result.getResult())){
                            // 开启轨迹服务
                            setTrance(result.getResult());
                        }
                    }
                } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                    // Catching these keeps an unreadable body or malformed JSON from escaping the
                    // callback.
                    e.printStackTrace();
                    ELog.e("OperateTranceService", "-mQueryUploadDateCall-:" + e);
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // Failures are logged only; nothing here retries the call.
            ELog.e("OperateTranceService", "-mQueryUploadDateCall-onFailure:" + t);
        }
    }

    /**
     * startJob runs right after the permission check, whether or not a permission request is still
     * pending or ends up denied.
     */
    private void setTrance(String carNo) {
        checkGPSPermission();

        MyJobService job = new MyJobService();
        job.startJob(this);
    }

    private void checkGPSPermission() {
        // Below API 16 no permission check is made at all.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            boolean permission = PermissionsUtil.hasPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION
                    , android.Manifest.permission.ACCESS_COARSE_LOCATION);
            if (!permission) {
                // Both callbacks are empty, so granting or denying changes nothing in this class.
                PermissionsUtil.requestPermission(this, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {

                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {

                    }
                }, android.Manifest.permission.ACCESS_FINE_LOCATION
                        , android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }
    }

    private void initListener() {
        traceListener = new OnTraceListener() {
            // 绑定服务回调
            @Override
            public void onBindServiceCallback(int i, String s) {
                ELog.e("OperateTranceService","--onBindServiceCallback, errorNo:%d, message:%s:"+i+s);
            }
            // 开启轨迹服务回调
            @Override
            public void onStartTraceCallback(int i, String s) {
                // Gathering starts only after trace start is reported, and it reuses this listener
                // so the gather callbacks come back here.
                OperateTranceService.this.mTraceClient.startGather(traceListener);
                ELog.e("OperateTranceService","--onStartTraceCallback, errorNo:%d, message:%s:"+i+s);
            }
            // 停止轨迹服务回调
            @Override
            public void onStopTraceCallback(int i, String s) {
                ELog.e("OperateTranceService","--onStopTraceCallback, errorNo:%d, message:%s:"+i+s);
            }
            // 开启采集回调
            @Override
            public void onStartGatherCallback(int i, String s) {
                ELog.e("OperateTranceService","--onStartGatherCallback, errorNo:%d, message:%s:"+i+s);
            }
            // 停止采集回调
            @Override
            public void onStopGatherCallback(int i, String s) {
                ELog.e("OperateTranceService","--onStopGatherCallback, errorNo:%d, message:%s:"+i+s);
            }
            // 推送回调
            @Override
            public void onPushCallback(byte b, PushMessage pushMessage) {
                ELog.e("OperateTranceService","--onPushCallback, errorNo:%d, message:%s:");
            }

            @Override
            public void onInitBOSCallback(int errorCode, String message) {
                ELog.e("OperateTranceService","--onInitBOSCallback, errorNo:%d, message:%s:"+errorCode+message);
            }
        };
    }

    public class OperateTranceBinder extends Binder {
        /**
         * Works for clients bound in the same process, which can cast the IBinder from onBind to
         * this class.
         */
        public OperateTranceService getService() {
            return OperateTranceService.this;
        }
    }
}
