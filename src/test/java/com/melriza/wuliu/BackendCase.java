package com.melriza.wuliu;

import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.Gson;
import com.melriza.wuliu.common.RetrofitFactory;
import com.melriza.wuliu.model.RequestBodyEntity;
import com.melriza.wuliu.model.login.LoginResult;
import com.melriza.wuliu.utils.AESUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in backend on a free loopback port, the app pointed at it
 * through wuliu.host, a login through the server's real login, and waiting for callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendCase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("wuliu.host", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected static SharedPreferences prefs() {
        return RangerContext.getInstance().getSharedPreferences();
    }

    /**
     * Logs in through loginByPhoneEncryption and keeps the session prefs as the login screen does.
     */
    protected static LoginResult.ResultBean login(String phone, String password) throws Exception {
        RequestBodyEntity.Login login = new RequestBodyEntity.Login();
        login.phone = phone;
        login.loginpass = password;
        RequestBodyEntity.Common common = new RequestBodyEntity.Common();
        common.params = AESUtil.encodeAES2HexStr(new Gson().toJson(login));
        String json = new RetrofitFactory().getRetrofit().createRetrofitService()
                .loginEncryption(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(common)))
                .execute().body().string();
        LoginResult.ResultBean result = new Gson().fromJson(json, LoginResult.class).getResult();
        LoginResult.ResultBean.UserBean user = result.getUser();
        prefs().edit().putString(Constants.USERNAME, phone)
                .putString(Constants.USERNAME_NAME, user.getUserName())
                .putString(Constants.HEADIMG, user.getHeadimg())
                .putBoolean(Constants.HAS_LOGIN_CACHE, true)
                .putBoolean(Constants.HAVE_SPLASH_SHOW, true)
                .putInt(Constants.LOGIN_CORP_ID, user.getCorpId())
                .putInt(Constants.E_UID, user.getId())
                .putInt(Constants.E_PUID, user.getCorpId() != 0 ? user.getCorpId() : user.getId())
                .putBoolean(Constants.IF_SON_ACCOUNT, user.getCorpId() != 0)
                .putString(Constants.E_USID, user.getPhonevsid())
                .apply();
        if (result.getDriverType() != null) {
            prefs().edit().putInt(Constants.LOGIN_DRIVER_TYPE, result.getDriverType()).apply();
        }
        return result;
    }

    /**
     * Runs the main looper until the condition holds, giving the server time to answer.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
