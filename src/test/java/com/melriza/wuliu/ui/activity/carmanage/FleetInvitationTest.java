/*
 * Runs the fleet invitation flow in Robolectric: an owner account searches a driver on the invite
 * screen and invites it through a contract page, the invited driver accepts or refuses, a member
 * leaves a fleet, and a driver's car screen shows its fleet leader. The `LoadedPages` shadow
 * records the URLs that web views load. The tests wait on the contract page's URL and take the
 * `historyId` from its query string. Results are checked in `server.data()`: `fleetHistory` status
 * 101 after an invitation is sent, 102 after it is accepted and 103 after it is refused.
 */
package com.melriza.wuliu.ui.activity.carmanage;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flyco.tablayout.SlidingTabLayout;
import com.melriza.wuliu.LoadedPages;
import com.melriza.wuliu.R;
import com.melriza.wuliu.ui.activity.CarInfoActivity;
import com.melriza.wuliu.ui.activity.MotorcadeQueryInfoActivity;
import com.melriza.wuliu.ui.activity.my.InsertEmployMotorcadeList1Activity;
import com.melriza.wuliu.ui.activity.my.InsertEmployMotorcadeListActivity;
import com.melriza.wuliu.ui.fragment.motorcade.AlreadyEmployMotorcadeListFragment;
import com.melriza.wuliu.ui.fragment.motorcade.WaitEmployMotorcadeListFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Invitations: the owner (1001) finds and invites a driver, the invited driver answers; joined fleets; the leader. */
@Config(shadows = LoadedPages.class)
public class FleetInvitationTest extends FleetCase {

    /**
     * Types the query and taps search, then returns the screen so that a call can wrap `open`.
     */
    private InviteMotorcadeActivity search(InviteMotorcadeActivity screen, String param) {
        ((EditText) screen.findViewById(R.id.common_search_edit)).setText(param);
        screen.findViewById(R.id.common_search_text).performClick();
        return screen;
    }

