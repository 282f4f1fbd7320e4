// Stand-in for AMap Track's HistoryTrackResponse (no track cloud here): named by the listener only; never sent here.
package com.amap.api.track.query.model;

public class HistoryTrackResponse {
}
