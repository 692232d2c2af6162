/*
 * Opens CommonHtmlActivity with each page tag and checks the toolbar title together with the last
 * page its WebView loaded. It then checks that ShowPhotoActivity shows a PNG written to the cache
 * directory. open passes the tag with fixed name and banner extras and joins the title with
 * LoadedPages.last().
 */
package com.melriza.wuliu.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.melriza.wuliu.BackendCase;
import com.melriza.wuliu.LoadedPages;
import com.melriza.wuliu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The LoadedPages shadow records WebView loads, which lets open read the last page URL.
 */
@Config(shadows = LoadedPages.class)
public class CommonScreensTest extends BackendCase {

    private String open(int tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonHtmlActivity.class).putExtra("tag_html", tag)
                .putExtra("tag_name", "张三").putExtra("banner_name", "活动").putExtra("banner_html", "http://127.0.0.1/b.html");
        CommonHtmlActivity activity = Robolectric.buildActivity(CommonHtmlActivity.class, intent).setup().get();
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText() + " "
                + LoadedPages.last();
    }

    @Test
    public void staticPagesShowTheirTitleAndPage() {
        assertEquals("关于我们 https://www.company.example/app/about.html", open(1));
        assertEquals("示例通平台注册协议 https://www.company.example/app/xieyireg.html", open(2));
        // Tag 3 appends the tag_name extra as the name query parameter. Tag 4 takes its title and
        // page from the banner_name and banner_html extras instead of fixed values.
        assertEquals("鑫E商贸电商会员账户服务协议 https://www.company.example/app/xieyiBankReg.html?name=张三", open(3));
        assertEquals("活动 http://127.0.0.1/b.html", open(4));
        assertEquals("示例通隐私政策 https://www.company.example/app/xieyiPrivacy.html", open(20));
    }

    @Test
    public void photoIsShownFullSize() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 bitmap compressed to PNG gives the activity a real image file to decode
            // from photo_url.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPhotoActivity.class).putExtra("photo_url", file.getPath());
        ShowPhotoActivity activity = Robolectric.buildActivity(ShowPhotoActivity.class, intent).setup().get();
        assertEquals("查看照片", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        final PhotoView photoView = activity.findViewById(R.id.photo_view);
        // The test waits for the drawable instead of checking it right after setup.
        waitFor(() -> photoView.getDrawable() != null);
        assertNotNull(photoView.getDrawable());
    }
}
