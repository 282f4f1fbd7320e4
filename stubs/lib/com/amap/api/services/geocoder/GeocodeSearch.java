// Stand-in for AMap Search's GeocodeSearch (no Amap search server here): only the members this app calls.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Geocoding asks Amap's REST geocoder through OkGo (which honours goldnurse.server). The listener is
 * called on the main thread, with 1000 and the places found, or with an error code and no result.
 */
public class GeocodeSearch {

    private static final String GEO_URL = "http://restapi.amap.com/v3/geocode/geo";
    private static final int SUCCESS = 1000;
    private static final int NETWORK_ERROR = 1804;
    private static final int SERVER_ERROR = 1900;

    public interface OnGeocodeSearchListener {

        void onGeocodeSearched(GeocodeResult result, int rCode);

        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    /**
     * The context is ignored in this stub, while the real GeocodeSearch uses it, among other
     * things to read the Amap API key from the app manifest.
     */
    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        OkGo.<String>get(GEO_URL)
                .params("address", query.locationName)
                .params("city", query.city)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        List<GeocodeAddress> addresses = new ArrayList<>();
                        try {
                            JSONObject answer = new JSONObject(response.body());
                            if (!"1".equals(answer.optString("status"))) {
                                throw new JSONException(answer.optString("info"));
                            }
                            JSONArray geocodes = answer.getJSONArray("geocodes");
                            for (int i = 0; i < geocodes.length(); i++) {
                                JSONObject geocode = geocodes.getJSONObject(i);
                                String[] lngLat = geocode.getString("location").split(",");
                                addresses.add(new GeocodeAddress(geocode.getString("formatted_address"),
                                        new LatLonPoint(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]))));
                            }
                        } catch (JSONException | RuntimeException e) {
                            listener.onGeocodeSearched(null, SERVER_ERROR);
                            return;
                        }
                        listener.onGeocodeSearched(new GeocodeResult(addresses), SUCCESS);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        listener.onGeocodeSearched(null, NETWORK_ERROR);
                    }
                });
    }
}
