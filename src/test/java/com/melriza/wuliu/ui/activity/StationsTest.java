/*
 * Drives the fuel-station, fuel-card, distribution and signature screens in Robolectric against
 * the test backend in `server`, then checks both what the screens show and the rows left in
 * `server.data()`. The static helpers `driver`, `sale` and `oilCard` write and read the same
 * in-memory lists that the screens fetch over HTTP, so seeding must happen before a screen is
 * opened. `detail` and `buy` chain: `detail` opens station 2001 and waits for its goods, and `buy`
 * taps one goods cell and hands back whatever activity that tap started. Replies arrive
 * asynchronously, so checks go through `waitFor` polling, and `ShadowToast`/`ShadowDialog` only
 * expose the latest toast or dialog.
 */
package com.melriza.wuliu.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.melriza.wuliu.App;
import com.melriza.wuliu.BackendCase;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.ui.activity.gas.GasStationDetailActivity;
import com.melriza.wuliu.ui.activity.gas.ServiceInfoDetailActivity;
import com.melriza.wuliu.ui.activity.home.DistributeGasActivity;
import com.melriza.wuliu.ui.activity.my.EvaluationGasActivity;
import com.melriza.wuliu.ui.activity.my.GasAccountActivity;
import com.melriza.wuliu.ui.activity.my.MarkerActivity;
import com.melriza.wuliu.ui.activity.setting.SettingPasswordActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test logs in first, either as a preset account or as one built by `driver`, because every
 * screen here reads the logged-in user's data.
 */
public class StationsTest extends BackendCase {

    /** A fresh certified diesel driver with a pay password, logged in. */
    private static Map<String, Object> driver(String phone, double oilCard, double capital) throws Exception {
        // The password given here is the one the `login` call at the end of this helper uses.
        Map<String, Object> u = server.data().newUser(phone, "123456");
        // The name ends with the last four digits of the phone: 13900000605 gives a suffix of
        // 0605, which the fleet-allot row in `topUpRecordsOfMainAndSubAccounts` expects to see.
        u.put("userName", "司机" + phone.substring(7));
        // The pay password that the payment dialogs in these tests type in.
        u.put("safePass", "112233");
        // `available` is the capital the top-up dialog shows and debits, and the top-up test reads
        // it back afterwards.
        u.put("capital", Data.obj("available", capital, "frozen", 0.0));
        // Certification state 2 with oilType 101 is what lets the station detail screen refuse
        // non-diesel goods. The plate ends with the last five digits of the phone, for example
        // 13900000601 gives 00601.
        Data.cer(u).putAll(Data.obj("state", 2, "oilType", 101, "carno", "豫A" + phone.substring(6)));
        // One fuel-card row per user, matched by `userId`. `oilAmount` is the starting balance
        // that `oilCard` reads back.
        server.data().list("oilCards").add(Data.obj("userId", u.get("id"), "cardNo", "YK" + u.get("id"), "oilAmount", oilCard));
        // Logging in comes last so that the session belongs to the user whose rows were just
        // stored.
        login(phone, "123456");
        return u;
    }

    private static double oilCard(Map<String, Object> u) {
        // Looks up the user's fuel-card row by `userId` and reads its amount, passing -1 as the
        // second argument of `Data.d`.
        return Data.d(server.data().find("oilCards", "userId", u.get("id")).get("oilAmount"), -1);
    }

    private static Map<String, Object> sale(Map<String, Object> u, int stationId, double amount, Integer evaluationId) {
        // A null `evaluationId` marks the sale as not yet rated. The consumption-record screen
        // shows its rate button only for such rows.
        Map<String, Object> row = Data.obj("id", server.data().nextId(), "userId", u.get("id"), "ogStationId", stationId,
                "corpName", "中石油河南销售公司", "amount", amount, "createTime", "2024-05-01 10:00:00", "evaluationId", evaluationId);
        // The row is added straight to the list, so a screen opened afterwards sees it on its
        // first fetch.
        server.data().list("gasSales").add(row);
        return row;
    }

