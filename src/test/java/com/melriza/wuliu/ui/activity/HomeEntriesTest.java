/*
 * Exercises the screens reached from the main screen: the ETC card screen's QR save and
 * application states, publishing a car source and finding it under the driver's own entries, the
 * quote and won-bid lists, and the message center. Each test seeds server records directly, opens
 * screens through MainCase helpers such as fromHome, main and open, and follows started intents
 * with next. Tests edit the same record maps the server holds, so a change made after a screen
 * loaded shows up once that screen reloads.
 */
package com.melriza.wuliu.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.github.dfqin.grantor.PermissionActivity;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.ui.activity.goods.FindGoodsDetailActivity;
import com.melriza.wuliu.ui.activity.home.ETCActivity;
import com.melriza.wuliu.ui.activity.home.MySendInfoActivity;
import com.melriza.wuliu.ui.activity.home.OpenETCActivity;
import com.melriza.wuliu.ui.activity.home.PriceBioActivity;
import com.melriza.wuliu.ui.activity.home.SendCarInfoActivity;
import com.melriza.wuliu.ui.activity.my.CertifyActivity;
import com.melriza.wuliu.ui.activity.my.MessageListActivity;
import com.melriza.wuliu.ui.activity.my.MessageOperateActivity;
import com.melriza.wuliu.ui.fragment.MyAccountFragment;
import com.melriza.wuliu.ui.fragment.home.PriceBioSubmitFragment;
import com.melriza.wuliu.ui.fragment.home.PriceBioSuccessFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Data;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home extras as the main screen reaches them: ETC (area 6 jobs 1, 2), a car source (8), quotes (9), messages (10). */
public class HomeEntriesTest extends MainCase {

    @Test
    public void etcSavesTheQrImageOnlyWithTheStoragePermission() throws Exception {
        // Grid entry 4 is expected to open ETCActivity. Its save button first goes through
        // PermissionActivity, which is built from the intent that ETCActivity started.
        ETCActivity etc = fromHome("13800000001", 4, ETCActivity.class);
        etc.findViewById(R.id.bt1).performClick();
        PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class, next(etc)).setup().get();
        // Both storage permissions are denied. Then the negative button of the dialog shown after
        // the denial is pressed, and idling the looper lets the refusal toast appear.
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("请打开用户权限！", toast());

        // With the permissions now granted on the application, the same button saves without the
        // permission screen. Exactly one non-empty .jpg lands in the public Pictures directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        etc.findViewById(R.id.bt1).performClick();
        assertEquals("已保存到系统相册！", toast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }

    /**
     * Posts the common refresh event, then waits until the ETC button shows the given label,
     * because the reload completes after the post returns.
     */
    private static void flushAndWait(ETCActivity etc, String button) throws Exception {
        RangerContext.getInstance().getEventBus().post(RangerEvent.CommonFlushMainEvent.obtain(true));
        waitFor(() -> button.equals(text(etc, R.id.bt1)));
    }

