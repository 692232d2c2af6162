package com.melriza.wuliu.ui.activity.my;

import android.content.Intent;
import android.widget.EditText;

import com.melriza.wuliu.BackendCase;
import com.melriza.wuliu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message detail and its answers, feedback and the complaint hotline against the stand-in backend. */
public class MessageFeedbackTest extends BackendCase {

    @Test
    public void feedbackNeedsTextAndIsKept() throws Exception {
        login("13800000001", "123456");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        activity.findViewById(R.id.bt1).performClick();
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edit1)).setText("  货源太少  ");
        activity.findViewById(R.id.bt1).performClick();
        waitFor(activity::isFinishing);
        assertEquals("感谢您提出的宝贵意见，远航物流将及时改进！", ShadowToast.getTextOfLatestToast());
        Map<String, Object> kept = server.data().list("feedbacks").get(0);
        assertEquals("货源太少", kept.get("memo"));
        assertEquals("张建国", kept.get("userName"));
        assertEquals(1001, kept.get("uid"));
    }

    @Test
    public void complaintDialsTheHotline() {
        ComplaintActivity activity = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        activity.findViewById(R.id.call_tv).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
