package com.melriza.wuliu.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melriza.wuliu.BackendCase;
import com.melriza.wuliu.R;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The main screen as the jobs reach their screens: a user's main screen, its tabs and home grid, rows, popups. */
public abstract class MainCase extends BackendCase {

    @Before
    public void clearPrefs() {
        prefs().edit().clear().commit();
    }

    /** The user's main screen (location granted, storage not); what it started on its own is dropped. */
    static MainActivity main(String phone) throws Exception {
        login(phone, "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        while (next(main) != null) {
            shadowOf(getMainLooper()).idle();
        }
        return main;
    }

    /** The screen that a home grid entry opens, started from the grid's intent. */
    static <T extends Activity> T fromHome(String phone, int entry, Class<T> type) throws Exception {
        MainActivity main = main(phone);
        ((GridView) main.findViewById(R.id.frame_grid_view)).performItemClick(null, entry, entry);
        Intent intent = next(main);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a tab of the bottom bar (the pages hold views with the same ids). */
    static void tab(MainActivity main, int id) {
        ((ViewGroup) main.findViewById(R.id.main_viewpager).getParent()).getChildAt(1).findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static View fragmentView(FragmentActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return child.getView();
                }
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String opened(Activity activity) {
        Intent intent = next(activity);
        return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Row i of a RecyclerView, bound by its adapter. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Taps the trigger, waits for the popup list it opens and picks a row of it. */
    static void pick(View trigger, int position) throws Exception {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        trigger.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        list.performItemClick(null, position, position);
    }

    static PromptViewDialog prompt() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptViewDialog && ShadowDialog.getLatestDialog().isShowing());
        return (PromptViewDialog) ShadowDialog.getLatestDialog();
    }
}
