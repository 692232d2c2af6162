/*
 * Drives MainActivity for newly created drivers. It checks the tabs, the update dialog and
 * download, the push id and certification sync at start, the trace job, the home banner and
 * exception notice, the home grid and shortcuts, and the my-account page. driver, order and main
 * seed the server and open the screen. Many checks wait on the jurisdiction preference, which the
 * tests expect to be 1 for an uncertified main account, 2 after approval following the start, 3
 * for a certified driver with a capital account and 5 for a sub-account.
 */
package com.melriza.wuliu.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.ui.fragment.HomeFragment;
import com.melriza.wuliu.ui.fragment.MyAccountFragment;
import com.melriza.wuliu.ui.widget.PromptViewDialog;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import server.Data;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: J6 tabs, J7 update check, J8 push binding, J9 certification status, J10 trace upload,
 * J11 banner, J12 exception notice, J13 home grid, J14 shortcuts, J16 my-account summary, J17 my-account menu. */
public class MainScreenTest extends MainCase {

    /** A new driver on the server: certified or not, a sub-account of 1001 or a main account. */
    private static Map<String, Object> driver(boolean certified, boolean sub) {
        Map<String, Object> user = newUser();
        user.put("corpId", sub ? 1001 : 0);
        if (certified) {
            server.approve((String) user.get("phone"));
        }
        return user;
    }

    /**
     * Orders in state 1 are what the trace test treats as needing the job. Orders with
     * exceptionFlag 1 count toward the home exception notice.
     */
    private static void order(Map<String, Object> user, int state, int exceptionFlag) {
        server.data().list("orders").add(Data.obj("id", server.data().nextId(), "driverId", user.get("id"),
                "state", state, "exceptionFlag", exceptionFlag));
    }

    private MainActivity main(Map<String, Object> user, boolean fromLogin) throws Exception {
        return main((String) user.get("phone"), fromLogin);
    }

    @Test
    public void tabsSwitchByTapAndEventAndBackAsksOnce() throws Exception {
        Map<String, Object> user = driver(true, false);
        user.put("capital", Data.obj("status", 1));
        MainActivity main = main(user, false);
        // The wait lets the start-up sync store state 3 before any tab is tapped.
        waitFor(() -> prefs().getInt("jurisdiction", 0) == 3);
        // The third tab shows page 2, gives its text the selected colour and the first tab's text
        // the normal colour, and swaps in the pressed icon.
        bar(main, R.id.relay3).performClick();
        assertEquals(2, page(main));
        assertEquals(main.getColor(R.color.ranger_bottom_select), ((TextView) bar(main, R.id.text3)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.ranger_bottom_normal), ((TextView) bar(main, R.id.text1)).getCurrentTextColor());
        assertEquals(R.mipmap.three_pressed, shadowOf(((ImageView) bar(main, R.id.img3)).getDrawable()).getCreatedFromResId());
        // HomeMainEvent carries a page index and switches the pager directly for this certified
        // account.
        RangerContext.getInstance().getEventBus().post(RangerEvent.HomeMainEvent.obtain(1));
        assertEquals(1, page(main));
        RangerContext.getInstance().getEventBus().post(RangerEvent.HomeMainEvent.obtain(3));
        assertEquals(3, page(main));
        bar(main, R.id.relay1).performClick();
        assertEquals(0, page(main));
        // The first back press only shows the press-again toast and leaves the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void bottomTabsSendAnUncertifiedDriverToCertificationThenToTheAccount() throws Exception {
        Map<String, Object> user = driver(false, false);
        // For an uncertified driver opened as from login, tapping the fourth tab shows the
        // certification prompt instead of switching, so the pager stays on page 0.
        MainActivity main = main(user, true);
        waitFor(() -> prefs().getInt("jurisdiction", 0) == 1);
        tab(main, R.id.relay4);
        PromptViewDialog prompt = prompt();
        assertEquals("您尚未通过资质认证，请先认证！", prompt.getPromptContextTextView().getText().toString());
        assertEquals(0, page(main));
        prompt.getPromptQueryTextView().performClick();
        assertEquals("CertifyActivity", opened(main));

        // approved on the server: the next tap finds him certified and asks for a capital account
        server.approve((String) user.get("phone"));
        // The next tap checks again and now asks for a capital account. The earlier prompt
        // reference is polled, and it picks up the new text.
        tab(main, R.id.relay3);
        waitFor(() -> "您尚未开通资金账户，请先开通！".equals(prompt.getPromptContextTextView().getText().toString()));
        assertEquals(0, page(main));
        prompt().getPromptQueryTextView().performClick();
        assertEquals("OpenAccountActivity", opened(main));
    }

