/*
 * Read-only holder for a list response whose entries carry an id, title, content, an int state and
 * a creation time wrapped in its own CreateTimeBean.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class PushLogListBean {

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

        private String id;
        private String title;
        private String content;
        private int state;
        private CreateTimeBean createTime;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getState() {
            return state;
        }

        public CreateTimeBean getCreateTime() {
            return createTime;
        }

        /**
         * The time sits one level down as a long, so reading it takes getCreateTime().getTime()
         * and a null check on createTime first.
         */
        public static class CreateTimeBean {

            private long time;

            public long getTime() {
                return time;
            }
        }
    }
}
