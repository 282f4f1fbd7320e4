// Stand-in for huburt NewbieGuide 2.x's Builder (not served by any registry here): only the members this app calls.
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {

    private final Activity mActivity;
    private String mLabel;
    private boolean mAlwaysShow;
    private final List<GuidePage> mPages = new ArrayList<>();

    public Builder(Activity activity) {
        mActivity = activity;
    }

    /** The guide of a label is shown once (remembered on the device) unless alwaysShow is true. */
    public Builder setLabel(String label) {
        mLabel = label;
        return this;
    }

    public Builder alwaysShow(boolean alwaysShow) {
        mAlwaysShow = alwaysShow;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        mPages.add(page);
        return this;
    }

    public Controller show() {
        Controller controller = new Controller(mActivity, mPages);
        controller.show(mLabel, mAlwaysShow);
        return controller;
    }
}