    @Test
    public void etcShowsTheApplicationState() throws Exception {
        ETCActivity etc = fromHome("13800000001", 4, ETCActivity.class);
        View info = etc.findViewById(R.id.info_tv);
        // With no application on record, the button shows the open-card label, the info line is
        // hidden and the background is the green shape.
        waitFor(() -> "我要开卡".equals(text(etc, R.id.bt1)));
        assertEquals(View.GONE, info.getVisibility());
        assertEquals(R.drawable.back_green_shape, shadowOf(etc.findViewById(R.id.bt1).getBackground()).getCreatedFromResId());

        // Picks the second radio option and fills the receiver fields before submitting. The ETC
        // screen then switches to the under-review label, loses its click listener and turns the
        // grey shape.
        OpenETCActivity open = open(OpenETCActivity.class, null);
        open.findViewById(R.id.radio2).performClick();
        ((EditText) open.findViewById(R.id.receive_person_et)).setText("张建国");
        ((EditText) open.findViewById(R.id.receive_address_et)).setText("郑州市金水区经三路8号");
        ((EditText) open.findViewById(R.id.receive_phone_et)).setText("13800000001");
        open.findViewById(R.id.bt1).performClick();
        waitFor(() -> "审核中".equals(text(etc, R.id.bt1)));
        assertEquals("您的开卡申请正在审核中", text(etc, R.id.info_tv));
        assertFalse(etc.findViewById(R.id.bt1).hasOnClickListeners());
        assertEquals(R.drawable.back_grey_shape, shadowOf(etc.findViewById(R.id.bt1).getBackground()).getCreatedFromResId());

        // The newest application of driver 1001 is edited in place. The screen shows applyState
        // 102 with the approved label and 103 with the open-card label again, each with its
        // showMessage text in the info line.
        List<Map<String, Object>> applies = server.data().where("etcApplies", "driverId", 1001);
        Map<String, Object> apply = applies.get(applies.size() - 1);
        apply.putAll(Data.obj("applyState", 102, "showMessage", "审核通过，ETC卡将寄出"));
        SwipeRefreshLayout pull = etc.findViewById(R.id.swipe_refresh_widget);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        waitFor(() -> "审核通过".equals(text(etc, R.id.bt1)));
        assertEquals("审核通过，ETC卡将寄出", text(etc, R.id.info_tv));
        apply.putAll(Data.obj("applyState", 103, "showMessage", "申请未通过：地址不详"));
        // A refused application brings back the open-card label with a click listener, while the
        // info line stays visible with the refusal text.
        flushAndWait(etc, "我要开卡");
        assertEquals("申请未通过：地址不详", text(etc, R.id.info_tv));
        assertEquals(View.VISIBLE, info.getVisibility());
        assertTrue(etc.findViewById(R.id.bt1).hasOnClickListeners());
    }

