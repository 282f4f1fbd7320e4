// Stand-in for AMap Location's AMapLocationListener (no positioning cloud here): the callback this app implements.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
