/*
 * Serializable service catalogue: a list of services, each with id, title, url, a price range as
 * strings and a list of GradeBean levels whose GoodsPriceBean rows hold the concrete prices. Every
 * nested class also implements Serializable, which Java serialization needs for the whole object
 * graph; dropping it from any level makes writing an instance with that level filled fail with
 * NotSerializableException.
 */
package com.calrenor.nurse.goldnurse.model;

import java.io.Serializable;
import java.util.List;

public class ServiceInfoBean implements Serializable {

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

    public static class ResultBean implements Serializable {

        private String id;
        private String title;
        private String url;
        /**
         * The service-level range is text while the rows below use doubles, so comparing them
         * needs a parse.
         */
        private String minPrice;
        private String maxPrice;
        private List<GradeBean> grade;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public String getMaxPrice() {
            return maxPrice;
        }

        public List<GradeBean> getGrade() {
            return grade;
        }

        public static class GradeBean implements Serializable {

            /**
             * A numeric grade beside the display name; nothing here sorts the list by it.
             */
            private int grade;
            private String name;
            private List<GoodsPriceBean> goodsPrice;

            public int getGrade() {
                return grade;
            }

            public String getName() {
                return name;
            }

            public List<GoodsPriceBean> getGoodsPrice() {
                return goodsPrice;
            }

            /**
             * Same fields as the GoodsPriceBean in ReleaseServiceBean, but the two are separate
             * types and cannot be assigned to each other.
             */
            public static class GoodsPriceBean implements Serializable {

                private String id;
                private int serviceNumber;
                private double price;
                private double maxPrice;
                private double pnPrice;
                /**
                 * Starts as "" so a missing unit still joins as empty text; setUnit can overwrite
                 * it after loading.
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
