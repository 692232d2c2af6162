/*
 * Holds map points under a success flag; each content entry has a system id, a title, an address
 * and a location given as a list of strings.
 */
package com.melriza.wuliu.model.gas;

import java.util.List;

public class GasMapResult {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ContentsBean> contents;

        public List<ContentsBean> getContents() {
            return contents;
        }

        public static class ContentsBean {

            /**
             * [0] longitude, [1] latitude.
             */
            private List<String> location;
            private Integer sys_id;
            private String title;
            private String address;

            /**
             * Read with Double.parseDouble(getLocation().get(0)) for longitude and get(1) for
             * latitude; a list shorter than two throws IndexOutOfBoundsException.
             */
            public List<String> getLocation() {
                return location;
            }

            public Integer getSys_id() {
                return sys_id;
            }

            public String getTitle() {
                return title;
            }

            public String getAddress() {
                return address;
            }
        }
    }
}
