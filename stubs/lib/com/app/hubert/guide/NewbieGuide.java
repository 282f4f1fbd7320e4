// Stand-in for huburt NewbieGuide 2.x's NewbieGuide entry (not served by any registry here): only the members this app calls.
package com.app.hubert.guide;

import android.support.v4.app.Fragment;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {

    /** Starts a guide shown over the fragment's activity. */
    public static Builder with(Fragment fragment) {
        return new Builder(fragment.getActivity());
    }
}
