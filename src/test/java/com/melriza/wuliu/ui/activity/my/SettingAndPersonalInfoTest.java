/*
 * Robolectric tests, run against the backend that BackendCase provides, that drive the
 * personal-info and settings screens and check what they show, what they store on the server and
 * in preferences, and what they start or post. Each test logs in first through the inherited login
 * helper, because the screens read the session it leaves. personalInfoShowsTheCertification logs
 * in twice in a row, so the second screen sees only the second account.
 */
package com.melriza.wuliu.ui.activity.my;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;

import com.melriza.wuliu.BackendCase;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerEvent;
import com.ranger.photo.RangerPictureSelectorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingAndPersonalInfoTest extends BackendCase {

    @Test
    public void personalInfoShowsTheCertification() throws Exception {
        login("13800000001", "123456");
        PersonalInfoActivity a = open(PersonalInfoActivity.class, new Intent());
        // The profile loads asynchronously, so the test waits for a non-empty name before it reads
        // the four fields, joined by single spaces.
        waitFor(() -> text(a, R.id.name).length() > 0);
        assertEquals("张建国 男 1985年03月15日 A2", text(a, R.id.name) + " " + text(a, R.id.sex) + " "
                + text(a, R.id.birthday) + " " + text(a, R.id.driver));

        // The second account has no certification, so each of the four fields shows the same
        // prompt text. The wait is on the driver field before all four are checked.
        login("13800000002", "123456");
        PersonalInfoActivity none = open(PersonalInfoActivity.class, new Intent());
        waitFor(() -> text(none, R.id.driver).length() > 0);
        for (int id : new int[]{R.id.name, R.id.sex, R.id.birthday, R.id.driver}) {
            assertEquals("请先完善资质认证", text(none, id));
        }
    }

    @Test
    public void avatarIsUploadedSavedAndAnnounced() throws Exception {
        // The returned server-side map is kept so that its headimg can be compared with what the
        // client saved after the upload.
        Map<String, Object> user = server.data().newUser("13900000911", "pass11");
        login("13900000911", "pass11");
        PersonalInfoActivity a = open(PersonalInfoActivity.class, new Intent());
        a.findViewById(R.id.relay1).performClick();
        // This completes the picker that the avatar row started. The success toast marks the end
        // of the upload.
        runForResult(a, RangerPictureSelectorActivity.class);
        waitFor(() -> "照片上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The path saved in preferences must equal the server's headimg and must name a non-empty
        // uploaded file.
        String path = prefs().getString("headimg", "");
        assertEquals(path, user.get("headimg"));
        assertTrue(server.data().uploaded(path).length() > 0);

        // Events are captured only from here on, so index 0 is the one that Back posts.
        catchEvents();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(events(RangerEvent.RefreshPhotoMainEvent.class).get(0).flush);
        assertTrue(a.isFinishing());
    }

    @Test
    public void pushSwitchIsSavedOnTheServer() throws Exception {
        login("13800000001", "123456");
        // The checked extra is false, so the first tap turns push on. Server user 1001's pullFlag
        // follows each tap, first 1 and then 0.
        SettingActivity a = open(SettingActivity.class, new Intent().putExtra("checked", false));
        assertEquals("当前版本号:2.9.5.8.2", text(a, R.id.version));
        assertEquals("消息推送已开启", tapForToast(a, R.id.switch_push_language));
        assertEquals(1, server.data().user(1001).get("pullFlag"));
        assertEquals("消息推送已关闭", tapForToast(a, R.id.switch_push_language));
        assertEquals(0, server.data().user(1001).get("pullFlag"));
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogin() throws Exception {
        login("13800000001", "123456");
        SettingActivity a = open(SettingActivity.class, new Intent());
        a.findViewById(R.id.bt1).performClick();
        // Each getter's default is the opposite of the expected value, so a missing key fails the
        // assertion instead of passing by default.
        assertFalse(prefs().contains("elion_usid"));
        assertFalse(prefs().getBoolean("has_login_cache", true));
        assertTrue(prefs().getBoolean("have_splash_show", false));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("elion://com.melriza.wuliu/authorization?tag=h5", next.getDataString());
        // The started intent carries only a URI, so the package manager resolves it to prove that
        // it reaches LoginActivity.
        ResolveInfo login = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        assertEquals("com.melriza.wuliu.ui.activity.LoginActivity", login.activityInfo.name);
        assertTrue(a.isFinishing());
    }
}
