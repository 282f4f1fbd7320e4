/*
 * Models a reply whose result is directly a list of entries, each with title, price, profit, url
 * and an int status.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class GoodsShareOrderStatusInfo {

    private int resultcode;
    private String msg;
    /**
     * result is a list itself, not an object wrapping one, so read it with getResult() and no
     * extra getList().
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

        private String title;
        private String price;
        private String profit;
        private String url;
        private int status;

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getProfit() {
            return profit;
        }

        public String getUrl() {
            return url;
        }

        public int getStatus() {
            return status;
        }
    }
}
