// Stand-in for gyf ImmersionBar 2.x (a status bar helper not served by any registry): no immersive mode; settings are taken and ignored.
package com.gyf.barlibrary;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.View;

public class ImmersionBar {

    private ImmersionBar() {
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar();
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar();
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        return this;
    }

    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        return this;
    }

    public ImmersionBar statusBarColorTransformEnable(boolean enable) {
        return this;
    }

    public void init() {
    }

    public void destroy() {
    }

    /**
     * The content is not laid out behind the status bar here, so the title bar keeps its size.
     */
    public static void setTitleBar(Activity activity, View view) {
    }

    /**
     * The framework's status_bar_height, or 0 when there is none.
     */
    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
