/*
 * Robolectric tests of the money screens: account balances, bill tabs, withdrawal, account
 * opening, branch search, card change and freight lists. They run through MainCase against the
 * test server, whose data maps (server.data()) the tests edit directly. Helpers build a certified
 * driver and log in as that driver, type the bank SMS code the server recorded, and answer the
 * branch picker with a result intent, so flows that leave a screen can finish without the other
 * activity. A test can change a map it added and see the next request reflect it, as the freight
 * tests do with order state. Preferences such as jurisdiction must be written before the screen
 * that reads them opens.
 */
package com.melriza.wuliu.ui.activity.pay;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melriza.wuliu.Constants;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.ui.activity.MainActivity;
import com.melriza.wuliu.ui.activity.MainCase;
import com.melriza.wuliu.ui.activity.home.TransportCostActivity;
import com.melriza.wuliu.ui.activity.my.CapitalAccountActivity;
import com.melriza.wuliu.ui.activity.my.CapitalAccountDetailActivity;
import com.melriza.wuliu.ui.activity.order.OrderDetailActivity;
import com.melriza.wuliu.ui.activity.setting.SettingPasswordActivity;
import com.melriza.wuliu.ui.fragment.cost.CostAllFragment;
import com.melriza.wuliu.ui.fragment.cost.CostFinishFragment;
import com.melriza.wuliu.ui.fragment.cost.CostSendingFragment;
import com.melriza.wuliu.ui.fragment.my.CapitalAccountChargeFragment;
import com.melriza.wuliu.ui.fragment.my.CapitalAccountSaleFragment;
import com.melriza.wuliu.ui.widget.PromptViewDialog;
import com.ranger.utils.DateUtil;
import com.ranger.widget.RangerAreaListViewDialog;
import com.ranger.widget.RangerListViewDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoneyTest extends MainCase {

    /** A certified driver, logged in; with an account of 1000 available and pay password 666666 if asked. */
    private static Map<String, Object> driver(String phone, boolean account) throws Exception {
        // The certification map from Data.cer is edited in place. openAccount later expects its
        // name and id card to be prefilled on the form.
        Map<String, Object> u = server.data().newUser(phone, "123456");
        Map<String, Object> cer = Data.cer(u);
        cer.put("state", 2);
        cer.put("drivername", "李四");
        cer.put("driveridcard", "320102199001010011");
        cer.put("driverphone", phone);
        // With an account, the user also gets a pay password and an open capital account holding
        // 1000 available, with an empty records list that a withdrawal fills.
        if (account) {
            u.put("safePass", "666666");
            u.put("capital", Data.obj("status", 1, "bankCode", "6222000011112222", "bankBranchNo", "313301000019",
                    "bankName", "南京银行南京分行营业部", "userName", "李四", "idNo", "320102199001010011", "mobile", phone,
                    "available", 1000, "frozen", 0, "records", new ArrayList<>()));
        }
        // Login comes last, so the session belongs to the fully built user.
        login(phone, "123456");
        return u;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> capital(Map<String, Object> u) {
        // The cast is unchecked because Data.obj stores capital as a plain generic map.
        return (Map<String, Object>) u.get("capital");
    }

    /** The SMS code the bank sent: tap get_code, then read it where the server "sends" it. */
    private static void smsCode(Activity a, String phone) throws Exception {
        // The toast confirms that the request went out before the code is read. server.smsCode
        // looks the code up by phone and by the kind 101 used here.
        a.findViewById(R.id.get_code).performClick();
        waitForToast("短信验证码已发送");
        type(a, R.id.bank_code, server.smsCode(phone, 101));
    }

    /** Answers the branch pick as SelectOpenBankActivity does. */
    private static void pickBranch(Activity a, String bankno, String name) {
        a.findViewById(R.id.relay1).performClick();
        // next(a) is the intent the branch row started. receiveResult hands the activity a
        // ResultBean parsed from JSON that carries only bankno and bankname.
        Intent pick = next(a);
        assertEquals(SelectOpenBankActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("resultBean", new com.google.gson.Gson()
                .fromJson("{\"bankno\":\"" + bankno + "\",\"bankname\":\"" + name + "\"}",
                        com.melriza.wuliu.model.pay.SearchBankListResult.ResultBean.class)));
    }

    @Test
    public void balancesOfAnOpenAccountAndNoneWithoutOne() throws Exception {
        login("13800000001", "123456");
        CapitalAccountActivity a = open(CapitalAccountActivity.class, null);
        // Balances load asynchronously. The total is used plus unused: 5000.5 + 200 = 5200.5.
        waitFor(() -> text(a, R.id.all_balance).equals("5200.5 元"));
        assertEquals("5000.5 元", text(a, R.id.used_balance));
        assertEquals("200 元", text(a, R.id.unused_balance));
        a.findViewById(R.id.bt2).performClick();
        // The withdraw button passes the total as a string extra without the unit.
        assertEquals("5200.5", next(a).getStringExtra("total_amount"));
        a.findViewById(R.id.relay2).performClick();
        assertEquals(AccountDetailActivity.class.getName(), next(a).getComponent().getClassName());

        login("13800000002", "123456");
        CapitalAccountActivity none = open(CapitalAccountActivity.class, null);
        // Without an account, the card row is hidden and the withdraw button only shows a toast.
        waitFor(() -> none.findViewById(R.id.relay3).getVisibility() == View.GONE);
        none.findViewById(R.id.bt2).performClick();
        assertEquals("您尚未开通资金账户", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billTabsListTradeAndTopUpRecords() throws Exception {
        login("13800000001", "123456");
        CapitalAccountActivity account = open(CapitalAccountActivity.class, null);
        account.findViewById(R.id.relay1).performClick();
        CapitalAccountDetailActivity a = open(CapitalAccountDetailActivity.class, next(account));
        // Tab 0 lists trades, and the first trade shows a negative amount with the unit. Tab 1
        // lists the single top-up.
        ListView trades = tab(a, 0, CapitalAccountSaleFragment.class).findViewById(R.id.list_view);
        waitFor(() -> trades.getAdapter() != null && trades.getAdapter().getCount() == 2);
        View first = trades.getAdapter().getView(0, null, trades);
        assertEquals("加油消费", text(first, R.id.text1));
        assertEquals("-2000元", text(first, R.id.text3));
        ListView topUps = tab(a, 1, CapitalAccountChargeFragment.class).findViewById(R.id.list_view);
        waitFor(() -> topUps.getAdapter() != null && topUps.getAdapter().getCount() == 1);
        assertEquals("充值", text(topUps.getAdapter().getView(0, null, topUps), R.id.text1));
    }

    /** The page of the tab after selecting it. */
    private static View tab(FragmentActivity a, int tab, Class<?> page) {
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // setCurrentItem only schedules the page change. Idling the main looper lets the fragment
        // be created before fragmentView looks up its view.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return fragmentView(a, page);
    }

    @Test
    public void withdrawToTheBoundCard() throws Exception {
        Map<String, Object> u = driver("13800000071", true);
        // The total_amount extra of 1000 is the limit for the form. The same password is used
        // while the amount changes from over-limit to zero to valid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtra("total_amount", "1000");
        WithdrawActivity a = open(WithdrawActivity.class, intent);
        waitFor(() -> text(a, R.id.card_id_tv).equals("6222000011112222"));
        type(a, R.id.pwd_et, "666666");
        // One cent over 1000 is refused as more than the available balance.
        type(a, R.id.withdraw_et, "1000.01");
        a.findViewById(R.id.bt1).performClick();
        assertEquals("提取金额不能大于可用余额", ShadowToast.getTextOfLatestToast());
        type(a, R.id.withdraw_et, "0");
        a.findViewById(R.id.bt1).performClick();
        assertEquals("提现金额不能为0", ShadowToast.getTextOfLatestToast());
        type(a, R.id.withdraw_et, "300");
        a.findViewById(R.id.bt1).performClick();
        // A withdrawal of 300 succeeds. The handle screen receives the amount and the bound card,
        // and on the server available drops to 1000 − 300 = 700, with a −300 record at index 0.
        waitForToast("提现申请成功，2小时内到账");
        Intent handle = next(a);
        assertEquals(WithdrawHandleActivity.class.getName(), handle.getComponent().getClassName());
        assertEquals("300", handle.getStringExtra("account_money"));
        assertEquals("6222000011112222", handle.getStringExtra("account_card_id"));
        assertEquals(700.0, Data.d(capital(u).get("available"), 0), 0.001);
        assertEquals(-300.0, Data.d(((List<Map<String, Object>>) capital(u).get("records")).get(0).get("amount"), 0), 0.001);
    }

    @Test
    public void withdrawWithoutPayPasswordLeadsToSettingOne() throws Exception {
        driver("13800000072", false);
        // No safePass was set, so opening the screen shows the prompt dialog. Its confirm button
        // starts SettingPasswordActivity with set_tag 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtra("total_amount", "0");
        WithdrawActivity a = open(WithdrawActivity.class, intent);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您未设置支付密码", ((TextView) prompt.findViewById(R.id.prompt_context)).getText().toString());
        prompt.findViewById(R.id.prompt_query).performClick();
        Intent set = next(a);
        assertEquals(SettingPasswordActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(3, set.getIntExtra("set_tag", 0));
        // the password screen reports a new pay password: the form now checks the amount
        RangerContext.getInstance().getEventBus().post(RangerEvent.CommonPassMainEvent.obtain(true));
        type(a, R.id.pwd_et, "666666");
        a.findViewById(R.id.bt1).performClick();
        assertEquals("提现金额不能为0", ShadowToast.getTextOfLatestToast());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void progressShowsTimesAndOpensTheRecordsTab() throws Exception {
        login("13800000001", "123456");
        // The time is a millisecond stamp string. The expected texts come from the same DateUtil
        // calls, so this checks the wiring, not the date format.
        String time = "1717500000000";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawHandleActivity.class)
                .putExtra("account_card_id", "6222600110001234567").putExtra("account_money", "300").putExtra("handle_time", time);
        WithdrawHandleActivity a = open(WithdrawHandleActivity.class, intent);
        assertEquals("300 元", text(a, R.id.account_tv));
        assertEquals(DateUtil.stampToDateDay(time), text(a, R.id.time_handle_tv1));
        assertEquals("预计" + DateUtil.getPreTwoHourMinute2(time) + "到帐", text(a, R.id.time_handle_tv));
        a.findViewById(R.id.bt1).performClick();
        // The button opens the bill detail with the pager already on index 1.
        CapitalAccountDetailActivity detail = open(CapitalAccountDetailActivity.class, next(a));
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void openAnAccount() throws Exception {
        String phone = "13800000073";
        Map<String, Object> u = driver(phone, false);
        // Camera and storage are granted before the flow, so permission checks in the scan step
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the home grid's gate has let him through (2): a bottom tab asks for the account first
        prefs().edit().putInt("jurisdiction", 2).commit();
        // jurisdiction must be stored before main() builds the activity. With 2, the bottom tab
        // shows the account prompt instead of switching, so the page stays 0.
        MainActivity main = main(phone, false);
        tab(main, R.id.relay3);
        PromptViewDialog prompt = prompt();
        assertEquals("您尚未开通资金账户，请先开通！", prompt.getPromptContextTextView().getText().toString());
        assertEquals(0, page(main));
        prompt.getPromptQueryTextView().performClick();
        OpenAccountActivity a = open(OpenAccountActivity.class, next(main));
        waitFor(() -> text(a, R.id.name).equals("李四"));
        assertEquals("320102199001010011", text(a, R.id.id_card));
        a.findViewById(R.id.submit).performClick();
        assertEquals("请输入银行卡号！", ShadowToast.getTextOfLatestToast());
        // the card from the OCR stand-in: camera, then bank-card recognition
        System.setProperty("wuliu.ocr.bankcard", "6222 6001 1000 9999");
        a.findViewById(R.id.scan_image).performClick();
        Intent camera = next(a);
        // A contentType of bankCard selects bank-card reading for this camera result.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("contentType", "bankCard"));
        waitFor(() -> text(a, R.id.bank_id_card).equals("6222600110009999"));
        System.clearProperty("wuliu.ocr.bankcard");
        pickBranch(a, "313301000027", "南京银行玄武支行");
        assertEquals("南京银行玄武支行", text(a, R.id.address));
        a.findViewById(R.id.send).performClick();
        smsCode(a, phone);
        // Submit needs the agreement box checked, and it already is at this point.
        assertTrue(((CheckBox) a.findViewById(R.id.checkbox)).isChecked());
        a.findViewById(R.id.submit).performClick();
        // Success raises jurisdiction from 2 to 3, so the same bottom tab now switches to page 2.
        // The next intent opens pay-password setting with set_tag 3.
        waitForToast("资金账户开户成功！请设置支付密码");
        assertEquals(3, prefs().getInt("jurisdiction", 0));
        tab(main, R.id.relay3);
        assertEquals(2, page(main));
        assertEquals(3, next(a).getIntExtra("set_tag", 0));
        // The server's capital map now holds the scanned card and the picked branch.
        assertEquals("6222600110009999", capital(u).get("bankCode"));
        assertEquals("南京银行玄武支行", capital(u).get("bankName"));
    }

    @Test
    public void pickTheBranchByBankCityAndCounty() throws Exception {
        login("13800000001", "123456");
        SelectOpenBankActivity a = open(SelectOpenBankActivity.class, null);
        a.findViewById(R.id.bank_id).performClick();
        // Each dialog loads its list asynchronously, so the test waits for the dialog type and
        // then for its adapter.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RangerListViewDialog);
        ListView banks = ((RangerListViewDialog) ShadowDialog.getLatestDialog()).getListView();
        waitFor(() -> banks.getAdapter() != null);
        banks.performItemClick(null, 0, 0);
        assertEquals("南京银行", text(a, R.id.bank_id));
        a.findViewById(R.id.address_id).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RangerAreaListViewDialog);
        RangerAreaListViewDialog area = (RangerAreaListViewDialog) ShadowDialog.getLatestDialog();
        // The county is picked right after province 1, without touching the city list. The address
        // still names that province's first city.
        area.getProvinceListView().performItemClick(null, 1, 1);
        // a county right after the province: the province's first city is named
        area.getCountyListView().performItemClick(null, 0, 0);
        assertEquals("江苏省-南京市-玄武区", text(a, R.id.address_id));
        // the city alone: 无锡's own code reaches the search
        area.getCityListView().performItemClick(null, 1, 1);
        ListView found = a.findViewById(R.id.list_view);
        a.findViewById(R.id.search).performClick();
        waitFor(() -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("南京银行无锡分行", text(found.getAdapter().getView(0, null, found), R.id.text1));
        // Picking city 0 and county 0 again restores the three-part address. The key then narrows
        // the search to one branch.
        area.getCityListView().performItemClick(null, 0, 0);
        area.getCountyListView().performItemClick(null, 0, 0);
        assertEquals("江苏省-南京市-玄武区", text(a, R.id.address_id));
        type(a, R.id.key, "玄武");
        a.findViewById(R.id.search).performClick();
        // The adapter already exists from the previous search, so the wait also checks the row
        // text to catch the reload.
        waitFor(() -> found.getAdapter().getCount() == 1 && text(found.getAdapter().getView(0, null, found), R.id.text1).equals("南京银行玄武支行"));
        found.performItemClick(null, 0, 0);
        // Tapping the branch finishes the picker with the ResultBean as its result, the same shape
        // that pickBranch feeds in.
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("313301000027", ((com.melriza.wuliu.model.pay.SearchBankListResult.ResultBean) result.getSerializableExtra("resultBean")).getBankno());
    }

    @Test
    public void bankCardAndAccountDetails() throws Exception {
        login("13800000001", "123456");
        CapitalAccountActivity account = open(CapitalAccountActivity.class, null);
        account.findViewById(R.id.relay3).performClick();
        BankAccountDetailActivity bank = open(BankAccountDetailActivity.class, next(account));
        waitFor(() -> text(bank, R.id.card_id_tv).equals("6222600110001234567"));
        assertEquals("南京银行南京分行营业部", text(bank, R.id.address));
        // Opened with a null intent, the account detail loads the same holder and card by itself.
        AccountDetailActivity detail = open(AccountDetailActivity.class, null);
        waitFor(() -> text(detail, R.id.name).equals("户名：张建国"));
        assertEquals("银行卡号：6222600110001234567", text(detail, R.id.card_id_tv));
    }

    @Test
    public void changeTheBoundCard() throws Exception {
        String phone = "13800000074";
        Map<String, Object> u = driver(phone, true);
        // opened before the account info is stored: a typed phone still gets a code
        UpdateAccountActivity early = open(UpdateAccountActivity.class, null);
        type(early, R.id.bank_phone, phone);
        early.findViewById(R.id.get_code).performClick();
        waitForToast("短信验证码已发送");
        BankAccountDetailActivity bank = open(BankAccountDetailActivity.class, null);
        // The "default" fallback marks the key as absent. Once it is stored, the edit screen that
        // submit opens shows the name and phone.
        waitFor(() -> !prefs().getString(Constants.BANK_USERINFO_OBJ, "default").equals("default"));
        bank.findViewById(R.id.submit).performClick();
        UpdateAccountActivity a = open(UpdateAccountActivity.class, next(bank));
        assertEquals("李四", text(a, R.id.name));
        assertEquals(phone, text(a, R.id.bank_phone));
        a.findViewById(R.id.submit).performClick();
        assertEquals("请输入银行卡号！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.bank_id_card, "6217000099998888");
        pickBranch(a, "313302000012", "南京银行无锡分行");
        smsCode(a, phone);
        a.findViewById(R.id.submit).performClick();
        waitForToast("资金账户变更银行卡成功！");
        Intent detail = next(a);
        // The Flush extra is true, and the detail opened with it shows the new card number.
        assertTrue(detail.getBooleanExtra("Flush", false));
        assertEquals("6217000099998888", capital(u).get("bankCode"));
        AccountDetailActivity shown = open(AccountDetailActivity.class, detail);
        waitFor(() -> text(shown, R.id.card_id_tv).equals("银行卡号：6217000099998888"));
    }

    @Test
    public void freightListsByPaymentStateWithTotals() throws Exception {
        // Four orders are added: T1 at state 13, T2 at state 13 paid in cash, T3 at state 2 for
        // 800.5, and X for driverId 1001. X appears in no tab, since each tab counts one row.
        Map<String, Object> u = driver("13800000075", false);
        Object me = u.get("id");
        List<Map<String, Object>> orders = server.data().list("orders");
        Map<String, Object> unpaid = Data.obj("id", server.data().nextId(), "driverId", me, "state", 13, "tranno", "T1", "payfreight", 1000);
        orders.add(unpaid);
        orders.add(Data.obj("id", server.data().nextId(), "driverId", me, "state", 13, "cashPay", true, "tranno", "T2", "payfreight", 500));
        orders.add(Data.obj("id", server.data().nextId(), "driverId", me, "state", 2, "tranno", "T3", "payfreight", 800.5));
        orders.add(Data.obj("id", server.data().nextId(), "driverId", 1001, "state", 13, "tranno", "X", "payfreight", 99));
        TransportCostActivity a = open(TransportCostActivity.class, null);
        // Tab i pairs with totals[i]: sending is 1000 (T1), finished is 500 (T2 in cash), and the
        // last tab is 800.5 (T3).
        String[] totals = {"合计：1000元", "合计：500元", "合计：800.5元"};
        Class<?>[] pages = {CostSendingFragment.class, CostFinishFragment.class, CostAllFragment.class};
        View[] tabs = new View[3];
        for (int i = 0; i < 3; i++) {
            // tabs keeps each page view so that the paid list can be read after the loop. total
            // and tab are final locals for the lambdas.
            View tab = tabs[i] = tab(a, i, pages[i]);
            String total = totals[i];
            waitFor(() -> text(tab, R.id.account).equals(total));
            ListView list = tab.findViewById(R.id.list_view);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        }
        ListView paid = tabs[2].findViewById(R.id.list_view);
        assertEquals("运单号：T3", text(paid.getAdapter().getView(0, null, paid), R.id.order_number));
        // the shipper pays T1: the paid tab reloads on the order event
        unpaid.put("state", 2);
        RangerContext.getInstance().getEventBus().post(RangerEvent.OrderFlushMainEvent.obtain(true, 0));
        waitFor(() -> paid.getAdapter().getCount() == 2);
        paid.getAdapter().getView(1, null, paid).findViewById(R.id.linear).performClick();
        Intent detail = next(a);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Data.i(unpaid.get("id"), 0), detail.getIntExtra("orderId", 0));
    }

    @Test
    public void paidListReloadsFromPageOneOnAnOrderEvent() throws Exception {
        Map<String, Object> u = driver("13800000078", false);
        // Eleven paid orders make the first page show 10 rows, so one more page is needed.
        for (int i = 0; i < 11; i++) {
            server.data().list("orders").add(Data.obj("id", server.data().nextId(), "driverId", u.get("id"), "state", 2, "tranno", "T" + i, "payfreight", 100));
        }
        TransportCostActivity a = open(TransportCostActivity.class, null);
        ListView paid = tab(a, 2, CostAllFragment.class).findViewById(R.id.list_view);
        waitFor(() -> paid.getAdapter() != null && paid.getAdapter().getCount() == 10);
        paid.setSelection(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(paid, "mOnScrollListener"))
                .onScrollStateChanged(paid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> paid.getAdapter().getCount() == 11);
        // The order event reloads from page one, so the count drops back to 10.
        RangerContext.getInstance().getEventBus().post(RangerEvent.OrderFlushMainEvent.obtain(true, 0));
        waitFor(() -> paid.getAdapter().getCount() == 10);
    }
}
