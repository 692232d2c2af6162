/*
 * Wraps a status code and one record of showUrl, showFlag and carTeamHistoryId.
 */
package com.melriza.wuliu.model;

public class InviteInfoResult {

    public ResultBean result;
    public int statusCode;

    public static class ResultBean {

        public String showUrl;
        public String showFlag;
        public int carTeamHistoryId;
    }
}
