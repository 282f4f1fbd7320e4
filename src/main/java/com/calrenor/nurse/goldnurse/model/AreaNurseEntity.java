/*
 * Models a reply whose result wraps a list of nurse records, each with contact details, a url, sex
 * and age, hospital and address, a vote flag and a job title.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class AreaNurseEntity {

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
         * Nested one level below result, so readers go through getResult().getList(); either level
         * may be null if the reply omits it.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String id;
            private String phone;
            private String name;
            /**
             * url is a string passed on as is; when loaded through Glide it goes through the
             * OkHttp client set up at startup.
             */
            private String url;
            /**
             * sex and isVotePeople are int codes whose meanings are set by the server; they are
             * not decoded in this class.
             */
            private int sex;
            private int age;
            /**
             * hpl is kept as the raw string sent.
             */
            private String hpl;
            private String hospital;
            private String detailAddress;
            private String area;
            private int isVotePeople;
            private String nurseJobtitle;

            public String getId() {
                return id;
            }

            public String getPhone() {
                return phone;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public int getSex() {
                return sex;
            }

            public int getAge() {
                return age;
            }

            public String getHpl() {
                return hpl;
            }

            public String getHospital() {
                return hospital;
            }

            public String getDetailAddress() {
                return detailAddress;
            }

            public String getArea() {
                return area;
            }

            public int getIsVotePeople() {
                return isVotePeople;
            }

            public String getNurseJobtitle() {
                return nurseJobtitle;
            }
        }
    }
}
