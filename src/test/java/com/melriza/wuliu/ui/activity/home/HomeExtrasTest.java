/*
 * Covers four home-screen features against the test backend: applying for an ETC card with mail
 * delivery, the ETC display screen, listing and opening contracts, and revoking car sources in a
 * paged list. Cases log in through MainCase helpers, build activities with Robolectric and use
 * waitFor for asynchronous loads. They then check both the screen and the records in
 * server.data(). LoadedPages is installed as a shadow so the URL the contract detail screen loads
 * can be read back.
 */
package com.melriza.wuliu.ui.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melriza.wuliu.LoadedPages;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.ui.activity.MainCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ETC application and screen, contracts and the driver's car sources against the stand-in backend. */
@Config(shadows = LoadedPages.class)
public class HomeExtrasTest extends MainCase {

    @Test
    public void applyForEtcCardByMail() throws Exception {
        login("13800000001", "123456");
        catchEvents();
        OpenETCActivity activity = Robolectric.buildActivity(OpenETCActivity.class).setup().get();
        // The name field being filled marks the end of the profile load; one joined string then
        // checks name, ID number, phone, plate and plate colour together.
        waitFor(() -> text(activity, R.id.name_tv).length() > 0);
        assertEquals("张建国 410102198503150017 13800000001 豫A12345 黄色", text(activity, R.id.name_tv) + " "
                + text(activity, R.id.id_card_tv) + " " + text(activity, R.id.phone_tv) + " "
                + text(activity, R.id.carno_tv) + " " + text(activity, R.id.car_color_tv));

        activity.findViewById(R.id.bt1).performClick();
        // Submitting before a pickup point is chosen only toasts a request to select one.
        assertEquals("请选择领取网点地址！", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.select_rl).performClick();
        // The point list appears in a PopupWindow once the points load, so the test waits for the
        // application to record one; two points are expected.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView points = popup.getContentView().findViewById(R.id.list_view);
        assertEquals(2, points.getAdapter().getCount());
        // Position 1 is the second point; choosing it fills the point name, address, contact and
        // phone.
        points.performItemClick(null, 1, 1);
        assertEquals("郑州管城ETC服务网点 郑州市管城区城东路20号 赵强 0371-60000002", text(activity, R.id.select_tv) + " "
                + text(activity, R.id.address_tv) + " " + text(activity, R.id.contract_tv) + " " + text(activity, R.id.etc_phone_tv));

        // mail: the chosen point is dropped, and name, address and phone are asked for in turn
        activity.findViewById(R.id.radio2).performClick();
        // Switching to mail resets the point label to its placeholder.
        assertEquals("请选择", text(activity, R.id.select_tv));
        String[] asks = {"请输入收件人信息", "请输入收件地址信息", "请输入收件人联系电话"};
        int[] fields = {R.id.receive_person_et, R.id.receive_address_et, R.id.receive_phone_et};
        String[] values = {"张建国", "郑州市金水区经三路8号", "13800000001"};
        // Each submit stops at the first empty mail field, so the loop checks the prompt for field
        // i and then fills it, in order: recipient, address, phone.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.bt1).performClick();
            assertEquals(asks[i], ShadowToast.getTextOfLatestToast());
            type(activity, fields[i], values[i]);
        }
        // With all three filled the submit closes the screen, and exactly one CommonFlushMainEvent
        // with flash set is posted.
        activity.findViewById(R.id.bt1).performClick();
        waitFor(activity::isFinishing);
        List<RangerEvent.CommonFlushMainEvent> flushes = events(RangerEvent.CommonFlushMainEvent.class);
        assertEquals(1, flushes.size());
        assertTrue(flushes.get(0).flash);

