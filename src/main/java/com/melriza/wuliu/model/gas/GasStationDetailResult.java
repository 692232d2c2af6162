/*
 * Holds one station's detail under a success flag: identity, company, contact, coordinates as
 * strings, two images, two ratings and a goods list. GoodsListBean is the one Serializable class
 * here, so a single goods entry can be handed on whole through a Serializable channel such as an
 * Intent extra, while the enclosing reply cannot.
 */
package com.melriza.wuliu.model.gas;

import java.io.Serializable;
import java.util.List;

public class GasStationDetailResult {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private Integer id;
        private String name;
        private String corpName;
        private Integer corpType;
        private String address;
        private String phone;
        /**
         * Coordinates come as strings; Double.parseDouble turns them into numbers, throwing
         * NumberFormatException on text that is not a number and NullPointerException on null.
         */
        private String longitude;
        private String latitude;
        private String imgLocation;
        private String imgStore;
        /**
         * Both ratings are boxed Integers and read null when absent.
         */
        private Integer qualityLevel;
        private Integer serviceLevel;
        private List<GoodsListBean> goodsList;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCorpName() {
            return corpName;
        }

        public Integer getCorpType() {
            return corpType;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getImgLocation() {
            return imgLocation;
        }

        public String getImgStore() {
            return imgStore;
        }

        public Integer getQualityLevel() {
            return qualityLevel;
        }

        public Integer getServiceLevel() {
            return serviceLevel;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        /**
         * Declares no serialVersionUID, so one is computed from the class shape and changes with
         * its fields; bytes written before a field change then fail to read back with
         * InvalidClassException.
         */
        public static class GoodsListBean implements Serializable {

            /**
             * goodsType is a primitive int and reads 0 when absent, unlike the boxed goodsId.
             */
            private int goodsType;
            private Integer goodsId;
            private String goodsImage;
            private String productName;
            /**
             * Boxed price, null when absent; GoodsOtherListBean holds the same field as a
             * primitive double, which reads 0.0 instead.
             */
            private Double currentPrice;
            private String unit;

            public int getGoodsType() {
                return goodsType;
            }

            public Integer getGoodsId() {
                return goodsId;
            }

            public String getGoodsImage() {
                return goodsImage;
            }

            public String getProductName() {
                return productName;
            }

            public Double getCurrentPrice() {
                return currentPrice;
            }

            public String getUnit() {
                return unit;
            }
        }

        public static class GoodsOtherListBean {

            private String productName;
            private double currentPrice;
            private String unit;

            public String getProductName() {
                return productName;
            }

            public double getCurrentPrice() {
                return currentPrice;
            }

            public String getUnit() {
                return unit;
            }
        }
    }
}
