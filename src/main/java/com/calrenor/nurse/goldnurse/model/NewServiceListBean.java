/*
 * Holds a result code, a message and a list of services, each with an id, titles, an image url,
 * minimum and maximum prices as Strings and a double float proportion.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class NewServiceListBean {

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

        private String goodsId;
        private String title;
        private String subTitle;
        private String url;
        private String minPrice;
        private String maxPrice;
        private double floatProportion;
        /**
         * select is the only field in this class with a setter, so it is the one value callers may
         * change after the object is filled. It starts false and keeps whatever was last set, so
         * clearing the other entries when one is chosen is left to the caller.
         */
        private boolean select;

        public String getGoodsId() {
            return goodsId;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getUrl() {
            return url;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public String getMaxPrice() {
            return maxPrice;
        }

        public double getFloatProportion() {
            return floatProportion;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