    /**
     * Delivering the same location fix a second time must not add markers again: the count stays
     * at three. Tapping a station marker then tapping query opens that station.
     */
    @Test
    public void firstFixPutsNearbyStationsOnTheMap() throws Exception {
        login("13800000001", "123456");
        GasStationActivity activity = open(GasStationActivity.class, new Intent());
        // The screen observes the fix twice (its base and itself): App hands the fix to both while
        // each removes itself.
        App.getInstance().locationService.deliverLocation(34.7466, 113.6253);
        MapView map = activity.findViewById(R.id.map);
        // Markers are placed after the location fix is answered, so the count is polled rather
        // than read at once.
        waitFor(() -> map.getMap().getMarkers().size() == 3);
        App.getInstance().locationService.deliverLocation(34.7466, 113.6253);
        // Drains the main looper so that any reaction to the second fix would have run before the
        // count is checked again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, map.getMap().getMarkers().size());

        map.getMap().clickMarker(new LatLng(34.7305, 113.7012));
        // The tapped station's name and address are shown in the views with ids `time` and
        // `direction`.
        assertEquals("名称：中石油郑州中州大道加油站", text(activity, R.id.time));
        assertEquals("地址：郑州市管城区中州大道266号", text(activity, R.id.direction));
        activity.findViewById(R.id.query).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GasStationDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2002, next.getIntExtra("gas_id", 0));
        assertEquals("中石油郑州中州大道加油站", next.getStringExtra("gas_name"));

        // The own-position marker has no station to query.
        map.getMap().clickMarker(new LatLng(34.7466, 113.6253));
        activity.findViewById(R.id.query).performClick();
        // No intent is started, so `getNextStartedActivity` returns null.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Covers search results, the empty-result layout and the pick history. A tapped result is
     * stored as history, newest first and without duplicates.
     */
    @Test
    public void searchFindsStationsAndKeepsPicksAsHistory() throws Exception {
        login("13800000001", "123456");
        SearchStationActivity first = open(SearchStationActivity.class, new Intent());
        type(first, R.id.search_et, "不存在的站");
        // An unmatched query shows the no-result layout instead of a list.
        waitFor(() -> first.findViewById(R.id.no_search_result_rl).getVisibility() == View.VISIBLE);
        RecyclerView recycler = first.findViewById(R.id.recycler);
        type(first, R.id.search_et, "郑州");
        waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 3);
        // Row 1 of the three matches is station 2002, the one the assertions below expect.
        row(recycler, 1).findViewById(R.id.linear).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(GasStationDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2002, next.getIntExtra("gas_id", 0));
        // Picking a result also closes the search screen.
        assertTrue(first.isFinishing());

        SearchStationActivity second = open(SearchStationActivity.class, new Intent());
        type(second, R.id.search_et, "好运");
        RecyclerView recycler2 = second.findViewById(R.id.recycler);
        waitFor(() -> recycler2.getAdapter() != null && recycler2.getAdapter().getItemCount() == 1);
        row(recycler2, 0).findViewById(R.id.linear).performClick();

