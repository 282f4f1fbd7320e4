/*
 * Models a product-detail reply: one image object, title, subtitle, a list of price entries each
 * pairing price with profit, and a detail page URL.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class GoodsDetailsInfo {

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
         * A single object with one url, not a list, so only one image reaches the reader.
         */
        private CommodityImagesBean commodityImages;
        private String title;
        private String subTitle;
        /**
         * A list of price and profit pairs, possibly several; both values are strings, so any
         * comparison or total needs parsing.
         */
        private List<CommodityPriceBean> commodityPrice;
        private String detailUrl;

        public CommodityImagesBean getCommodityImages() {
            return commodityImages;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public List<CommodityPriceBean> getCommodityPrice() {
            return commodityPrice;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public static class CommodityImagesBean {

            private String url;

            public String getUrl() {
                return url;
            }
        }

        public static class CommodityPriceBean {

            /**
             * profit and price sit in one entry, so they stay matched by index in the list.
             */
            private String profit;
            private String price;

            public String getProfit() {
                return profit;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
