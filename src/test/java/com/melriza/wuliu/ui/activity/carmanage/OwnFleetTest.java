/*
 * Robolectric tests cover the owner's own-fleet screens: the three-tab history pager, the driver
 * list with search and delete, and the add-driver form, whose acceptance depends on an SMS code
 * kept by the test server. Each test logs in as 13800000001, then waits on adapters, toasts or
 * server records, since the screens load and post results asynchronously. tabList selects a tab
 * and pulls the ListView out of that tab's fragment. fill and submit build and send the add-driver
 * form, so the rejected and accepted cases differ only in phone, plate and code.
 */
package com.melriza.wuliu.ui.activity.carmanage;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flyco.tablayout.SlidingTabLayout;
import com.melriza.wuliu.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The owner's own fleet (driver 1001): history, list and search, delete, add with an SMS code. */
public class OwnFleetTest extends FleetCase {

    /**
     * Taps the tab view inside the first child strip of the SlidingTabLayout, then waits until the
     * fragment manager holds more fragments than the index. Reading get(tab) relies on the pages
     * being added in tab order.
     */
    private static ListView tabList(MotorcadeHistoryActivity screen, int tab) throws Exception {
        SlidingTabLayout tabs = screen.findViewById(R.id.st_title_layout);
        ((LinearLayout) tabs.getChildAt(0)).getChildAt(tab).performClick();
        waitFor(() -> screen.getSupportFragmentManager().getFragments().size() > tab);
        Fragment page = screen.getSupportFragmentManager().getFragments().get(tab);
        ListView list = page.getView().findViewById(R.id.list_view);
        // The page fragment loads its own list, so the adapter is awaited separately from the
        // fragment.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void historyTabsLabelTheirRecords() throws Exception {
        login("13800000001", "123456");
        MotorcadeHistoryActivity screen = open(MotorcadeHistoryActivity.class, null);
        // The first tab labels own-fleet records by add or delete time in text2.
        List<String> own = rows(tabList(screen, 0), R.id.text2);
        assertTrue(own.contains("添加时间：2024-05-01 10:00:00"));
        assertTrue(own.contains("删除时间：2024-05-10 10:00:00"));
        // The invite tab shows the invite status in text4 and the invite time in text2.
        ListView invites = tabList(screen, 1);
        View refused = row(invites, R.id.text1, "吴刚");
        assertEquals("已拒绝", text(refused, R.id.text4));
        assertEquals("邀请时间：2024-05-05 10:00:00", text(refused, R.id.text2));
        assertEquals("已加入", text(row(invites, R.id.text1, "孙亮"), R.id.text4));
        // The third tab labels records by exit time.
        assertEquals("退出时间：2024-05-20 10:00:00", text(row(tabList(screen, 2), R.id.text1, "周平"), R.id.text2));
    }

    @Test
    public void ownFleetListsAndSearches() throws Exception {
        login("13800000001", "123456");
        PrivateMotorcadeActivity screen = open(PrivateMotorcadeActivity.class, null);
        ListView list = screen.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        // The cancel label depends on membership: own drivers get the delete label, while a driver
        // who joined a hired fleet gets the exit label and has that fleet named in text4.
        assertEquals("删除", text(row(list, R.id.text1, "王海"), R.id.cancel));
        assertEquals("退出", text(row(list, R.id.text1, "赵敏"), R.id.cancel));
        assertEquals("已加入：远航车队", text(row(list, R.id.text1, "赵敏"), R.id.text4));

        ((EditText) screen.findViewById(R.id.common_search_edit)).setText("鲁B05001");
        screen.findViewById(R.id.common_search_text).performClick();
        // A plate search narrows the adapter to exactly one row.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("[王海]", rows(list, R.id.text1).toString());

        ((EditText) screen.findViewById(R.id.common_search_edit)).setText("无此司机");
        screen.findViewById(R.id.common_search_text).performClick();
        waitFor(() -> screen.findViewById(R.id.no_search_result_rl).getVisibility() == View.VISIBLE);
        // With no match, the list itself is hidden as well as the no-result layout being shown.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void deletingAnOwnDriverRemovesTheRow() throws Exception {
        login("13800000001", "123456");
        PrivateMotorcadeActivity screen = open(PrivateMotorcadeActivity.class, null);
        ListView list = screen.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        row(list, R.id.text1, "李强").findViewById(R.id.cancel).performClick();
        assertEquals("确定删除？", confirmPrompt());
        waitForToast("删除成功");
        // The count check stops the wait from passing while the adapter is momentarily empty
        // during a reload.
        waitFor(() -> !rows(list, R.id.text1).contains("李强") && list.getAdapter().getCount() > 0);
        // The server no longer holds any fleetOwn record for driver 5002.
        assertTrue(server.data().where("fleetOwn", "driverId", 5002).isEmpty());
    }

    /**
     * Opens a fresh form on every call, so submissions never share entered text. The password and
     * name are fixed; only phone, plate and code vary.
     */
    private AddPrivateDriverActivity fill(String phone, String plate, String code) {
        AddPrivateDriverActivity screen = open(AddPrivateDriverActivity.class, null);
        ((EditText) screen.findViewById(R.id.edit1)).setText(phone);
        ((EditText) screen.findViewById(R.id.edit2)).setText("123456");
        ((EditText) screen.findViewById(R.id.edit3)).setText("钱进");
        ((EditText) screen.findViewById(R.id.edit4)).setText(plate);
        ((EditText) screen.findViewById(R.id.code_edit)).setText(code);
        return screen;
    }

    /**
     * Taps submit, then accepts the confirm prompt that comes before the request.
     */
    private static void submit(AddPrivateDriverActivity screen) {
        screen.findViewById(R.id.bt1).performClick();
        confirmPrompt();
    }

    @Test
    public void addingAnOwnDriverNeedsTheSmsCodeAndNewPhoneAndPlate() throws Exception {
        login("13800000001", "123456");
        AddPrivateDriverActivity screen = open(AddPrivateDriverActivity.class, null);
        ((EditText) screen.findViewById(R.id.edit1)).setText("13950005099");
        // Once a phone is entered, the submit button's background is the green color resource.
        assertEquals(screen.getResources().getColor(R.color.ranger_color_green),
                ((ColorDrawable) screen.findViewById(R.id.bt1).getBackground()).getColor());
        screen.findViewById(R.id.bt1).performClick();
        // With the password still empty, submitting fails locally with a toast.
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.send).performClick();
        // Send asks for an SMS code. The test reads it back from the server store under this phone
        // and type 17.
        waitFor(() -> server.data().code("13950005099", 17) != null);

        // These two submissions carry a placeholder code. The rejections name the already
        // registered phone and then the registered plate, and neither one creates a user.
        submit(fill("13800000002", "鲁B05099", "000000"));
        waitForToast("此手机号已注册");
        submit(fill("13950005099", "鲁B05001", "000000"));
        waitForToast("此车牌号已注册");
        assertNull(server.data().userByPhone("13950005099"));

        // Uses the code the server actually issued, together with a new phone and a new plate.
        AddPrivateDriverActivity done = fill("13950005099", "鲁B05099", server.data().code("13950005099", 17));
        submit(done);
        waitForToast("添加成功");
        // On success the form finishes.
        assertTrue(done.isFinishing());
        Object id = server.data().userByPhone("13950005099").get("id");
        // The new user's id is linked to the owner through a fleetOwn record.
        assertNotNull(server.data().find("fleetOwn", "driverId", id));
        assertFalse(server.data().checkCode("13950005099", 17, "x", false));
    }
}
