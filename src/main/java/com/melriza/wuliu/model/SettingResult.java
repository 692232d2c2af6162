/*
 * Holds a settings reply nested as result.driver.android, whose leaf has a force flag and a url.
 */
package com.melriza.wuliu.model;

public class SettingResult {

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
         * Any level can be null when the reply omits it, so each must be checked on the way down.
         */
        private DriverBean driver;

        public DriverBean getDriver() {
            return driver;
        }

        public static class DriverBean {

            private AndroidBean android;

            public AndroidBean getAndroid() {
                return android;
            }

            public static class AndroidBean {

                private boolean isForce;
                private String url;

                /**
                 * The getter adds an is prefix to the field name isForce.
                 */
                public boolean isIsForce() {
                    return isForce;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
