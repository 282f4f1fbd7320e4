/*
 * Models one order's full detail reply. result gathers order number, expector id, remarks, a url
 * and its own msg, then nests the appointment time, the ordered goods, address and supply fields,
 * lists of stuff, images and service entries, and an object of extra links and ids. TimeBean is
 * shared by the appointment time and each service entry's setout time.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class HomeOrderInfoBean {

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

        private String url;
        /**
         * A second msg inside result, separate from the top-level msg; getResult().getMsg() and
         * getMsg() read different keys.
         */
        private String msg;
        private String orderNo;
        private String expectorId;
        private String remarks;
        /**
         * TimeBean wraps a single long, so the value is read as getAppointmentTime().getTime(); a
         * null object means the key was absent.
         */
        private TimeBean appointmentTime;
        private OrderGoodsBean orderGoods;
        private OrderOtherBean orderOther;
        /**
         * Each list may be null when its key is missing, or empty when the server sends an empty
         * array; check before indexing.
         */
        private List<StuffListBean> stuffList;
        private List<ServiceOrderImagesBean> serviceOrderImages;
        private List<OrderServiceListBean> orderServiceList;
        private OtherMapBean otherMap;

        public String getUrl() {
            return url;
        }

        public String getMsg() {
            return msg;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getExpectorId() {
            return expectorId;
        }

        public String getRemarks() {
            return remarks;
        }

        public TimeBean getAppointmentTime() {
            return appointmentTime;
        }

        public OrderGoodsBean getOrderGoods() {
            return orderGoods;
        }

        public OrderOtherBean getOrderOther() {
            return orderOther;
        }

        public List<StuffListBean> getStuffList() {
            return stuffList;
        }

        public List<ServiceOrderImagesBean> getServiceOrderImages() {
            return serviceOrderImages;
        }

        public List<OrderServiceListBean> getOrderServiceList() {
            return orderServiceList;
        }

        public OtherMapBean getOtherMap() {
            return otherMap;
        }

        /**
         * Reused for both appointmentTime and setoutTime, so a change here changes how both parse.
         */
        public static class TimeBean {

            private long time;

            public long getTime() {
                return time;
            }
        }

        public static class OrderGoodsBean {

            private String id;
            private String title;
            /**
             * price is a string as sent; parse before arithmetic.
             */
            private String price;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }
        }

        public static class OrderOtherBean {

            /**
             * address and detailAddress are separate strings; joining them for display is left to
             * the caller.
             */
            private String address;
            private String detailAddress;
            private String drug;
            private String tool;

            public String getAddress() {
                return address;
            }

            public String getDetailAddress() {
                return detailAddress;
            }

            public String getDrug() {
                return drug;
            }

            public String getTool() {
                return tool;
            }
        }

        public static class StuffListBean {

            private String stuffName;
            /**
             * stuffNum and stuffPrice are strings, so a line total needs both parsed, e.g. "2" and
             * "3.5" give 7.0.
             */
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

        public static class ServiceOrderImagesBean {

            private String url;

            public String getUrl() {
                return url;
            }
        }

        public static class OrderServiceListBean {

            private String id;
            private String patientName;
            private String patientPhone;
            /**
             * schedule is an int code from the server, not decoded here; absent reads 0.
             */
            private int schedule;
            /**
             * Same TimeBean as appointmentTime, read as getSetoutTime().getTime().
             */
            private TimeBean setoutTime;

            public String getId() {
                return id;
            }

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

        /**
         * A fixed object with five string fields, not a java.util.Map; Gson drops any extra key.
         */
        public static class OtherMapBean {

            /**
             * Ids and links are strings as sent; each may be null on its own.
             */
            private String signUrl;
            private String healthyArchivesId;
            private String nursingReportId;
            private String knownoticeId;
            private String knownoticeLink;

            public String getSignUrl() {
                return signUrl;
            }

            public String getHealthyArchivesId() {
                return healthyArchivesId;
            }

            public String getNursingReportId() {
                return nursingReportId;
            }

            public String getKnownoticeId() {
                return knownoticeId;
            }

            public String getKnownoticeLink() {
                return knownoticeLink;
            }
        }
    }
}
