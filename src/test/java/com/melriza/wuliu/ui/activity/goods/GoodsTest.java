/*
 * Robolectric tests cover the driver's goods features: the paged goods list on the main screen and
 * its filter events, the certification gate before an item opens, the goods detail, taking an
 * order, quoting a price, and subscribed routes. driver() creates and logs in a fresh user,
 * optionally filling in its certification and approving it on the test server, so each test sets
 * the account state it needs. Screens open through helpers that wait for their content. Actions
 * are then checked against both the UI and the server's orders, goods, quotes and subscribes
 * tables.
 */
package com.melriza.wuliu.ui.activity.goods;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.ui.activity.MainActivity;
import com.melriza.wuliu.ui.activity.MainCase;
import com.melriza.wuliu.ui.fragment.FindGoodsFragment;
import com.melriza.wuliu.ui.fragment.order.my.OrderWaitSendFragment;
import com.melriza.wuliu.ui.widget.PromptViewDialog;
import com.ranger.widget.RangerAreaListViewDialog;
import com.ranger.widget.RangerListViewDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Data;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods (area2): J1 list, J3 the gate, J4 detail, J5 take an order, J6 quote, J7–J9 subscribed routes. */
public class GoodsTest extends MainCase {

    @Before
    public void grantPermissions() {
        // Location and storage permissions are granted to the application before every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A new driver, logged in; a certified one has a name and a vehicle. */
    static Map<String, Object> driver(boolean certified) throws Exception {
        Map<String, Object> u = newUser();
        String phone = (String) u.get("phone");
        if (certified) {
            // The name and plate are built from the tail of the phone. For phone 13950005099,
            // substring(7) gives 5099 and substring(6) gives 05099, so each new driver gets a
            // distinct plate.
            Data.cer(u).putAll(Data.obj("drivername", "司机" + phone.substring(7), "driverType", 101, "carno", "豫G" + phone.substring(6)));
            server.approve(phone);
        }
        login(phone, "123456");
        return u;
    }

    /** The main screen on its goods tab (2). */
    private FindGoodsFragment goodsTab(MainActivity main) throws Exception {
        // relay3 switches the main screen to the goods tab. The recycler's adapter being set shows
        // the first page has arrived.
        tab(main, R.id.relay3);
        FindGoodsFragment goods = fragment(main, FindGoodsFragment.class);
        waitFor(() -> list(goods).getAdapter() != null);
        return goods;
    }

    private static RecyclerView list(FindGoodsFragment goods) {
        return goods.getView().findViewById(R.id.recycler);
    }

    private static List<String> rows(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Iterates up to the adapter's item count, so the result covers every loaded item in
        // adapter order, not only the views that are laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    /** The goods detail with its three replies in (the price log as well when it is shown). */
    private FindGoodsDetailActivity detail(int goodsId) throws Exception {
        FindGoodsDetailActivity detail = open(FindGoodsDetailActivity.class, new Intent().putExtra("goods_id", goodsId));
        waitFor(() -> text(detail, R.id.start_address).length() > 0);
        // The start address shows the main detail has arrived. The fixed pause gives the other
        // replies time, since there is no single signal for them.
        pause(300);
        return detail;
    }

    @Test
    public void goodsListPagesFiltersAndRefreshes() throws Exception {
        // The capital record is attached to the user before the main screen opens, so the goods
        // tab sees it on its first check.
        driver(true).put("capital", Data.obj("status", 1));
        FindGoodsFragment goods = goodsTab(open(MainActivity.class, new Intent()));
        RecyclerView list = list(goods);
        // The first page is full at 10 items.
        assertEquals(10, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("郑州中原物流有限公司", text(first, R.id.name_tv));
        assertEquals("河南省郑州市 郑州市金水区农业路 18 号", text(first, R.id.text1));
        assertEquals("湖北省武汉市 武汉市江岸区解放大道 66 号", text(first, R.id.text2));
        assertEquals("纸箱 60立方 厢式车", text(first, R.id.text3));

        // the page was full: scrolled to the bottom, the next page is appended
        list.smoothScrollBy(0, 100000);
        // The looper is advanced 100 ms on each poll so the smooth scroll and the load-more
        // callback can run. A count of 12 means a 2-item second page was appended to the first 10.
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getItemCount() == 12;
        });
        assertEquals("螺纹钢 32吨 高栏车 13米", text(row(list, 11), R.id.text3));

        // the filter screen's event: page 1 from 洛阳 with "铝" in the goods
        RangerContext.getInstance().getEventBus().post(RangerEvent.GoodsSitfMainEvent.obtain(null, null, null,
                41, 4103, null, null, null, null, "铝", null));
        // A filter event replaces the list rather than appending to it: this filter leaves one
        // item.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("铝锭 18吨 高栏车 9.6米", text(row(list, 0), R.id.text3));
        RangerContext.getInstance().getEventBus().post(RangerEvent.GoodsSitfMainEvent.obtain("2024-06-11", "2024-06-12",
                "郑州", null, null, null, null, null, null, null, null));
        // A date range with a company text leaves four items, listed in the order checked below.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("[纸箱 60立方 厢式车, 饮料 16吨 厢式车 9.6米, 瓷砖 20吨 厢式车 9.6米, 水泥 30吨 高栏车 13米]",
                rows(list, R.id.text3).toString());
        RangerContext.getInstance().getEventBus().post(RangerEvent.GoodsSitfMainEvent.obtain(null, null, null,
                42, null, null, 42, null, null, null, null));
        // This filter matches no item, so the empty layout shows instead of the list.
        waitFor(() -> goods.getView().findViewById(R.id.no_result_relly).getVisibility() == View.VISIBLE);

        // pull to refresh drops the filter
        goods.onRefresh();
        waitFor(() -> goods.getView().findViewById(R.id.no_result_relly).getVisibility() == View.GONE);
        // onRefresh reloads the first page without the last filter, restoring all 10 items.
        assertEquals(10, list(goods).getAdapter().getItemCount());
    }

