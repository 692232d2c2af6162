package com.melriza.wuliu.ui.activity.goods;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerEvent;
import com.melriza.wuliu.ui.fragment.order.OrderCase;
import com.ranger.widget.RangerAreaListViewDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GoodsSiftActivityTest extends OrderCase {

    private void pickArea(GoodsSiftActivity activity, int viewId, int... rows) throws Exception {
        activity.findViewById(viewId).performClick();
        waitFor(() -> dialog() instanceof RangerAreaListViewDialog && dialog().isShowing());
        RangerAreaListViewDialog areas = (RangerAreaListViewDialog) dialog();
        ListView[] lists = {areas.getProvinceListView(), areas.getCityListView(), areas.getCountyListView()};
        for (int level = 0; level < rows.length; level++) {
            lists[level].performItemClick(null, rows[level], rows[level]);
        }
        assertFalse(areas.isShowing());
    }

    @Test
    public void filterPostsDatesAreasAndTexts() throws Exception {
        catchEvents();
        GoodsSiftActivity activity = open(GoodsSiftActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsSiftActivity.class));
        activity.findViewById(R.id.start_rl).performClick();
        pickDate("2024-06-10");
        activity.findViewById(R.id.end_rl).performClick();
        pickDate("2024-06-01");
        assertEquals("结束日期必须大于开始日期!", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.end_tv));
        activity.findViewById(R.id.end_rl).performClick();
        pickDate("2024-06-20");

        pickArea(activity, R.id.start_address_rl, 1, 1, 1);
        assertEquals("郑州市-金水区", text(activity.getWindow().getDecorView(), R.id.start_address_tv));
        pickArea(activity, R.id.end_address_rl, 2, 0);
        assertEquals("湖北省-全省", text(activity.getWindow().getDecorView(), R.id.end_address_tv));

        ((EditText) activity.findViewById(R.id.car_number_et)).setText("中原钢铁");
        ((EditText) activity.findViewById(R.id.add1_et)).setText("螺纹钢");
        ((EditText) activity.findViewById(R.id.add2_et)).setText("王经理");
        activity.findViewById(R.id.bt1).performClick();

        RangerEvent.GoodsSitfMainEvent event = (RangerEvent.GoodsSitfMainEvent) mEvents.get(0);
        assertEquals("2024-06-10 2024-06-20 中原钢铁 螺纹钢 王经理", event.publishStartTime + " " + event.publiEndTime + " "
                + event.companyName + " " + event.mAdd1Info + " " + event.mAdd2Info);
        assertEquals("41 4101 410105 42", event.mFromId1 + " " + event.mFromId2 + " " + event.mFromId3 + " " + event.mToId1);
        assertNull(event.mToId2);
        assertTrue(activity.isFinishing());
    }
}
