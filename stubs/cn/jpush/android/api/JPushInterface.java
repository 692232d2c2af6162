// Stand-in for JPush (a push-message service): no connection; a stable registration id.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String PROPERTY_REGISTRATION_ID = "wuliu.jpush.id";

    private static final String DEFAULT_REGISTRATION_ID = "wuliu-standin-0001";

    public static void init(Context context) {
    }

    /**
     * The system property {@code wuliu.jpush.id} when set, else a fixed id.
     */
    public static String getRegistrationID(Context context) {
        return System.getProperty(PROPERTY_REGISTRATION_ID, DEFAULT_REGISTRATION_ID);
    }
}