        // The newest etcApplies row for driver 1001 must have applyType 102, no websiteId and the
        // typed address, so the dropped point is not sent.
        List<Map<String, Object>> applies = server.data().where("etcApplies", "driverId", 1001);
        Map<String, Object> apply = applies.get(applies.size() - 1);
        assertEquals(102, apply.get("applyType"));
        assertNull(apply.get("websiteId"));
        assertEquals("郑州市金水区经三路8号", apply.get("address"));
    }

    @Test
    public void etcShowScreenOpensWithoutRequest() {
        // Built without logging in; the title and the code image are shown right after setup.
        ETCShowActivity<?> activity = Robolectric.buildActivity(ETCShowActivity.class).setup().get();
        assertEquals("ETC", text(activity, R.id.toolbar_title));
        assertTrue(activity.findViewById(R.id.code_iv).isShown());
    }

    @Test
    public void contractsListAndOpenByTheirSignType() throws Exception {
        // Adds a third contract for driver 1001 with signType 103, an empty contractfile and a set
        // contractfile2, next to the two the driver already has.
        server.data().list("contracts").add(Data.obj("id", 8200, "driverId", 1001, "contractNo", "HT202402010000",
                "signType", 103, "contractfile", "", "contractfile2", "/upload/contract/HT202402010000_collect.pdf"));
        ContractListActivity list = fromHome("13800000001", 0, ContractListActivity.class);
        ListView rows = list.findViewById(R.id.list_view);
        waitFor(() -> rows.getAdapter() != null);
        // Three rows are expected with the newest contract first, and the second row hides its bt1
        // button.
        assertEquals(3, rows.getAdapter().getCount());
        View newest = rows.getAdapter().getView(0, null, rows);
        assertEquals("HT202404020002", ((TextView) newest.findViewById(R.id.text1)).getText().toString());
        assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.bt1).getVisibility());

        // Every detail URL shares this viewer prefix and differs only in the file name.
        String viewer = "https://www.contract-viewer.example//PDF_viewer/web/viewer.html?file=../../upload/contract/";
        // Row clicks open the signed file for the newest contract, the plain file for the second,
        // and the collect file for the added signType 103 contract; bt1 on the newest row opens
        // its collect file.
        rows.performItemClick(newest, 0, 0);
        assertEquals(viewer + "HT202404020002_signed.pdf", openDetail(list));
        rows.performItemClick(null, 1, 1);
        assertEquals(viewer + "HT202403150001.pdf", openDetail(list));
        newest.findViewById(R.id.bt1).performClick();
        assertEquals(viewer + "HT202404020002_collect.pdf", openDetail(list));
        rows.performItemClick(null, 2, 2);
        assertEquals(viewer + "HT202402010000_collect.pdf", openDetail(list));

        // A second driver with no contracts gets the no-result view instead of rows.
        login("13800000002", "123456");
        ContractListActivity empty = Robolectric.buildActivity(ContractListActivity.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.no_result_relly).getVisibility() == View.VISIBLE);
    }

    /**
     * Pops the intent the list started, clears the recorded pages so only the detail's load
     * remains, builds ContractDetailActivity with that intent and returns the last URL it loaded.
     */
    private static String openDetail(ContractListActivity list) {
        Intent intent = shadowOf(list).getNextStartedActivity();
        LoadedPages.PAGES.clear();
        Robolectric.buildActivity(ContractDetailActivity.class, intent).setup();
        return LoadedPages.last();
    }

    private static void addCarSources(int count) {
        for (int i = 0; i < count; i++) {
            // Each added source belongs to user 1001 with state 1 and takes a fresh id from the
            // data store, so repeated calls never collide.
            server.data().list("carSources").add(Data.obj("id", server.data().nextId(), "uid", 1001, "state", 1,
                    "from1ForZm", "河南省", "to1ForZm", "山东省", "goodsweight", 10));
        }
    }

    @Test
    public void carSourceIsRevokedAndTheListReloadsFromPageOne() throws Exception {
        login("13800000001", "123456");
        MySendInfoActivity activity = Robolectric.buildActivity(MySendInfoActivity.class).setup().get();
        ListView rows = activity.findViewById(R.id.list_view);
        waitFor(() -> rows.getAdapter() != null);
        // The driver starts with two sources: the first shows no cancel button and the second can
        // be revoked.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.cancel).getVisibility());
        View open = rows.getAdapter().getView(1, null, rows);
        assertEquals("郑州市 - 金水区", text(open, R.id.from2_tv));
        open.findViewById(R.id.cancel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定撤销？", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog sets source 8601's state to 0 in the store, and the refreshed row
        // then hides its cancel button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Data.i(server.data().find("carSources", "id", 8601).get("state"), 1) == 0);
        waitFor(() -> rows.getAdapter().getView(1, null, rows).findViewById(R.id.cancel).getVisibility() == View.GONE);

        // a revoke on page 2 reloads page 1 instead of appending the current page again
        addCarSources(11);
        // Eleven more sources make 13 in total; after a refresh, page one shows 10 rows.
        activity.onRefresh();
        waitFor(() -> rows.getAdapter().getCount() == 10);
        rows.setSelection(9);
        waitFor(() -> rows.getLastVisiblePosition() == 9);
        // Scrolling to row 9 and reporting an idle scroll loads page two, bringing the list to all
        // 13 rows.
        shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows.getAdapter().getCount() == 13);
        // Revoking from the first row while page two is loaded must leave 10 rows; appending page
        // two again would give more than 13.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getAdapter().getView(0, null, rows).findViewById(R.id.cancel).getVisibility() == View.GONE);
        assertEquals(10, rows.getAdapter().getCount());
        assertFalse(activity.isFinishing());
    }
}
