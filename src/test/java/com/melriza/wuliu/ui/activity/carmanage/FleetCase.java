package com.melriza.wuliu.ui.activity.carmanage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melriza.wuliu.BackendCase;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The fleet tests' screens: opened activities are destroyed after each test, rows and prompts are read as shown. */
public abstract class FleetCase extends BackendCase {
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : mOpened) {
            c.pause().stop().destroy();
        }
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent == null
                ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent.setClass(RuntimeEnvironment.getApplication(), screen));
        mOpened.add(c);
        return c.setup().get();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of one view id in every row of the list. */
    protected static List<String> rows(ListView list, int id) {
        shadowOf(list).populateItems();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), id));
        }
        return out;
    }

    /** The row of the list whose view id shows the text. */
    protected static View row(ViewGroup list, int id, String shown) {
        if (list instanceof ListView) {
            shadowOf((ListView) list).populateItems();
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown.equals(text(list.getChildAt(i), id))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + shown);
    }

    /** Confirms the prompt now showing and returns its message. */
    protected static String confirmPrompt() {
        PromptViewDialog prompt = (PromptViewDialog) ShadowDialog.getLatestDialog();
        String message = prompt.getPromptContextTextView().getText().toString();
        prompt.getPromptQueryTextView().performClick();
        return message;
    }

    protected static void waitForToast(String toast) throws Exception {
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The rows of a server section whose key has the value. */
    protected static List<Map<String, Object>> where(String section, String key, Object value) {
        return server.data().where(section, key, value);
    }
}
