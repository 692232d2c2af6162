/*
 * Walks the start screens under Robolectric against the BackendCase server: launch routing, the
 * three-page guide, login and registration. launch builds a fresh LauncherActivity on each call,
 * so preference flags set between its calls change where it routes. The login and register tests
 * follow the order in which the screens validate input. Local checks toast at once, while server
 * replies are polled for with waitFor.
 */
package com.melriza.wuliu.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.wuliu.BackendCase;
import com.melriza.wuliu.R;
import com.melriza.wuliu.ui.activity.my.CertifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 launch routing, J2 guide, J3 login, J4 register then login. */
public class StartScreensTest extends BackendCase {

    /**
     * Builds and starts a LauncherActivity and checks that nothing starts at once. It then
     * advances the main looper one second so the delayed routing runs, and returns the intent
     * started as the launcher finishes.
     */
    private Intent launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        assertNull(next(launcher));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(launcher.isFinishing());
        return next(launcher);
    }

    @Test
    public void launcherOpensGuideThenLoginThenMain() {
        // With no flags the route is the guide. have_splash_show alone routes to login, and
        // has_login_cache on top of it routes to MainActivity.
        assertEquals(NavigationActivity.class.getName(), launch().getComponent().getClassName());
        prefs().edit().putBoolean("have_splash_show", true).commit();
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
        prefs().edit().putBoolean("has_login_cache", true).commit();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

        // leaving the splash before it ends opens no screen
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        // The launcher is torn down before the looper advances. The application's queue is checked
        // because no activity object is kept.
        Robolectric.buildActivity(LauncherActivity.class, intent).setup().pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void guideHasThreePagesWithDotsAndOpensLogin() {
        NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        LinearLayout dots = guide.findViewById(R.id.linear);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // On page 2 only the third dot uses white_dot and the other two use white_solid_dot, so
        // the dots follow the pager.
        pager.setCurrentItem(2);
        for (int i = 0; i < 3; i++) {
            int dot = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            assertEquals(i == 2 ? R.drawable.white_dot : R.drawable.white_solid_dot, dot);
        }
        guide.findViewById(R.id.text1).performClick();
        assertEquals(LoginActivity.class.getName(), next(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void loginChecksFieldsAndKeepsTheSession() throws Exception {
        // This account has the right password but userType 2, so it is refused as a non-driver and
        // no login flag is stored.
        server.data().newUser("13900000010", "123456").put("userType", 2);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty phone and an empty password are caught locally with an immediate toast. The
        // wrong password needs the server reply, hence waitFor.
        login.findViewById(R.id.bt1).performClick();
        assertEquals("请输入手机号码", toast());
        type(login, R.id.edit1, "13800000001");
        login.findViewById(R.id.bt1).performClick();
        assertEquals("请输入密码", toast());
        type(login, R.id.edit2, "654321");
        login.findViewById(R.id.bt1).performClick();
        waitFor(() -> "密码不正确".equals(toast()));
        type(login, R.id.edit1, "13900000010");
        type(login, R.id.edit2, "123456");
        login.findViewById(R.id.bt1).performClick();
        waitFor(() -> "非司机账号，不允许登录".equals(toast()));
        assertFalse(prefs().getBoolean("has_login_cache", false));

        // Only the phone changes here; the password field still holds 123456 from the previous
        // attempt.
        type(login, R.id.edit1, "13800000001");
        login.findViewById(R.id.bt1).performClick();
        waitFor(login::isFinishing);
        assertEquals("登录成功", toast());
        Intent main = next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The session preferences hold the ids, the usid taken from the server's phonevsid, the
        // driver type, plate and name. No password key is written.
        assertTrue(main.getBooleanExtra("upload_msg_id", false));
        Map<String, Object> user = server.data().user(1001);
        assertEquals(1001, prefs().getInt("elion_uid", 0));
        assertEquals(1001, prefs().getInt("elion_puid", 0));
        assertEquals(user.get("phonevsid"), prefs().getString("elion_usid", ""));
        assertEquals(101, prefs().getInt("login_driver_type", 0));
        assertEquals("豫A12345", prefs().getString("carno", ""));
        assertEquals("张建国", prefs().getString("username_name", ""));
        assertTrue(prefs().getBoolean("has_login_cache", false));
        assertFalse(prefs().getBoolean("if_son_account", true));
        assertFalse(prefs().contains("password"));
    }

    @Test
    public void registerWithTheSmsCodeThenLogsIn() throws Exception {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("注册", ((TextView) register.findViewById(R.id.toolbar_title)).getText().toString());
        type(register, R.id.edit1, "13800000001");
        // Sending a code to a phone that already has an account is refused by the server.
        register.findViewById(R.id.send).performClick();
        waitFor(() -> "手机号已存在".equals(toast()));

        String phone = "13900000011";
        type(register, R.id.edit1, phone);
        register.findViewById(R.id.send).performClick();
        waitFor(() -> server.smsCode(phone, 1) != null);
        // Picks a code that must be wrong: 111111 if the real code is 000000, otherwise 000000.
        type(register, R.id.edit2, "000000".equals(server.smsCode(phone, 1)) ? "111111" : "000000");
        // Mismatched passwords and the unchecked agreement are rejected locally without a wait,
        // before the wrong code ever reaches the server.
        type(register, R.id.edit3, "abc123");
        type(register, R.id.edit4, "abc124");
        register.findViewById(R.id.bt1).performClick();
        assertEquals("两次输入密码不一致！", toast());
        type(register, R.id.edit4, "abc123");
        register.findViewById(R.id.bt1).performClick();
        assertEquals("请先阅读示例平台注册协议！", toast());
        register.findViewById(R.id.checkbox).performClick();
        register.findViewById(R.id.bt1).performClick();
        waitFor(() -> "验证码输入有误，请重新输入！".equals(toast()));

        // The real code registers the account and logs it in at once. This opens CertifyActivity
        // with from_register and stores the phone as username and the new id as elion_uid.
        type(register, R.id.edit2, server.smsCode(phone, 1));
        register.findViewById(R.id.bt1).performClick();
        waitFor(register::isFinishing);
        assertTrue(ShadowToast.showedToast("注册成功！"));
        assertEquals("登录成功", toast());
        Intent certify = next(register);
        assertEquals(CertifyActivity.class.getName(), certify.getComponent().getClassName());
        assertTrue(certify.getBooleanExtra("from_register", false));
        assertEquals(phone, prefs().getString("username", ""));
        assertEquals(server.data().userByPhone(phone).get("id"), prefs().getInt("elion_uid", 0));
        assertFalse(prefs().contains("password"));

        // A second submit with the same phone is refused by the server as already registered.
        register.findViewById(R.id.bt1).performClick();
        waitFor(() -> "此手机号已注册".equals(toast()));
    }
}
