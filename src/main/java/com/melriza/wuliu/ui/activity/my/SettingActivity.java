/*
 * Builds the settings screen: a toolbar, rows that open the password, feedback and login-phone
 * screens, a logout button, a label with the installed version name, and a push switch whose
 * changes are saved to the server. The activity is the Retrofit callback for both of its calls,
 * the push-flag save and the version check, and the callbacks match each response to a call by
 * comparing its request with mSaveCall or mUpdateVersionCall. isChecked holds the last switch
 * state the server accepted, or the one passed in the intent. When a save fails, restoreSwitch
 * puts the switch back to isChecked, and mRestoring keeps the listener from sending another save.
 * Logout clears shared preferences except for a splash flag and opens the login screen.
 */
package com.melriza.wuliu.ui.activity.my;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.utils.update.UpdateService;
import com.ranger.widget.switchbutton.SwitchButton;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.MessageTypeResult;
import com.melriza.wuliu.model.SettingResult;
import com.melriza.wuliu.ui.activity.BaseApiActivity;
import com.melriza.wuliu.ui.activity.setting.FixLoginPhoneActivity;
import com.melriza.wuliu.ui.activity.setting.SettingPasswordActivity;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class SettingActivity extends BaseApiActivity implements View.OnClickListener{

    private static final String TAG = "SettingActivity";

    /**
     * Two entries from getVersionInfo: index 0 is versionCode as text and index 1 is versionName.
     * Both stay null if the package lookup fails.
     */
    String[] versionInfo;

    private String mVersionName;

    /**
     * Each field holds the last enqueued call of its kind, and the API callbacks use it to decide
     * which branch handles a response.
     */
    private Call<ResponseBody> mUpdateVersionCall;
    private Call<ResponseBody> mSaveCall;

    SwitchButton mSwitchDetail;

    /**
     * Starts from the intent extra "checked" and is updated only after a save returns status 200,
     * so it always names the state to roll back to.
     */
    boolean isChecked;

    /**
     * True only while restoreSwitch sets the switch from code, so that change is not sent to the
     * server.
     */
    private boolean mRestoring;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_setting);
        setSlidrAttach();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        toolbarTitle.setText("系统设置");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });

        Button button1 = (Button) findViewById(R.id.bt1);
        TextView version = (TextView) findViewById(R.id.version);
        RelativeLayout relay1 = (RelativeLayout) findViewById(R.id.relay1);
        RelativeLayout relay2 = (RelativeLayout) findViewById(R.id.relay2);
        RelativeLayout relay3 = (RelativeLayout) findViewById(R.id.relay3);
        RelativeLayout fixLoginPhone =  (RelativeLayout) findViewById(R.id.fix_login_rl);
        mSwitchDetail = (SwitchButton) findViewById(R.id.switch_push_language);

        button1.setOnClickListener(this);
        relay1.setOnClickListener(this);
        relay2.setOnClickListener(this);
        relay3.setOnClickListener(this);
        fixLoginPhone.setOnClickListener(this);

        versionInfo = getVersionInfo();
        // versionName is shown in the label and is also the value updateVersion sends to the
        // server.
        mVersionName = versionInfo[1];
        version.setText("当前版本号:" + mVersionName);

        if (getIntent() != null) {
            isChecked = getIntent().getBooleanExtra("checked", false);
            // The switch is set before the listener is attached below, so this initial value
            // triggers no save request.
            mSwitchDetail.setChecked(isChecked);
        }
        mSwitchDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ignores the change that restoreSwitch makes itself; otherwise every rollback
                // would send a new save request.
                if (mRestoring) {
                    return;
                }
                // Checked sends type 1 and unchecked sends type 0. The response decides whether
                // the change is kept.
                if (isChecked) {
                    savePullFlagDate(SettingActivity.this, 1);
                } else {
                    savePullFlagDate(SettingActivity.this, 0);
                }

            }
        });
    }

    /**
     * 获取新的版本
     */

    public void updateVersion(Context context) {

        //检查网络是否可用
        if (RangerUtils.isNetworkAvailable(context)) {

            // With no RangerContext instance, nothing is sent and no message is shown.
            if (RangerContext.getInstance() != null) {


                RetrofitAddCookieFactory retrofitAddCookieFactory = new RetrofitAddCookieFactory();
                RetrofitService service = retrofitAddCookieFactory.getRetrofit().createRetrofitService();


                // Session values come from shared preferences, with 0 or "" when a key is absent.
                // The response arrives in onCallApiSuccess, which may open the forced-update
                // dialog.
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");


                mUpdateVersionCall = service.updateVersion(mVersionName, uid, puid, usid);
                mUpdateVersionCall.enqueue(this);

            }

        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 保存推送设置
     * @param context
     * @param type
     */
    public void savePullFlagDate(Context context, int type) {

        //检查网络是否可用
        if (RangerUtils.isNetworkAvailable(context)) {

            if (RangerContext.getInstance() != null) {


                RetrofitAddCookieFactory retrofitAddCookieFactory = new RetrofitAddCookieFactory();
                RetrofitService service = retrofitAddCookieFactory.getRetrofit().createRetrofitService();

                String usid = RangerContext.getInstance().getSharedPreferences().getString("elion_usid", "");
                int uid = RangerContext.getInstance().getSharedPreferences().getInt("elion_uid", 0);
                int puid = RangerContext.getInstance().getSharedPreferences().getInt("elion_puid", 0);
                // Fixed position and message type, sent with every push-flag save.
                int position = 102;
                int message_type = 0;
                mSaveCall = service.savePullFlag(type,message_type,position,uid, puid, usid);
                // The activity is the callback. mSaveCall is kept so the response can be told
                // apart from the version check.
                mSaveCall.enqueue(this);

            }

        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            // Offline, no request goes out, so the switch is rolled back at once to the last
            // accepted state.
            restoreSwitch();
        }
    }

    /**
     * Sets the switch back to isChecked. The flag is raised only around setChecked so the listener
     * skips the change.
     */
    private void restoreSwitch() {
        mRestoring = true;
        mSwitchDetail.setChecked(isChecked);
        mRestoring = false;
    }




    @Override
    public void onCallApiSuccess(Call call, Response response) {
        Gson gson = new Gson();
        ResponseBody responseBody = (ResponseBody) response.body();
        // Save responses are matched by request. A status other than 200, a null parse result or
        // any read or parse error rolls the switch back.
        if (mSaveCall != null && mSaveCall.request().equals(call.request())) {
            try {
                // string() consumes the body, so it is read only once per response.
                String json = responseBody.string();

                ELog.e(TAG, "-mSaveCall-onCallApiSuccess:" + json);
                MessageTypeResult result = gson.fromJson(json, MessageTypeResult.class);
                // Gson returns null for an empty body, which counts as a failed save.
                if (null == result) {
                    restoreSwitch();
                    return;
                }
                if (result.getStatusCode() == 200) {//获取信息成功
                    // On success the switch's current position becomes the new accepted state, and
                    // the server's message is toasted.
                    isChecked = mSwitchDetail.isChecked();
                    toast(result.getMessage());
                } else {
                    restoreSwitch();
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                restoreSwitch();
            }
        } else if (mUpdateVersionCall != null && mUpdateVersionCall.request().equals(call.request())) {
            try {
                String json = responseBody.string();

                ELog.e(TAG, "-mUpdateVersionCall-onCallApiSuccess:" + json);
                SettingResult result = gson.fromJson(json, SettingResult.class);
                if (null == result) {
                    return;
                }
                if (result.getStatusCode() == 200) {//获取信息成功
                    SettingResult.ResultBean.DriverBean.AndroidBean android = null;
                    // Each level of the nested result can be missing. Only a present Android entry
                    // with isIsForce true opens the dialog; a non-forced update shows nothing.
                    if (result.getResult() != null && result.getResult().getDriver() != null && result.getResult().getDriver().getAndroid() != null) {
                        android = result.getResult().getDriver().getAndroid();
                        if (android.isIsForce()) {// 这里进行强制更新
                            showUpdateDialog(android);
                        }
                    }

                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
            }
        }
    }

    private void showUpdateDialog(final SettingResult.ResultBean.DriverBean.AndroidBean android) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // The custom layout is set on the window after show(), once the dialog has been created,
        // so it replaces the default content.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_download);
        // Tapping this text is the only handler the dialog sets. It starts the download and then
        // closes the dialog.
        TextView isForce = (TextView) window.findViewById(R.id.friendship_content2);

        isForce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toast(getString(R.string.downloading_apk));
                // Downloads the APK from the server's URL into the "update/flag" directory, with
                // default notification flags for both success and error.
                UpdateService.Builder
                        .create(android.getUrl())
                        .setStoreDir("update/flag")
                        .setDownloadSuccessNotificationFlag(Notification.DEFAULT_ALL)
                        .setDownloadErrorNotificationFlag(Notification.DEFAULT_ALL)
                        .build(SettingActivity.this);

                dlg.cancel();
            }
        });
    }

    /**
     * Both calls are logged and shown in a debug toast, but only a failed save rolls the switch
     * back.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable t) {
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
        if (mSaveCall != null && mSaveCall.request().equals(call.request())) {
            restoreSwitch();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();

        switch (view.getId()) {
            // Logout. It does nothing when there is no RangerContext instance.
            case R.id.bt1:
                if (RangerContext.getInstance() == null) {
                    return;
                }
                SharedPreferences.Editor editor = RangerContext.getInstance().getSharedPreferences().edit();
                // clear() removes every key, including the session values elion_uid, elion_puid
                // and elion_usid. The splash flag is then written back so the splash screen is not
                // shown again. apply() writes in the background.
                editor.clear();
                editor.putBoolean("have_splash_show", true);
                editor.apply();

                RangerContext.getInstance().startToLoginActivity(this, false);

                break;

            // Both rows open SettingPasswordActivity and differ only in the set_tag extra, 1 or 2.
            case R.id.relay1:

                intent.setClass(this, SettingPasswordActivity.class);
                intent.putExtra("set_tag", 1);
                startAnimActivity(intent);
                break;
            case R.id.relay2:

                intent.setClass(this, SettingPasswordActivity.class);
                intent.putExtra("set_tag", 2);
                startAnimActivity(intent);
                break;
            case R.id.relay3:

                intent.setClass(this, FeedBackActivity.class);
                startAnimActivity(intent);
                break;
            case R.id.fix_login_rl:
                intent.setClass(this, FixLoginPhoneActivity.class);
                startAnimActivity(intent);
                break;
        }
    }

    /**
     * Reads this package's info with flags 0. If the name is not found, the stack trace is printed
     * and both entries stay null.
     */
    private String[] getVersionInfo() {

        String[] version = new String[2];

        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            version[0] = String.valueOf(packageInfo.versionCode);
            version[1] = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
