// Stand-in for AMap Track's LatestPointRequest (no track cloud here): only the members this app calls.
package com.amap.api.track.query.model;

public class LatestPointRequest {

    private final long sid;
    private final long tid;

    public LatestPointRequest(long sid, long tid) {
        this.sid = sid;
        this.tid = tid;
    }

    public long getSid() {
        return sid;
    }

    public long getTid() {
        return tid;
    }
}
