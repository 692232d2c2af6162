package com.melriza.wuliu.ui.fragment.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melriza.wuliu.BackendCase;
import com.melriza.wuliu.R;
import com.melriza.wuliu.RangerContext;
import com.melriza.wuliu.RangerEvent;
import com.ranger.timeselector.TimeSelectorDialog;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the order tests: screens that are closed after each test, a host for the orders tab
 * (its real host, the main screen, is another issue's), the date picker, rows and posted events.
 */
public abstract class OrderCase extends BackendCase {
    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    protected final List<Object> mEvents = new ArrayList<>();

    @Subscribe
    public void onEvent(RangerEvent.GoodsSitfMainEvent event) {
        mEvents.add(event);
    }

    @Subscribe
    public void onEvent(RangerEvent.OrderFlushMainEvent event) {
        mEvents.add(event);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : mControllers) {
            controller.pause().stop().destroy();
        }
        if (RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    protected void catchEvents() {
        RangerContext.getInstance().getEventBus().register(this);
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        mControllers.add(controller);
        return controller.setup().get();
    }

    /** The fragment in a plain activity with the app's theme, laid out. */
    protected <T extends Fragment> T host(T fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        mControllers.add(controller);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** The next screen started from the activity (or its fragments). */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks a date in the date dialog just shown and confirms it. */
    protected static void pickDate(String date) {
        TimeSelectorDialog dialog = (TimeSelectorDialog) ShadowDialog.getLatestDialog();
        dialog.setCurrentDate(date);
        tap(dialog.getWindow().getDecorView(), "确定");
    }

    /** Taps the view under root showing the text. */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Row i of a list as the list draws it. */
    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
