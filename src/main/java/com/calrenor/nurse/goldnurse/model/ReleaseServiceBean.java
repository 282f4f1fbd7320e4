/*
 * Holds a three-level price table: a list of ResultBean, each with a list of named GradeBean, each
 * carrying GoodsPriceBean rows of id, service count, three double prices and a unit string.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class ReleaseServiceBean {

    private int resultcode;
    private String msg;
    private List<ResultBean> result;

    public static class ResultBean {

        private List<GradeBean> grade;

        public static class GradeBean {

            private String name;
            private List<GoodsPriceBean> goodsPrice;

            public String getName() {
                return name;
            }

            public static class GoodsPriceBean {

                private String id;
                private int serviceNumber;
                /**
                 * Prices are double, so values such as 0.1 are stored in binary floating point and
                 * can show rounding when printed or summed.
                 */
                private double price;
                private double maxPrice;
                private double pnPrice;
                /**
                 * Starts as "" instead of null, so a price can be joined with its unit without a
                 * null check; setUnit can replace it later, and passing null there brings the null
                 * back.
                 */
                private String unit = "";

                public String getId() {
                    return id;
                }

                public int getServiceNumber() {
                    return serviceNumber;
                }

                public double getPrice() {
                    return price;
                }

                public double getMaxPrice() {
                    return maxPrice;
                }

                public double getPnPrice() {
                    return pnPrice;
                }

                public String getUnit() {
                    return unit;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }
            }
        }
    }
}
