/*
 * Drives the order detail screen against the test server's data. Each test logs in, opens
 * OrderDetailActivity with the extras a list row sends, and waits until the base section shows the
 * expected waybill number. It then clicks through the screen and checks both the views and the
 * order record read back with order(id). There are two ways in: detail opens by id directly, and
 * fromFinished goes through the finished list. slip fills one weighing-slip dialog and is shared
 * by the load and unload steps, which must run in that order.
 */
package com.melriza.wuliu.ui.fragment.order;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.melriza.wuliu.App;
import com.melriza.wuliu.LoadedPages;
import com.melriza.wuliu.R;
import com.melriza.wuliu.ui.activity.order.OrderDetailActivity;
import com.melriza.wuliu.ui.activity.order.OrderSendCarActivity;
import com.melriza.wuliu.ui.fragment.OrderInfoFragment;
import com.melriza.wuliu.ui.fragment.order.my.OrderFinishFragment;
import com.melriza.wuliu.ui.widget.OrderPhotoViewDialog;
import com.ranger.photo.RangerPictureSelectorActivity;
import com.ranger.utils.DateUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * LoadedPages lets a test read back, through LoadedPages.last(), the page address a screen loaded.
 */
@Config(shadows = LoadedPages.class)
public class OrderDetailTest extends OrderCase {

    /** The detail of an order as a list row opens it, once its data is shown. */
    private OrderDetailActivity detail(int id, String state, String tranno) throws Exception {
        // Each call logs in anew, so every detail opened here belongs to the same driver.
        login("13800000001", "123456");
        OrderDetailActivity activity = open(OrderDetailActivity.class,
                new Intent().putExtra("orderId", id).putExtra("orderState", state).putExtra("driverId", 1001));
        // The waybill number appears only once the detail data has arrived, so fields read before
        // this could still hold the layout's defaults.
        waitFor(() -> text(activity.findViewById(R.id.base_fragment), R.id.order_number).equals("运单号：" + tranno));
        return activity;
    }

    /**
     * The record is read after a waitFor, so it holds what the server stored in response to the
     * screen's last request.
     */
    private static Map<String, Object> order(int id) {
        return server.data().find("orders", "id", id);
    }

