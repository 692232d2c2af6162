/*
 * Holds a statusCode and a list of messages, each with ids, a read flag, sender data, content, a
 * caption and two time strings; readFlag alone has a setter, so the client can change it without
 * touching the other fields.
 */
package com.melriza.wuliu.model.message;

import java.util.List;

public class MessageInfoResult {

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
        /**
         * dataId and typeId are primitive ints and read 0 when absent.
         */
        private int dataId;
        private int typeId;
        /**
         * 101 unread, 102 read.
         */
        private int readFlag;
        private String headimg;
        private String sendName;
        private String createTimeForZm;
        private String content;
        private String createTime;
        private String caption;

        public int getId() {
            return id;
        }

        public int getDataId() {
            return dataId;
        }

        public int getTypeId() {
            return typeId;
        }

        public int getReadFlag() {
            return readFlag;
        }

        /**
         * Changes only this in-memory object; for example setReadFlag(102) marks it read for
         * display, and nothing here sends that to the server.
         */
        public void setReadFlag(int readFlag) {
            this.readFlag = readFlag;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getSendName() {
            return sendName;
        }

        public String getCreateTimeForZm() {
            return createTimeForZm;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCaption() {
            return caption;
        }
    }
}