        SearchStationActivity third = open(SearchStationActivity.class, new Intent());
        android.view.ViewGroup tags = third.findViewById(R.id.id_flowlayout);
        assertEquals(2, tags.getChildCount());
        assertEquals("郑州好运轮胎店", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("中石油郑州中州大道加油站", ((TextView) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(1).performClick();
        // A history tag opens its station directly, without a new search.
        assertEquals(2002, shadowOf(third).getNextStartedActivity().getIntExtra("gas_id", 0));

        android.view.ViewGroup again = open(SearchStationActivity.class, new Intent()).findViewById(R.id.id_flowlayout);
        assertEquals(2, again.getChildCount());
        // Tapping the older tag moved it to the front while the count stayed at two, so a repeated
        // pick replaces its entry rather than adding another.
        assertEquals("中石油郑州中州大道加油站", ((TextView) again.getChildAt(0)).getText().toString());
    }

    /** The detail screen as the list screens open it; its goods grid filled. */
    private GasStationDetailActivity detail() throws Exception {
        // Passes the same extras that the list and search screens put on their intents.
        GasStationDetailActivity activity = open(GasStationDetailActivity.class,
                new Intent().putExtra("gas_name", "中石化郑州金水路加油站").putExtra("gas_id", 2001));
        GridView grid = activity.findViewById(R.id.grid_view);
        // The goods grid is filled from a reply, so the test waits until all three goods are
        // present.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        return activity;
    }

    private static Intent buy(GasStationDetailActivity activity, int goods) {
        GridView grid = activity.findViewById(R.id.grid_view);
        // Builds the cell through the adapter and clicks it; the grid is never laid out here. Note
        // that `getNextStartedActivity` removes the intent it returns, so each started activity
        // can be read only once.
        grid.getAdapter().getView(goods, null, grid).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void stationDetailShowsGoodsLevelsAndDistanceAndChecksTheFuel() throws Exception {
        login("13800000001", "123456");
        GasStationDetailActivity activity = detail();
        assertEquals("中石化郑州金水路加油站", text(activity, R.id.toolbar_title));
        assertEquals("郑州市金水区金水路88号", text(activity, R.id.address));
        // The station's rating of 4 comes from the seeded station data.
        assertEquals(4f, ((RatingBar) activity.findViewById(R.id.rating_bar1)).getRating(), 0.01);
        GridView grid = activity.findViewById(R.id.grid_view);
        assertEquals("LNG", text(grid.getAdapter().getView(1, null, grid), R.id.text1));
        App.getInstance().locationService.deliverLocation(34.7466, 113.6253);
        // The distance view stays hidden until a location fix arrives.
        waitFor(() -> activity.findViewById(R.id.distance).getVisibility() == View.VISIBLE);
        assertEquals("距您 3.8km", text(activity, R.id.distance));

        // The certified vehicle burns diesel (oilType 101): gas goods are refused once the
        // certification has come in.
        waitFor(() -> buy(activity, 1) == null && "燃料与车辆类型不符，请确认！".equals(ShadowToast.getTextOfLatestToast()));
        // Goods 0 passes the fuel check and opens the payment screen. Its intent carries the
        // station id, the company id 3001 and the company name.
        Intent next = buy(activity, 0);
        assertEquals(ServiceInfoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2001, next.getIntExtra("gas_id", 0));
        assertEquals(3001, next.getIntExtra("gas_id_company", 0));
        assertEquals("中石化郑州分公司", next.getStringExtra("gas_station_name"));

        // Urea is bought by a signed quantity: a lone minus sign counts as nothing yet.
        ServiceInfoDetailActivity urea = open(ServiceInfoDetailActivity.class, buy(activity, 2));
        // A lone minus sign must not throw while the money field is derived from the quantity.
        type(urea, R.id.pay_num_et, "-");
        assertEquals("0.0", text(urea, R.id.pay_money_et));
    }

    /**
     * Pay-button checks run in a set order: pay password set, then attendant chosen, then amount
     * within the card balance, then the password typed in the dialog. Only the last step changes
     * the card.
     */
    @Test
    public void buyingDieselPaysFromTheFuelCard() throws Exception {
        Map<String, Object> u = driver("13900000601", 500, 0);
        // With no pay password stored, the pay button opens a prompt leading to the password
        // setting screen instead of the pay dialog.
        u.remove("safePass");
        Intent intent = buy(detail(), 0);
        ServiceInfoDetailActivity activity = open(ServiceInfoDetailActivity.class, intent);
        waitFor(() -> "500.0 元".equals(text(activity, R.id.pay_extra_tv)));
        activity.findViewById(R.id.bt1).performClick();
        assertEquals("您未设置支付密码", text(ShadowDialog.getLatestDialog(), R.id.prompt_context));
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_query).performClick();
        Intent setting = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingPasswordActivity.class.getName(), setting.getComponent().getClassName());
        // The setting screen is opened with `set_tag` 3.
        assertEquals(3, setting.getIntExtra("set_tag", 0));

        u.put("safePass", "112233");
        // Reopening with the same intent gives a fresh screen that loads the user with the
        // restored password.
        ServiceInfoDetailActivity pay = open(ServiceInfoDetailActivity.class, intent);
        waitFor(() -> "500.0 元".equals(text(pay, R.id.pay_extra_tv)));
        type(pay, R.id.pay_money_et, "600");
        pay.findViewById(R.id.bt1).performClick();
        // 600 is above the 500 balance, but the missing attendant is reported first.
        assertEquals("请选择加油人员", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.pay_people_ll).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.ranger.widget.RangerListViewDialog
                && ((com.ranger.widget.RangerListViewDialog) ShadowDialog.getLatestDialog()).getListView().getCount() == 2);
        ListView attendants = ((com.ranger.widget.RangerListViewDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the second of the two attendants, whose id 2102 is later stored on the sale as
        // `ogUserId`.
        attendants.performItemClick(attendants, 1, 1);
        assertEquals("李加油", text(pay, R.id.pay_people_tv));
        pay.findViewById(R.id.bt1).performClick();
        // With an attendant chosen, the over-balance amount is now the error.
        assertEquals("支付金额不能高于油气卡余额", ShadowToast.getTextOfLatestToast());

        type(pay, R.id.pay_money_et, "100");
        // Typing the money amount fills the quantity field: 100 gives 13.61.
        assertEquals("13.61", text(pay, R.id.pay_num_et));
        pay.findViewById(R.id.bt1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("¥ 100.0", text(dialog, R.id.par_info));
        type(dialog, R.id.par_password, "999999");
        dialog.findViewById(R.id.car_query).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.melriza.wuliu.ui.widget.RefuseViewDialog);
        // A wrong password is shown in a refusal dialog, and the balance check on the next line
        // confirms that nothing was debited.
        assertEquals("支付密码错误", text(ShadowDialog.getLatestDialog(), R.id.refuse_reason));
        assertEquals(500, oilCard(u), 0.001);

        // The test keeps typing into the dialog it captured earlier, so pressing pay again must
        // show that same dialog instance.
        pay.findViewById(R.id.bt1).performClick();
        type(dialog, R.id.par_password, "112233");
        dialog.findViewById(R.id.car_query).performClick();
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(GasAccountActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // Balance 500 minus the 100 paid leaves 400. The sale row records the amount and the
        // chosen attendant.
        assertEquals(400, oilCard(u), 0.001);
        Map<String, Object> sale = server.data().find("gasSales", "userId", u.get("id"));
        assertEquals(100, Data.d(sale.get("amount"), 0), 0.001);
        assertEquals(2102, Data.i(sale.get("ogUserId"), 0));
    }

    /**
     * Top-up moves capital onto the fuel card and adds cash back: 1000 at 1% gives 10, so the card
     * ends at 1010 and capital falls from 2000 to 1000.
     */
    @Test
    public void topUpMovesCapitalToTheFuelCardWithCashBack() throws Exception {
        Map<String, Object> u = driver("13900000602", 0, 2000);
        GasAccountActivity activity = open(GasAccountActivity.class, new Intent());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("充值", toolbar.getMenu().findItem(R.id.action).getTitle().toString());
        // Fires the toolbar's top-up item the way a menu tap would.
        toolbar.getMenu().performIdentifierAction(R.id.action, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.melriza.wuliu.ui.widget.PayCapitalViewDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2000.0 元", text(dialog, R.id.par_extra));
        type(dialog, R.id.par_num, "1000");
        // The discount is computed after the amount is typed, so the test polls for it.
        waitFor(() -> "10元".equals(text(dialog, R.id.discount_money)));
        assertEquals("1%", text(dialog, R.id.discount));
        type(dialog, R.id.par_password, "112233");
        dialog.findViewById(R.id.car_query).performClick();
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // After paying, the pager switches to tab 1, the top-up records.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(1010, oilCard(u), 0.001);
        assertEquals(1000, Data.d(((Map<?, ?>) u.get("capital")).get("available"), 0), 0.001);
    }

    @Test
    public void consumptionRecordsOpenTheRatingOfUnratedPurchases() throws Exception {
        Map<String, Object> u = driver("13900000603", 0, 0);
        // The rated 80 sale is stored first, the unrated 35.5 sale second. Both share the same
        // `createTime` and differ only in id.
        sale(u, 2001, 80, 1);
        Map<String, Object> unrated = sale(u, 2002, 35.5, null);
        GasAccountActivity activity = open(GasAccountActivity.class, new Intent());
        // Fragment 0 is the consumption-record tab.
        ListView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View newest = list.getAdapter().getView(0, null, list);
        // Row 0 is the sale added last, with its amount shown as negative.
        assertEquals("-35.5元", text(newest, R.id.text2));
        // The rated sale's rate button (`text4`) is hidden.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.text4).getVisibility());
        newest.findViewById(R.id.text4).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvaluationGasActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2002, next.getIntExtra("station_id", 0));
        // The rating screen receives the station id and the id of the unrated sale.
        assertEquals(Data.i(unrated.get("id"), 0), next.getIntExtra("saleOrderId", 0));
    }

    /**
     * Rating updates the sale's `evaluationId` and the station's quality and service levels, and
     * then closes the screen.
     */
    @Test
    public void ratingIsKeptOnTheSaleAndTheStation() throws Exception {
        Map<String, Object> u = driver("13900000604", 0, 0);
        Map<String, Object> sale = sale(u, 2002, 35.5, null);
        EvaluationGasActivity activity = open(EvaluationGasActivity.class,
                new Intent().putExtra("station_id", 2002).putExtra("saleOrderId", Data.i(sale.get("id"), 0)));
        waitFor(() -> "中石油郑州中州大道加油站".equals(text(activity, R.id.name_tv)));
        ((RatingBar) activity.findViewById(R.id.rating_bar1)).setRating(4);
        // The score text updates from the rating-bar listener, so the looper is drained before it
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("9.0 分", text(activity, R.id.score_tv));
        activity.findViewById(R.id.query_bt).performClick();
        // Submitting finishes the screen once the server has replied.
        waitFor(activity::isFinishing);
        assertEquals("评价完成！", ShadowToast.getTextOfLatestToast());
        assertNotNull(sale.get("evaluationId"));
        Map<String, Object> station = server.data().find("stations", "id", 2002);
        assertEquals(8, Data.i(station.get("qualityLevel"), 0));
        assertEquals(10, Data.i(station.get("serviceLevel"), 0));
    }

    /** The top-up tab: the account's own top-ups, or for a fleet's driver what the fleet gave it. */
    @Test
    public void topUpRecordsOfMainAndSubAccounts() throws Exception {
        // A main account whose top-up row should show just the amount.
        Map<String, Object> owner = driver("13900000605", 0, 0);
        server.data().list("gasCharges").add(Data.obj("id", server.data().nextId(), "userId", owner.get("id"),
                "amount", 1000.0, "cashBack", 10.0, "createTime", "2024-05-02 09:00:00"));
        // The 10.0 cash back is not part of the row text that is compared.
        assertEquals("+1000.0元", chargeRow());

        Map<String, Object> son = driver("13900000606", 0, 0);
        // Links the second user to the first as its fleet; `driver` has already stored and logged
        // in this user.
        son.put("corpId", owner.get("id"));
        // An allot row of type 8 from the owner to this driver, holding 300.0.
        server.data().list("oilAllots").add(Data.obj("id", server.data().nextId(), "parentId", owner.get("id"),
                "driverId", son.get("id"), "oilMoney", 300.0, "type", 8, "createTime", "2024-05-03 09:00:00"));
        // A second login, after `corpId` was set, is what the following check relies on to show
        // the fleet's allot row instead of the account's own top-ups.
        login("13900000606", "123456");
        // The row names the owner, whose user name ends in 0605 (the last four digits of its
        // phone), ahead of the amount.
        assertEquals("分配自司机0605 +300.0元", chargeRow());
    }

    private String chargeRow() throws Exception {
        // Opens the account screen for the user currently logged in.
        GasAccountActivity activity = open(GasAccountActivity.class, new Intent());
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Drains the looper so that the pager creates the second tab's fragment before it is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Fragment 1 is the top-up tab; the index depends on the pager having created both
        // fragments.
        ListView list = activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The source line is added only for allot rows, so a plain top-up returns just the amount
        // text.
        return (text(row, R.id.text1).startsWith("分配自") ? text(row, R.id.text1) + " " : "") + text(row, R.id.text2);
    }

    @Test
    public void distributionMovesFuelCardMoneyToTheDriver() throws Exception {
        // A preset account with a fuel-card balance of 3000 and pay password 654321.
        login("13800000061", "123456");
        DistributeGasActivity activity = open(DistributeGasActivity.class, new Intent());
        waitFor(() -> "油气卡余额：3000.0元".equals(text(activity, R.id.account)));
        type(activity, R.id.dis_car_et, "豫A00000");
        activity.findViewById(R.id.common_search_text).performClick();
        // An unknown plate is answered with a no-data toast and fills nothing.
        waitFor(() -> "搜索无数据！".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.dis_car_et, "豫A66662");
        activity.findViewById(R.id.common_search_text).performClick();
        waitFor(() -> "赵师傅".equals(text(activity, R.id.driver_name_tv)));
        // The parent-car row stays hidden for the driver that was found.
        assertEquals(View.GONE, activity.findViewById(R.id.parent_car_ll).getVisibility());
        type(activity, R.id.dis_money, "5000");
        activity.findViewById(R.id.bt1).performClick();
        // 5000 is above the 3000 balance, so no pay dialog is opened.
        assertEquals("分配金额不能高于油气卡余额", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.dis_money, "200");
        activity.findViewById(R.id.bt1).performClick();
        com.ranger.widget.PayViewDialog dialog = (com.ranger.widget.PayViewDialog) ShadowDialog.getLatestDialog();
        // The dialog names the driver found by the search.
        assertEquals("向 赵师傅 分配油气卡金额", dialog.getmPayTextView1().getText().toString());
        dialog.getmEditText().setText("000000");
        dialog.getmPayQueryTextView().performClick();
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        dialog.getmEditText().setText("654321");
        dialog.getmPayQueryTextView().performClick();
        // 3000 minus the 200 allotted leaves 2800. The balance text refreshes once the server has
        // answered.
        waitFor(() -> "油气卡余额：2800.0元".equals(text(activity, R.id.account)));
        assertEquals("分配金额成功！", ShadowToast.getTextOfLatestToast());
        // User 1062 is the driver behind the searched plate, and 200 is now on that driver's card.
        assertEquals(200, oilCard(server.data().user(1062)), 0.001);

        // After an allot, a plate typed but not searched is refused rather than credited to the last driver.
        type(activity, R.id.dis_car_et, "豫A66661");
        // The plate on the line above was typed but not searched.
        type(activity, R.id.dis_money, "100");
        activity.findViewById(R.id.bt1).performClick();
        assertEquals("请输入正确的车牌号码", ShadowToast.getTextOfLatestToast());
        // The driver's card still holds 200, so nothing was allotted.
        assertEquals(200, oilCard(server.data().user(1062)), 0.001);
    }

    /**
     * A failed upload only closes the spinner. A successful one stores the file, sets
     * `signimgfile` on the user, posts a photo event and returns the path with result code 101.
     */
    @Test
    public void drawnSignatureIsUploadedAndSaved() throws Exception {
        Map<String, Object> u = driver("13900000607", 0, 0);
        // An existing `sign_img` makes `text1` visible.
        MarkerActivity activity = open(MarkerActivity.class, new Intent().putExtra("sign_img", "upload/old.png"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text1).getVisibility());
        // A stroke must be on the pad for save to upload anything.
        draw(activity.findViewById(R.id.signature_pad));

        // An upload the server refuses closes the spinner.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The refusal is in the JSON body (statusCode -1) under an HTTP 200, so the screen has to
        // read the body rather than the HTTP status.
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"statusCode\":-1,\"message\":\"上传失败\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        // Port 0 lets the OS choose a free port. The app takes its base URL from the `wuliu.host`
        // property, so requests now go to this server.
        System.setProperty("wuliu.host", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
        try {
            activity.findViewById(R.id.save).performClick();
            // The spinner is the dialog that save opens. Waiting for it to close shows that the
            // failure path dismisses it.
            Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(() -> !loading.isShowing());
        } finally {
            refusing.stop(0);
            System.setProperty("wuliu.host", server.url());
        }

        // Event capture starts before the second save so that the photo event it posts is
        // recorded.
        catchEvents();
        activity.findViewById(R.id.save).performClick();
        waitFor(activity::isFinishing);
        assertEquals("签名上传成功！", ShadowToast.getTextOfLatestToast());
        String path = (String) u.get("signimgfile");
        assertNotNull(server.data().uploaded(path));
        assertEquals(path, events(RangerEvent.CommonPhotoMainEvent.class).get(0).commonPhotoEvent.getImg4());
        assertEquals(101, shadowOf(activity).getResultCode());
        assertEquals(path, shadowOf(activity).getResultIntent().getStringExtra("SingImageUrl"));
    }
}
