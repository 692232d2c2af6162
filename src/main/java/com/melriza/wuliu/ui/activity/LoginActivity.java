/*
 * Signs a driver in with a phone number and password. login checks the input, turns the
 * credentials into JSON, encrypts it to a hex string with AESUtil, wraps it in a common body and
 * enqueues the call. onCallApiSuccess parses the LoginResult and accepts only user type 4. On
 * status 200 it saves the profile, the ids and the two flags that LauncherActivity and
 * GasStationActivity read, then opens MainActivity. Both callbacks dismiss the loading dialog that
 * login shows.
 */
package com.melriza.wuliu.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.EditTextHolder;
import com.ranger.widget.LoadingDialog;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitFactory;
import com.melriza.wuliu.model.RequestBodyEntity;
import com.melriza.wuliu.model.login.LoginResult;
import com.melriza.wuliu.ui.activity.setting.SettingPasswordActivity;
import com.melriza.wuliu.utils.AESUtil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseApiActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_login);

        mNameEditText = (EditText) findViewById(R.id.edit1);
        mPasswordEditText = (EditText) findViewById(R.id.edit2);
        Button registerLogin = (Button) findViewById(R.id.bt1);
        TextView register = (TextView) findViewById(R.id.register);
        TextView forgetPwd = (TextView) findViewById(R.id.forget_pwd);
        ImageView deleteName = (ImageView) findViewById(R.id.delete1);
        ImageView deletePassword = (ImageView) findViewById(R.id.delete2);


        registerLogin.setOnClickListener(this);
        register.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);
        deleteName.setOnClickListener(this);
        deletePassword.setOnClickListener(this);


        mDialog = new LoadingDialog(this);

        mNameEditTextHolder = new EditTextHolder(mNameEditText, deleteName, null);
        mPasswordTextHolder = new EditTextHolder(mPasswordEditText, deletePassword, null);

        // Only an instance whose runtime class is LoginActivity itself registers on the event bus;
        // a subclass skips it. onDestroy uses the same check, so registering and unregistering
        // stay paired. The isRegistered guard avoids registering twice, which EventBus rejects.
        if (LoginActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    EditTextHolder mNameEditTextHolder;
    EditTextHolder mPasswordTextHolder;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (LoginActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }

    }


    EditText mNameEditText;
    EditText mPasswordEditText;

    Call<ResponseBody> mLoginCall;

    @Override
    public void onCallApiSuccess(Call call, Response response) {
        // The dialog is dismissed before the request check, so any successful response clears it.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Responses to calls other than the current login request are ignored.
        if (mLoginCall != null && mLoginCall.request().equals(call.request())) {
            Gson mGson = new Gson();

            // If the context holder is missing, it returns without reading the body.
            if (RangerContext.getInstance() == null) return;

            ResponseBody body = (ResponseBody) response.body();
            try {
                String result = body.string();
                ELog.e(TAG, "--onCallApiSuccess");
                LoginResult mRegisterResult = mGson.fromJson(result, LoginResult.class);
                if (mRegisterResult != null) {
                    // 200 means success. -4, -5 and -6 each show a specific message, and any other
                    // code gives the generic failure toast.
                    switch (mRegisterResult.getStatusCode()) {
                        case 200:
                            // The null check comes first because the comparison with 4 below
                            // unboxes the value. Only user type 4 may sign in; every other type is
                            // refused with a toast.
                            if(mRegisterResult.getResult().getUser().getUserType() == null){
                                toast("非司机账号，不允许登录");
                                return;
                            }
                            if(mRegisterResult.getResult().getUser().getUserType() != 4){
                                toast("非司机账号，不允许登录");
                                return;
                            }

                            RangerContext.getInstance().animRightToLeftActivity(this);
                            SharedPreferences.Editor editor = RangerContext.getInstance().getSharedPreferences().edit();
                            // The phone number is saved trimmed, the same form that was sent in
                            // the request.
                            editor.putString("username", mNameEditText.getText().toString().trim());
                            // The password is not kept on the device; one saved by an earlier login is removed.
                            editor.remove("password");
                            editor.putString("cername",mRegisterResult.getResult().getUser().getCername());

                            editor.putString("username_name",mRegisterResult.getResult().getUser().getUserName());
                            editor.putString("headimg",mRegisterResult.getResult().getUser().getHeadimg());


                            editor.putBoolean("has_login_cache", true);
                            editor.putBoolean("have_splash_show", true);

                            editor.putInt("login_corp_id", mRegisterResult.getResult().getUser().getCorpId());

                            //登陆后需要的接口相关参数
                            editor.putInt("elion_uid", mRegisterResult.getResult().getUser().getId());

                            // Driver type and plate number are written only when present;
                            // otherwise any values saved earlier stay in preferences.
                            if (mRegisterResult.getResult().getDriverType() != null) {

                                editor.putInt("login_driver_type", mRegisterResult.getResult().getDriverType());

                            }
                            if (!TextUtils.isEmpty(mRegisterResult.getResult().getCarno())) {

                                editor.putString("carno", mRegisterResult.getResult().getCarno());
                            }

                            // A non-zero corp id marks a sub-account, and the parent id is then
                            // that corp id; otherwise it is the user's own id. For example, corpId
                            // 12 and id 345 give elion_puid 12 with if_son_account true, while
                            // corpId 0 gives 345 with false.
                            if (mRegisterResult.getResult().getUser().getCorpId() != 0) {
                                editor.putInt("elion_puid", mRegisterResult.getResult().getUser().getCorpId());
                                editor.putBoolean("if_son_account", true);
                            } else {
                                editor.putInt("elion_puid", mRegisterResult.getResult().getUser().getId());
                                editor.putBoolean("if_son_account", false);
                            }
                            editor.putString("elion_usid", mRegisterResult.getResult().getUser().getPhonevsid());
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so the screens opened next already see the new
                            // values.
                            editor.apply();
                            // The refresh event is posted before MainActivity starts, and the
                            // intent carries upload_msg_id set to true.
                            RangerContext.getInstance().getEventBus().post(RangerEvent.CommonFlushMainEvent.obtain(true));
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.putExtra("upload_msg_id", true);
                            startAnimActivity(intent);
                            toast("登录成功");
                            finish();
                            break;
                        case -4:
                            toast("用户不存在");
                            break;
                        case -5:
                            toast("密码不正确");
                            break;
                        case -6:
                            toast("您的帐号已被禁用，请联系客服！");
                            break;
                        default:
                            toast("登录失败");
                            break;
                    }
                }
            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e);
                DebugToast.show(this, "" + e);
                toast("登录失败");
            }
        }


    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

        // A network or transport failure also dismisses the dialog and shows the generic failure
        // toast.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + t);
        DebugToast.show(this, "" + t);
        toast("登录失败");
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bt1:
                login();
                break;
            case R.id.forget_pwd:/*跳转重置密码*/
                intent.setClass(this, SettingPasswordActivity.class);
                intent.putExtra("set_tag", 0);//区分重置还是设置
                startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity(this);
                break;
            case R.id.register: /*跳转免费申请*/
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                RangerContext.getInstance().animRightToLeftActivity(this);
                break;

        }
    }


    /**
     * Needs a network connection and non-empty phone and password fields, otherwise it only shows
     * a toast. The dialog is shown only when it is not already showing. The trimmed credentials
     * are serialised to JSON, encrypted to a hex string, placed in the common body's params field
     * and posted as UTF-8 JSON.
     */
    private void login() {

        if (RangerUtils.isNetworkAvailable(this)) {
            if (RangerContext.getInstance() == null) return;

            if (TextUtils.isEmpty(mNameEditText.getText().toString())) {
                Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(mPasswordEditText.getText().toString())) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }

            if (mDialog != null && !mDialog.isShowing()){
                mDialog.show();
            }

            RetrofitService mRetrofitService = new RetrofitFactory().getRetrofit().createRetrofitService();

            RequestBodyEntity.Login login = new RequestBodyEntity.Login();
            login.phone = mNameEditText.getText().toString().trim();
            login.loginpass = mPasswordEditText.getText().toString().trim();

            Gson gson = new Gson();
            String loginJson = AESUtil.encodeAES2HexStr(gson.toJson(login));

            RequestBodyEntity.Common common = new RequestBodyEntity.Common();
            common.params = loginJson;

            String bodyJson = gson.toJson(common);

            // The call is kept in mLoginCall so onCallApiSuccess can match the response to it.
            mLoginCall = mRetrofitService.loginEncryption(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyJson));
            mLoginCall.enqueue(this);
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    private LoadingDialog mDialog;

    /**
     * This is the only subscriber method in the class, and EventBus refuses to register an object
     * that has none. The event itself is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.RegisterMainEvent event) {

    }

}
