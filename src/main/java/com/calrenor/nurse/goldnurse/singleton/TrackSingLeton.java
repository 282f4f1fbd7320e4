/*
 * Runs the AMap track SDK for the nurse's device and reports positions and the track id to the
 * app's server through OkGo. startMapService finds a terminal by the stored nurse id, creating one
 * if needed, adds a track to it and starts the track service. The lifecycle listener then starts
 * gathering, and the first successful gather runs UploadLocation once. isServiceRunning and
 * isGatherRunning change only in that listener, and the getters return zero until both are true.
 * getInstance must be given a Context before the first use, because the holder's constructor reads
 * the static context.
 */
package com.calrenor.nurse.goldnurse.singleton;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.TrackParam;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.ParamErrorResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.amap.api.track.query.model.QueryTrackResponse;
import com.calrenor.nurse.goldnurse.MainActivity;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

/**
 * 收集工具
 */
public class TrackSingLeton {
    private static final String TAG = "TrackSingLeton";
    /**
     * Replaced on every getInstance call with the application context, so no Activity is kept
     * alive by this static field.
     */
    private static Context context;
    /**
     * Set in startTrack's callbacks and zero before that; stopMapService and UploadLocation use
     * whatever value it holds at the time.
     */
    private long terminalId;
    private long trackId;
    // 通知渠道的id
    private static final String CHANNEL_ID_SERVICE_RUNNING = "JINPAIHUSHI_NURSE";
    private boolean isServiceRunning;
    // 定位自己位置相关
    private boolean isGatherRunning;
    private AMapTrackClient aMapTrackClient;
    private SPUtil spUtil;
    // 自己位置 经纬度
    private double lon;
    private double lat;
    /**
     * Set by callers through setType. Only type 1 uploads the track id, and only types 1 to 3
     * upload coordinates; the default 0 uploads neither.
     */
    private int type;

    /**
     * The holder idiom creates the instance on the first access to SingLetonHolder, and the JVM's
     * class initialisation makes that thread-safe. The context is assigned before that access, so
     * the constructor sees it, but later calls do not reach the SPUtil or the client already
     * built.
     */
    public static TrackSingLeton getInstance(Context context1) {
        context = context1.getApplicationContext();
        return SingLetonHolder.instance;
    }

    /**
     * Depends on the static context having already been set by getInstance.
     */
    public TrackSingLeton() {
        spUtil = new SPUtil(context, "newgoldnurse");
        aMapTrackClient = new AMapTrackClient(context);
        aMapTrackClient.setInterval(60, 60);
    }

    //定义一个静态内部类
    private static class SingLetonHolder {
        private static final TrackSingLeton instance = new TrackSingLeton();
    }

    /**
     * These getters report zero unless the callbacks have confirmed that both the service and
     * gathering are running.
     */
    public long getTrackId() {
        if (isServiceRunning && isGatherRunning) {
            return trackId;
        }
        return 0L;
    }

    /**
     * lon and lat change only in UploadLocation's latest-point callback, so they hold the last
     * queried point, not a live fix.
     */
    public double getLocationLon() {
        if (isServiceRunning && isGatherRunning) {
            return lon;
        }
        return 0D;
    }

    public double getLocationLat() {
        if (isServiceRunning && isGatherRunning) {
            return lat;
        }
        return 0D;
    }

    /**
     * 关闭地图服务的方法
     */
    public void stopMapService() {
        // Stopping is requested only after a confirmed start; the flags are cleared later in
        // onStopTrackCallback, not here.
        if (isServiceRunning) {
            // 停止轨迹服务
            aMapTrackClient.stopTrack(new TrackParam(7701L, terminalId), onTrackListener);
        }
    }

    //启动地图服务的方法
    public void startMapService() {
        // Every call runs the whole terminal lookup again and adds another track.
        startTrack();
    }

    public void setType(int type) {
        this.type = type;
    }

    // 切换定位采集的开启与停止
    public void StartAndStopTrack() {
        // The branch depends on isGatherRunning, which changes only in the callbacks, so two calls
        // made before a callback arrives both take the same branch.
        if (isGatherRunning) {
            aMapTrackClient.stopGather(onTrackListener);
        } else {
            // The track id is set before gathering starts so that points are recorded into the
            // current track.
            aMapTrackClient.setTrackId(trackId);
            aMapTrackClient.startGather(onTrackListener);
        }
    }

