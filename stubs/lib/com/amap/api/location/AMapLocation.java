// Stand-in for AMap Location's AMapLocation (no positioning cloud here): only the members this app calls.
package com.amap.api.location;

import android.location.Location;

/** A device position with its place names, or (error code not 0) why there is none. */
public class AMapLocation extends Location {

    /** Positions come from the GPS provider only. */
    private static final int LOCATION_TYPE_GPS = 1;

    private final int errorCode;
    private final String errorInfo;
    String province = "";
    String city = "";
    String district = "";

    AMapLocation(Location location, int errorCode, String errorInfo) {
        super(location);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return LOCATION_TYPE_GPS;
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
}
