/*
 * Exercises the order lists of the orders tab: the driver's own pages under OrderFragment and the
 * fleet pages under MotorcadeOrderFragment. Tests seed or count orders directly in server.data()
 * while holding the server lock. They open the tab with orders(phone), wait until the list
 * adapters match the server, and then trigger paging, refresh, filtering, the QR code, accepting
 * and replies to stop requests. Paging depends on scrollToEnd, which fakes an idle scroll at the
 * last row. Results are checked both on screen and in the stored order records.
 */
package com.melriza.wuliu.ui.fragment.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.melriza.wuliu.App;
import com.melriza.wuliu.LoadedPages;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.ui.activity.order.OrderDetailActivity;
import com.melriza.wuliu.ui.activity.order.OrderOperateActivity;
import com.melriza.wuliu.ui.activity.order.OrderSiftActivity;
import com.melriza.wuliu.ui.activity.order.TranContractOrderActivity;
import com.melriza.wuliu.ui.fragment.OrderInfoFragment;
import com.melriza.wuliu.ui.fragment.order.motorcade.MotorcadeSendingFragment;
import com.melriza.wuliu.ui.fragment.order.motorcade.MotorcadeWaitSendFragment;
import com.melriza.wuliu.ui.fragment.order.my.OrderSendingFragment;
import com.melriza.wuliu.ui.fragment.order.my.OrderWaitSendFragment;
import com.melriza.wuliu.ui.widget.QRCodeDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.app.job.JobScheduler;
import android.content.Context;

import server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LoadedPages is also the WebView shadow here, which gives the accepting test access to the page's
 * JavaScript interface.
 */
@Config(shadows = LoadedPages.class)
public class OrderListsTest extends OrderCase {

    private static String tabTitle(Fragment orders, int i) {
        SlidingTabLayout tabs = orders.getView().findViewById(R.id.st_title_layout);
        // The first child of the SlidingTabLayout is the strip holding one TextView per tab, so i
        // is the tab's position.
        return ((TextView) ((LinearLayout) tabs.getChildAt(0)).getChildAt(i)).getText().toString();
    }

    /**
     * owner is the field matched, either driverId or carTeamUid; a missing state reads as -1, so
     * that order matches neither 1 nor 13.
     */
    private static int count(String owner, int id, int state) {
        // This takes the same lock as addOrder, so a count never sees an order half added.
        synchronized (server) {
            int n = 0;
            for (Map<String, Object> o : server.data().where("orders", owner, id)) {
                n += Data.i(o.get("state"), -1) == state ? 1 : 0;
            }
            return n;
        }
    }

    private static int addOrder(int driverId, String carno) {
        synchronized (server) {
            // nextId gives each added order a new id; the lists show the newest order first.
            int id = server.data().nextId();
            server.data().list("orders").add(Data.obj("id", id, "tranno", "YD" + id, "state", 0, "statecn", "待承运",
                    "driverId", driverId, "carno", carno, "uptime", "2024-06-06 08:00:00"));
            return id;
        }
    }

