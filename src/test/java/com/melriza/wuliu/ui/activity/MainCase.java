package com.melriza.wuliu.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melriza.wuliu.BackendCase;
import com.melriza.wuliu.R;
import com.ranger.widget.NoScrollViewPager;

import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The main screen as the jobs reach their screens: a user's main screen, its tabs and home grid, rows, popups. */
public abstract class MainCase extends BackendCase {

    /**
     * The user's main screen (location granted, storage not), opened as the login opens it when
     * fromLogin; what it started on its own is dropped.
     */
    protected MainActivity main(String phone, boolean fromLogin) throws Exception {
        login(phone, "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = open(MainActivity.class, fromLogin ? new Intent().putExtra("upload_msg_id", true) : null);
        shadowOf(getMainLooper()).idle();
        while (next(main) != null) {
            shadowOf(getMainLooper()).idle();
        }
        return main;
    }

    /** The screen that a home grid entry opens, started from the grid's intent. */
    protected <T extends Activity> T fromHome(String phone, int entry, Class<T> type) throws Exception {
        MainActivity main = main(phone, false);
        ((GridView) main.findViewById(R.id.frame_grid_view)).performItemClick(null, entry, entry);
        Intent intent = next(main);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** A view of the bottom bar (the pages hold views with the same ids). */
    protected static View bar(MainActivity main, int id) {
        return ((ViewGroup) main.findViewById(R.id.main_viewpager).getParent()).getChildAt(1).findViewById(id);
    }

    /** Taps a tab of the bottom bar. */
    protected static void tab(MainActivity main, int id) {
        bar(main, id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static int page(MainActivity main) {
        return ((NoScrollViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem();
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Taps the trigger, waits for the popup list it opens and picks a row of it. */
    protected static void pick(View trigger, int position) throws Exception {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        trigger.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        list.performItemClick(null, position, position);
    }
}
