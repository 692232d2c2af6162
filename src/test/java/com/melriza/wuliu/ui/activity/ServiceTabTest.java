/*
 * Drives the driver's service tab under Robolectric against the fake backend in server.Data. The
 * tests seed extra stations or distribution records, open screens from MainActivity, and check
 * four things: page switching, the gas list's filters, sorting and paging, the tyre list's
 * selectors, and the fuel-card management tabs. Each check of an asynchronous load polls with
 * waitFor until the rows or headers show it. Taps on a list row or menu action depend on the
 * jurisdiction preference. With that preference removed, a tap first looks the certification up. A
 * certified account then gets no screen until the next tap, while one under review or uncertified
 * is sent through the prompt to CertifyActivity.
 */
package com.melriza.wuliu.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melriza.wuliu.App;
import com.melriza.wuliu.R;
import com.melriza.wuliu.ui.activity.gas.GasStationDetailActivity;
import com.melriza.wuliu.ui.activity.home.DistributeGasActivity;
import com.melriza.wuliu.ui.activity.home.GasAccountManageActivity;
import com.melriza.wuliu.ui.fragment.ServiceStationFragment;
import com.melriza.wuliu.ui.fragment.gas.GasStationFragment1;
import com.melriza.wuliu.ui.fragment.gas.TyreFragment;
import com.melriza.wuliu.ui.fragment.home.GasManageDistributeFragment;
import com.melriza.wuliu.ui.fragment.home.GasManageSaleFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import server.Data;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The service tab (area 4 J1), the gas-station (J2) and tyre-shop (J3) lists, fuel-card management (J12). */
public class ServiceTabTest extends MainCase {

    /**
     * Appends one station record to the fake server's stations list. It gets an id from nextId,
     * its latitude as a string, a fixed longitude of 113.63, cropProperty 1, the single goods
     * entry and no staff. The tests use listType 1 for the gas list and 3 for the tyre list, and
     * num comes back in the row as the sales count.
     */
    private static void station(int listType, String name, double lat, int province, int num, Map<String, Object> goods) {
        server.data().list("stations").add(Data.obj("id", server.data().nextId(), "listType", listType, "name", name,
                "cropProperty", 1, "provinceId", province, "latitude", String.valueOf(lat), "longitude", "113.63",
                "num", num, "goods", Arrays.asList(goods), "staff", Arrays.asList()));
    }

    /**
     * Switches MainActivity to the relay4 tab, then returns what fragmentView finds for the given
     * fragment class.
     */
    private static View serviceTab(MainActivity main, Class<?> page) {
        tab(main, R.id.relay4);
        return fragmentView(main, page);
    }

    @Test
    public void serviceTabSwitchesPagesAndOpensTheMapAndTheSearch() throws Exception {
        MainActivity main = main("13800000001", false);
        View service = serviceTab(main, ServiceStationFragment.class);
        ViewPager pages = service.findViewById(R.id.viewpager);
        TextView gas = service.findViewById(R.id.service_gas_tv);
        TextView tyre = service.findViewById(R.id.service_tyre_tv);
        // A click on the tyre label moves the pager to page 1 and swaps the two labels' colours.
        tyre.performClick();
        assertEquals(1, pages.getCurrentItem());
        assertEquals(main.getColor(R.color.ranger_color_green), tyre.getCurrentTextColor());
        assertEquals(main.getColor(R.color.ranger_color_white), gas.getCurrentTextColor());
        // Moving the pager directly, with no click, also restores the colours, so page changes
        // drive the labels as well as clicks do.
        pages.setCurrentItem(0);
        assertEquals(main.getColor(R.color.ranger_color_green), gas.getCurrentTextColor());
        assertEquals(R.drawable.right_white_rectangle_shape, shadowOf(tyre.getBackground()).getCreatedFromResId());
        // The toolbar's left and right buttons open the station map screen and the station search.
        service.findViewById(R.id.left_click).performClick();
        assertEquals("GasStationActivity", opened(main));
        service.findViewById(R.id.right_share).performClick();
        assertEquals("SearchStationActivity", opened(main));
    }