    @Test
    public void updateIsOfferedOnlyForANewerVersionAndDownloads() throws Exception {
        // Storage is granted up front so that the forced update below can write its download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main(driver(false, false), false);
        waitFor(() -> prefs().getInt("jurisdiction", 0) == 1);
        // With no newer release on the server, no dialog appears once the start-up sync is done.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The release is added with its package bytes stored on the server, and it is removed in
        // the finally block so that later tests find no update.
        byte[] apk = "stand-in package 2.10.0".getBytes(StandardCharsets.UTF_8);
        Map<String, Object> release = Data.obj("phoneType", 0, "appVersion", "2.10.0", "isUpdate", 0,
                "appUrl", server.data().store("wuliu-2.10.0.apk", apk));
        server.data().list("appVersions").add(release);
        try {
            // Clearing the preferences drops the stored jurisdiction to 0, which the grid check
            // below relies on.
            prefs().edit().clear().commit();
            MainActivity main = main(driver(false, false), false);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The optional update (isUpdate 0) shows the new version and the update row, and
            // cancel closes the dialog.
            assertTrue(text(dialog.getWindow().getDecorView(), R.id.version_tv).endsWith(" V2.10.0"));
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_ll).getVisibility());
            dialog.findViewById(R.id.cancel_tv).performClick();
            assertFalse(dialog.isShowing());
            // no certification state was synced (0): the gate still leads to the certification
            ((GridView) main.findViewById(R.id.frame_grid_view)).performItemClick(null, 6, 6);
            prompt().getPromptQueryTextView().performClick();
            assertEquals("CertifyActivity", opened(main));

