/*
 * Models a reply with a boolean version flag and a content object holding a download URL and an
 * int forceUpdating code.
 */
package com.calrenor.nurse.goldnurse.model;

public class CheckUpDataInfoBean {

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

        private boolean version;
        private ContentBean content;

        /**
         * Gson maps the key version to this field, read through isVersion; a missing key reads
         * false.
         */
        public boolean isVersion() {
            return version;
        }

        public ContentBean getContent() {
            return content;
        }

        public static class ContentBean {

            private String downloadUrl;
            /**
             * An int, not a boolean, so compare with the server's value explicitly; absent means
             * 0.
             */
            private int forceUpdating;

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public int getForceUpdating() {
                return forceUpdating;
            }
        }
    }
}