    @Test
    public void carSourceIsPublishedByACertifiedDriverAndListedAsMine() throws Exception {
        // An uncertified driver's submit tap swaps the button text for the certify prompt and
        // starts CertifyActivity.
        login("13800000002", "123456");
        SendCarInfoActivity uncertified = open(SendCarInfoActivity.class, null);
        uncertified.findViewById(R.id.bt1).performClick();
        assertEquals("认证后才允许发布，点击立即认证", text(uncertified, R.id.bt1));
        assertEquals(CertifyActivity.class.getName(), next(uncertified).getComponent().getClassName());

        login("13800000001", "123456");
        SendCarInfoActivity send = open(SendCarInfoActivity.class, null);
        assertEquals("张建国 13800000001", text(send, R.id.car_name) + " " + text(send, R.id.car_id));
        View submit = send.findViewById(R.id.bt1);
        // Submit is tapped again on each poll until the missing-start-date toast appears, so the
        // check does not depend on when the form becomes ready.
        waitFor(() -> {
            submit.performClick();
            return "请选择发车日期".equals(toast());
        });
        send.findViewById(R.id.start_time).performClick();
        pickDate("2024-07-01 08:00");
        submit.performClick();
        assertEquals("请选择结束日期", toast());
        send.findViewById(R.id.end_time).performClick();
        // An end date earlier than the start is refused with a toast. After a valid end date,
        // moving the start past it is refused too, and the toast reset shows that the second
        // refusal is new. Both fields keep their earlier values.
        pickDate("2024-06-30 08:00");
        assertEquals("结束日期必须大于开始日期!", toast());
        send.findViewById(R.id.end_time).performClick();
        pickDate("2024-07-03 18:00");
        ShadowToast.reset();
        send.findViewById(R.id.start_time).performClick();
        pickDate("2024-07-05 08:00");
        assertEquals("结束日期必须大于开始日期!", toast());
        assertEquals("2024-07-01 08:00 2024-07-03 18:00", text(send, R.id.start_time) + " " + text(send, R.id.end_time));

        // Each round taps submit, expects the next missing-field toast, and then fills that field.
        // This proves the form checks the start area, end area, car type, car length and load in
        // that order.
        String[] refusals = {"请选择出发地", "请选择目的地", "请选择车型", "请选择车长", "请输入载重"};
        for (int step = 0; step < refusals.length; step++) {
            submit.performClick();
            assertEquals(refusals[step], toast());
            switch (step) {
                case 0:
                    // The index triples select the start and end areas whose texts are checked
                    // after the loop.
                    pickArea(send.findViewById(R.id.start_address), 0, 0, 0);
                    break;
                case 1:
                    pickArea(send.findViewById(R.id.end_address), 1, 0, 2);
                    break;
                case 2:
                    pickFromList(send.findViewById(R.id.car_type), 2);
                    break;
                case 3:
                    pickFromList(send.findViewById(R.id.car_length), 2);
                    break;
                default:
                    ((EditText) send.findViewById(R.id.load)).setText("18.567");
                    pick(send.findViewById(R.id.load_type_ll), 0);
            }
        }
        assertEquals("河南省-郑州市-金水区 湖北省-武汉市-江汉区 厢式车 9.6米 18.56 吨", text(send, R.id.start_address) + " "
                + text(send, R.id.end_address) + " " + text(send, R.id.car_type) + " " + text(send, R.id.car_length) + " "
                + text(send, R.id.load) + " " + text(send, R.id.load_unit_tv));
        submit.performClick();
        // A successful publish finishes the screen before the success toast is checked.
        waitFor(send::isFinishing);
        assertEquals("发布车源成功", toast());

        MySendInfoActivity mine = open(MySendInfoActivity.class, null);
        ListView rows = mine.findViewById(R.id.list_view);
        waitFor(() -> rows.getAdapter() != null);
        // The first row of the own-entries adapter is built directly from the adapter. It splits
        // each area into province and city-district fields, shows dates without the time, and has
        // its cancel control visible.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("河南省 郑州市 - 金水区 湖北省 武汉市 - 江汉区 厢式车 9.6米 18.56吨 发车日期：2024-07-01 结束日期：2024-07-03",
                text(row, R.id.from1_tv) + " " + text(row, R.id.from2_tv) + " " + text(row, R.id.to1_tv) + " "
                        + text(row, R.id.to2_tv) + " " + text(row, R.id.car_type_tv) + " " + text(row, R.id.car_length_tv) + " "
                        + text(row, R.id.car_id_tv) + " " + text(row, R.id.send_car_time_tv) + " " + text(row, R.id.end_car_time_tv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.cancel).getVisibility());
    }

    @Test
    public void quotesAndWonBidsListByStateAndOpenTheGoods() throws Exception {
        // Grid entry 5 opens PriceBioActivity, whose two fragments hold the quoted and won lists.
        // Both adapters must exist before rows are read.
        PriceBioActivity bio = fromHome("13800000001", 5, PriceBioActivity.class);
        ListView quoted = fragmentView(bio, PriceBioSubmitFragment.class).findViewById(R.id.list_view);
        ListView won = fragmentView(bio, PriceBioSuccessFragment.class).findViewById(R.id.list_view);
        waitFor(() -> quoted.getAdapter() != null && won.getAdapter() != null);
        // Parallel arrays: index 0 is the quoted list and index 1 the won list, each with the
        // goods id and state icon expected for its single row.
        int[] goods = {7105, 7104};
        int[] icons = {R.mipmap.order_um01, R.mipmap.order_um03};
        ListView[] lists = {quoted, won};
        for (int i = 0; i < 2; i++) {
            assertEquals(1, lists[i].getAdapter().getCount());
            View row = lists[i].getAdapter().getView(0, null, lists[i]);
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.state_iv)).getDrawable()).getCreatedFromResId());
            // Tapping a row starts FindGoodsDetailActivity with the goods_id extra and the
            // from_price_bio flag set.
            lists[i].performItemClick(row, 0, 0);
            Intent detail = next(bio);
            assertEquals(FindGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(goods[i], detail.getIntExtra("goods_id", 0));
            assertTrue(detail.getBooleanExtra("from_price_bio", false));
        }
        View row = quoted.getAdapter().getView(0, null, quoted);
        assertEquals("郑州中原物流有限公司  河南省郑州市  河南省洛阳市", text(row, R.id.text1) + " " + text(row, R.id.start_address_tv)
                + " " + text(row, R.id.end_address_tv));
    }

    @Test
    public void messagesShowUnreadDotsAndOpenByTypeMarkingThemRead() throws Exception {
        // Each pair is a type id and a read flag, and dataId is 7700 plus the type. The dots array
        // shows that readFlag 101 keeps the unread dot and 102 hides it.
        int[][] added = {{101, 101}, {107, 102}, {105, 101}};
        List<Map<String, Object>> messages = new ArrayList<>();
        for (int[] m : added) {
            Map<String, Object> message = Data.obj("id", server.data().nextId(), "userId", 1001, "typeId", m[0], "dataId", 7700 + m[0],
                    "readFlag", m[1], "sendName", "系统消息" + m[0], "createTimeForZm", "07-01 09:00", "content", "内容" + m[0]);
            server.data().list("messages").add(message);
            // Inserting at the front makes messages.get(i) the record behind row i for the first
            // three rows, because the list shows the last added first. Rows 3 and 4 come from
            // messages user 1001 already has on the server, giving 5 rows.
            messages.add(0, message);
        }
        MainActivity main = main("13800000001", false);
        tab(main, R.id.relay5);
        fragmentView(main, MyAccountFragment.class).findViewById(R.id.relay7).performClick();
        MessageListActivity list = open(MessageListActivity.class, next(main));
        RecyclerView rows = list.findViewById(R.id.recycler);
        waitFor(() -> count(rows) == 5);
        assertEquals("系统消息105 07-01 09:00 内容105", text(row(rows, 0), R.id.title_tv) + " "
                + text(row(rows, 0), R.id.time_tv) + " " + text(row(rows, 0), R.id.content_tv));
        int[] dots = {View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE};
        for (int i = 0; i < 5; i++) {
            assertEquals("row " + i, dots[i], row(rows, i).findViewById(R.id.if_certify_img).getVisibility());
        }

        // Row 2 is the type-101 message. Tapping it hides its dot at once and starts
        // CertifyActivity flagged from_message. The server record's readFlag reaches 102 once that
        // screen is open.
        row(rows, 2).findViewById(R.id.linear).performClick();
        assertEquals(View.GONE, row(rows, 2).findViewById(R.id.if_certify_img).getVisibility());
        Intent certify = next(list);
        assertEquals(CertifyActivity.class.getName(), certify.getComponent().getClassName());
        assertTrue(certify.getBooleanExtra("from_message", false));
        open(CertifyActivity.class, certify);
        waitFor(() -> Data.i(messages.get(2).get("readFlag"), 0) == 102);

        // The taps and details arrays pair row indexes with the detailId each
        // MessageOperateActivity intent carries. Row 1 (type 107, dataId 7807) gives 7807, but row
        // 0 (type 105, dataId 7805) gives 0, so detailId does not always follow dataId.
        int[] taps = {1, 3, 0};
        int[] details = {7807, 4104, 0};
        for (int i = 0; i < taps.length; i++) {
            row(rows, taps[i]).findViewById(R.id.linear).performClick();
            Intent operate = next(list);
            assertEquals(MessageOperateActivity.class.getName(), operate.getComponent().getClassName());
            assertEquals(details[i], operate.getIntExtra("detailId", 0));
        }
    }

    @Test
    public void messagesReloadFromPageOneOnAFlush() throws Exception {
        // Eleven messages for a new user: the first load shows 10, and reaching the end of the
        // list loads the 11th. The order refresh event then drops the list back to the first page.
        Map<String, Object> user = newUser();
        for (int i = 0; i < 11; i++) {
            server.data().list("messages").add(Data.obj("id", server.data().nextId(), "userId", user.get("id"), "typeId", 101,
                    "dataId", 0, "readFlag", 101, "sendName", "系统消息", "createTimeForZm", "07-01 09:00", "content", "内容" + i));
        }
        login((String) user.get("phone"), "123456");
        RecyclerView rows = open(MessageListActivity.class, null).findViewById(R.id.recycler);
        waitFor(() -> count(rows) == 10);
        rows.scrollToPosition(9);
        pause(100);
        // setScrollState is private, so the dragging-then-idle change that a finished drag on the
        // last row would produce is driven by reflection.
        java.lang.reflect.Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(rows, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(rows, RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> count(rows) == 11);
        // After the flush the list holds 10 rows again, so it reloads from page one instead of
        // keeping the 11 already loaded.
        RangerContext.getInstance().getEventBus().post(RangerEvent.OrderFlushMainEvent.obtain(true, 1));
        waitFor(() -> count(rows) == 10);
    }
}
