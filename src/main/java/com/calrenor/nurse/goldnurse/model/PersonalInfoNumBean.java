/*
 * Read-only holder for a response whose result is a list of entries that mix counts held as int
 * (status, orderNumber, fans) with rates and balances held as String, plus a nested ExpLogBean of
 * three ints. Nothing here parses the strings, so code that needs numbers must convert praiseRate,
 * rePurchaseRate and the two balances itself.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class PersonalInfoNumBean {

    private int resultcode;
    private String msg;
    /**
     * Null rather than empty when never filled, so check it before iterating.
     */
    private List<ResultBean> result;

    public int getResultcode() {
        return resultcode;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String url;
        private int status;
        private String praiseRate;
        private String rePurchaseRate;
        private int orderNumber;
        private int fans;
        /**
         * Balances are text; any sum or comparison needs an explicit parse first.
         */
        private String account_balance;
        private String angel_balance;
        private String userName;
        private String hospital;
        /**
         * Can be null on its own even when the outer entry exists; its three counters default to
         * 0.
         */
        private ExpLogBean expLog;

        public String getUrl() {
            return url;
        }

        public int getStatus() {
            return status;
        }

        public String getPraiseRate() {
            return praiseRate;
        }

        public String getRePurchaseRate() {
            return rePurchaseRate;
        }

        public int getOrderNumber() {
            return orderNumber;
        }

        public int getFans() {
            return fans;
        }

        public String getAccount_balance() {
            return account_balance;
        }

        public String getAngel_balance() {
            return angel_balance;
        }

        public String getUserName() {
            return userName;
        }

        public String getHospital() {
            return hospital;
        }

        public ExpLogBean getExpLog() {
            return expLog;
        }

        public static class ExpLogBean {

            private int half_tube;
            private int full_tube;
            private int grade;

            public int getHalf_tube() {
                return half_tube;
            }

            public int getFull_tube() {
                return full_tube;
            }

            public int getGrade() {
                return grade;
            }
        }
    }
}
