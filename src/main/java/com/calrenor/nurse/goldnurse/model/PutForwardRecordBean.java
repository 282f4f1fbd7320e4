/*
 * Read-only holder for a grouped list response: each ResultBean is one group with a createTime and
 * totalAmount as strings and its own list of WithdrawCashListBean rows, each with an amount, a
 * nested long time, an int status and a remark. Two shapes of createTime exist, a String on the
 * group and a CreateTimeBean on each row.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class PutForwardRecordBean {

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

        /**
         * Plain text at group level, unlike the per-row CreateTimeBean below.
         */
        private String createTime;
        /**
         * Taken as given; nothing here sums the rows, so it is not checked against them.
         */
        private String totalAmount;
        private List<WithdrawCashListBean> withdrawCashList;

        public String getCreateTime() {
            return createTime;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public List<WithdrawCashListBean> getWithdrawCashList() {
            return withdrawCashList;
        }

        public static class WithdrawCashListBean {

            private String amount;
            private CreateTimeBean createTime;
            private int status;
            private String remark;

            public String getAmount() {
                return amount;
            }

            public CreateTimeBean getCreateTime() {
                return createTime;
            }

            public int getStatus() {
                return status;
            }

            public String getRemark() {
                return remark;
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
