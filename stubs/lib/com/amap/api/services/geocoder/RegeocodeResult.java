// Stand-in for AMap Search's RegeocodeResult (no Amap search server here): the app only names the type in its listener.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
