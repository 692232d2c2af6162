/*
 * Holds a fleet list reply: each entry has an id, a fleet name and a driver count.
 */
package com.melriza.wuliu.model.carmanage;

import java.util.List;

public class EmployListResult {

    private int statusCode;
    private List<ResultBean> result;

    public int getStatusCode() {
        return statusCode;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private int id;
        private String carTeamName;
        /**
         * int, so a missing count reads 0.
         */
        private int driverNum;

        public int getId() {
            return id;
        }

        public String getCarTeamName() {
            return carTeamName;
        }

        public int getDriverNum() {
            return driverNum;
        }
    }
}
