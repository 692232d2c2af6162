/*
 * Holds a statusCode and a result with a list of name and value property pairs, each value a boxed
 * Integer.
 */
package com.melriza.wuliu.model.gas;

import java.util.List;

public class GasNewResult {

    private int statusCode;
    private ResultBean result;

    public int getStatusCode() {
        return statusCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<CropPropertyListBean> cropPropertyList;

        public List<CropPropertyListBean> getCropPropertyList() {
            return cropPropertyList;
        }

        public static class CropPropertyListBean {

            /**
             * Boxed, so a pair without a value reads null; unboxing it into an int throws
             * NullPointerException.
             */
            private Integer propertyValue;
            private String propertyName;

            public Integer getPropertyValue() {
                return propertyValue;
            }

            public String getPropertyName() {
                return propertyName;
            }
        }
    }
}