    @Test
    public void uncertifiedDriverIsSentToTheCertification() throws Exception {
        driver(false);
        MainActivity main = open(MainActivity.class, new Intent());
        // the home shortcut opens the goods page (the tab asks him to certify)
        main.findViewById(R.id.near_ll).performClick();
        RecyclerView list = list(fragment(main, FindGoodsFragment.class));
        waitFor(() -> list.getAdapter() != null);
        // The preference value 1 shows the tab has stored the uncertified state before the row
        // tap, so the tap raises the prompt instead of opening the detail.
        waitFor(() -> prefs().getInt("jurisdiction", 0) == 1);
        row(list, 0).findViewById(R.id.linear).performClick();
        PromptViewDialog prompt = prompt();
        assertEquals("您尚未通过资质认证，请先认证！", prompt.getPromptContextTextView().getText().toString());
        prompt.getPromptQueryTextView().performClick();
        // Confirming the prompt starts CertifyActivity.
        assertEquals("CertifyActivity", opened(main));

        // a goods item opened otherwise (a scanned code): taking it leads to the certification too
        FindGoodsDetailActivity detail = detail(7101);
        // A detail opened directly still checks certification when the take button is tapped.
        detail.findViewById(R.id.bt1).performClick();
        assertEquals("认证后才能接单，请认证", ShadowToast.getTextOfLatestToast());
        assertEquals("CertifyActivity", opened(detail));
    }

