/*
 * Entry screen that waits one second, then opens the main page, the login page or the guide page,
 * chosen from two flags that LoginActivity sets on a successful login. onCreate picks the target
 * and sends it as a delayed message, and handleMessage starts that screen and finishes this one.
 */
package com.melriza.wuliu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.melriza.wuliu.RangerContext;

public class LauncherActivity extends BaseActivity implements Handler.Callback {



    private static final int HAS_LOGIN = 0x0001;//已经登陆，直接进入主页
    private static final int HAS_LOGIN_SPLASH = 0x0002;//引导页已显示过，进入登录页
    private static final int HAS_LOGIN_SPLASH_SHOW = 0x0003;//显示引导页

    private final Handler mHandler = new Handler(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // If the context holder is missing, no message is scheduled and this screen stays open.
        if (RangerContext.getInstance() == null) return;

        boolean mHaveSplashShow= RangerContext.getInstance().getSharedPreferences().getBoolean("have_splash_show", false);

        // The login flag is checked first. Both flags true leads to MainActivity, only the splash
        // flag to LoginActivity, and neither to NavigationActivity, each after 1000 ms.
        if (RangerContext.getInstance().getSharedPreferences().getBoolean("has_login_cache", false)) {//直接进入程序
            Message msg = Message.obtain();
            msg.what = HAS_LOGIN;
            mHandler.sendMessageDelayed(msg, 1000);
        } else if(mHaveSplashShow){//已经引导过程
            Message msg = Message.obtain();
            msg.what = HAS_LOGIN_SPLASH;
            mHandler.sendMessageDelayed(msg, 1000);

        }else{//没有登陆过之前的显示状态，显示引导页
            Message msg = Message.obtain();
            msg.what = HAS_LOGIN_SPLASH_SHOW;
            mHandler.sendMessageDelayed(msg, 1000);
        }


    }

    @Override
    protected void onDestroy() {
        // Dropping pending messages stops a delayed message from opening the next screen after
        // this one has been destroyed within that second.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HAS_LOGIN:
                startAnimActivity( new Intent(this, MainActivity.class));
                finish();
                break;
            case HAS_LOGIN_SPLASH:
                startAnimActivity( new Intent(this, LoginActivity.class));
                finish();
                break;
            case HAS_LOGIN_SPLASH_SHOW:
                startAnimActivity( new Intent(this, NavigationActivity.class));
                finish();
                break;
        }
        return false;
    }
}
