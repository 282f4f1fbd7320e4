/*
 * Read-only holder for a list response of totals: a person total kept as String and money and
 * angel totals kept as int.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class TotalMessageBean {

    private int resultcode;
    private String msg;
    private List<ResultBean> result;

    public int getResultcode() {
        return resultcode;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String total_persion;
        /**
         * Held as int, so this total cannot carry a fractional part, unlike the double prices in
         * the other price beans.
         */
        private int total_money;
        private int total_angel;

        public String getTotal_persion() {
            return total_persion;
        }

        public int getTotal_money() {
            return total_money;
        }

        public int getTotal_angel() {
            return total_angel;
        }
    }
}
