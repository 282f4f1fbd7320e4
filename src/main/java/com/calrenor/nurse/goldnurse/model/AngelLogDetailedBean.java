/*
 * Models a reply grouped into entries, each with its own creation time, a total amount and a list
 * of log lines carrying an operation code, remark, timestamp, amount and order number.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class AngelLogDetailedBean {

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

        private String createTime;
        /**
         * Totals and amounts are strings, so sums or comparisons need parsing first.
         */
        private String totalAmount;
        private List<AngelLogListBean> angelLogList;

        public String getCreateTime() {
            return createTime;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public List<AngelLogListBean> getAngelLogList() {
            return angelLogList;
        }

        public static class AngelLogListBean {

            /**
             * An int code whose meaning comes from the server; it is not mapped to names here.
             */
            private int operate;
            private String remark;
            /**
             * Unlike the group's string createTime, this one is a nested object, so the number is
             * reached through getCreateTime().getTime().
             */
            private CreateTimeBean createTime;
            private String amount;
            private String orderNo;

            public int getOperate() {
                return operate;
            }

            public String getRemark() {
                return remark;
            }

            public CreateTimeBean getCreateTime() {
                return createTime;
            }

            public String getAmount() {
                return amount;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public static class CreateTimeBean {

                private long time;

                public long getTime() {
                    return time;
                }
            }
        }
    }
}