    /** The driver rows of the invite screen, laid out. */
    private static RecyclerView drivers(InviteMotorcadeActivity screen) {
        // The RecyclerView is measured and laid out at a fixed 1000×2000 so its adapter rows exist
        // as child views. It is called again before each read so that rows bound after a reply are
        // included.
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 2000);
        return recycler;
    }

    private <T extends Fragment> ListView tab(InsertEmployMotorcadeListActivity screen, Class<T> page) throws Exception {
        // Waits until both tab fragments exist before picking the one of the requested class.
        waitFor(() -> screen.getSupportFragmentManager().getFragments().size() == 2);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                ListView list = f.getView().findViewById(R.id.list_view);
                // The list's adapter is set once data arrives, so the test waits for it before
                // returning the list.
                waitFor(() -> list.getAdapter() != null);
                return list;
            }
        }
        // Reaching this point means no fragment of the requested class was attached.
        throw new AssertionError(page.getName());
    }

    @Test
    public void driverIsFoundByPhoneOrPlate() throws Exception {
        login("13800000001", "123456");
        InviteMotorcadeActivity screen = open(InviteMotorcadeActivity.class, new Intent().putExtra("car_team_id", 5101));
        // An empty query only shows a toast.
        search(screen, "");
        assertEquals("请输入司机电话或车牌号", ShadowToast.getTextOfLatestToast());
        SwipeRefreshLayout refresh = screen.findViewById(R.id.swipe_refresh_widget);
        refresh.setRefreshing(true);
        screen.onRefresh();
        // A manual refresh turns the spinner off again.
        assertFalse(refresh.isRefreshing());

        // Searching by this phone shows the no-result layout.
        search(screen, "13950005004");
        waitFor(() -> screen.findViewById(R.id.no_search_result_rl).getVisibility() == View.VISIBLE);
        search(screen, "鲁B05010");
        // The same screen finds a driver by plate.
        waitFor(() -> drivers(screen).getChildCount() == 1);
        View row = drivers(screen).getChildAt(0);
        assertEquals("刘振华", text(row, R.id.text1));
        assertEquals("发送邀请", text(row, R.id.send_tv));
        row.findViewById(R.id.send_tv).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(InviteQueryInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5010, next.getIntExtra("driver_id", 0));
        // The contract screen receives the driver id and the fleet id that the invite screen was
        // opened with.
        assertEquals(5101, next.getIntExtra("car_team_id", 0));
    }

    @Test
    public void invitedDriverReadsTheContractAndJoins() throws Exception {
        login("13800000001", "123456");
        InviteMotorcadeActivity screen = search(open(InviteMotorcadeActivity.class, new Intent().putExtra("car_team_id", 5101)), "13950005005");
        waitFor(() -> drivers(screen).getChildCount() == 1);
        drivers(screen).getChildAt(0).findViewById(R.id.send_tv).performClick();
        InviteQueryInfoActivity contract = open(InviteQueryInfoActivity.class, shadowOf(screen).getNextStartedActivity());
        String page = server.url() + "stub/fleetContract?historyId=";
        waitFor(() -> LoadedPages.last() != null && LoadedPages.last().startsWith(page));
        contract.findViewById(R.id.bt1).performClick();
        // Sending from the contract screen creates the history row and changes the invite row's
        // label to sent.
        waitForToast("发送邀请成功！");
        assertEquals("已发送", text(drivers(screen).getChildAt(0), R.id.send_tv));
        int historyId = Integer.parseInt(LoadedPages.last().substring(page.length()));
        assertEquals(101, server.data().find("fleetHistory", "id", historyId).get("status"));
        Map<String, Object> message = server.data().find("messages", "dataId", historyId);
        assertEquals(5005, message.get("userId"));
        // A message of type 107 pointing at the history row is addressed to the invited driver.
        assertEquals(107, message.get("typeId"));

        login("13950005005", "123456");
        MotorcadeQueryInfoActivity accept = open(MotorcadeQueryInfoActivity.class, new Intent().putExtra("history_id", historyId));
        // The accept screen loads the same contract page for that history id.
        waitFor(() -> (page + historyId).equals(LoadedPages.last()));
        accept.findViewById(R.id.bt1).performClick();
        waitForToast("加入车队成功！");
        assertEquals(5101, server.data().find("carTeamMembers", "driverId", 5005).get("carTeamId"));
        assertEquals(102, server.data().find("fleetHistory", "id", historyId).get("status"));
        // Accepting adds the driver to fleet 5101, sets the history to 102 and clears the
        // message's button flag.
        assertEquals(0, message.get("showButtonFlag"));
    }

    @Test
    public void pendingInvitationIsListedAndRefused() throws Exception {
        login("13950005005", "123456");
        // History 5606 is a pending invitation that this driver has already been given.
        InsertEmployMotorcadeListActivity screen = open(InsertEmployMotorcadeListActivity.class, null);
        ListView list = tab(screen, WaitEmployMotorcadeListFragment.class);
        View row = row(list, R.id.team_leader_tv, "远航车队  车队长：刘振华");
        assertEquals("联系电话：13950005010", text(row, R.id.phone_tv));
        row.findViewById(R.id.insert_tv).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MotorcadeQueryInfoActivity.class.getName(), next.getComponent().getClassName());
        // The join button opens the accept screen with that history id.
        assertEquals(5606, next.getIntExtra("history_id", 0));

        row.findViewById(R.id.refuse_tv).performClick();
        assertEquals("确定拒绝加入此车队？", confirmPrompt());
        waitForToast("操作成功！");
        // Once the refusal succeeds the list reloads empty, and the history row is set to 103.
        waitFor(() -> screen.findViewById(R.id.no_result_relly).getVisibility() == View.VISIBLE);
        assertEquals(103, server.data().find("fleetHistory", "id", 5606).get("status"));
    }

    @Test
    public void driverLeavesAJoinedFleet() throws Exception {
        login("13950005006", "123456");
        InsertEmployMotorcadeListActivity screen = open(InsertEmployMotorcadeListActivity.class, null);
        SlidingTabLayout tabs = screen.findViewById(R.id.st_title_layout);
        ((LinearLayout) tabs.getChildAt(0)).getChildAt(1).performClick();
        ListView list = tab(screen, AlreadyEmployMotorcadeListFragment.class);
        row(list, R.id.team_leader_tv, "远航车队  车队长：刘振华").findViewById(R.id.quit_tv).performClick();
        assertEquals("确定退出此外雇车队？", confirmPrompt());
        waitForToast("操作成功！");
        assertNull(server.data().find("carTeamMembers", "driverId", 5006));
        List<Map<String, Object>> exits = server.data().where("fleetHistory", "kind", 103);
        // The last exit row is taken as the one this action added.
        Map<String, Object> exit = exits.get(exits.size() - 1);
        assertEquals(5006, exit.get("driverId"));
        // The exit row carries this driver's id and type 102.
        assertEquals(102, exit.get("type"));
    }

    @Test
    public void subAccountScreenShowsItsTitle() {
        InsertEmployMotorcadeList1Activity screen = open(InsertEmployMotorcadeList1Activity.class, null);
        assertEquals("我加入的外雇车队", text(screen, R.id.toolbar_title));
    }

    @Test
    public void leaderOfTheDriversFleetIsShown() throws Exception {
        login("13950005004", "123456");
        CarInfoActivity screen = open(CarInfoActivity.class, null);
        // The name text is filled only once the reply arrives.
        waitFor(() -> !text(screen, R.id.name).isEmpty());
        assertEquals("张建国", text(screen, R.id.name));
        // The leader shown is the owner account, whose phone is 13800000001.
        assertEquals("13800000001", text(screen, R.id.phone));
    }
}
