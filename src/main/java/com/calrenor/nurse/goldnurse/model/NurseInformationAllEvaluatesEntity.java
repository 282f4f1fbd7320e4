/*
 * Holds a result code, a message and a list of evaluations, each with a phone string, content, a
 * url and a creation time wrapped in TimeBean. The same field set appears as
 * EvaluationListBean.ListBean inside NurseInformationNewEntity. The two are distinct types, so one
 * cannot be assigned to the other without copying field by field.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class NurseInformationAllEvaluatesEntity {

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

        public static class ListBean {

            private String e_phone;
            private TimeBean e_create_time;
            private String e_content;
            private String url;

            public String getE_phone() {
                return e_phone;
            }

            public TimeBean getE_create_time() {
                return e_create_time;
            }

            public String getE_content() {
                return e_content;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
