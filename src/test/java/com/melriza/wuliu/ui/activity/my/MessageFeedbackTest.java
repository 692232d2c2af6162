/*
 * Tests the message detail screen, its agree and refuse actions, feedback submission and the
 * complaint hotline. Message rows are fetched from the list endpoint through the app's Retrofit
 * service and Gson, using the session uid and usid stored in preferences. Each screen therefore
 * opens with the same extras the message list would pass. Answers go through bt1 or bt2 and a
 * confirm dialog. The cases then check the toast, that the screen finished, and the message, order
 * or fleet-history records in the backend.
 */
package com.melriza.wuliu.ui.activity.my;

import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melriza.wuliu.BackendCase;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RetrofitService;
import com.melriza.wuliu.common.RetrofitAddCookieFactory;
import com.melriza.wuliu.model.InviteInfoResult;
import com.melriza.wuliu.model.message.MessageInfoResult;
import com.melriza.wuliu.ui.activity.MotorcadeQueryInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message detail and its answers, feedback and the complaint hotline against the stand-in backend. */
public class MessageFeedbackTest extends BackendCase {

    /** The message screen as the message list opens it for a row. */
    private MessageOperateActivity open(MessageInfoResult.ResultBean row) throws Exception {
        // orderId carries the message id, detailId its data id and order_type its type id; a
        // filled sender name shows the detail has loaded.
        Intent intent = new Intent().putExtra("orderId", row.getId()).putExtra("detailId", row.getDataId())
                .putExtra("order_type", row.getTypeId());
        MessageOperateActivity activity = open(MessageOperateActivity.class, intent);
        waitFor(() -> text(activity, R.id.name_tv).length() > 0);
        return activity;
    }

    private static MessageInfoResult.ResultBean row(Object id) throws Exception {
        // Searches only the rows this single list request returns, using the logged-in uid and
        // usid; an id not among them fails with an AssertionError.
        String json = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService()
                .queryMessageList(1, 10, prefs().getInt("elion_uid", 0), 0, prefs().getString("elion_usid", "")).execute().body().string();
        for (MessageInfoResult.ResultBean row : new Gson().fromJson(json, MessageInfoResult.class).getResult()) {
            // Data.same does the matching, so callers can pass either a literal id or the id
            // object taken from the store.
            if (Data.same(row.getId(), id)) {
                return row;
            }
        }
        throw new AssertionError("no message " + id);
    }

    /** Taps bt1 (agree) or bt2 (refuse) and confirms the prompt. */
    private static void answer(MessageOperateActivity activity, int button, String prompt) {
        activity.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's prompt text must match before prompt_query confirms it.
        assertEquals(prompt, ((TextView) dialog.findViewById(R.id.prompt_context)).getText().toString());
        dialog.findViewById(R.id.prompt_query).performClick();
    }

