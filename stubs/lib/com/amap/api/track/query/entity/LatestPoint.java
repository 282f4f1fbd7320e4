// Stand-in for AMap Track's LatestPoint (no track cloud here): only the members this app calls.
package com.amap.api.track.query.entity;

public class LatestPoint {

    private final Point point;

    public LatestPoint(Point point) {
        this.point = point;
    }

    public Point getPoint() {
        return point;
    }
}