    @Test
    public void gasListPicksGoodsPropertyAndSortPagesAndShowsDistances() throws Exception {
        // nine more diesel stations up north; the last one next to the driver
        for (int i = 0; i < 9; i++) {
            // Stations 0 to 7 sit at latitudes 40 to 47 and station 8 at 34.7470. Each is priced
            // 8.0 plus its index, so station 8 costs 16.0.
            station(1, "北方加油站" + i, i == 8 ? 34.7470 : 40 + i, 13, 1,
                    Data.obj("goodsId", 11, "productName", "0#柴油", "currentPrice", 8.0 + i, "unit", "升"));
        }
        MainActivity main = main("13800000001", false);
        View gas = serviceTab(main, GasStationFragment1.class);
        RecyclerView list = gas.findViewById(R.id.recycler);
        // The first page holds ten rows; the further page is loaded below.
        waitFor(() -> count(list) == 10);
        assertEquals("0#柴油", text(gas, R.id.goods_name));
        View first = row(list, 0);
        // Joins the first row's name, price, unit and rating/sales text as the default order shows
        // it.
        assertEquals("中石化郑州金水路加油站 7.35元/升 评分 4.0  销量 120单", text(first, R.id.text1) + " " + text(first, R.id.text2)
                + text(first, R.id.unit_tv) + " " + text(first, R.id.info_tv));
        list.scrollToPosition(9);
        // Lets the scroll lay out before the scroll state is changed below.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // setScrollState is private. Driving it from dragging to idle raises the scroll-state
        // change that a programmatic scrollToPosition does not, and the list's load-more reacts to
        // that change.
        java.lang.reflect.Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        // The next page adds two rows, twelve in all.
        waitFor(() -> count(list) == 12);

        // Delivers a location at 34.7466, 113.6253 so rows can show distances. Each poll advances
        // the main looper 500 ms until the first row reads 3.8km.
        App.getInstance().locationService.deliverLocation(34.7466, 113.6253);
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            return "3.8km".equals(text(row(list, 0), R.id.text4));
        });
        // Sort option 1 is labelled 价格最低. Re-sorting reloads from the first page, so the count
        // falls back from 12 to 10 and the first price reads 7.29.
        pick(gas.findViewById(R.id.select_relay), 1);
        waitFor(() -> "7.29".equals(text(row(list, 0), R.id.text2)));
        assertEquals("价格最低", text(gas, R.id.select_name));
        assertEquals(10, count(list));
        // Sort option 0 puts station 8 first: it is the seeded one at 34.7470, right by the
        // delivered latitude 34.7466.
        pick(gas.findViewById(R.id.select_relay), 0);
        waitFor(() -> "北方加油站8".equals(text(row(list, 0), R.id.text1)));

        // Option 2 of the address selector narrows the list to a single station and sets the
        // selector's label.
        pick(gas.findViewById(R.id.address_relay), 2);
        waitFor(() -> count(list) == 1);
        assertEquals("中石油", text(gas, R.id.address_name));
        assertEquals("中石油郑州中州大道加油站", text(row(list, 0), R.id.text1));
        // Goods option 1 switches the product to -10#柴油, so the same station now shows that
        // product's price, 7.62.
        pick(gas.findViewById(R.id.goods_relay), 1);
        waitFor(() -> "7.62".equals(text(row(list, 0), R.id.text2)));
        assertEquals("-10#柴油", text(gas, R.id.goods_name));

        // state not yet synced: the first tap looks the certification up and keeps it
        prefs().edit().remove("jurisdiction").commit();
        // With the preference removed, this tap only looks the certification up. The account is
        // certified, so jurisdiction becomes 2 and no activity starts yet.
        row(list, 0).findViewById(R.id.linear).performClick();
        waitFor(() -> prefs().getInt("jurisdiction", 0) == 2);
        assertNull(next(main));
        // Once the value is stored, the same tap opens the station detail with the station's id
        // 2002 and its name as extras.
        row(list, 0).findViewById(R.id.linear).performClick();
        Intent detail = next(main);
        assertEquals(GasStationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2002, detail.getIntExtra("gas_id", 0));
        assertEquals("中石油郑州中州大道加油站", detail.getStringExtra("gas_name"));

        // certification under review again, state not yet synced: the prompt leads to the certification
        Data.cer(server.data().user(1001)).put("state", 1);
        prefs().edit().remove("jurisdiction").commit();
        row(list, 0).findViewById(R.id.linear).performClick();
        prompt().getPromptQueryTextView().performClick();
        Data.cer(server.data().user(1001)).put("state", 2);
        assertEquals("CertifyActivity", opened(main));
    }

    @Test
    public void tyreListNeedsABrandBeforeAModelAndFiltersByRegionAndSort() throws Exception {
        // Seeds a tyre shop in province 42 that sells brand 2, model 201 at 1200, with num 60.
        station(3, "武汉朝阳轮胎店", 30.6, 42, 60,
                Data.obj("goodsId", 23, "brandId", 2, "modelId", 201, "productName", "朝阳 12R22.5", "currentPrice", 1200, "unit", "条"));
        // not certified: the home shortcut opens the service page (the tab asks him to certify)
        MainActivity main = main("13800000002", false);
        // Idling the main looper after the shortcut lets the service page and its fragments attach
        // before TyreFragment is looked up.
        main.findViewById(R.id.oil_ll).performClick();
        shadowOf(getMainLooper()).idle();
        View tyre = fragmentView(main, TyreFragment.class);
        RecyclerView list = tyre.findViewById(R.id.recycler);
        waitFor(() -> count(list) == 2);
        // Opening the model selector before any brand is picked only shows the toast 请先选择品牌.
        tyre.findViewById(R.id.type_relay).performClick();
        assertEquals("请先选择品牌", ShadowToast.getTextOfLatestToast());

        // Brand option 1 reloads the list with 1260.0 in the first row. The model label stays at
        // its placeholder 型号 until a model is picked.
        pick(tyre.findViewById(R.id.goods_relay), 1);
        waitFor(() -> "1260.0".equals(text(row(list, 0), R.id.text2)));
        assertEquals("朝阳 型号", text(tyre, R.id.goods_name) + " " + text(tyre, R.id.type_name));
        pick(tyre.findViewById(R.id.type_relay), 0);
        assertEquals("12R22.5", text(tyre, R.id.type_name));
        // Sort option 2 puts the seeded shop first, and its num of 60 appears as 销量 60单.
        pick(tyre.findViewById(R.id.select_relay), 2);
        waitFor(() -> "武汉朝阳轮胎店".equals(text(row(list, 0), R.id.text1)));
        assertEquals("销量 60单 元/条", text(row(list, 0), R.id.info_tv) + " " + text(row(list, 0), R.id.unit_tv));

        // pickArea takes three positions for the area selector. 1, 1, 1 gives the label 郑州市-金水区
        // and narrows the list to one shop.
        pickArea(tyre.findViewById(R.id.address_relay), 1, 1, 1);
        waitFor(() -> count(list) == 1);
        assertEquals("郑州市-金水区", text(tyre, R.id.address_name));
        assertEquals("郑州好运轮胎店", text(row(list, 0), R.id.text1));

        // a tap before the certification state is synced: the prompt leads to the certification
        waitFor(() -> prefs().getInt("jurisdiction", 0) == 1);
        prefs().edit().remove("jurisdiction").commit();
        row(list, 0).findViewById(R.id.linear).performClick();
        prompt().getPromptQueryTextView().performClick();
        assertEquals("CertifyActivity", opened(main));
    }

    @Test
    public void fuelCardManagementListsCardsAndDistributions() throws Exception {
        // Adds one distribution of 200.0 from account 1061 to driver 1062. The distribution tab's
        // header reports it as 已分配金额：200.0元.
        server.data().list("oilAllots").add(Data.obj("id", server.data().nextId(), "parentId", 1061, "driverId", 1062,
                "oilMoney", 200.0, "type", 8, "createTime", "2024-06-01 09:00:00"));
        // Both tab fragments are fetched up front. waitFor polls until both headers read their
        // totals and both lists have adapters, because each tab loads on its own.
        GasAccountManageActivity manage = fromHome("13800000061", 7, GasAccountManageActivity.class);
        View cards = fragmentView(manage, GasManageSaleFragment.class);
        View records = fragmentView(manage, GasManageDistributeFragment.class);
        ListView cardList = cards.findViewById(R.id.list_view);
        ListView recordList = records.findViewById(R.id.list_view);
        waitFor(() -> text(cards, R.id.account).equals("油气卡余额：3000.0元") && cardList.getAdapter() != null
                && text(records, R.id.account).equals("已分配金额：200.0元") && recordList.getAdapter() != null);
        // getView with no recycled view builds row 0 straight from the adapter, so the ListView
        // does not need to be laid out.
        View card = cardList.getAdapter().getView(0, null, cardList);
        assertEquals("赵师傅 YK1062 0", text(card, R.id.text1) + " " + text(card, R.id.text3) + " " + text(card, R.id.text2));
        View record = recordList.getAdapter().getView(0, null, recordList);
        // The record row shows the amount as 200, while the header shows 200.0.
        assertEquals("赵师傅刘车队 200 2024-06-01 09:00:00", text(record, R.id.text1) + " " + text(record, R.id.text2)
                + " " + text(record, R.id.text4));

        // Follows the same flow as the gas detail. The first menu tap only stores jurisdiction 2,
        // and the second opens DistributeGasActivity.
        prefs().edit().remove("jurisdiction").commit();
        shadowOf(manage).clickMenuItem(R.id.action);
        waitFor(() -> prefs().getInt("jurisdiction", 0) == 2);
        assertNull(next(manage));
        shadowOf(manage).clickMenuItem(R.id.action);
        assertEquals(DistributeGasActivity.class.getName(), next(manage).getComponent().getClassName());

        // With certification state 1 for account 1061 and the preference removed, the menu tap
        // shows the prompt, and its query button leads to CertifyActivity.
        Map<String, Object> cer = Data.cer(server.data().user(1061));
        cer.put("state", 1);
        prefs().edit().remove("jurisdiction").commit();
        shadowOf(manage).clickMenuItem(R.id.action);
        prompt().getPromptQueryTextView().performClick();
        cer.put("state", 2);
        assertEquals("CertifyActivity", opened(manage));
    }
}
