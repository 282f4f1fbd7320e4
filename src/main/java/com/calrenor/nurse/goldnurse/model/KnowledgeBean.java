/*
 * Holds a result code, a message and a result whose only content is a list of entries, each with
 * an id, name, url, link and integer type. Every field is private and readable only through its
 * getter. Nothing in the class sets a field, so an unset int reads 0 and an unset reference reads
 * null.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class KnowledgeBean {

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

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String id;
            private String name;
            private String url;
            private String link;
            private int type;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public String getLink() {
                return link;
            }

            public int getType() {
                return type;
            }
        }
    }
}
