/*
 * Models a response made of an integer status code and a nested ResultBean that describes one
 * vehicle, exposed only through getters and setters with no logic. Nothing validates or converts
 * values, so each getter returns exactly what was last set, and result stays null until setResult
 * is called.
 */
package com.melriza.wuliu.model.home;

public class CarInfoResult {

    private int statusCode;

    private ResultBean result;


    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }


    /**
     * Numeric fields here are primitives that read as 0 or 0.0 when never set, except the two
     * boxed ones below.
     */
    public static class ResultBean {
        private String carno;
        private double carload;
        private int cartype;
        private double carlength;
        private String cartypecn;
        private int carloadtype;
        /**
         * driverType and state are boxed Integer, so they are null when never set, and unboxing a
         * null into an int throws NullPointerException.
         */
        private Integer driverType;
        private Integer state;

        public Integer getDriverType() {
            return driverType;
        }

        public void setDriverType(Integer driverType) {
            this.driverType = driverType;
        }

        public Integer getState() {
            return state;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        public String getCarno() {
            return carno;
        }

        public void setCarno(String carno) {
            this.carno = carno;
        }

        public double getCarload() {
            return carload;
        }

        public void setCarload(double carload) {
            this.carload = carload;
        }

        public int getCartype() {
            return cartype;
        }

        public void setCartype(int cartype) {
            this.cartype = cartype;
        }

        public double getCarlength() {
            return carlength;
        }

        public void setCarlength(double carlength) {
            this.carlength = carlength;
        }

        public String getCartypecn() {
            return cartypecn;
        }

        public void setCartypecn(String cartypecn) {
            this.cartypecn = cartypecn;
        }

        public int getCarloadtype() {
            return carloadtype;
        }

        public void setCarloadtype(int carloadtype) {
            this.carloadtype = carloadtype;
        }
    }
}
