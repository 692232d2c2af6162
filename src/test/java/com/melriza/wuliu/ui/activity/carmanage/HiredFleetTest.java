/*
 * Robolectric tests drive the hired-fleet screens for the account logged in with phone
 * 13800000001, then check both the visible list and the records in the test server's data store.
 * The helpers fleets() and members() each log in, open a screen and wait until its ListView has an
 * adapter, so every test starts from a loaded list. members() opens team 5101, which is the same
 * id the fleet list passes on when its row is tapped. Each action is followed by a wait on a toast
 * or a row change because the server replies arrive asynchronously.
 */
package com.melriza.wuliu.ui.activity.carmanage;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.ui.widget.AddMotorcadeViewDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Driver 1001's hired fleets: list, create, delete, members, removal; an own driver leaving another's fleet. */
public class HiredFleetTest extends FleetCase {

    /**
     * Logs in before opening, because the screen loads its list when it is created. It returns
     * only once the adapter is set, so callers can look up rows right away.
     */
    private EmployMotorcadeActivity fleets() throws Exception {
        login("13800000001", "123456");
        EmployMotorcadeActivity screen = open(EmployMotorcadeActivity.class, null);
        ListView list = screen.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        return screen;
    }

    /**
     * Opens the member list of team 5101 through the car_team_id extra. Both member tests below
     * depend on that team's seeded drivers.
     */
    private EmployMotorcadeDetailListActivity members() throws Exception {
        login("13800000001", "123456");
        EmployMotorcadeDetailListActivity screen = open(EmployMotorcadeDetailListActivity.class,
                new Intent().putExtra("car_team_id", 5101));
        ListView list = screen.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        return screen;
    }

    @Test
    public void ownDriverLeavesAHiredFleet() throws Exception {
        login("13800000001", "123456");
        PrivateMotorcadeActivity screen = open(PrivateMotorcadeActivity.class, null);
        ListView list = screen.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        // Tapping the cancel button of a driver who belongs to another owner's fleet starts a
        // leave. The success toast that follows shows that the confirm prompt was accepted.
        row(list, R.id.text1, "赵敏").findViewById(R.id.cancel).performClick();
        assertEquals("确定此车退出当前加入的外雇车队？", confirmPrompt());
        waitForToast("操作成功！");
        // After leaving, the same row's button switches to the delete label, so the row stays in
        // the own-fleet list and only the hired membership ends.
        waitFor(() -> "删除".equals(text(row(list, R.id.text1, "赵敏"), R.id.cancel)));
        // The membership for driver 5003 is gone, and the exit is logged with ownerId 5010 and
        // type 103. A member removal below logs type 101, so the two paths write different types.
        assertNull(server.data().find("carTeamMembers", "driverId", 5003));
        Map<String, Object> exit = server.data().find("fleetHistory", "driverId", 5003);
        assertEquals(5010, exit.get("ownerId"));
        assertEquals(103, exit.get("type"));
    }

    @Test
    public void hiredFleetsOpenTheirMembersAndTheInviteScreen() throws Exception {
        EmployMotorcadeActivity screen = fleets();
        ListView list = screen.findViewById(R.id.list_view);
        View row = row(list, R.id.text1, "顺达车队");
        // The row's child index is passed as the position; this matches the adapter position only
        // while the list is not scrolled.
        list.performItemClick(row, list.indexOfChild(row), 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EmployMotorcadeDetailListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5101, next.getIntExtra("car_team_id", 0));
        // getNextStartedActivity pops the recorded intent, so the call after the invite tap
        // returns the invite screen's intent, not the detail one again.
        row.findViewById(R.id.invite).performClick();
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(InviteMotorcadeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5101, next.getIntExtra("car_team_id", 0));
    }

