/*
 * Read-only holder for a response made of an int result code, a message and a list of total and
 * nurse price pairs held as double. Nothing in this class assigns the fields, so each getter
 * returns 0 or null until they are filled elsewhere.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class OrderStatisticsTotalEntity {

    private int resultcode;
    private String msg;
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

        private double total_price;
        private double nurse_price;

        public double getTotal_price() {
            return total_price;
        }

        public double getNurse_price() {
            return nurse_price;
        }
    }
}
