/*
 * Holds a result code, a message and a list of orders. Each order has an id, a price title, an int
 * SCHEDULE, a customer name, address parts, a creation time, a subtitle, an order number and a
 * server price. Fields and getters keep their exact spelling, including the upper-case SCHEDULE
 * and getSCHEDULE().
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class NurseInformationAllOrrdersEntity {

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

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class TimeBean {

            private long time;

            public long getTime() {
                return time;
            }
        }

        /**
         * This type has the same fields as OrderlistBean.ListBeanX in NurseInformationNewEntity,
         * yet it is a separate class, so lists of one cannot be passed where the other is
         * expected.
         */
        public static class ListBean {

            private String id;
            private String priceTitle;
            private int SCHEDULE;
            private String name;
            private String address;
            private String detail_address;
            private TimeBean create_time;
            private String sub_title;
            private String order_no;
            /**
             * serverPrice is a String, so totals over the list need each value parsed first.
             */
            private String serverPrice;

            public String getId() {
                return id;
            }

            public String getPriceTitle() {
                return priceTitle;
            }

            public int getSCHEDULE() {
                return SCHEDULE;
            }

            public String getName() {
                return name;
            }

            public String getAddress() {
                return address;
            }

            public String getDetail_address() {
                return detail_address;
            }

            public TimeBean getCreate_time() {
                return create_time;
            }

            public String getSub_title() {
                return sub_title;
            }

            public String getOrder_no() {
                return order_no;
            }

            public String getServerPrice() {
                return serverPrice;
            }
        }
    }
}
