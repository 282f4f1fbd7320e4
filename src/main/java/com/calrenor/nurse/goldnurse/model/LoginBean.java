/*
 * Holds a result code, a message and a result with the account's identifiers, token, contact and
 * profile fields, plus a nested nurse record that exposes an integer status. Callers read the
 * status through getResult().getNurse().getStatus(), which needs both result and nurse to be
 * non-null. The class has no setters, so values come only from whatever fills its private fields.
 */
package com.calrenor.nurse.goldnurse.model;

public class LoginBean {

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

        private String id;
        private String token;
        private String phone;
        private String password;
        private String headPicture;
        private String name;
        private String userId;
        private NurseBean nurse;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getPhone() {
            return phone;
        }

        public String getPassword() {
            return password;
        }

        public String getHeadPicture() {
            return headPicture;
        }

        public String getName() {
            return name;
        }

        public String getUserId() {
            return userId;
        }

        public NurseBean getNurse() {
            return nurse;
        }

        public static class NurseBean {

            private int status;

            public int getStatus() {
                return status;
            }
        }
    }
}
