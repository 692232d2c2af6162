/*
 * Opens ShareHtmlActivity with banner extras under Robolectric, while the LoadedPages shadow
 * records the URL the page loads. The test then checks the toolbar title and the share dialog's
 * two entries, and that choosing the second entry hands a request to the WeChat SDK.
 */
package com.melriza.wuliu.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melriza.wuliu.LoadedPages;
import com.melriza.wuliu.R;
import com.melriza.wuliu.ui.widget.RangerShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadedPages.class)
public class ShareHtmlActivityTest {

    /**
     * Builds a fresh item view for the position from the grid's adapter and reads its tv_title
     * text.
     */
    private static String title(ListAdapter adapter, int position, GridView grid) {
        return ((TextView) adapter.getView(position, null, grid).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void bannerPageIsShownAndSharedToWeChat() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the activity is built, so its setup runs with it in
        // place.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(app, ShareHtmlActivity.class).putExtra("banner_name", "春运活动")
                .putExtra("banner_html", "http://127.0.0.1/banner/1.html").putExtra("banner_remark", "司机福利");
        ShareHtmlActivity a = Robolectric.buildActivity(ShareHtmlActivity.class, intent).setup().get();
        assertEquals("春运活动", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("http://127.0.0.1/banner/1.html", LoadedPages.last());

        // The toolbar action shows a RangerShareDialog, which is fetched as the latest dialog.
        shadowOf(a).clickMenuItem(R.id.action);
        RangerShareDialog dialog = (RangerShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = dialog.getFrameGridView();
        ListAdapter adapter = grid.getAdapter();
        assertEquals("微信好友 朋友圈", title(adapter, 0, grid) + " " + title(adapter, 1, grid));

        // Clearing the log leaves only the entries written by the click below.
        ShadowLog.clear();
        // Position 1 is the 朋友圈 entry. The click closes the dialog and passes the request to the
        // SDK, which logs under the WXApiImplV10 tag.
        grid.performItemClick(adapter.getView(1, null, grid), 1, 1);
        assertFalse(dialog.isShowing());
        // the WeChat SDK got the request and refused it: WeChat is not installed here
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq failed")));
    }
}
