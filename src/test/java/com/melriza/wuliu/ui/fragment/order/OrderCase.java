package com.melriza.wuliu.ui.fragment.order;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.melriza.wuliu.R;
import com.melriza.wuliu.model.order.OrderResult;
import com.melriza.wuliu.ui.activity.MainActivity;
import com.melriza.wuliu.ui.activity.MainCase;
import com.melriza.wuliu.ui.fragment.OrderInfoFragment;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the order tests: the orders tab of the main screen, dialogs, rows and time passing. */
public abstract class OrderCase extends MainCase {

    /** The orders tab of the user's main screen, once the start has synced his state (3 or 6). */
    protected OrderInfoFragment orders(String phone) throws Exception {
        MainActivity main = main(phone, false);
        waitFor(() -> prefs().getInt("jurisdiction", 0) >= 3);
        tab(main, R.id.relay2);
        return fragment(main, OrderInfoFragment.class);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static ListView list(Fragment page) {
        return page.getView().findViewById(R.id.list_view);
    }

    /** The ids of the orders a list shows (none while it is hidden). */
    protected static List<Integer> ids(ListView list) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            ids.add(((OrderResult.ResultsBean) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /** Row i of a list as the list draws it. */
    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
