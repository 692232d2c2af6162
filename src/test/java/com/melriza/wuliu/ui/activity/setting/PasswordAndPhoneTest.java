/*
 * Robolectric tests of the password and login-phone screens against the BackendCase server. Each
 * test reads the SMS code the server recorded for a phone and a kind, types it into the form, and
 * checks the validation toasts before the success one. Results are confirmed through server state,
 * loginReply status codes, or the intent started next. Changing the phone takes two screens: the
 * first passes the old phone, password and code to the second as extras, and step two builds those
 * extras itself.
 */
package com.melriza.wuliu.ui.activity.setting;

import android.app.Activity;
import android.content.Intent;

import com.melriza.wuliu.BackendCase;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.ui.activity.my.SettingActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordAndPhoneTest extends BackendCase {

    /** The intent that a Settings row starts. */
    private Intent fromSettings(int row) {
        // A fresh settings screen is opened, the row is tapped, and the started intent is
        // returned, so the target opens with the extras that Settings supplies.
        SettingActivity settings = open(SettingActivity.class, new Intent());
        settings.findViewById(row).performClick();
        return next(settings);
    }

    /** Asks for the code with the send label and waits for the countdown that the server's 200 starts. */
    private static String sendCode(Activity a, String phone, int typeId) throws Exception {
        a.findViewById(R.id.send).performClick();
        // The send label ends with the seconds character only once the countdown runs, so the code
        // is read after the server has issued it.
        waitFor(() -> text(a, R.id.send).endsWith("秒"));
        return server.smsCode(phone, typeId);
    }

    @Test
    public void forgotPasswordSetsTheNextLoginPassword() throws Exception {
        String phone = "13900000901";
        server.data().newUser(phone, "old111");
        // set_tag 0 without a login is the forgot flow, and its code is filed under kind 3.
        SettingPasswordActivity a = open(SettingPasswordActivity.class, new Intent().putExtra("set_tag", 0));
        assertEquals("忘记密码", text(a, R.id.toolbar_title));
        type(a, R.id.edit1, phone);
        String code = sendCode(a, phone, 3);
        // Each tap returns the latest toast. The checks run in order: code, then confirmation,
        // then match.
        assertEquals("请输入验证码", tapForToast(a, R.id.bt1));
        type(a, R.id.edit2, code);
        type(a, R.id.edit3, "new222");
        assertEquals("请输入确认新密码", tapForToast(a, R.id.bt1));
        type(a, R.id.edit4, "new223");
        assertEquals("两次输入密码不一致！", tapForToast(a, R.id.bt1));
        type(a, R.id.edit4, "new222");
        assertEquals("找回密码成功！", tapForToast(a, R.id.bt1));
        assertTrue(a.isFinishing());
        // The new password returns 200, while the old one returns -5.
        assertEquals(200, loginReply(phone, "new222").getStatusCode());
        assertEquals(-5, loginReply(phone, "old111").getStatusCode());
    }

    @Test
    public void loginPasswordIsChangedFromSettings() throws Exception {
        String phone = "13900000902";
        server.data().newUser(phone, "old111");
        login(phone, "old111");
        SettingPasswordActivity a = open(SettingPasswordActivity.class, fromSettings(R.id.relay1));
        assertEquals("修改登录密码", text(a, R.id.toolbar_title));
        // When logged in, the phone field is prefilled. A leading 0 makes the code wrong while the
        // passwords stay valid.
        assertEquals(phone, text(a, R.id.edit1));
        String code = sendCode(a, phone, 5);
        type(a, R.id.edit2, "0" + code);
        type(a, R.id.edit3, "new333");
        type(a, R.id.edit4, "new333");
        assertEquals("验证码错误，请重新输入！", tapForToast(a, R.id.bt1));
        type(a, R.id.edit2, code);
        assertEquals("修改密码成功！", tapForToast(a, R.id.bt1));
        assertEquals(200, loginReply(phone, "new333").getStatusCode());
        assertEquals(-5, loginReply(phone, "old111").getStatusCode());
    }

    @Test
    public void payPasswordIsChangedAndSet() throws Exception {
        String phone = "13900000903";
        server.data().newUser(phone, "pass33");
        login(phone, "pass33");
        SettingPasswordActivity change = open(SettingPasswordActivity.class, fromSettings(R.id.relay2));
        assertEquals("修改支付密码", text(change, R.id.toolbar_title));
        String code = sendCode(change, phone, 3);
        type(change, R.id.edit2, "0" + code);
        type(change, R.id.edit3, "112233");
        type(change, R.id.edit4, "112233");
        assertEquals("验证码错误，请重新输入！", tapForToast(change, R.id.bt1));
        type(change, R.id.edit2, code);
        assertEquals("支付密码设置成功！", tapForToast(change, R.id.bt1));
        // The server's safePass now holds the new pay password.
        assertEquals("112233", server.data().userByPhone(phone).get("safePass"));

        // Events are caught before the set flow, so the CommonPassMainEvent it posts is at index
        // 0, with flash true. This mode uses code kind 13.
        catchEvents();
        SettingPasswordActivity set = open(SettingPasswordActivity.class, new Intent().putExtra("set_tag", 3));
        assertEquals("设置支付密码", text(set, R.id.toolbar_title));
        type(set, R.id.edit2, sendCode(set, phone, 13));
        type(set, R.id.edit3, "445566");
        type(set, R.id.edit4, "445566");
        assertEquals("支付密码设置成功！", tapForToast(set, R.id.bt1));
        assertTrue(events(RangerEvent.CommonPassMainEvent.class).get(0).flash);
        assertEquals("445566", server.data().userByPhone(phone).get("safePass"));
    }

    @Test
    public void loginPhoneStepOneChecksTheOldPhone() throws Exception {
        String phone = "13900000904";
        server.data().newUser(phone, "pass44");
        login(phone, "pass44");
        FixLoginPhoneActivity a = open(FixLoginPhoneActivity.class, fromSettings(R.id.fix_login_rl));
        assertEquals("原登录手机校验", text(a, R.id.toolbar_title));
        assertEquals(phone, text(a, R.id.phone_et));
        // send_tv answers with a toast here, unlike the countdown that sendCode waits for.
        assertEquals("短信发送成功！", tapForToast(a, R.id.send_tv));
        String code = server.smsCode(phone, 15);
        type(a, R.id.pass_et, "wrong");
        type(a, R.id.code_et, code);
        // A wrong password is refused even when the code is right.
        assertEquals("原登录密码不正确", tapForToast(a, R.id.bt1));
        type(a, R.id.pass_et, "pass44");
        a.findViewById(R.id.bt1).performClick();
        // The screen finishes after it starts step two with the old phone, password and code as
        // extras.
        waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FixLoginPhoneSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("fix_old_phone"));
        assertEquals("pass44", next.getStringExtra("fix_old_pass"));
        assertEquals(code, next.getStringExtra("fix_old_code"));
    }

    @Test
    public void loginPhoneStepTwoMovesTheLoginToTheNewPhone() throws Exception {
        String old = "13900000905";
        String phone = "13900000915";
        server.data().newUser(old, "pass55");
        login(old, "pass55");
        Intent step1 = new Intent().putExtra("fix_old_phone", old).putExtra("fix_old_pass", "pass55")
                .putExtra("fix_old_code", server.data().newCode(old, 15));
        FixLoginPhoneSuccessActivity a = open(FixLoginPhoneSuccessActivity.class, step1);
        assertEquals("新登录手机校验", text(a, R.id.toolbar_title));
        type(a, R.id.phone_et, phone);
        assertEquals("短信发送成功！", tapForToast(a, R.id.send_tv));
        type(a, R.id.code_et, "0" + server.smsCode(phone, 15));
        assertEquals("新手机验证码错误", tapForToast(a, R.id.bt1));
        type(a, R.id.code_et, server.smsCode(phone, 15));
        assertEquals("修改成功", tapForToast(a, R.id.bt1));
        // Success stores the new phone as username and starts the login URI. The new phone logs
        // in, while the old one returns -4.
        assertEquals(phone, prefs().getString("username", ""));
        assertEquals("elion://com.melriza.wuliu/authorization?tag=h5", shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals(200, loginReply(phone, "pass55").getStatusCode());
        assertEquals(-4, loginReply(old, "pass55").getStatusCode());
    }
}
