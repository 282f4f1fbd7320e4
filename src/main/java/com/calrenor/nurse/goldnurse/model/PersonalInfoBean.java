/*
 * Read-only nested holder for a personal-info response: a result code and message wrap one
 * ResultBean, which carries profile strings, an int sex and a nested NurseBean. Nothing here
 * assigns any field, so each getter returns null or 0 until the object is filled elsewhere.
 */
package com.calrenor.nurse.goldnurse.model;

public class PersonalInfoBean {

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

        private String headPicture;
        private String name;
        /**
         * Kept as a plain int; this class does not define which number means which value.
         */
        private int sex;
        private String address;
        private NurseBean nurse;

        public String getHeadPicture() {
            return headPicture;
        }

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        public String getAddress() {
            return address;
        }

        public NurseBean getNurse() {
            return nurse;
        }

        /**
         * Reached through ResultBean.getNurse(), which returns null when the nested object was
         * never set, so callers should check it before reading these strings.
         */
        public static class NurseBean {

            private String creatorId;
            private String hospital;
            private String sfz;
            private String departmentName;
            private String creatorName;

            public String getCreatorId() {
                return creatorId;
            }

            public String getHospital() {
                return hospital;
            }

            public String getSfz() {
                return sfz;
            }

            public String getDepartmentName() {
                return departmentName;
            }

            public String getCreatorName() {
                return creatorName;
            }
        }
    }
}
