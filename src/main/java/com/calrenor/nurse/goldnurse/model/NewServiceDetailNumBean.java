/*
 * Holds a result code, a message and a list of entries pairing an int count with a price. The
 * price is a String here, unlike the double used in NewServiceDetailListPriceBean, so arithmetic
 * on it needs parsing first.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class NewServiceDetailNumBean {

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

        private int num;
        private String price;

        public int getNum() {
            return num;
        }

        public String getPrice() {
            return price;
        }
    }
}
