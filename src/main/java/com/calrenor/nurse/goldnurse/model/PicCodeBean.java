/*
 * Read-only holder for a response whose single result carries one string, showImg; the outer
 * result and that string are both null until filled elsewhere.
 */
package com.calrenor.nurse.goldnurse.model;

public class PicCodeBean {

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

        private String showImg;

        public String getShowImg() {
            return showImg;
        }
    }
}
