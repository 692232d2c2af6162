package com.melriza.wuliu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melriza.wuliu.common.RetrofitFactory;
import com.melriza.wuliu.model.RequestBodyEntity;
import com.melriza.wuliu.model.login.LoginResult;
import com.melriza.wuliu.ui.widget.PromptViewDialog;
import com.melriza.wuliu.utils.AESUtil;
import com.ranger.timeselector.TimeSelectorDialog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.RangerAreaListViewDialog;
import com.ranger.widget.RangerListViewDialog;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in backend on a free loopback port, the app pointed at it
 * through wuliu.host, a login through the server's real login, and waiting for callbacks; screens
 * opened and closed, and what the user sees and does on them (texts, rows, dialogs, toasts, the
 * next screen), and the events the app posts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendCase {
    protected static StubServer server;
    private static long sPhone = 13910000000L;
    private final List<ActivityController<?>> mOpened = new ArrayList<>();
    private final List<Object> mEvents = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("wuliu.host", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** RangerContext (its prefs and event bus) outlives each test's application. */
    @Before
    public void clearPrefs() {
        prefs().edit().clear().commit();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : mOpened) {
            controller.pause().stop().destroy();
        }
        if (RangerContext.getInstance().getEventBus().isRegistered(this)) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    protected static SharedPreferences prefs() {
        return RangerContext.getInstance().getSharedPreferences();
    }

    /** A new user on the server with a phone that no other test uses, password 123456. */
    protected static Map<String, Object> newUser() {
        return server.data().newUser(String.valueOf(++sPhone), "123456");
    }

    /** The server's answer to a login through loginByPhoneEncryption. */
    protected static LoginResult loginReply(String phone, String password) throws Exception {
        RequestBodyEntity.Login login = new RequestBodyEntity.Login();
        login.phone = phone;
        login.loginpass = password;
        RequestBodyEntity.Common common = new RequestBodyEntity.Common();
        common.params = AESUtil.encodeAES2HexStr(new Gson().toJson(login));
        String json = new RetrofitFactory().getRetrofit().createRetrofitService()
                .loginEncryption(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(common)))
                .execute().body().string();
        return new Gson().fromJson(json, LoginResult.class);
    }

    /**
     * Logs in through loginByPhoneEncryption and keeps the session prefs as the login screen does.
     */
    protected static LoginResult.ResultBean login(String phone, String password) throws Exception {
        LoginResult.ResultBean result = loginReply(phone, password).getResult();
        LoginResult.ResultBean.UserBean user = result.getUser();
        prefs().edit().putString(Constants.USERNAME, phone)
                .putString(Constants.USERNAME_NAME, user.getUserName())
                .putString(Constants.HEADIMG, user.getHeadimg())
                .putBoolean(Constants.HAS_LOGIN_CACHE, true)
                .putBoolean(Constants.HAVE_SPLASH_SHOW, true)
                .putInt(Constants.LOGIN_CORP_ID, user.getCorpId())
                .putInt(Constants.E_UID, user.getId())
                .putInt(Constants.E_PUID, user.getCorpId() != 0 ? user.getCorpId() : user.getId())
                .putBoolean(Constants.IF_SON_ACCOUNT, user.getCorpId() != 0)
                .putString(Constants.E_USID, user.getPhonevsid())
                .apply();
        if (result.getDriverType() != null) {
            prefs().edit().putInt(Constants.LOGIN_DRIVER_TYPE, result.getDriverType()).apply();
        }
        return result;
    }

    /** Starts the screen with the intent (null: a plain one) and closes it after the test. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type,
                (intent == null ? new Intent() : intent).setClass(RuntimeEnvironment.getApplication(), type));
        mOpened.add(controller);
        return controller.setup().get();
    }

    /** Sends an opened screen to the background and brings it back, as a switch to another app does. */
    protected void leaveAndReturn(Activity screen) {
        for (ActivityController<?> controller : mOpened) {
            if (controller.get() == screen) controller.pause().stop().restart().start().resume();
        }
    }

    /**
     * Runs the main looper until the condition holds, giving the server time to answer.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for a while, before checking that something did not happen. */
    protected static void pause(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Lets the next tap through the one-second double-tap guard. */
    protected static void allowNextClick() {
        ReflectionHelpers.setStaticField(RangerUtils.class, "sLastClickTime", 0L);
    }

    /** The next screen started from the activity (or its fragments). */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The class name (without package) of the next screen started from the activity, or null. */
    protected static String opened(Activity activity) {
        Intent intent = next(activity);
        return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    /**
     * Runs the screen (a picker or camera stand-in) that the host started for a result, past the
     * system screens started before it, and hands its result to the host.
     */
    protected static void runForResult(Activity host, Class<? extends Activity> type) {
        Intent intent;
        do {
            intent = shadowOf(host).getNextStartedActivityForResult().intent;
        } while (intent.getComponent() == null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).create().get();
        shadowOf(host).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String toast) throws Exception {
        waitFor(() -> toast.equals(toast()));
    }

    /** Taps the view and waits for the toast that answers it. */
    protected static String tapForToast(Activity activity, int id) throws Exception {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        waitFor(() -> toast() != null);
        return toast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    protected static void type(Dialog dialog, int id, String text) {
        type(dialog.getWindow().getDecorView(), id, text);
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

    /** Draws a stroke on the view (a signature pad). */
    protected static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 80, 0));
    }

    /** Row i of a RecyclerView, bound by its adapter. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The fragment of the type in the activity, or in a fragment of it. */
    protected static <T> T fragment(FragmentActivity activity, Class<T> type) {
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (type.isInstance(fragments.get(i))) {
                return type.cast(fragments.get(i));
            }
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError(type.getSimpleName());
    }

    protected static View fragmentView(FragmentActivity activity, Class<?> type) {
        return ((Fragment) fragment(activity, type)).getView();
    }

    /** The prompt dialog, once it shows. */
    protected static PromptViewDialog prompt() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptViewDialog && ShadowDialog.getLatestDialog().isShowing());
        return (PromptViewDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks a date in the date dialog just shown and confirms it. */
    protected static void pickDate(String date) {
        TimeSelectorDialog dialog = (TimeSelectorDialog) ShadowDialog.getLatestDialog();
        dialog.setCurrentDate(date);
        tap(dialog.getWindow().getDecorView(), "确定");
    }

    /** Taps the trigger and picks a row of each level (province, city, county) of the area dialog it opens. */
    protected static RangerAreaListViewDialog pickArea(View trigger, int... rows) throws Exception {
        trigger.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RangerAreaListViewDialog && ShadowDialog.getLatestDialog().isShowing());
        RangerAreaListViewDialog areas = (RangerAreaListViewDialog) ShadowDialog.getLatestDialog();
        ListView[] levels = {areas.getProvinceListView(), areas.getCityListView(), areas.getCountyListView()};
        for (int i = 0; i < rows.length; i++) {
            levels[i].performItemClick(null, rows[i], rows[i]);
        }
        return areas;
    }

    /** Taps the trigger and picks row i of the list dialog it opens. */
    protected static void pickFromList(View trigger, int i) {
        trigger.performClick();
        ListView list = ((RangerListViewDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Keeps every event that the app posts from now until the test ends. */
    protected void catchEvents() {
        RangerContext.getInstance().getEventBus().register(this);
    }

    @Subscribe
    public void onEvent(Object event) {
        mEvents.add(event);
    }

    /** The events of the type kept since catchEvents, in order. */
    protected <T> List<T> events(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object event : mEvents) {
            if (type.isInstance(event)) {
                found.add(type.cast(event));
            }
        }
        return found;
    }
}
