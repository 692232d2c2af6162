// Stand-in for JPush (a push-message service): no connection; a stable registration id.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "wuliu-standin-0001";
    }
}
