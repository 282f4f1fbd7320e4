/*
 * Gives the track service lifecycle listener empty bodies for its bind, start and stop callbacks.
 * A caller can subclass it, override only the results it cares about, and leave the rest doing
 * nothing.
 */
package com.calrenor.nurse.goldnurse.singleton;

import com.amap.api.track.OnTrackLifecycleListener;

/**
 * 轨迹服务生命周期回调的空实现，按需重写
 */
public class SimpleOnTrackLifecycleListener implements OnTrackLifecycleListener {

    @Override
    public void onBindServiceCallback(int status, String msg) {
    }

    @Override
    public void onStartTrackCallback(int status, String msg) {
    }

    @Override
    public void onStopTrackCallback(int status, String msg) {
    }

    @Override
    public void onStartGatherCallback(int status, String msg) {
    }

    @Override
    public void onStopGatherCallback(int status, String msg) {
    }
}
