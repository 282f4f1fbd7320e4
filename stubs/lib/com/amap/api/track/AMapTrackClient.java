// Stand-in for AMap Track's AMapTrackClient (no track cloud here): only the members this app calls.
package com.amap.api.track;

import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.track.query.entity.LatestPoint;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.BaseResponse;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Terminals (per service id), tracks and their points are kept in memory for the process. Points
 * come from Android's GPS provider while gathering runs. Every answer arrives on the main thread.
 */
public class AMapTrackClient {

    private static final int START_TRACK_SUCCESS = 2005;
    private static final int TRACK_ALREADY_STARTED = 2007;
    private static final int GATHER_ALREADY_STARTED = 2009;
    private static final int START_GATHER_SUCCESS = 2010;
    private static final int START_GATHER_FAILED = 2011;
    private static final int STOP_GATHER_SUCCESS = 2013;
    private static final int STOP_TRACK_SUCCESS = 2014;
    private static final int NO_POINT = 20000;
    private static final int NOTIFICATION_ID = 7701;

    private static final Map<Long, Map<String, Long>> terminals = new HashMap<>();
    private static final Map<Long, List<Point>> tracks = new HashMap<>();
    private static final Map<Long, Point> latestPoints = new HashMap<>();
    private static long lastId = 100;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int gatherInterval;
    private long trackId;
    private TrackParam running;
    private LocationListener gathering;

    public AMapTrackClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Intervals in seconds; the gather interval is the location update interval. */
    public void setInterval(int gatherInterval, int packInterval) {
        // packInterval is ignored here, so gathered points are stored as they arrive, while the
        // real client uploads them to the track service in batches every pack interval.
        this.gatherInterval = gatherInterval;
    }

    /** Points gathered from now on go to this track. */
    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void queryTerminal(QueryTerminalRequest request, final OnTrackListener listener) {
        Map<String, Long> byName = terminals.get(request.getSid());
        Long tid = byName == null ? null : byName.get(request.getTerminal());
        final long found = tid == null ? 0 : tid;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryTerminalCallback(new QueryTerminalResponse(BaseResponse.SUCCESS, "", found));
            }
        });
    }

    public void addTerminal(AddTerminalRequest request, final OnTrackListener listener) {
        Map<String, Long> byName = terminals.get(request.getSid());
        if (byName == null) {
            byName = new HashMap<>();
            terminals.put(request.getSid(), byName);
        }
        final long tid = ++lastId;
        byName.put(request.getTerminal(), tid);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCreateTerminalCallback(new AddTerminalResponse(BaseResponse.SUCCESS, "", tid));
            }
        });
    }

    public void addTrack(AddTrackRequest request, final OnTrackListener listener) {
        // The request is not read, so the track is tied to no service or terminal, whereas the
        // real service creates it under the service and terminal ids the request carries.
        final long trid = ++lastId;
        tracks.put(trid, new ArrayList<Point>());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAddTrackCallback(new AddTrackResponse(BaseResponse.SUCCESS, "", trid));
            }
        });
    }

    public void startTrack(TrackParam param, final OnTrackLifecycleListener listener) {
        final int status;
        if (running != null) {
            status = TRACK_ALREADY_STARTED;
        } else {
            running = param;
            status = START_TRACK_SUCCESS;
            if (param.getNotification() != null) {
                // Only the notification is posted here, while the real client runs its gathering
                // in a foreground service that shows this notification.
                notificationManager().notify(NOTIFICATION_ID, param.getNotification());
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartTrackCallback(status, status == START_TRACK_SUCCESS ? "启动服务成功" : "服务已经启动");
            }
        });
    }

    public void stopTrack(TrackParam param, final OnTrackLifecycleListener listener) {
        removeUpdates();
        running = null;
        notificationManager().cancel(NOTIFICATION_ID);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopTrackCallback(STOP_TRACK_SUCCESS, "停止服务成功");
            }
        });
    }

    public void startGather(final OnTrackLifecycleListener listener) {
        int status = GATHER_ALREADY_STARTED;
        String msg = "定位采集已经开启";
        if (gathering == null) {
            final long tid = running == null ? 0 : running.getTid();
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            gathering = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    record(tid, location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, gatherInterval * 1000L, 0,
                        gathering, Looper.getMainLooper());
                Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (last != null) {
                    record(tid, last);
                }
                status = START_GATHER_SUCCESS;
                msg = "定位采集开启成功";
            } catch (SecurityException e) {
                gathering = null;
                status = START_GATHER_FAILED;
                msg = "没有定位权限";
            }
        }
        final int result = status;
        final String resultMsg = msg;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartGatherCallback(result, resultMsg);
            }
        });
    }

    public void stopGather(final OnTrackLifecycleListener listener) {
        removeUpdates();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopGatherCallback(STOP_GATHER_SUCCESS, "定位采集停止成功");
            }
        });
    }

    public void queryLatestPoint(LatestPointRequest request, final OnTrackListener listener) {
        Point point = latestPoints.get(request.getTid());
        final LatestPointResponse response = point == null
                ? new LatestPointResponse(NO_POINT, "没有轨迹点", null)
                : new LatestPointResponse(BaseResponse.SUCCESS, "", new LatestPoint(point));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLatestPointCallback(response);
            }
        });
    }

    private void record(long tid, Location location) {
        Point point = new Point(location.getLatitude(), location.getLongitude());
        latestPoints.put(tid, point);
        List<Point> points = tracks.get(trackId);
        if (points != null) {
            points.add(point);
        }
    }

    private void removeUpdates() {
        if (gathering != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gathering);
            gathering = null;
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
