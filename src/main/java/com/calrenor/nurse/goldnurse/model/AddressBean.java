/*
 * Holds a parsed address-list reply: a status code, a message, and a list of entries with region
 * names, a detail line, coordinates and a default marker.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

public class AddressBean {

    private int resultcode;
    private String msg;
    /**
     * Null if the reply has no result key, so check before iterating.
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

        private String id;
        private String province;
        private String city;
        private String area;
        private String detailaddress;
        /**
         * Read as doubles from the JSON; a missing key leaves 0.0, which looks the same as a real
         * zero.
         */
        private double lat;
        private double lon;
        /**
         * Kept as an int, not a boolean, so compare against the server's values explicitly.
         */
        private int defaultAddress;

        public String getId() {
            return id;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getDetailaddress() {
            return detailaddress;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        public int getDefaultAddress() {
            return defaultAddress;
        }
    }
}
