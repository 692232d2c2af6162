/*
 * Holds a capital-account reply nested two levels deep: the outer data wraps a second data object
 * that carries the open status and three amounts, so readers call getData().getData() and must
 * null-check each step.
 */
package com.melriza.wuliu.model.deprecated;

public class CapitalAccountResult {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {

            /**
             * 1 opened, 2 not opened.
             */
            private Integer status;
            /**
             * Boxed, so an amount the reply omits stays null instead of 0.0, and unboxing it
             * without a check throws NullPointerException.
             */
            private Double totalAmount;
            private Double availableAmount;
            private Double freezeAmount;

            public Integer getStatus() {
                return status;
            }

            public Double getTotalAmount() {
                return totalAmount;
            }

            public Double getAvailableAmount() {
                return availableAmount;
            }

            public Double getFreezeAmount() {
                return freezeAmount;
            }
        }
    }
}
