/*
 * Read-only holder for a list response in which each entry has an amount kept as String, a nested
 * creation time, an int status and a remark.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class PutForwardApplyBean {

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
         * Text, not a number, so any sum or comparison needs an explicit parse first.
         */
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

        /**
         * Wraps the timestamp as a long one level down; reading it takes getCreateTime().getTime()
         * and a null check on createTime.
         */
        public static class CreateTimeBean {

            private long time;

            public long getTime() {
                return time;
            }
        }
    }
}
