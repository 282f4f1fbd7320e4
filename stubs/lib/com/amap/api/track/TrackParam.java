// Stand-in for AMap Track's TrackParam (no track cloud here): only the members this app calls.
package com.amap.api.track;

import android.app.Notification;

public class TrackParam {

    private final long sid;
    private final long tid;
    private Notification notification;

    public TrackParam(long sid, long tid) {
        this.sid = sid;
        this.tid = tid;
    }

    public long getSid() {
        return sid;
    }

    public long getTid() {
        return tid;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
