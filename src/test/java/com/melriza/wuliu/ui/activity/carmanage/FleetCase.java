package com.melriza.wuliu.ui.activity.carmanage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melriza.wuliu.BackendCase;
import com.melriza.wuliu.ui.widget.PromptViewDialog;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The fleet tests' rows and prompts, read as shown. */
public abstract class FleetCase extends BackendCase {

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
}
