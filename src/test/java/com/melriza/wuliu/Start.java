/*
 * Drives the app from its launcher entry through each screen it moves on to, printing every
 * screen's class name, whether it is finishing, and its visible texts. start runs a server on a
 * free port, points the app at it through a system property, grants the location, storage and
 * camera permissions, and then opens LauncherActivity. open builds each activity from its intent's
 * class name. print walks the whole view tree through collect.
 */
package com.melriza.wuliu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melriza.wuliu.ui.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -q test -Dtest=Start): the app in its host, Robolectric, with the
 * stand-in server on loopback. Launches LauncherActivity with the launcher intent and prints each
 * screen that opens: its activity class and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port; its url reaches the app through the
        // wuliu.host property, which is set before the first activity opens.
        StubServer server = StubServer.start(0);
        System.setProperty("wuliu.host", server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        Activity screen = open(intent);
        // Each round advances the main looper and real time by 100 ms. quiet counts rounds with no
        // new activity start and drops back to 0 on each start, so the run ends after 30 quiet
        // rounds, about 3 seconds without a new screen. The last screen is printed after the loop.
        for (int quiet = 0; quiet < 30; quiet++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Intent next = shadowOf(screen).getNextStartedActivity();
            // A started intent without a component is ignored, because open needs a class name to
            // build the activity.
            if (next != null && next.getComponent() != null) {
                print(screen);
                screen = open(next);
                quiet = 0;
            }
        }
        print(screen);
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class is resolved by name from the intent, so any activity the app starts can be
        // built without listing it here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
        System.out.println("   " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // An empty text falls back to the hint, so empty input fields still report their
            // placeholder; hidden views and all their children were already skipped above.
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
