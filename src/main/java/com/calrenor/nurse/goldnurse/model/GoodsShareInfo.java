/*
 * Models a reply wrapping a list of shareable goods, each with commodity id, title, subtitle,
 * price, profit, a url and three int counters.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class GoodsShareInfo {

    private int resultcode;
    private String msg;
    private ResultBean result;

    public int getResultcode() {
        return resultcode;
    }

    public String getMsg() {
        return msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        /**
         * Reached as getResult().getList(); null at either level when the reply omits it.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * commodityId is the id field here, unlike the plain id used by other beans, and must
             * match the JSON key exactly.
             */
            private String commodityId;
            private String title;
            /**
             * price and profit are strings as sent, while browser, shareNumber and count are ints
             * that read 0 when absent.
             */
            private String price;
            private String profit;
            private String url;
            private int browser;
            private int shareNumber;
            private int count;
            private String subTitle;

            public String getCommodityId() {
                return commodityId;
            }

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

            public int getBrowser() {
                return browser;
            }

            public int getShareNumber() {
                return shareNumber;
            }

            public int getCount() {
                return count;
            }

            public String getSubTitle() {
                return subTitle;
            }
        }
    }
}
