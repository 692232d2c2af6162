/*
 * Holds a statusCode and a flat list of driver entries, each with its own name, phone and team
 * type plus the name and phone of a parent entry.
 */
package com.melriza.wuliu.model.gas;

import java.util.List;

public class DisGasDriverResult {

    private int statusCode;
    private List<ResultsBean> results;

    public int getStatusCode() {
        return statusCode;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {

        private int id;
        private String user_name;
        private String phone;
        private String teamTypeName;
        /**
         * A primitive int, so a missing team_type reads 0 and cannot be told apart from a real 0.
         */
        private int team_type;
        /**
         * Boxed, so an entry without a parent id reads null rather than 0.
         */
        private Integer parentId;
        private String parentName;
        private String parentPhone;

        public int getId() {
            return id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getTeamTypeName() {
            return teamTypeName;
        }

        public int getTeam_type() {
            return team_type;
        }

        public Integer getParentId() {
            return parentId;
        }

        public String getParentName() {
            return parentName;
        }

        public String getParentPhone() {
            return parentPhone;
        }
    }
}
