// Stand-in for AMap Track's Point (no track cloud here): only the members this app calls.
package com.amap.api.track.query.entity;

public class Point {

    private final double lat;
    private final double lng;

    public Point(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
