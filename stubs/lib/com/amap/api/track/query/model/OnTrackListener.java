// Stand-in for AMap Track's OnTrackListener (no track cloud here): the callbacks this app implements.
package com.amap.api.track.query.model;

public interface OnTrackListener {

    void onParamErrorCallback(ParamErrorResponse response);

    void onQueryTerminalCallback(QueryTerminalResponse response);

    void onAddTrackCallback(AddTrackResponse response);

    void onQueryTrackCallback(QueryTrackResponse response);

    void onHistoryTrackCallback(HistoryTrackResponse response);

    void onDistanceCallback(DistanceResponse response);

    void onLatestPointCallback(LatestPointResponse response);

    void onCreateTerminalCallback(AddTerminalResponse response);
}