    private static void scrollToEnd(ListView list) {
        // Selecting the last row moves the list to its end; later(0) runs the pending main-looper
        // work so the position takes effect.
        list.setSelection(list.getCount() - 1);
        later(0);
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void ordersTabShowsMyAndFleetPagesAndOpensTheFilterOfThePage() throws Exception {
        OrderInfoFragment tab = orders("13800000001");
        View view = tab.getView();
        assertEquals(2, ((ViewPager) view.findViewById(R.id.viewpager)).getAdapter().getCount());
        view.findViewById(R.id.right_share).performClick();
        Intent sift = next(tab.getActivity());
        assertEquals(OrderSiftActivity.class.getName(), sift.getComponent().getClassName());
        assertEquals(0, sift.getIntExtra("current_item", -1));
        // service_tyre_tv switches the pager to page 1, which the next filter intent carries.
        view.findViewById(R.id.service_tyre_tv).performClick();
        view.findViewById(R.id.right_share).performClick();
        assertEquals(1, next(tab.getActivity()).getIntExtra("current_item", -1));

        // Another user gets a single page, and son_ll is shown.
        View son = orders("13800040004").getView();
        assertEquals(1, ((ViewPager) son.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, son.findViewById(R.id.son_ll).getVisibility());
    }

    @Test
    public void tabTitlesCountOrdersInTransportAndAwaitingPayment() throws Exception {
        OrderInfoFragment tab = orders("13800000001");
        Fragment mine = fragment(tab.getActivity(), OrderFragment.class);
        Fragment fleet = fragment(tab.getActivity(), MotorcadeOrderFragment.class);
        // Each title reads "name (n)". n is counted from the server again on every poll: state 1
        // for the first title and 13 for the second, by driverId for mine and by carTeamUid for
        // the fleet.
        waitFor(() -> tabTitle(mine, 1).equals("运输中 (" + count("driverId", 1001, 1) + ")")
                && tabTitle(mine, 2).equals("待收款 (" + count("driverId", 1001, 13) + ")")
                && tabTitle(fleet, 1).equals("运输中 (" + count("carTeamUid", 1001, 1) + ")")
                && tabTitle(fleet, 2).equals("待收款 (" + count("carTeamUid", 1001, 13) + ")"));
        // The counts must not be zero, so the titles above could not pass with an empty "(0)".
        assertTrue(count("driverId", 1001, 13) > 0 && count("carTeamUid", 1001, 13) > 0);
    }

    @Test
    public void myOrdersPageByTheCursorRefreshFilterAndOpenTheirDetail() throws Exception {
        // Each new order goes to the front, giving newest first. For example, index 8 is the order
        // added at i = 2, and indices 8 to 10 are the three 豫B orders, with 4101 last.
        List<Integer> expected = new ArrayList<>(Arrays.asList(4101));
        for (int i = 0; i < 11; i++) {
            expected.add(0, addOrder(1001, i < 3 ? "豫B0000" + i : "豫A12345"));
        }
        OrderInfoFragment tab = orders("13800000001");
        Fragment waiting = fragment(tab.getActivity(), OrderWaitSendFragment.class);
        ListView list = list(waiting);
        // The first page holds 10 rows.
        waitFor(() -> ids(list).size() == 10);
        // This order is added after page one has loaded. Page two still yields exactly the two
        // older rows, 12 in all, and newest stays out. So the next page follows on from the last
        // row shown instead of from a shifted offset.
        int newest = addOrder(1001, "豫A12345");
        scrollToEnd(list);
        waitFor(() -> ids(list).size() == 12);
        assertEquals(expected, ids(list));

        SwipeRefreshLayout swipe = waiting.getView().findViewById(R.id.swipe_refresh_widget);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> ids(list).size() == 10 && ids(list).get(0) == newest);
        scrollToEnd(list);
        // Paging after the refresh reaches 13 rows: the 12 from before plus newest.
        waitFor(() -> ids(list).size() == 13);

        tab.getView().findViewById(R.id.right_share).performClick();
        OrderSiftActivity sift = open(OrderSiftActivity.class, next(tab.getActivity()));
        ((EditText) sift.findViewById(R.id.car_number_et)).setText("豫B");
        sift.findViewById(R.id.bt1).performClick();
        // The plate filter "豫B" keeps only the three orders added with such plates, newest first.
        waitFor(() -> ids(list).equals(expected.subList(8, 11)));

        row(list, 0).findViewById(R.id.linear).performClick();
        Intent detail = next(tab.getActivity());
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first filtered row's id is sent to the detail as orderId.
        assertEquals((int) expected.get(8), detail.getIntExtra("orderId", 0));
    }

    @Test
    public void fleetOrdersListByStateAndOpenTheDetailAsFleet() throws Exception {
        OrderInfoFragment tab = orders("13800000001");
        ListView list = list(fragment(tab.getActivity(), MotorcadeSendingFragment.class));
        // For this user the fleet's sending list holds order 4112 alone.
        waitFor(() -> ids(list).equals(Arrays.asList(4112)));
        View row = row(list, 0);
        assertEquals("豫A55667", text(row, R.id.car_no_tv));
        row.findViewById(R.id.linear).performClick();
        Intent detail = next(tab.getActivity());
        assertEquals(4112, detail.getIntExtra("orderId", 0));
        // A fleet row marks the detail with isFromMotorcade.
        assertTrue(detail.getBooleanExtra("isFromMotorcade", false));
    }

    @Test
    public void fleetListReloadsFromPageOneWhenAnOrderChanges() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Ten orders of driver 4003 are assigned to fleet 1001. Together with the seeded ones
            // they fill page one and leave one more row for page two.
            server.data().find("orders", "id", addOrder(4003, "豫A55667")).put("carTeamUid", 1001);
        }
        OrderInfoFragment tab = orders("13800000001");
        ListView list = list(fragment(tab.getActivity(), MotorcadeWaitSendFragment.class));
        waitFor(() -> ids(list).size() == 10);
        scrollToEnd(list);
        waitFor(() -> ids(list).size() == 11);
        // Posting this event makes the fleet list reload from page one, which drops back to 10
        // rows.
        RangerContext.getInstance().getEventBus().post(RangerEvent.OrderFlushMainEvent.obtain(true, 1));
        waitFor(() -> ids(list).size() == 10);
    }

    @Test
    public void rowQrCodeHoldsTheOrderAndItsDriver() throws Exception {
        OrderInfoFragment tab = orders("13800000001");
        ListView list = list(fragment(tab.getActivity(), OrderWaitSendFragment.class));
        waitFor(() -> !ids(list).isEmpty());
        // bt2 on a row shows a QRCodeDialog for that row's order.
        row(list, 0).findViewById(R.id.bt2).performClick();
        QRCodeDialog dialog = (QRCodeDialog) dialog();
        assertTrue(dialog.isShowing());
        Bitmap bitmap = ((BitmapDrawable) dialog.getQRCodeImageView().getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The bitmap's ARGB pixels feed ZXing's RGBLuminanceSource, so the QR code is read the way
        // a scanner would read it.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The payload holds both ids as JSON strings; the order id is taken from the first row.
        assertEquals("{\"tranId\":\"" + ids(list).get(0) + "\",\"driverId\":\"1001\"}", decoded);
    }

    @Test
    public void acceptingAnOrderSignsItsContractWithTheLocation() throws Exception {
        OrderInfoFragment busy = orders("13800000001");
        ListView busyList = list(fragment(busy.getActivity(), OrderWaitSendFragment.class));
        waitFor(() -> !ids(busyList).isEmpty());
        row(busyList, 0).findViewById(R.id.bt1).performClick();
        // This user still has an order without an unload slip, so accepting is refused with a
        // prompt.
        assertEquals("您当前有尚未上传卸货磅单的运单，请先上传！", text(dialog().getWindow().getDecorView(), R.id.prompt_context));
        dialog().findViewById(R.id.prompt_query).performClick();
        // Confirming the prompt starts nothing.
        assertNull(next(busy.getActivity()));

        OrderInfoFragment tab = orders("13800040002");
        Fragment waiting = fragment(tab.getActivity(), OrderWaitSendFragment.class);
        waitFor(() -> ids(list(waiting)).equals(Arrays.asList(4121)));
        View row = row(list(waiting), 0);
        // User 13800040002 has the single waiting order 4121, and its first button reads 承运.
        assertEquals("承运", text(row, R.id.bt1));
        row.findViewById(R.id.bt1).performClick();
        TranContractOrderActivity contract = open(TranContractOrderActivity.class, next(tab.getActivity()));
        assertTrue(LoadedPages.last().startsWith("https://app.example/app/tranContract.html?id=4121&uid=4002&puid=4002&usid="));

        WebView web = contract.findViewById(R.id.web_view);
        // Advancing the clock five seconds lets the page's script evaluation happen, and the test
        // answers its callback with "true".
        later(5000);
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        later(0);
        Object bridge = ((LoadedPages) shadowOf(web)).getJavascriptInterface("local_obj");
        // Calls the page's local_obj bridge with the contract HTML, as the loaded page would.
        ReflectionHelpers.callInstanceMethod(bridge, "showSource",
                ReflectionHelpers.ClassParameter.from(String.class, "<head><body><p>运输合同 4121</p></body></head>"));
        later(100);
        allowNextClick();
        contract.findViewById(R.id.bt1).performClick();
        // No location fix exists yet, so the contract is not sent.
        assertEquals("正在获取GPS数据，请稍后再试", ShadowToast.getTextOfLatestToast());

        allowNextClick();
        App.getInstance().locationService.deliverLocation(34.75, 113.62);
        contract.findViewById(R.id.bt1).performClick();
        waitFor(contract::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> order = server.data().find("orders", "id", 4121);
        // Only the inner <p> element is stored as contracttxt. The stored coordinates swap the
        // order of deliverLocation's arguments: longitude 113.62 goes into startLongitude_x and
        // latitude 34.75 into startLatitude_y.
        assertEquals("1 <p>运输合同 4121</p> 113.62 34.75", order.get("state") + " " + order.get("contracttxt") + " "
                + order.get("startLongitude_x") + " " + order.get("startLatitude_y"));
        // 4121 was the only waiting row, so once it is accepted the empty-result view shows.
        waitFor(() -> waiting.getView().findViewById(R.id.no_result_relly).getVisibility() == View.VISIBLE);
    }

    @Test
    public void stopTransportRequestIsAgreedOrRefused() throws Exception {
        OrderInfoFragment tab = orders("13800000001");
        ListView list = list(fragment(tab.getActivity(), OrderSendingFragment.class));
        waitFor(() -> ids(list).contains(4103));
        View row = row(list, ids(list).indexOf(4103));
        // Order 4103 has a pending stop request, so its row shows that state and an 操作 button.
        assertEquals("申请终止 操作", text(row, R.id.order_state) + " " + text(row, R.id.bt1));
        row.findViewById(R.id.bt1).performClick();
        Intent intent = next(tab.getActivity());
        OrderOperateActivity agree = open(OrderOperateActivity.class, intent);
        // The reason text is loaded from the server, so the screen is only used once it appears.
        waitFor(() -> text(agree.getWindow().getDecorView(), R.id.reason_tv).equals("收货方临时取消订单"));
        assertEquals(View.VISIBLE, agree.findViewById(R.id.operation_ll).getVisibility());
        agree.findViewById(R.id.bt1).performClick();
        dialog().findViewById(R.id.prompt_query).performClick();
        waitFor(agree::isFinishing);
        assertEquals("已同意终止运输", ShadowToast.getTextOfLatestToast());
        // Agreeing sets the order's state to 2.
        assertEquals(2, Data.i(server.data().find("orders", "id", 4103).get("state"), 0));
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Agreeing also leaves a job scheduled under the checked id.
        assertEquals(164160, jobs.getPendingJob(164160).getId());

        // The same intent is reused with only orderId changed, so both replies go through the same
        // screen.
        OrderOperateActivity refuse = open(OrderOperateActivity.class, new Intent(intent).putExtra("orderId", 4104));
        waitFor(() -> text(refuse.getWindow().getDecorView(), R.id.reason_tv).equals("货物规格有误需重新装货"));
        refuse.findViewById(R.id.bt2).performClick();
        dialog().findViewById(R.id.prompt_query).performClick();
        waitFor(refuse::isFinishing);
        assertEquals("已拒绝终止运输", ShadowToast.getTextOfLatestToast());
        Map<String, Object> order = server.data().find("orders", "id", 4104);
        // A refused request leaves the state at 1 and sets apply_end_status to 2.
        assertEquals("1 2", order.get("state") + " " + order.get("apply_end_status"));
        // The sending list refreshes itself: 4103 leaves, and 4104 stays but no longer shows the
        // 操作 button.
        waitFor(() -> !ids(list).contains(4103) && ids(list).contains(4104)
                && !"操作".equals(text(row(list, ids(list).indexOf(4104)), R.id.bt1)));
    }
}
