/*
 * Holds the capital account's bank details with no statusCode; ResultBean is Serializable so
 * BankAccountDetailActivity can write it with ObjectOutputStream into a Base64 pref.
 */
package com.melriza.wuliu.model.pay;

import java.io.Serializable;

public class PayAccountInfoResult {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {

        /**
         * Shown as the card number, under 银行卡号, in AccountDetailActivity.
         */
        private String bankCode;
        private String userName;
        private String idNo;
        private String mobile;
        private String bankName;

        public String getBankCode() {
            return bankCode;
        }

        public String getUserName() {
            return userName;
        }

        public String getIdNo() {
            return idNo;
        }

        public String getMobile() {
            return mobile;
        }

        public String getBankName() {
            return bankName;
        }
    }
}
