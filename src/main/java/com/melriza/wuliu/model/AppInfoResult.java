/*
 * Holds the app version reply: a version string, a package address and whether the update is
 * forced.
 */
package com.melriza.wuliu.model;

public class AppInfoResult {

    private int statusCode;
    private ResultBean result;

    public int getStatusCode() {
        return statusCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        /**
         * Kept as text; any comparison with the installed version is left to the caller.
         */
        private String appVersion;
        private String appUrl;
        /**
         * 1 means the update is forced.
         */
        private int isUpdate;

        public String getAppVersion() {
            return appVersion;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public int getIsUpdate() {
            return isUpdate;
        }
    }
}
