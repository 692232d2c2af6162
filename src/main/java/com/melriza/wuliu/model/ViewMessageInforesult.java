/*
 * Holds a message detail reply: sender phone and company, creation time, content, remark, and an
 * end application's status and reason; VIewMessageDetailResult reuses the shape.
 */
package com.melriza.wuliu.model;

public class ViewMessageInforesult {

    private int statusCode;
    private ResultBean result;

    public int getStatusCode() {
        return statusCode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        /**
         * Boxed, so a message without it reads null rather than 0.
         */
        private Integer applyEndStatus;
        /**
         * 101 shows the confirm buttons.
         */
        private int showButtonFlag;
        private String remark;
        private String sendPhone;
        private String sendCorpName;
        private String createTime;
        private String content;
        private String applyEndReason;

        public Integer getApplyEndStatus() {
            return applyEndStatus;
        }

        /**
         * A missing flag reads 0, not 101, so the buttons stay hidden.
         */
        public int getShowButtonFlag() {
            return showButtonFlag;
        }

        public String getRemark() {
            return remark;
        }

        public String getSendPhone() {
            return sendPhone;
        }

        public String getSendCorpName() {
            return sendCorpName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
        }

        public String getApplyEndReason() {
            return applyEndReason;
        }
    }
}
