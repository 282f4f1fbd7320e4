/*
 * Holds a result code, a message and a list of order statistics entries, each with an id, a title,
 * a url, a price as a String and two times. Callers read getResult().getList() and then each
 * entry's getters. The result, the list and either time object may be null when unset.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class OrderStatisticsListEntity {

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
            private String title;
            private String url;
            /**
             * Both create_time and appointment_time use the TimeBean nested in ListBean, so each
             * time is read as getCreate_time().getTime() or getAppointment_time().getTime().
             */
            private TimeBean create_time;
            private TimeBean appointment_time;
            private String price;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public TimeBean getCreate_time() {
                return create_time;
            }

            public TimeBean getAppointment_time() {
                return appointment_time;
            }

            public String getPrice() {
                return price;
            }

            public static class TimeBean {

                private long time;

                public long getTime() {
                    return time;
                }
            }
        }
    }
}
