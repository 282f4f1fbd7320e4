/*
 * Holds a result whose content is grouped into four blocks: a list of advertising entries, a list
 * of orders, a list of information links and one activity record. Callers reach each block through
 * getResult() and the matching getter. Each list, and the activity object, is null when unset, so
 * every level needs a check before use. TimeBean wraps the single long used for an order's
 * appointment time.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class MainInfoBean {

    private int resultcode;
    private String msg;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<AdvertisingBean> advertising;
        private List<OrderBean> order;
        private List<InformationBean> information;
        private AngelActivity angelActivity;

        public List<AdvertisingBean> getAdvertising() {
            return advertising;
        }

        public List<OrderBean> getOrder() {
            return order;
        }

        public List<InformationBean> getInformation() {
            return information;
        }

        public AngelActivity getAngelActivity() {
            return angelActivity;
        }

        /**
         * An advertising entry pairs an image and a link with an integer status and a creator
         * name; the status values are not interpreted anywhere in this class.
         */
        public static class AdvertisingBean {

            private String image;
            private int status;
            private String link;
            private String creatorName;

            public String getImage() {
                return image;
            }

            public int getStatus() {
                return status;
            }

            public String getLink() {
                return link;
            }

            public String getCreatorName() {
                return creatorName;
            }
        }

        /**
         * og_price is a String rather than a number, so arithmetic on it needs parsing first; isJd
         * is a plain int returned as-is, with no meaning assigned to its values here.
         */
        public static class OrderBean {

            private int isJd;
            private String order_id;
            private String og_goods_id;
            private String og_title;
            private String og_price;
            private String oo_address;
            /**
             * The appointment time is wrapped in TimeBean, so reading it is
             * getAppointment_time().getTime() and needs a null check on the wrapper first.
             */
            private TimeBean appointment_time;
            private String expector_id;
            private String og_remark;

            public int getIsJd() {
                return isJd;
            }

            public String getOrder_id() {
                return order_id;
            }

            public String getOg_goods_id() {
                return og_goods_id;
            }

            public String getOg_title() {
                return og_title;
            }

            public String getOg_price() {
                return og_price;
            }

            public String getOo_address() {
                return oo_address;
            }

            public TimeBean getAppointment_time() {
                return appointment_time;
            }

            public String getExpector_id() {
                return expector_id;
            }

            public String getOg_remark() {
                return og_remark;
            }
        }

        public static class TimeBean {

            private long time;

            public long getTime() {
                return time;
            }
        }

        public static class InformationBean {

            private String name;
            private String link;

            public String getName() {
                return name;
            }

            public String getLink() {
                return link;
            }
        }

        /**
         * Unlike the other blocks, the activity is a single object rather than a list; isEffective
         * is an int and type is a String, and neither is interpreted in this class, so callers
         * decide what their values mean.
         */
        public static class AngelActivity {

            private int isEffective;
            private String type;
            private String title;
            private String contentOne;
            private String contentTwo;
            private String activityTime;
            private String tail;
            private String url;

            public int getIsEffective() {
                return isEffective;
            }

            public String getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getContentOne() {
                return contentOne;
            }

            public String getContentTwo() {
                return contentTwo;
            }

            public String getActivityTime() {
                return activityTime;
            }

            public String getTail() {
                return tail;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
