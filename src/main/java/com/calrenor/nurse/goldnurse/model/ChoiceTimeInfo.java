/*
 * Models a reply with a list of rows, each identified by id, userid, calendar and week strings,
 * plus fourteen int fields h8 through h21 and fourteen string fields w8 through w21 that share the
 * same suffixes.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class ChoiceTimeInfo {

    private int resultcode;
    private String msg;
    /**
     * One row per entry sent; null when the result key is missing, empty when the server sends an
     * empty array.
     */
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
         * The h fields run from 8 to 21 with no gaps, fourteen in all; Gson fills each only from
         * the key of the exact same name, so a key such as h7 or h22 is ignored and a missing one
         * leaves 0.
         */
        private int h8;
        private int h9;
        private int h10;
        private int h11;
        private int h12;
        private int h13;
        private int h14;
        private int h15;
        private int h16;
        private int h17;
        private int h18;
        private int h19;
        private int h20;
        private int h21;
        /**
         * Each w field shares its suffix with an h field above; these are strings, null when
         * absent, so code reading both side by side must handle a null w next to a 0 h.
         */
        private String w8;
        private String w9;
        private String w10;
        private String w11;
        private String w12;
        private String w13;
        private String w14;
        private String w15;
        private String w16;
        private String w17;
        private String w18;
        private String w19;
        private String w20;
        private String w21;
        private String id;
        private String userid;
        /**
         * calendar and week are plain strings; no date parsing happens here, so callers must parse
         * them in the server's format.
         */
        private String calendar;
        private String week;

        /**
         * Because each slot is its own field, reading slot n means switching on n; there is no
         * array or map form.
         */
        public int getH8() {
            return h8;
        }

        public int getH9() {
            return h9;
        }

        public int getH10() {
            return h10;
        }

        public int getH11() {
            return h11;
        }

        public int getH12() {
            return h12;
        }

        public int getH13() {
            return h13;
        }

        public int getH14() {
            return h14;
        }

        public int getH15() {
            return h15;
        }

        public int getH16() {
            return h16;
        }

        public int getH17() {
            return h17;
        }

        public int getH18() {
            return h18;
        }

        public int getH19() {
            return h19;
        }

        public int getH20() {
            return h20;
        }

        public int getH21() {
            return h21;
        }

        public String getW8() {
            return w8;
        }

        public String getW9() {
            return w9;
        }

        public String getW10() {
            return w10;
        }

        public String getW11() {
            return w11;
        }

        public String getW12() {
            return w12;
        }

        public String getW13() {
            return w13;
        }

        public String getW14() {
            return w14;
        }

        public String getW15() {
            return w15;
        }

        public String getW16() {
            return w16;
        }

        public String getW17() {
            return w17;
        }

        public String getW18() {
            return w18;
        }

        public String getW19() {
            return w19;
        }

        public String getW20() {
            return w20;
        }

        public String getW21() {
            return w21;
        }

        public String getId() {
            return id;
        }

        public String getUserid() {
            return userid;
        }

        public String getCalendar() {
            return calendar;
        }

        public String getWeek() {
            return week;
        }
    }
}
