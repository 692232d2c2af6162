/*
 * Holds app-wide constants: SharedPreferences keys, the trace service id, activity request codes,
 * and parallel arrays of resource ids for the home, share and order-evaluation menus. Icon arrays
 * and name arrays are paired by index.
 */
package com.melriza.wuliu;

public class Constants {
    /**
     * OperateTranceService reads these three keys as int, int and String, with defaults 0, 0 and
     * "". Writers must store the same types, because getInt on a stored String throws
     * ClassCastException.
     */
    public static final String E_UID = "elion_uid";
    public static final String E_PUID = "elion_puid";
    public static final String E_USID = "elion_usid";

    public static final String COOKIE = "elion_user_cookie";
    /**
     * RangerContext.startToLoginActivity sets this key to false.
     */
    public static final String HAS_LOGIN_CACHE = "has_login_cache";
    public static final String HAS_NO_REFRESH = "has_no_refresh";
    //自营假登录时候<----------
    public static final String USERINFO_OBJ = "Userinfo_obj";
    public static final String BANK_USERINFO_OBJ = "BankUserinfo_obj";
    public static final String LOGIN_CORP_ID = "login_corp_id";
    public static final String LOGIN_DRIVER_TYPE = "login_driver_type";
    public static final String LOGIN_ID = "login_id";
    public static final String USERNAME_NAME = "username_name";
    public static final String IF_SON_ACCOUNT = "if_son_account";
    //---------->

    public static final String NAME = "name";
    public static final String PASSWORD = "password";
    public static final String JURISDICTION = "jurisdiction";
    public static final String USERNAME = "username";
    public static final String CERNAME = "cername";
    public static final String HEADIMG = "headimg";
    public static final String CARNO = "carno";
    public static final String USERIDCODE = "user_id_code";



    /**
     * App passes this id, together with entityName, to the Trace it creates.
     */
    public static final long SERVICEID = 164160;

    public static final String DEFAULT = "default";

    public static final String HAVE_SPLASH_SHOW = "have_splash_show";
    //微信开放平台应用Id
    public static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";

    /**
     * 上次点击的时间
     */
    public static long LASTCLICKTIME = 0;
    public static final int FAST_CLICK_DELAY_TIME = 1000;
    /**
     * The two request codes are 100 and 101, distinct from each other.
     */
    public static final int INSTALL_PACKAGE_REQUEST_CODE = 100;
    public static final int GET_UNKNOWN_APP_SOURCES_REQUEST_CODE = 101;

    /**
     * Pairs by index with HOME_CLASSIFY_ICON_NAMES, and both hold 8 entries; adding an item means
     * adding it to both arrays at the same position.
     */
    public static final int[] HOME_CLASSIFY_ICON = {R.mipmap.uu01, R.mipmap.uu02, R.mipmap.uu03, R.mipmap.uu04, R.mipmap.uu05, R.mipmap.uu06, R.mipmap.uu07,
            R.mipmap.uu08};//多个
    /**
     * A 4-entry subset paired with HOME_CLASSIFY_ICON_SON_NAMES. Index 1 pairs uu05 with
     * home_classify5, the same pair found at index 4 of the full arrays.
     */
    public static final int[] HOME_CLASSIFY_SON_ICON = {R.mipmap.uu01, R.mipmap.uu05, R.mipmap.uu07,
            R.mipmap.uu04};//多个
    /**
     * Two icons, paired by index with the two names in SHARE_CLASSIFY_ICON_NAMES.
     */
    public static final int[] SHARE_CLASSIFY_ICON = {R.mipmap.share_wx1, R.mipmap.share_wx2};//分享

    public static final int[] SHARE_CLASSIFY_ICON_NAMES = {R.string.share_classify1, R.string.share_classify2};

    public static final int[] HOME_CLASSIFY_ICON_NAMES = {R.string.home_classify1, R.string.home_classify2, R.string.home_classify3, R.string.home_classify4,
            R.string.home_classify5, R.string.home_classify6, R.string.home_classify7, R.string.home_classify8};//多个
    public static final int[] HOME_CLASSIFY_ICON_SON_NAMES = {R.string.home_classify1, R.string.home_classify5, R.string.home_classify7, R.string.home_classify4};//多个

    public static final int[] ORDER_EVALUATION = {R.string.order_evaluation1, R.string.order_evaluation2, R.string.order_evaluation3};//多个

}
