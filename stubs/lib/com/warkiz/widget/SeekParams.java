// Stand-in for IndicatorSeekBar 2.x's SeekParams (not served by any registry here).
package com.warkiz.widget;

/** What onSeeking reports: the bar's progress. */
public class SeekParams {

    public final int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
