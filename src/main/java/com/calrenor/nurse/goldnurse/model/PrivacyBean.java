/*
 * Read-only holder for a response with a result code and one ResultBean holding an int status,
 * which is 0 until filled.
 */
package com.calrenor.nurse.goldnurse.model;

public class PrivacyBean {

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

        private int status;

        public int getStatus() {
            return status;
        }
    }
}
