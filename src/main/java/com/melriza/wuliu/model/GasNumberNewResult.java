/*
 * Holds a brand and model catalog reply nested three levels: result holds brandList, each brand
 * has an id, a name and a modelNumberList, and each model an id and a name.
 */
package com.melriza.wuliu.model;

import java.util.List;

public class GasNumberNewResult {

    private int statusCode;
    private ResultBean result;

    public int getStatusCode() {
        return statusCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<BrandListBean> brandList;

        public List<BrandListBean> getBrandList() {
            return brandList;
        }

        public static class BrandListBean {

            private int brandId;
            private String brandName;
            /**
             * Models are listed inside their brand, so looking up a model means finding its brand
             * first; the list stays null when the reply omits it.
             */
            private List<ModelNumberListBean> modelNumberList;

            public int getBrandId() {
                return brandId;
            }

            public String getBrandName() {
                return brandName;
            }

            public List<ModelNumberListBean> getModelNumberList() {
                return modelNumberList;
            }

            public static class ModelNumberListBean {

                private int modelId;
                private String modelName;

                public int getModelId() {
                    return modelId;
                }

                public String getModelName() {
                    return modelName;
                }
            }
        }
    }
}
