// Stand-in for AMap Location's AMapLocationClient (no positioning cloud here): only the members this app calls.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Positions come from Android's GPS provider (its last known one, then its updates). When the option
 * needs the address, the place names are asked of Amap's REST reverse geocoder through OkGo (which
 * honours goldnurse.server). The listener is called on the main thread.
 */
public class AMapLocationClient {

    private static final String REGEO_URL = "http://restapi.amap.com/v3/geocode/regeo";
    private static final int NO_ADDRESS = 4;
    private static final int NO_PERMISSION = 12;
    private static final int NO_POSITION = 13;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationListener updates;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** The last known position first, then each update; with once-location only the first of them. */
    public void startLocation() {
        if (updates != null) {
            return;
        }
        LocationManager manager = locationManager();
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Failing at once when GPS is off differs from the real client, which in high-accuracy
            // mode can still locate through Wi-Fi and cell networks.
            deliver(new AMapLocation(new Location(LocationManager.GPS_PROVIDER), NO_POSITION, "定位服务没有开启"));
            return;
        }
        updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (option.onceLocation) {
                    stopLocation();
                }
                located(location);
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
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0, updates,
                    Looper.getMainLooper());
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                updates.onLocationChanged(last);
            }
        } catch (SecurityException e) {
            updates = null;
            deliver(new AMapLocation(new Location(LocationManager.GPS_PROVIDER), NO_PERMISSION, "缺少定位权限"));
        }
    }

    public void stopLocation() {
        if (updates != null) {
            locationManager().removeUpdates(updates);
            updates = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void located(final Location location) {
        if (!option.needAddress) {
            deliver(new AMapLocation(location, 0, "success"));
            return;
        }
        String lngLat = String.format(Locale.US, "%.6f,%.6f", location.getLongitude(), location.getLatitude());
        OkGo.<String>get(REGEO_URL)
                .params("location", lngLat)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        AMapLocation found = new AMapLocation(location, 0, "success");
                        try {
                            JSONObject names = new JSONObject(response.body()).getJSONObject("regeocode")
                                    .getJSONObject("addressComponent");
                            found.province = names.getString("province");
                            found.city = names.getString("city");
                            found.district = names.getString("district");
                        } catch (JSONException e) {
                            found = new AMapLocation(location, NO_ADDRESS, "逆地理编码失败");
                        }
                        deliver(found);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        deliver(new AMapLocation(location, NO_ADDRESS, "网络连接异常"));
                    }
                });
    }

    private void deliver(final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
