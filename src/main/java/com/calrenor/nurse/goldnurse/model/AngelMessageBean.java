/*
 * Models a reply carrying balance, cumulative income and cumulative consumption under result.
 */
package com.calrenor.nurse.goldnurse.model;

public class AngelMessageBean {

    private int resultcode;
    private String msg;
    private ResultBean result;

    public int getResultcode() {
        return resultcode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        /**
         * All three figures are strings exactly as sent; parse them before arithmetic, and expect
         * null when a key is absent.
         */
        private String balance;
        private String cumulativeIncome;
        private String cumulativeConsumption;

        public String getBalance() {
            return balance;
        }

        public String getCumulativeIncome() {
            return cumulativeIncome;
        }

        public String getCumulativeConsumption() {
            return cumulativeConsumption;
        }
    }
}
