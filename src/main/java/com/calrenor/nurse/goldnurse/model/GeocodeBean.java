/*
 * Models a geocoding reply: a string status and a list of matches, each with a formatted address,
 * province, city, district and a location string.
 */
package com.calrenor.nurse.goldnurse.model;

import java.util.List;

/**
 * 高德地理编码（Interface.GaodeURl）的返回
 */
public class GeocodeBean {
    /**
     * status is a string rather than an int, unlike the resultcode of the other replies.
     */
    private String status;
    private List<GeocodesBean> geocodes;

    public String getStatus() {
        return status;
    }

    public List<GeocodesBean> getGeocodes() {
        return geocodes;
    }

    public static class GeocodesBean {
        private String formatted_address;
        private String province;
        private String city;
        private String district;
        /**
         * location stays one string; no coordinate parsing happens here.
         */
        private String location;

        public String getFormatted_address() {
            return formatted_address;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getLocation() {
            return location;
        }
    }
}