    @Test
    public void creatingAHiredFleetListsIt() throws Exception {
        EmployMotorcadeActivity screen = fleets();
        ListView list = screen.findViewById(R.id.list_view);
        // The toolbar action opens the add-fleet dialog. It is cast so the test can use its
        // accessors for the input field and the confirm view.
        shadowOf(screen).clickMenuItem(R.id.action);
        AddMotorcadeViewDialog dialog = (AddMotorcadeViewDialog) ShadowDialog.getLatestDialog();
        dialog.getmCarQueryTextView().performClick();
        // An empty name is rejected locally and synchronously, so no wait is needed here. The
        // duplicate-name case that follows needs a server round trip and therefore waits.
        assertEquals("请输入外雇车队名称", ShadowToast.getTextOfLatestToast());
        dialog.getmEditText().setText("顺达车队");
        dialog.getmCarQueryTextView().performClick();
        waitForToast("车队名称已存在");
        // The name is padded with spaces, yet the new row matches the trimmed text, so surrounding
        // spaces do not reach the list.
        dialog.getmEditText().setText(" 新建车队 ");
        dialog.getmCarQueryTextView().performClick();
        waitFor(() -> rows(list, R.id.text1).contains("新建车队"));
        assertFalse(dialog.isShowing());
        // On success the dialog is dismissed, and the new fleet shows zero cars in text2.
        assertEquals("共0车", text(row(list, R.id.text1, "新建车队"), R.id.text2));
    }

    @Test
    public void onlyAnEmptyHiredFleetIsDeleted() throws Exception {
        EmployMotorcadeActivity screen = fleets();
        ListView list = screen.findViewById(R.id.list_view);
        row(list, R.id.text1, "顺达车队").findViewById(R.id.cancel).performClick();
        assertEquals("您是否确定删除此车队编组？", confirmPrompt());
        // A fleet that still has drivers is refused with a toast, and the row remains, as the last
        // assertion shows.
        waitForToast("车队中还有司机，请先移除司机");
        row(list, R.id.text1, "备用车队").findViewById(R.id.cancel).performClick();
        // The prompt text was already checked above; this call only gets the confirmation through.
        confirmPrompt();
        waitForToast("车队删除成功！");
        waitFor(() -> !rows(list, R.id.text1).contains("备用车队"));
        assertTrue(rows(list, R.id.text1).contains("顺达车队"));
    }

    @Test
    public void fleetMembersAreListedAndSearched() throws Exception {
        EmployMotorcadeDetailListActivity screen = members();
        ListView list = screen.findViewById(R.id.list_view);
        // Member rows show the driver's name in text1 and the plate in text2.
        assertEquals("鲁B05004", text(row(list, R.id.text1, "孙亮"), R.id.text2));
        EditText search = screen.findViewById(R.id.common_search_edit);
        search.setText("无此司机");
        screen.findViewById(R.id.common_search_text).performClick();
        // A search with no match shows the no-result layout.
        waitFor(() -> screen.findViewById(R.id.no_search_result_rl).getVisibility() == View.VISIBLE);
        search.setText("鲁B05004");
        screen.findViewById(R.id.common_search_text).performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.no_search_result_rl).getVisibility());
        // A plate search brings the list back and hides the no-result layout. The exact list text
        // proves the result is narrowed to one member.
        assertEquals("[孙亮]", rows(list, R.id.text1).toString());
    }

    @Test
    public void removingAMemberEndsTheMembership() throws Exception {
        EmployMotorcadeDetailListActivity screen = members();
        ListView list = screen.findViewById(R.id.list_view);
        // Member rows use the cancel_tv button, not the cancel id that fleet rows use.
        row(list, R.id.text1, "郑磊").findViewById(R.id.cancel_tv).performClick();
        assertEquals("您是否确定移除此车队司机？", confirmPrompt());
        waitForToast("操作成功！");
        waitFor(() -> !rows(list, R.id.text1).contains("郑磊"));
        assertNull(server.data().find("carTeamMembers", "driverId", 5007));
        // Removing a member deletes the carTeamMembers record and logs history type 101.
        assertEquals(101, server.data().find("fleetHistory", "driverId", 5007).get("type"));
    }
}
