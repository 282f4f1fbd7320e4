// Stand-in for AMap Track's DistanceResponse (no track cloud here): named by the listener only; never sent here.
package com.amap.api.track.query.model;

public class DistanceResponse {
}
