// Stand-in for AMap Search's GeocodeQuery (no Amap search server here): only the members this app calls.
package com.amap.api.services.geocoder;

/** The place name to geocode, within a city. */
public class GeocodeQuery {

    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
