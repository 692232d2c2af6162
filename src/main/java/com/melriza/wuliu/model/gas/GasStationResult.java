/*
 * Holds a statusCode and a list of stations, each with a title, id, price and unit, rating, count,
 * image and string coordinates as sent, plus two distance strings that the client fills in through
 * the only setters in the class.
 */
package com.melriza.wuliu.model.gas;

import java.util.List;

public class GasStationResult {

    private int statusCode;
    private List<ResultBean> result;

    public int getStatusCode() {
        return statusCode;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String title;
        /**
         * sysId is a primitive int and reads 0 when absent; total_level and num are boxed and read
         * null.
         */
        private int sysId;
        private Double price;
        private String unit;
        private Integer total_level;
        private Integer num;
        private String img_location;
        private String latitude;
        private String longitude;
        /**
         * Set on the client.
         */
        private String distance;
        /**
         * Set on the client.
         */
        private String preDistance;

        public String getTitle() {
            return title;
        }

        public int getSysId() {
            return sysId;
        }

        public Double getPrice() {
            return price;
        }

        public String getUnit() {
            return unit;
        }

        public Integer getTotal_level() {
            return total_level;
        }

        public Integer getNum() {
            return num;
        }

        public String getImg_location() {
            return img_location;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getDistance() {
            return distance;
        }

        /**
         * Stores whatever text the caller passes; no unit or formatting is applied here, and the
         * value stays null until set.
         */
        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getPreDistance() {
            return preDistance;
        }

        /**
         * Works like setDistance, for the second distance value.
         */
        public void setPreDistance(String preDistance) {
            this.preDistance = preDistance;
        }
    }
}