    @Test
    public void goodsDetailShowsTheItemAndWhetherItCanBeTaken() throws Exception {
        Map<String, Object> u = driver(true);
        FindGoodsDetailActivity detail = detail(7101);
        assertEquals("王经理", text(detail, R.id.name_tv));
        assertEquals("郑州中原物流有限公司", text(detail, R.id.text1));
        // Vehicle type, length, load type and vehicle count are joined into one line.
        assertEquals("高栏车13.0 米 整车 3 辆", text(detail, R.id.need_car));
        assertEquals("32吨", text(detail, R.id.text5));
        assertEquals("120元/吨", text(detail, R.id.text6));
        assertEquals("30%", text(detail, R.id.order_text1));
        assertEquals("500元", text(detail, R.id.order_text2));
        // A fixed-price item hides the price log and keeps the take button active.
        assertEquals(View.GONE, detail.findViewById(R.id.list_view).getVisibility());
        assertTrue(detail.findViewById(R.id.bt1).hasOnClickListeners());

        // the driver quotes the price of this one: the shipper reviews quotes, the price log shows
        FindGoodsDetailActivity quoted = detail(7102);
        // An item priced by driver quote shows the quote label, shows the no-value label for the
        // two order fields, and makes the price log visible.
        assertEquals("司机报价", text(quoted, R.id.text6));
        assertEquals("无", text(quoted, R.id.order_text1));
        assertEquals("无", text(quoted, R.id.order_text2));
        assertEquals(View.VISIBLE, quoted.findViewById(R.id.list_view).getVisibility());
        assertTrue(quoted.findViewById(R.id.bt1).hasOnClickListeners());

        FindGoodsDetailActivity off = detail(7113);
        // A withdrawn item warns on opening and leaves the take button without a listener.
        assertEquals("此货源已经下架，无法接单", ShadowToast.getTextOfLatestToast());
        assertFalse(off.findViewById(R.id.bt1).hasOnClickListeners());

        Data.cer(u).remove("carno");
        // With the plate removed from the certification, a newly opened detail rejects taking with
        // a toast.
        detail(7101).findViewById(R.id.bt1).performClick();
        assertEquals("您尚未进行车辆认证，无法接单!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takenOrderIsOnTheOrdersTabAndCannotBeRepeatedAtOnce() throws Exception {
        Map<String, Object> u = driver(true);
        MainActivity main = open(MainActivity.class, new Intent());
        // the home shortcut opens the goods page (the tab asks him to open a capital account)
        main.findViewById(R.id.near_ll).performClick();
        RecyclerView list = list(fragment(main, FindGoodsFragment.class));
        // 2 is the value the tab settles on for this certified driver.
        waitFor(() -> list.getAdapter() != null && prefs().getInt("jurisdiction", 0) == 2);
        // through the gate, the state not yet synced: the first tap looks the certification up and keeps it
        prefs().edit().remove("jurisdiction").commit();
        row(list, 1).findViewById(R.id.linear).performClick();
        waitFor(() -> prefs().getInt("jurisdiction", 0) == 2);
        // With the preference removed, the first tap only looks the state up and stores 2 again,
        // starting no activity. The second tap then opens the detail for goods 7111.
        assertNull(next(main));
        row(list, 1).findViewById(R.id.linear).performClick();
        Intent opened = next(main);
        assertEquals(FindGoodsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7111, opened.getIntExtra("goods_id", 0));

        FindGoodsDetailActivity detail = detail(7111);
        detail.findViewById(R.id.bt1).performClick();
        waitFor(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()));
        // After taking the order, the main screen is set to page 1 and the detail finishes.
        assertEquals(1, page(main));
        assertEquals("MainActivity", opened(detail));
        assertTrue(detail.isFinishing());
        Map<String, Object> order = server.data().find("orders", "goodsId", 7111);
        assertEquals(u.get("id"), order.get("driverId"));
        assertEquals(0, order.get("state"));
        // The server stores one order in state 0 for this driver, and the goods' ordernum becomes
        // 1.
        assertEquals(1, server.data().find("goods", "id", 7111).get("ordernum"));

        OrderWaitSendFragment waiting = fragment(main, OrderWaitSendFragment.class);
        waiting.onRefresh();
        ListView orders = waiting.getView().findViewById(R.id.list_view);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
        // The waiting-to-ship tab lists the new order, with its number formed from YD and the
        // order id, for example YD42 for id 42.
        assertEquals("运单号：YD" + order.get("id"), text(orders.getAdapter().getView(0, null, orders), R.id.order_number));

        allowNextClick(); // a second tap within a second is dropped as a double tap
        detail(7111).findViewById(R.id.bt1).performClick();
        assertEquals("抱歉，15分钟内不允许再次提交", prompt().getPromptContextTextView().getText().toString());
        // A repeat on a freshly opened detail gets a refusal prompt, and the server still holds a
        // single order for this goods item.
        assertEquals(1, server.data().where("orders", "goodsId", 7111).size());
    }

