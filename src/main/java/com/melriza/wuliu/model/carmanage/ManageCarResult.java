/*
 * Holds three fleet counts for the driver and fleet summary, each an int that reads 0 when the
 * reply omits it.
 */
package com.melriza.wuliu.model.carmanage;

public class ManageCarResult {

    private int statusCode;
    private ResultBean result;

    public int getStatusCode() {
        return statusCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private int myDriverNum;
        private int myCarTeamNum;
        private int myCarTeamDriverNum;

        public int getMyDriverNum() {
            return myDriverNum;
        }

        public int getMyCarTeamNum() {
            return myCarTeamNum;
        }

        public int getMyCarTeamDriverNum() {
            return myCarTeamDriverNum;
        }
    }
}
