/*
 * Models a reply whose result holds an id string and an int type.
 */
package com.calrenor.nurse.goldnurse.model;

public class GrabOrderModeBean {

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
        /**
         * type is an int code set by the server and not decoded here; it reads 0 if the key is
         * absent.
         */
        private int type;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }
    }
}
