/*
 * The common reply shape for calls whose result needs no typed parsing; Gson fills result with
 * generic maps, lists or primitives.
 */
package com.calrenor.nurse.goldnurse.model;

public class BaseModelBean {

    private int resultcode;
    private String msg;
    private Object result;

    public int getResultcode() {
        return resultcode;
    }

    public String getMsg() {
        return msg;
    }

    public Object getResult() {
        return result;
    }
}