            // With isUpdate 1 the next start forces the update: the dialog's update row is hidden
            // and the download runs until its completion toast. Package installs are allowed so
            // that the install intent can be started.
            release.put("isUpdate", 1);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
            final MainActivity forced = main(driver(false, false), false);
            waitFor(() -> {
                // Each poll idles the looper by 500 ms so that queued main-thread work, including
                // the toast, gets to run.
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
                return "下载完成！".equals(toast());
            });
            assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update_ll).getVisibility());
            // The install intent views the package with the archive MIME type. The file under
            // elion in external storage ends with the bytes the server stored.
            Intent install = next(forced);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File file = new File(android.os.Environment.getExternalStorageDirectory(), "elion/wuliu-2.10.0.apk");
            assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).endsWith("stand-in package 2.10.0"));
        } finally {
            server.data().list("appVersions").remove(release);
        }
    }

    @Test
    public void startBindsThePushIdAndSyncsTheCertificationState() throws Exception {
        // An uncertified main account started as from login gets its push channel id written to
        // its server record and syncs jurisdiction 1.
        Map<String, Object> uncertified = driver(false, false);
        main(uncertified, true);
        waitFor(() -> "wuliu-standin-0001".equals(uncertified.get("msgchannelid")) && prefs().getInt("jurisdiction", 0) == 1);

        // A sub-account opened without the login flag syncs jurisdiction 5 and leaves msgchannelid
        // unset.
        Map<String, Object> sub = driver(false, true);
        main(sub, false);
        waitFor(() -> prefs().getInt("jurisdiction", 0) == 5);
        assertNull(sub.get("msgchannelid"));

        Map<String, Object> certified = driver(true, false);
        // Setting driverType on the certified record shows that the value is copied into the
        // login_driver_type preference at start.
        server.data().cer(certified).put("driverType", 102);
        main(certified, false);
        waitFor(() -> prefs().getInt("login_driver_type", 0) == 102);
    }

    @Test
    public void traceJobStartsOnlyForAnOrderInTransport() throws Exception {
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        Map<String, Object> idle = driver(false, false);
        // A state-2 order leaves the scheduler empty even after an extra pause, while a state-1
        // order leads to a pending job.
        order(idle, 2, 0);
        main(idle, false);
        waitFor(() -> prefs().getInt("jurisdiction", 0) == 1);
        pause(300);
        assertTrue(jobs.getAllPendingJobs().isEmpty());

        Map<String, Object> driving = driver(false, false);
        order(driving, 1, 0);
        main(driving, false);
        waitFor(() -> !jobs.getAllPendingJobs().isEmpty());
        assertEquals(164160, jobs.getAllPendingJobs().get(0).getId());
    }

    @Test
    public void homeShowsTheBannersAndTheExceptionNotice() throws Exception {
        Map<String, Object> user = driver(true, false);
        // Two orders with exceptionFlag 1, in states 1 and 13, give the count of 2 in the notice;
        // the state-2 order without the flag is not counted.
        order(user, 1, 1);
        order(user, 13, 1);
        order(user, 2, 0);
        MainActivity main = main(user, false);
        final View home = fragmentView(main, HomeFragment.class);
        final Banner banner = home.findViewById(R.id.banner);
        waitFor(() -> banner.getChildCount() == 2 && text(home, R.id.info_tv).startsWith("有2单异常需要处理！"));
        // The second banner child starts ShareHtmlActivity with the banner's name, page and remark
        // as extras.
        banner.getChildAt(1).performClick();
        Intent page = next(main);
        assertEquals(ShareHtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("加油优惠", page.getStringExtra("banner_name"));
        assertEquals("https://www.company.example/app/banner/oil.html", page.getStringExtra("banner_html"));
        assertEquals("合作油站加油享优惠", page.getStringExtra("banner_remark"));

        // A certified driver with no orders ends with the exception row hidden.
        final View other = fragmentView(main(driver(true, false), false), HomeFragment.class);
        waitFor(() -> other.findViewById(R.id.exception_ll).getVisibility() == View.GONE);
    }

    @Test
    public void homeGridAndShortcutsOpenScreensBehindTheGate() throws Exception {
        // An uncertified driver sees 8 grid entries. screens holds the activity each tap starts,
        // or null where none starts. Afterwards the pager is on page 3 and the certification
        // prompt is showing.
        MainActivity main = main(driver(false, false), false);
        waitFor(() -> prefs().getInt("jurisdiction", 0) == 1);
        GridView grid = main.findViewById(R.id.frame_grid_view);
        assertEquals(8, grid.getAdapter().getCount());
        String[] screens = {"ContractListActivity", "ManageCarActivity", "TransportCostActivity", null, "ETCActivity",
                "PriceBioActivity", null, "GasAccountManageActivity"};
        for (int i = 0; i < 8; i++) {
            grid.performItemClick(null, i, i);
            assertEquals("item " + i, screens[i], opened(main));
        }
        assertEquals(3, page(main));
        PromptViewDialog prompt = prompt();
        assertEquals("您尚未通过资质认证，请先认证！", prompt.getPromptContextTextView().getText().toString());
        assertEquals("去认证", prompt.getPromptQueryTextView().getText().toString());
        prompt.getPromptQueryTextView().performClick();
        assertEquals("CertifyActivity", opened(main));

        // The near and oil shortcuts switch the pager to pages 2 and 3 without starting an
        // activity.
        main.findViewById(R.id.near_ll).performClick();
        assertEquals(2, page(main));
        main.findViewById(R.id.oil_ll).performClick();
        assertEquals(3, page(main));

        // approved after the start found him uncertified: the first tap looks it up and keeps it
        Map<String, Object> approved = driver(false, false);
        MainActivity certified = main(approved, false);
        waitFor(() -> prefs().getInt("jurisdiction", 0) == 1);
        server.approve((String) approved.get("phone"));
        grid = certified.findViewById(R.id.frame_grid_view);
        // The first tap on entry 6 only refreshes the state to 2 and opens nothing; the second tap
        // opens CaptureActivity.
        grid.performItemClick(null, 6, 6);
        waitFor(() -> prefs().getInt("jurisdiction", 0) == 2);
        assertNull(opened(certified));
        grid.performItemClick(null, 6, 6);
        assertEquals("CaptureActivity", opened(certified));

        // A sub-account sees 4 entries with ETC second. Its first entry opens
        // ContractListActivity, while the ETC entry starts nothing.
        MainActivity sub = main(driver(false, true), false);
        grid = sub.findViewById(R.id.frame_grid_view);
        assertEquals(4, grid.getAdapter().getCount());
        waitFor(() -> prefs().getInt("jurisdiction", 0) == 5);
        assertEquals("ETC办理", text(grid.getAdapter().getView(1, null, grid), R.id.tv_title));
        grid.performItemClick(null, 0, 0);
        assertEquals("ContractListActivity", opened(sub));
        grid.performItemClick(null, 1, 1);
        assertNull(opened(sub));
    }

    @Test
    public void myAccountShowsTheSummaryAndOpensItsRows() throws Exception {
        Map<String, Object> user = driver(false, false);
        user.put("userName", "李四");
        // Reads 0 and 1 get readFlag 101 and read 2 gets 102 through integer division, so the two
        // unread messages match the count of 2 in the message row.
        for (int read = 0; read < 3; read++) {
            server.data().list("messages").add(Data.obj("id", server.data().nextId(), "userId", user.get("id"),
                    "typeId", 101, "readFlag", 101 + read / 2));
        }
        order(user, 2, 0);
        // Available 1000.5 plus frozen 200.0 gives the 1200.5 shown as the account total, and the
        // oil card's 300.0 is shown as 300 with no decimals.
        user.put("capital", Data.obj("available", 1000.5, "frozen", 200.0));
        server.data().list("oilCards").add(Data.obj("userId", user.get("id"), "cardNo", "YK1", "oilAmount", 300.0));
        MainActivity main = main(user, false);
        waitFor(() -> prefs().getInt("jurisdiction", 0) == 1);
        // The approval comes after the start, so the first gated tap below has to refresh the
        // state before any gated row opens.
        server.approve((String) user.get("phone"));
        tab(main, R.id.relay5);
        View my = fragmentView(main, MyAccountFragment.class);
        waitFor(() -> text(my, R.id.message_tv).equals("消息中心（2）"));
        assertEquals("接单 ：1", text(my, R.id.order));
        assertEquals("1200.5元", text(my, R.id.account_info));
        assertEquals("300元", text(my, R.id.gas_info));
        assertEquals("李四", text(my, R.id.name));
        assertEquals("电话：" + user.get("phone"), text(my, R.id.phone));

        // Ungated rows each start their screen. The short class name is cut to its simple name
        // before comparing, and the setting row also carries checked set to true.
        int[] rows = {R.id.relay1, R.id.relay2, R.id.relay6, R.id.relay7, R.id.relay9, R.id.relay10, R.id.complaint_rl};
        String[] screens = {"PersonalInfoActivity", "CertifyActivity", "InsertEmployMotorcadeListActivity", "MessageListActivity",
                "CommonHtmlActivity", "SettingActivity", "ComplaintActivity"};
        for (int i = 0; i < rows.length; i++) {
            my.findViewById(rows[i]).performClick();
            Intent intent = next(main);
            assertEquals(screens[i], intent.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
            if (rows[i] == R.id.relay10) {
                assertTrue(intent.getBooleanExtra("checked", false));
            }
        }
        // The first gated tap only moves jurisdiction to 2 and opens nothing; after that, every
        // gated row opens its screen.
        my.findViewById(R.id.relay3).performClick();
        waitFor(() -> prefs().getInt("jurisdiction", 0) == 2);
        assertNull(opened(main));
        int[] gated = {R.id.relay3, R.id.relay4, R.id.relay5, R.id.car_relay};
        String[] gatedScreens = {"CapitalAccountActivity", "GasAccountActivity", "MySendInfoActivity", "CarInfoActivity"};
        for (int i = 0; i < gated.length; i++) {
            my.findViewById(gated[i]).performClick();
            assertEquals(gatedScreens[i], opened(main));
        }

        // For an uncertified driver a gated row shows the prompt, and its confirm button leads to
        // CertifyActivity.
        MainActivity uncertified = main(driver(false, false), false);
        waitFor(() -> prefs().getInt("jurisdiction", 0) == 1);
        tab(uncertified, R.id.relay5);
        fragmentView(uncertified, MyAccountFragment.class).findViewById(R.id.relay4).performClick();
        prompt().getPromptQueryTextView().performClick();
        assertEquals("CertifyActivity", opened(uncertified));
    }
}
