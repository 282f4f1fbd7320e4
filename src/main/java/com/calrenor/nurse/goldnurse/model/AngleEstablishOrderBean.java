/*
 * Models the reply to creating an order: a status code and message, plus the new order's id and
 * order number, both as strings.
 */
package com.calrenor.nurse.goldnurse.model;

public class AngleEstablishOrderBean {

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

        private String orderId;
        private String orderNo;

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }
    }
}
