/*
 * Read-only holder for a list response grouped by month: each ResultBean has a month label, two
 * totals as strings and a list of ActivityRecommendListBean rows, each with an order id, a count
 * string, an int schedule, a user name and an int type.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class RecommendListBean {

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

        private String month;
        private String totalBonus;
        /**
         * Stored apart from the rows; nothing here recomputes either total from
         * activityRecommendList.
         */
        private String totalAngel;
        private List<ActivityRecommendListBean> activityRecommendList;

        public String getMonth() {
            return month;
        }

        public String getTotalBonus() {
            return totalBonus;
        }

        public String getTotalAngel() {
            return totalAngel;
        }

        public List<ActivityRecommendListBean> getActivityRecommendList() {
            return activityRecommendList;
        }

        public static class ActivityRecommendListBean {

            private String orderId;
            private String count;
            /**
             * schedule and type are raw ints whose meaning is not defined in this class.
             */
            private int schedule;
            private String userName;
            private int type;

            public String getOrderId() {
                return orderId;
            }

            public String getCount() {
                return count;
            }

            public int getSchedule() {
                return schedule;
            }

            public String getUserName() {
                return userName;
            }

            public int getType() {
                return type;
            }
        }
    }
}
