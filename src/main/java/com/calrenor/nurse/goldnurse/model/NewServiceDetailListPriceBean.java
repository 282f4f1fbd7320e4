/*
 * Holds a result code, a message and a result that is a list of price options, each with a title,
 * a double price and the id of its price part. Because result is a List here rather than a wrapper
 * object, callers iterate getResult() directly, and it is null when unset.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class NewServiceDetailListPriceBean {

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

        private String title;
        private double price;
        private String pricePartId;

        public String getTitle() {
            return title;
        }

        public double getPrice() {
            return price;
        }

        public String getPricePartId() {
            return pricePartId;
        }
    }
}