    @Test
    public void quoteNeedsTimeAndWeightAndIsListedAsQuoted() throws Exception {
        Map<String, Object> u = driver(true);
        QuotePriceActivity quote = open(QuotePriceActivity.class, new Intent()
                .putExtra("goods_id", 7102).putExtra("_id", 7102).putExtra("goods_times", 0));
        assertEquals("此货源您已接单0次", text(quote, R.id.info_tv));
        quote.findViewById(R.id.bt1).performClick();
        // Validation checks the quote time before the weight, and each missing field gets its own
        // toast.
        assertEquals("报价时效不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) quote.findViewById(R.id.edit2)).setText("12");
        quote.findViewById(R.id.bt1).performClick();
        assertEquals("承运重量不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) quote.findViewById(R.id.edit3)).setText("30");
        ((EditText) quote.findViewById(R.id.edit4)).setText("可随时装货");
        quote.findViewById(R.id.bt1).performClick();
        waitFor(quote::isFinishing);
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("MainActivity", opened(quote));
        Map<String, Object> kept = server.data().find("quotes", "driverId", u.get("id"));
        assertEquals("可随时装货", kept.get("memo"));
        // Submitting a quote stores a quotes record with its memo and creates no order.
        assertNull(server.data().find("orders", "driverId", u.get("id")));

        // the goods item now shows the quote as 已报价, and it cannot be taken again meanwhile
        FindGoodsDetailActivity detail = detail(7102);
        ListView log = detail.findViewById(R.id.list_view);
        waitFor(() -> log.getAdapter() != null && log.getAdapter().getCount() == 1);
        View entry = log.getAdapter().getView(0, null, log);
        assertEquals("12", text(entry, R.id.text2));
        assertEquals("已报价", text(entry, R.id.text4));
        // The price log now holds this quote with its time in text2 and its status in text4, and
        // the take button has no listener.
        assertFalse(detail.findViewById(R.id.bt1).hasOnClickListeners());
    }

    /** The routes dialog of the subscribed-routes screen, once it shows. */
    private static ListView routes(SubScribeRoadLineActivity screen) throws Exception {
        // Opens the routes dialog and waits until it is a RangerListViewDialog that is showing and
        // whose list has an adapter. Index 0 of that list is the all-routes entry.
        screen.findViewById(R.id.road_line_relay).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RangerListViewDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView routes = ((RangerListViewDialog) ShadowDialog.getLatestDialog()).getListView();
        waitFor(() -> routes.getAdapter() != null);
        return routes;
    }

    private static void pick(ListView list, int position) {
        // Passes the position as both the click position and the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void goodsOnASubscribedRouteAreListed() throws Exception {
        login("13800000001", "123456");
        MainActivity main = open(MainActivity.class, new Intent());
        goodsTab(main).getView().findViewById(R.id.left_click).performClick();
        SubScribeRoadLineActivity screen = open(SubScribeRoadLineActivity.class, next(main));
        RecyclerView goods = screen.findViewById(R.id.recycler);
        // This account's subscribed routes bring 12 goods items in all.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 12);

        ListView routes = routes(screen);
        assertEquals(2, routes.getAdapter().getCount());
        assertEquals("全部路线", text(routes.getAdapter().getView(0, null, routes), R.id.text1));
        assertEquals("河南省 - 郑州市 → 湖北省 - 武汉市", text(routes.getAdapter().getView(1, null, routes), R.id.text1));
        pick(routes, 1);
        // Picking route 1 puts its text on the screen and narrows the goods to four items.
        assertEquals("河南省 - 郑州市 → 湖北省 - 武汉市", text(screen, R.id.road_line));
        waitFor(() -> goods.getAdapter().getItemCount() == 4);
        assertEquals("[纸箱 60立方 厢式车, 瓷砖 20吨 厢式车 9.6米, 钢卷 30吨 平板车 17.5米, 螺纹钢 32吨 高栏车 13米]",
                rows(goods, R.id.text3).toString());
        row(goods, 1).findViewById(R.id.linear).performClick();
        // Tapping the second row opens goods 7108.
        assertEquals(7108, next(screen).getIntExtra("goods_id", 0));

        pick(routes(screen), 0);
        assertEquals("全部路线", text(screen, R.id.road_line));
        // Picking entry 0 returns the label and the list to all routes.
        waitFor(() -> goods.getAdapter().getItemCount() == 12);
    }

    @Test
    public void addedRouteIsListedPickedAndDeleted() throws Exception {
        Map<String, Object> u = driver(true);
        SubScribeRoadLineActivity empty = open(SubScribeRoadLineActivity.class, new Intent());
        shadowOf(empty).clickMenuItem(R.id.action);
        AddSubScribeRoadLineActivity add = open(AddSubScribeRoadLineActivity.class, next(empty));
        // The menu action opens the add screen and finishes the routes screen.
        assertTrue(empty.isFinishing());

        add.findViewById(R.id.start_address).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RangerAreaListViewDialog);
        RangerAreaListViewDialog areas = (RangerAreaListViewDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> areas.getCityListView().getAdapter() != null);
        // The area dialog lists two provinces. The city pick at index 1 falls under the province
        // shown first.
        assertEquals(2, areas.getProvinceListView().getAdapter().getCount());
        pick(areas.getCityListView(), 1);
        assertEquals("河南省 - 洛阳市", text(add, R.id.start_address));
        shadowOf(add).clickMenuItem(R.id.action);
        // Saving without a destination is refused with a toast.
        assertEquals("请输入目的地", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.end_address).performClick();
        waitFor(areas::isShowing);
        // The same dialog instance is reused for the destination: province 1, then city 0.
        pick(areas.getProvinceListView(), 1);
        pick(areas.getCityListView(), 0);
        assertEquals("湖北省 - 武汉市", text(add, R.id.end_address));
        shadowOf(add).clickMenuItem(R.id.action);
        waitFor(add::isFinishing);
        Map<String, Object> route = server.data().find("subscribes", "uid", u.get("id"));
        assertEquals(Data.obj("fromdqid1", 41, "fromdqid2", 4103, "todqid1", 42, "todqid2", 4201),
                Data.pick(route, "fromdqid1", "fromdqid2", "todqid1", "todqid2"));

        SubScribeRoadLineActivity screen = open(SubScribeRoadLineActivity.class, next(add));
        RecyclerView goods = screen.findViewById(R.id.recycler);
        ListView routes = routes(screen);
        assertEquals("河南省 - 洛阳市 → 湖北省 - 武汉市", text(routes.getAdapter().getView(1, null, routes), R.id.text1));
        pick(routes, 1);
        // Picking the new route narrows the goods to two items.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 2);

        // deleting the route that filters the list: gone, and the list shows every route's goods again
        routes = routes(screen);
        routes.getAdapter().getView(1, null, routes).findViewById(R.id.delete).performClick();
        // Deleting a row updates the open dialog's adapter at once, before the dialog closes.
        assertEquals(1, routes.getAdapter().getCount());
        waitFor(() -> "全部路线".equals(text(screen, R.id.road_line)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(server.data().find("subscribes", "uid", u.get("id")));
        waitFor(() -> goods.getAdapter().getItemCount() == 12);

        // deleting a route above the picked one keeps the pick; deleting the pick falls back to all routes
        for (int city : new int[]{4101, 4103}) {
            // Two routes are written straight into the server table with their display texts t1
            // and t2. The test relies on the server listing them in insertion order, so position 1
            // is the 4101 route and position 2 is the 4103 route.
            server.data().list("subscribes").add(Data.obj("id", server.data().nextId(), "uid", u.get("id"), "fromdqid1", 41,
                    "fromdqid2", city, "todqid1", 42, "todqid2", 4201, "t1", city == 4101 ? "河南省 - 郑州市" : "河南省 - 洛阳市",
                    "t2", "湖北省 - 武汉市"));
        }
        pick(routes(screen), 2);
        assertEquals("河南省 - 洛阳市 → 湖北省 - 武汉市", text(screen, R.id.road_line));
        // Each pass deletes position 1. First the 4101 route above the pick goes and the label is
        // kept; then the picked 4103 route, now moved up to position 1, goes and the label falls
        // back to all routes.
        for (int i = 0; i < 2; i++) {
            routes = routes(screen);
            routes.getAdapter().getView(1, null, routes).findViewById(R.id.delete).performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            if (i == 0) {
                assertEquals("河南省 - 洛阳市 → 湖北省 - 武汉市", text(screen, R.id.road_line));
            }
        }
        waitFor(() -> "全部路线".equals(text(screen, R.id.road_line)));
    }
}
