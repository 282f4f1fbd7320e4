/*
 * Holds a result code, a message and the details of one order. The outer result is a ResultBeanX
 * that wraps a second ResultBean plus a service time, a nurse photo and a nurse id, so the order
 * itself is reached by getResult().getResult(). That inner ResultBean carries the order number,
 * times, goods title, address block, remarks, an order-level schedule and nurse contacts. It also
 * holds a list of per-service entries and a list of stuff lines. One TimeBean on ResultBeanX is
 * shared by the order's creation and appointment times and by each service entry's appointment
 * time.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class OrderDetailsNew1Entity {

    private int resultcode;
    private String msg;
    private ResultBeanX result;

    public int getResultcode() {
        return resultcode;
    }

    public String getMsg() {
        return msg;
    }

    public ResultBeanX getResult() {
        return result;
    }

    public static class ResultBeanX {

        /**
         * The field name result repeats at two depths: the outer class's result is this
         * ResultBeanX, and this field is the inner ResultBean, so a single getResult() call yields
         * the wrapper, not the order.
         */
        private ResultBean result;
        /**
         * serviceTime is a String on the wrapper, separate from the TimeBean appointment times
         * held below it.
         */
        private String serviceTime;
        private String nursePhoto;
        private String nurseId;

        public ResultBean getResult() {
            return result;
        }

        public String getServiceTime() {
            return serviceTime;
        }

        public String getNursePhoto() {
            return nursePhoto;
        }

        public String getNurseId() {
            return nurseId;
        }

        public static class TimeBean {

            private long time;

            public long getTime() {
                return time;
            }
        }

        /**
         * Each service entry keeps its own schedule and appointment time besides the order-level
         * ones in ResultBean, and its price is a double while stuff prices are Strings.
         */
        public static class OrderServiceListBean {

            private double price;
            private String patientName;
            private String patientPhone;
            private String creatorId;
            private int schedule;
            private TimeBean appointmentTime;

            public double getPrice() {
                return price;
            }

            public String getPatientName() {
                return patientName;
            }

            public String getPatientPhone() {
                return patientPhone;
            }

            public String getCreatorId() {
                return creatorId;
            }

            public int getSchedule() {
                return schedule;
            }

            public TimeBean getAppointmentTime() {
                return appointmentTime;
            }
        }

        public static class ResultBean {

            private String orderNo;
            private TimeBean createTime;
            private String url;
            private GoodsBean goods;
            private List<OrderServiceListBean> orderServiceList;
            private OrderOtherBean orderOther;
            private TimeBean appointmentTime;
            private String remarks;
            /**
             * Stuff lines hold name, count and price all as Strings, so a line total such as count
             * times price requires parsing both; for example "2" and "15.5" give 31.0.
             */
            private List<StuffListBean> stuffList;
            /**
             * schedule here is the order-level int; each OrderServiceListBean has its own
             * schedule, and this class does not keep the two in step.
             */
            private int schedule;
            private String nurseName;
            private String nursePhone;
            private String phone;

            public String getOrderNo() {
                return orderNo;
            }

            public TimeBean getCreateTime() {
                return createTime;
            }

            public String getUrl() {
                return url;
            }

            public GoodsBean getGoods() {
                return goods;
            }

            public List<OrderServiceListBean> getOrderServiceList() {
                return orderServiceList;
            }

            public OrderOtherBean getOrderOther() {
                return orderOther;
            }

            public TimeBean getAppointmentTime() {
                return appointmentTime;
            }

            public String getRemarks() {
                return remarks;
            }

            public List<StuffListBean> getStuffList() {
                return stuffList;
            }

            public int getSchedule() {
                return schedule;
            }

            public String getNurseName() {
                return nurseName;
            }

            public String getNursePhone() {
                return nursePhone;
            }

            public String getPhone() {
                return phone;
            }

            public static class GoodsBean {

                private String title;

                public String getTitle() {
                    return title;
                }
            }

            public static class OrderOtherBean {

                private String address;
                private String detailAddress;

                public String getAddress() {
                    return address;
                }

                public String getDetailAddress() {
                    return detailAddress;
                }
            }

            public static class StuffListBean {

                private String stuffName;
                private String stuffNum;
                private String stuffPrice;

                public String getStuffName() {
                    return stuffName;
                }

                public String getStuffNum() {
                    return stuffNum;
                }

                public String getStuffPrice() {
                    return stuffPrice;
                }
            }
        }
    }
}