    @Test
    public void messageDetailShowsTheSenderAndIsRead() throws Exception {
        login("13800000001", "123456");
        // Opening message 4201 marks it read, so readFlag in the store is 102 right after the
        // load.
        MessageOperateActivity activity = open(row(4201));
        assertEquals("终止运输", text(activity, R.id.toolbar_title));
        assertEquals("郑州中原物流有限公司 139****0011 2024-06-03 10:00:00 收货方临时取消订单", text(activity, R.id.name_tv) + " "
                + text(activity, R.id.phone_tv) + " " + text(activity, R.id.send_time_tv) + " " + text(activity, R.id.reason_tv));
        assertEquals("货主申请终止运单 YD20240603001 的运输", text(activity, R.id.context_tv));
        assertEquals(102, server.data().find("messages", "id", 4201).get("readFlag"));
        // The screen shows a masked phone, but the phone button dials the full number.
        activity.findViewById(R.id.phone).performClick();
        assertEquals("tel:13900000011", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void stopTransportIsRefusedOrAgreedAndTracingGoesOn() throws Exception {
        login("13800000001", "123456");
        MessageOperateActivity refuse = open(row(4202));
        assertEquals(View.VISIBLE, refuse.findViewById(R.id.operation_ll).getVisibility());
        answer(refuse, R.id.bt2, "确定拒绝终止此运单？");
        waitFor(refuse::isFinishing);
        assertEquals("已拒绝终止运输", ShadowToast.getTextOfLatestToast());
        // Refusing sets applyEndStatus 2 on message 4202 and leaves order 4104 in state 1.
        assertEquals(2, server.data().find("messages", "id", 4202).get("applyEndStatus"));
        assertEquals(1, server.data().find("orders", "id", 4104).get("state"));

        // agreed: the order ends; the driver still has an order in transport, so its trace job runs
        MessageOperateActivity agree = open(row(4201));
        answer(agree, R.id.bt1, "确定同意终止此运单？");
        waitFor(agree::isFinishing);
        assertEquals("已同意终止运输", ShadowToast.getTextOfLatestToast());
        // Agreeing moves order 4103 to state 2, and the first pending job must have id 164160.
        assertEquals(2, server.data().find("orders", "id", 4103).get("state"));
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(164160, jobs.getAllPendingJobs().get(0).getId());
    }

    @Test
    public void fleetInvitationIsReadOrRefusedFromItsMessage() throws Exception {
        // fleet leader 1001 invites driver 1002 into its fleet 5101, which gives 1002 a message
        login("13800000001", "123456");
        RetrofitService service = new RetrofitAddCookieFactory().getRetrofit().createRetrofitService();
        String usid = prefs().getString("elion_usid", "");
        // Acting as the leader, this call returns the carTeamHistoryId that the send call needs to
        // create the invitation for driver 1002.
        String json = service.getShowContractUrl(5101, 1002, 1001, 1001, usid).execute().body().string();
        int history = new Gson().fromJson(json, InviteInfoResult.class).result.carTeamHistoryId;
        service.sendInvitation(5101, 1002, history, 1001, 1001, usid).execute().body().string();

        login("13800000002", "123456");
        // The first message stored for user 1002 is the invitation just sent.
        MessageInfoResult.ResultBean invitation = row(server.data().where("messages", "userId", 1002).get(0).get("id"));
        MessageOperateActivity activity = open(invitation);
        assertEquals("车队邀请 顺达车队", text(activity, R.id.toolbar_title) + " " + text(activity, R.id.name_tv));
        // bt1 on an invitation opens the fleet query screen with history_id instead of a confirm
        // dialog; refusing through bt2 sets that fleet history's status to 103.
        activity.findViewById(R.id.bt1).performClick();
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(MotorcadeQueryInfoActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(history, read.getIntExtra("history_id", 0));
        answer(activity, R.id.bt2, "确定拒绝加入此车队？");
        waitFor(activity::isFinishing);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(103, server.data().find("fleetHistory", "id", history).get("status"));
    }

    @Test
    public void feedbackNeedsTextAndIsKept() throws Exception {
        login("13800000001", "123456");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        activity.findViewById(R.id.bt1).performClick();
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edit1)).setText("   ");
        // The toast is reset so the assertion sees a toast raised by this click; whitespace-only
        // text gets the same prompt, and after a 300 ms pause no feedback may be stored.
        ShadowToast.reset();
        activity.findViewById(R.id.bt1).performClick();
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        pause(300);
        assertTrue(server.data().list("feedbacks").isEmpty());
        ((EditText) activity.findViewById(R.id.edit1)).setText("  货源太少  ");
        activity.findViewById(R.id.bt1).performClick();
        waitFor(activity::isFinishing);
        assertEquals("感谢您提出的宝贵意见，远航物流将及时改进！", ShadowToast.getTextOfLatestToast());
        Map<String, Object> kept = server.data().list("feedbacks").get(0);
        // The stored memo is trimmed, and the user's name and uid 1001 are attached.
        assertEquals("货源太少", kept.get("memo"));
        assertEquals("张建国", kept.get("userName"));
        assertEquals(1001, kept.get("uid"));
    }

    @Test
    public void complaintDialsTheHotline() {
        ComplaintActivity activity = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        activity.findViewById(R.id.call_tv).performClick();
        // No login is needed: the call text starts ACTION_DIAL with a tel URI for the hotline
        // rather than placing the call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
