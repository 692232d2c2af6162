/*
 * A Robolectric test fills the goods filter screen (a date range, origin and destination areas,
 * and three text fields) and checks the event it posts on submit. catchEvents runs before the
 * screen opens, so the posted GoodsSitfMainEvent is captured and read back by events(...) after
 * the button press.
 */
package com.melriza.wuliu.ui.activity.goods;

import android.widget.EditText;

import com.melriza.wuliu.BackendCase;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GoodsSiftActivityTest extends BackendCase {

    @Test
    public void filterPostsDatesAreasAndTexts() throws Exception {
        catchEvents();
        GoodsSiftActivity activity = open(GoodsSiftActivity.class, null);
        activity.findViewById(R.id.start_rl).performClick();
        pickDate("2024-06-10");
        activity.findViewById(R.id.end_rl).performClick();
        pickDate("2024-06-01");
        assertEquals("结束日期必须大于开始日期!", ShadowToast.getTextOfLatestToast());
        // An end date earlier than the start is rejected with a toast and the end field stays
        // empty, so a second, valid pick is needed.
        assertEquals("", text(activity, R.id.end_tv));
        activity.findViewById(R.id.end_rl).performClick();
        pickDate("2024-06-20");

        // pickArea is given province, city and district indexes. After a pick the dialog is no
        // longer showing, and the field shows the chosen names.
        assertFalse(pickArea(activity.findViewById(R.id.start_address_rl), 1, 1, 1).isShowing());
        assertEquals("郑州市-金水区", text(activity, R.id.start_address_tv));
        // A two-index pick selects a province with its whole-province entry.
        assertFalse(pickArea(activity.findViewById(R.id.end_address_rl), 2, 0).isShowing());
        assertEquals("湖北省-全省", text(activity, R.id.end_address_tv));
        // The values asserted below come through this round trip, so the screen keeps its picks
        // across it.
        leaveAndReturn(activity);

        ((EditText) activity.findViewById(R.id.car_number_et)).setText("中原钢铁");
        ((EditText) activity.findViewById(R.id.add1_et)).setText("螺纹钢");
        ((EditText) activity.findViewById(R.id.add2_et)).setText("王经理");
        activity.findViewById(R.id.bt1).performClick();

        RangerEvent.GoodsSitfMainEvent event = events(RangerEvent.GoodsSitfMainEvent.class).get(0);
        assertEquals("2024-06-10 2024-06-20 中原钢铁 螺纹钢 王经理", event.publishStartTime + " " + event.publiEndTime + " "
                + event.companyName + " " + event.mAdd1Info + " " + event.mAdd2Info);
        // The origin carries all three area ids. The whole-province destination sets only the
        // province id and leaves the city id null.
        assertEquals("41 4101 410105 42", event.mFromId1 + " " + event.mFromId2 + " " + event.mFromId3 + " " + event.mToId1);
        assertNull(event.mToId2);
        // Submitting closes the filter screen.
        assertTrue(activity.isFinishing());
    }
}
