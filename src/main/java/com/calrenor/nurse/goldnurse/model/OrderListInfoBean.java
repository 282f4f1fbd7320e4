/*
 * Holds a result code, a message and a list of orders. Each order has an id, an order number, its
 * own msg, an expector id, a goods title and price, an appointment time, an address block with
 * remarks and a list of per-service entries. Callers walk getResult().getList() and then each
 * entry's nested objects, checking each for null, since nothing is set here. A single TimeBean,
 * declared inside ListBean, holds both the order's appointment time and each service entry's
 * set-out time.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class OrderListInfoBean {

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

        public static class ListBean {

            private String id;
            private String orderNo;
            /**
             * This msg belongs to one order entry and is distinct from the top-level msg returned
             * by OrderListInfoBean.getMsg().
             */
            private String msg;
            private String expectorId;
            private OrderGoodsBean orderGoods;
            private TimeBean appointmentTime;
            private OrderOtherBean orderOther;
            private List<OrderServiceListBean> orderServiceList;

            public String getId() {
                return id;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getMsg() {
                return msg;
            }

            public String getExpectorId() {
                return expectorId;
            }

            public OrderGoodsBean getOrderGoods() {
                return orderGoods;
            }

            public TimeBean getAppointmentTime() {
                return appointmentTime;
            }

            public OrderOtherBean getOrderOther() {
                return orderOther;
            }

            public List<OrderServiceListBean> getOrderServiceList() {
                return orderServiceList;
            }

            public static class OrderGoodsBean {

                private String title;
                /**
                 * The goods price is a String, so it must be parsed before any arithmetic.
                 */
                private String price;

                public String getTitle() {
                    return title;
                }

                public String getPrice() {
                    return price;
                }
            }

            public static class TimeBean {

                private long time;

                public long getTime() {
                    return time;
                }
            }

            public static class OrderOtherBean {

                private String address;
                private String detailAddress;
                /**
                 * Remarks live in the address block here, whereas OrderDetailsNew1Entity keeps
                 * remarks directly on its order result.
                 */
                private String remarks;

                public String getAddress() {
                    return address;
                }

                public String getDetailAddress() {
                    return detailAddress;
                }

                public String getRemarks() {
                    return remarks;
                }
            }

            public static class OrderServiceListBean {

                private String patientName;
                private String patientPhone;
                private int schedule;
                /**
                 * setoutTime uses ListBean.TimeBean, which this class can name directly because it
                 * is nested in ListBean; each service entry also carries its own int schedule.
                 */
                private TimeBean setoutTime;

                public String getPatientName() {
                    return patientName;
                }

                public String getPatientPhone() {
                    return patientPhone;
                }

                public int getSchedule() {
                    return schedule;
                }

                public TimeBean getSetoutTime() {
                    return setoutTime;
                }
            }
        }
    }
}