    public void UploadLocation() {
        //查询实时点:
        aMapTrackClient.queryLatestPoint(new LatestPointRequest(7701L, terminalId), new OnTrackListener() {
            @Override
            public void onParamErrorCallback(ParamErrorResponse paramErrorResponse) {

            }

            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {

            }

            @Override
            public void onAddTrackCallback(AddTrackResponse addTrackResponse) {

            }

            @Override
            public void onQueryTrackCallback(QueryTrackResponse queryTrackResponse) {
            }

            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse) {
            }

            @Override
            public void onDistanceCallback(DistanceResponse distanceResponse) {
            }

            @Override
            public void onLatestPointCallback(LatestPointResponse response) {
                // On success the point is cached in lat and lon first, then posted only for types
                // 1, 2 or 3, each with the same call.
                if (response.isSuccess()) {
                    Point point = response.getLatestPoint().getPoint();
                    lat = point.getLat();
                    lon = point.getLng();
                    switch (type) {
                        case 1:
                            uploadLatAndLon(type, lon, lat);
                            break;
                        case 2:
                            uploadLatAndLon(type, lon, lat);
                            break;
                        case 3:
                            uploadLatAndLon(type, lon, lat);
                            break;
                    }
                    Log.i(TAG, "查询实时位置: " + "经度：" + point.getLat() + "纬度：" + point.getLng() + "type = " + type);
                } else {
                    Log.i(TAG, "查询实时位置: " + "失败");
                }
            }

            @Override
            public void onCreateTerminalCallback(AddTerminalResponse response) {

            }
        });
    }

    private void uploadLatAndLon(int type, double lon, double lat) {
        // Type and coordinates are sent as strings, together with the order id stored under
        // "orderServiceList_id"; the server's reply is not used.
        OkGo.<BaseModelBean>post(Interface.POST_LOCATION_COLLECTION)
                .tag(this)
                .params("type", type + "")
                .params("lon", lon + "")
                .params("lat", lat + "")
                .params("orderServiceId", spUtil.getString("orderServiceList_id", ""))
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {

                    }

                    @Override
                    public void onError(Response<BaseModelBean> response) {
                        super.onError(response);
                    }
                });
    }

    private void uploadTrackId(long trackId) {
        // Sends the new track id with the same stored order id, and the reply is ignored as well.
        OkGo.<BaseModelBean>post(Interface.SET_TRACK_ID)
                .tag(this)
                .params("orderServiceId", spUtil.getString("orderServiceList_id", ""))
                .params("trackId", trackId)
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {

                    }

                    @Override
                    public void onError(Response<BaseModelBean> response) {
                        super.onError(response);
                    }
                });
    }

    // 创建一个新的轨迹服务 采集当前机器的位置
    private void startTrack() {
        // 1,查询终端
        aMapTrackClient.queryTerminal(new QueryTerminalRequest(7701L, spUtil.getString("nurse_id", "")), new SimpleOnTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse response) {
                if (response.isSuccess()) {
                    // 在终端上新建轨迹，再启动定位上传（已有终端和新建的终端共用）
                    final SimpleOnTrackListener addTrackListener = new SimpleOnTrackListener() {
                        @Override
                        public void onAddTrackCallback(AddTrackResponse response) {
                            if (response.isSuccess()) {
                                // The track id is stored before the service starts, because
                                // onStartTrackCallback passes it to setTrackId.
                                trackId = response.getTrid();
                                if (type == 1){
                                    uploadTrackId(trackId);
                                }
                                //启动定位上传功能
                                TrackParam trackParam = new TrackParam(7701L, terminalId);
                                // 初始化通知栏
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // The notification is built only on API 26 and later, where
                                    // createNotification also registers the channel that such a
                                    // builder requires.
                                    Notification notification = createNotification();
                                    trackParam.setNotification(notification);
                                }
                                aMapTrackClient.startTrack(trackParam, onTrackListener);
                            } else {
                                ToastUtil.showShortToast("轨迹网络请求失败" + response.getErrorMsg());
                            }
                        }
                    };
                    // 2,如果没有该终端的话 新建一个终端
                    if (response.isTerminalExist()) {
                        //当前终端已经创建过，直接使用查询到的终端id
                        terminalId = response.getTid();
                        // An existing terminal's id is reused directly, with no creation step.
                        aMapTrackClient.addTrack(new AddTrackRequest(7701L, terminalId), addTrackListener);
                    } else {
                        //当前终端没有创建过，则创建新的终端
                        aMapTrackClient.addTerminal(new AddTerminalRequest(spUtil.getString("nurse_id", ""), 7701L), new SimpleOnTrackListener() {
                            @Override
                            public void onCreateTerminalCallback(AddTerminalResponse response) {
                                if (response.isSuccess()) {
                                    terminalId = response.getTid();
                                    aMapTrackClient.addTrack(new AddTrackRequest(7701L, terminalId), addTrackListener);
                                } else {
                                    ToastUtil.showShortToast("轨迹网络请求失败" + response.getErrorMsg());
                                }
                            }
                        });
                    }
                } else {
                    // A failed query is only logged: there is no retry, and the running flags stay
                    // unchanged.
                    Log.i(TAG, "网络请求失败启动服务错误信息: " + response.getErrorCode() + ", msg: " + response.getErrorMsg());
                }
            }
        });
    }

    @TargetApi(16)
    private Notification createNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0 及以上
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not create a second one, so running
            // this on every start is harmless.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID_SERVICE_RUNNING, "app service", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(context.getApplicationContext(), CHANNEL_ID_SERVICE_RUNNING);
        } else {
            builder = new Notification.Builder(context.getApplicationContext());
        }
        Intent nfIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity to the front, closing
        // activities above it, instead of creating a new instance.
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, nfIntent, 0))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("金牌护士")
                .setContentText("金牌护士运行中");
        return builder.build();
    }

    /**
     * This single listener is passed to startTrack, stopTrack, startGather and stopGather, and it
     * is the only place the running flags are set or cleared.
     */
    private OnTrackLifecycleListener onTrackListener = new SimpleOnTrackLifecycleListener() {
        @Override
        public void onBindServiceCallback(int status, String msg) {
            Log.i(TAG, "onBindServiceCallback, status: " + status + ", msg: " + msg);
        }

        @Override
        public void onStartTrackCallback(int status, String msg) {
            // Status 2005 or 2006 is handled as a fresh start: the service is marked running and
            // gathering begins into trackId. Status 2007 marks it running without starting
            // gathering.
            if (status == 2005 || status == 2006) {
                Log.i(TAG, "启动服务成功");
                isServiceRunning = true;
                aMapTrackClient.setTrackId(trackId);
                aMapTrackClient.startGather(onTrackListener);
            } else if (status == 2007) {
                Log.i(TAG, "服务已经启动");
                isServiceRunning = true;
            } else {
                Log.i(TAG, "启动服务错误信息 onStartTrackCallback, status: " + status + ", msg: " + msg);
            }
        }

        @Override
        public void onStopTrackCallback(int status, String msg) {
            // Only status 2014 clears both flags; any other status leaves them set and is only
            // logged.
            if (status == 2014) {
                Log.i(TAG, "停止服务成功");
                isServiceRunning = false;
                isGatherRunning = false;
            } else {
                Log.i(TAG, "停止服务错误信息 onStopTrackCallback, status: " + status + ", msg: " + msg);
            }
        }

        @Override
        public void onStartGatherCallback(int status, String msg) {
            // Only status 2010 triggers the single UploadLocation call; 2009 just marks gathering
            // as running.
            if (status == 2010) {
                Log.i(TAG, "定位采集开启成功");
                UploadLocation();
                isGatherRunning = true;
            } else if (status == 2009) {
                Log.i(TAG, "定位采集已经开启");
                isGatherRunning = true;
            } else {
                Log.i(TAG, "开启定位采集错误信息 onStartGatherCallback, status: " + status + ", msg: " + msg);
            }
        }

        @Override
        public void onStopGatherCallback(int status, String msg) {
            // Status 2013 clears only the gather flag, so the service flag can stay true while
            // gathering is stopped.
            if (status == 2013) {
                Log.i(TAG, "定位采集停止成功");
                isGatherRunning = false;
            } else {
                Log.i(TAG, "关闭定位采集错误信息 onStopGatherCallback, status: " + status + ", msg: " + msg);
            }
        }
    };
}
