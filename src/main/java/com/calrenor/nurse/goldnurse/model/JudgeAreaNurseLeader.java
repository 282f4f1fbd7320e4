/*
 * Models a reply whose result wraps a list of order rows, each with ids, creation and appointment
 * times, a grade name, service count, schedule code, address parts, remarks and a price.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class JudgeAreaNurseLeader {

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

            /**
             * Snake_case names match the JSON keys exactly; Gson fills fields by name, so renaming
             * one to camelCase would leave it null.
             */
            private String order_id;
            private String creator_id;
            /**
             * Times arrive as objects with one long, read as getCreate_time().getTime(); a null
             * object means the key was absent.
             */
            private TimeBean create_time;
            private String gradeName;
            /**
             * serviceNumber and schedule are ints that read 0 when absent; schedule's values are
             * set by the server.
             */
            private int serviceNumber;
            private int schedule;
            private String oo_address;
            private String oo_detail_address;
            private TimeBean appointment_time;
            private String remarks;
            /**
             * og_price stays a string as sent; parse before arithmetic.
             */
            private String og_price;

            public String getOrder_id() {
                return order_id;
            }

            public String getCreator_id() {
                return creator_id;
            }

            public TimeBean getCreate_time() {
                return create_time;
            }

            public String getGradeName() {
                return gradeName;
            }

            public int getServiceNumber() {
                return serviceNumber;
            }

            public int getSchedule() {
                return schedule;
            }

            public String getOo_address() {
                return oo_address;
            }

            public String getOo_detail_address() {
                return oo_detail_address;
            }

            public TimeBean getAppointment_time() {
                return appointment_time;
            }

            public String getRemarks() {
                return remarks;
            }

            public String getOg_price() {
                return og_price;
            }

            /**
             * This TimeBean is its own nested class, distinct from HomeOrderInfoBean's TimeBean
             * despite the same shape.
             */
            public static class TimeBean {

                private long time;

                public long getTime() {
                    return time;
                }
            }
        }
    }
}