    @Test
    public void detailShowsTheOrderAndHidesContactsUntilItIsAccepted() throws Exception {
        // In state 待收款 the order shows every field; phone numbers are masked in the text, while
        // the dial intents below carry the full numbers.
        OrderDetailActivity accepted = detail(4105, "待收款", "YD20240520001");
        View base = accepted.findViewById(R.id.base_fragment);
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.start_address, R.id.end_address, R.id.text3, R.id.text8, R.id.text9, R.id.text10,
                R.id.arrive_text3, R.id.order_text1, R.id.order_text3, R.id.order_text4}) {
            // Joining the ten texts with '|' checks them in order with one assertion, and a
            // failure shows all of them at once.
            shown.append(text(base, id)).append('|');
        }
        assertEquals("河南省郑州市|湖北省武汉市|钢材 螺纹钢|郑州中原钢铁有限公司|王经理|139****0011|139****0022|20%|现金+油卡|7 天|",
                shown.toString());
        // the accepted order's sender and receiver are dialed from their icons
        for (int i = 0; i < 2; i++) {
            View icon = base.findViewById(i == 0 ? R.id.call_phone1 : R.id.call_phone2);
            assertEquals(View.VISIBLE, icon.getVisibility());
            icon.performClick();
            // The icon starts an ACTION_DIAL intent, which the activity hands out as its next
            // started intent.
            Intent dial = next(accepted);
            assertEquals(Intent.ACTION_DIAL + " tel:" + (i == 0 ? "13900000011" : "13900000022"),
                    dial.getAction() + " " + dial.getData());
        }

        // In state 待承运 the contact text shows a placeholder, and the call icon, photo section and
        // evaluation section are all gone.
        OrderDetailActivity waiting = detail(4101, "待承运", "YD20240601001");
        assertEquals("承运后可见", text(waiting.findViewById(R.id.base_fragment), R.id.text10));
        assertEquals(View.GONE, waiting.findViewById(R.id.call_phone1).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.photo_fragment).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.evaluation_fragment).getVisibility());
    }

    @Test
    public void dispatchOrderPageOpensFromTheDetail() throws Exception {
        OrderDetailActivity activity = detail(4105, "待收款", "YD20240520001");
        activity.findViewById(R.id.order_async_image1).performClick();
        Intent intent = next(activity);
        assertEquals(OrderSendCarActivity.class.getName(), intent.getComponent().getClassName());
        // usid is read from preferences when the assertion runs, so it matches whatever session
        // the login stored.
        open(OrderSendCarActivity.class, intent);
        assertEquals("https://www.freight.example/app/tbl_sendcarorder.html?id=4105&uid=1001&puid=1001&usid="
                + prefs().getString("elion_usid", ""), LoadedPages.last());
    }

    /** Fills the weighing-slip dialog of a slot: date, a picked picture (uploaded and linked), weight. */
    private OrderPhotoViewDialog slip(OrderDetailActivity activity, int slot, String weight) throws Exception {
        // slot is order_async_image2 for the load slip or order_async_image3 for the unload slip;
        // the click shows the dialog that dialog() returns as the latest.
        activity.findViewById(slot).performClick();
        OrderPhotoViewDialog dialog = (OrderPhotoViewDialog) dialog();
        dialog.getOrderDateTextView().performClick();
        // The current year-month picked here is the value later expected in loadweightTime.
        pickDate(DateUtil.getCurrentYearMonth());
        dialog.getAsyncImageView().performClick();
        tap(dialog().getWindow().getDecorView(), "从相册选择");
        runForResult(activity, RangerPictureSelectorActivity.class);
        // The picture is linked to field img2 for the load slot and to img3 otherwise; the wait
        // below is fixed to order 4102.
        String img = slot == R.id.order_async_image2 ? "img2" : "img3";
        waitFor(() -> order(4102).get(img) != null);
        // Both "200" and "." are refused with the same toast; the reset before each try makes sure
        // the toast checked comes from that click.
        for (String bad : new String[]{"200", "."}) {
            ShadowToast.reset();
            dialog.getOrderWeightEditText().setText(bad);
            dialog.getmOrderQueryTextView().performClick();
            assertEquals("货物净重填写有误！", ShadowToast.getTextOfLatestToast());
        }
        dialog.getOrderWeightEditText().setText(weight);
        // A valid weight can still stop at the GPS check, so the caller asserts what happens after
        // this click.
        dialog.getmOrderQueryTextView().performClick();
        return dialog;
    }

    @Test
    public void weighingSlipsAreUploadedWithTheirWeightAndDate() throws Exception {
        // Permissions are granted before the screen opens, so the first submit below ends at the
        // GPS message rather than at a permission step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        OrderDetailActivity activity = detail(4102, "运输中", "YD20240602001");
        activity.findViewById(R.id.order_async_image3).performClick();
        // The unload slot will not open before a load slip exists.
        assertEquals("请先上传装货过磅单", ShadowToast.getTextOfLatestToast());

        OrderPhotoViewDialog dialog = slip(activity, R.id.order_async_image2, "30.5");
        // No fix has been delivered yet, so this submit is refused.
        assertEquals("正在获取GPS数据，请稍后再试", ShadowToast.getTextOfLatestToast());
        // deliverLocation calls the listeners on this thread, so the very next click already sees
        // the fix.
        App.getInstance().locationService.deliverLocation(34.75, 113.62);
        dialog.getmOrderQueryTextView().performClick();
        // The shown weight has two decimals: 30.5 is displayed as 30.50.
        waitFor(() -> text(activity.findViewById(R.id.photo_fragment), R.id.order_photo_text2).equals("装货：30.50吨"));
        assertEquals("30.5 " + DateUtil.getCurrentYearMonth(), order(4102).get("loadweight") + " " + order(4102).get("loadweightTime"));
        // reopened, the load slip shows the weight just saved
        activity.findViewById(R.id.order_async_image2).performClick();
        // This reads the dialog object returned earlier, which the second click shows again with
        // the saved weight.
        assertEquals("30.5", dialog.getOrderWeightEditText().getText().toString());
        dialog.onBackPressed();

        // No new fix is delivered; the unload submit goes through with the one given before.
        slip(activity, R.id.order_async_image3, "30.2");
        waitFor(() -> text(activity.findViewById(R.id.photo_fragment), R.id.order_photo_text3).equals("卸货：30.20吨"));
        // After the unload slip the state becomes 13, the state the list tests count as 待收款.
        assertEquals("30.2 13", order(4102).get("unloadweight") + " " + order(4102).get("state"));
    }

    /** The detail of the order to be evaluated, opened from its row in the 已完成 list of the orders tab. */
    private OrderDetailActivity fromFinished() throws Exception {
        OrderInfoFragment tab = orders("13800000001");
        tap(fragmentView(tab.getActivity(), OrderFragment.class), "已完成");
        ListView list = list(fragment(tab.getActivity(), OrderFinishFragment.class));
        // Rows load asynchronously, so the row is clicked by its index only after 4107 has
        // appeared.
        waitFor(() -> ids(list).contains(4107));
        row(list, ids(list).indexOf(4107)).findViewById(R.id.linear).performClick();
        // Opening the intent the row started gives the detail the same extras a user's tap would.
        OrderDetailActivity activity = open(OrderDetailActivity.class, next(tab.getActivity()));
        waitFor(() -> text(activity.findViewById(R.id.base_fragment), R.id.order_number).equals("运单号：YD20240501001"));
        return activity;
    }

    @Test
    public void evaluationKeepsStarsRankAndTheTagsStillChosen() throws Exception {
        // Both passes evaluate order 4107, so the second submission replaces what the first one
        // stored.
        for (boolean keepTags : new boolean[]{true, false}) {
            OrderDetailActivity activity = fromFinished();
            View evaluation = activity.findViewById(R.id.evaluation_fragment);
            assertEquals(View.VISIBLE, evaluation.getVisibility());
            ((RatingBar) evaluation.findViewById(R.id.rating_bar1)).setRating(keepTags ? 4 : 2);
            evaluation.findViewById(keepTags ? R.id.radio2 : R.id.radio3).performClick();
            TagFlowLayout tags = evaluation.findViewById(R.id.flow_layout);
            tags.getChildAt(0).performClick();
            tags.getChildAt(2).performClick();
            // A second click deselects each tag, so in this pass no tag is left chosen.
            if (!keepTags) {
                tags.getChildAt(0).performClick();
                tags.getChildAt(2).performClick();
            }
            evaluation.findViewById(R.id.bt1).performClick();
            // The screen finishes itself after a successful submit.
            waitFor(activity::isFinishing);
            assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
            // With no tags chosen, judgetype is expected to be null, even though the first pass
            // stored a value.
            assertEquals(keepTags ? "4 2 6" : "2 3 null", order(4107).get("judgedegree") + " " + order(4107).get("judgerank")
                    + " " + order(4107).get("judgetype"));
        }
    }
}
