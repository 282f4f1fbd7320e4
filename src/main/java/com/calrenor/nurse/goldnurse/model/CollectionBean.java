/*
 * Models a reply whose result wraps a list of items with id, title, image, brief, source and a
 * creation time.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class CollectionBean {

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

        /**
         * Reached as getResult().getList(); guard both levels against null when the reply omits
         * them.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String id;
            private String title;
            private String image;
            private String brief;
            /**
             * Named with an underscore to match the JSON key create_time; renaming the field would
             * stop Gson from filling it.
             */
            private CreateTimeBean create_time;
            private String source;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getBrief() {
                return brief;
            }

            public CreateTimeBean getCreate_time() {
                return create_time;
            }

            public String getSource() {
                return source;
            }

            /**
             * The time comes wrapped in an object with a single long, so read it as
             * getCreate_time().getTime().
             */
            public static class CreateTimeBean {

                private long time;

                public long getTime() {
                    return time;
                }
            }
        }
    }
}
