// Stand-in for huburt NewbieGuide 2.x's OnLayoutInflatedListener (not served by any registry here).
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

public interface OnLayoutInflatedListener {

    /** Called with the page's view once it is shown; controller.remove() ends the guide. */
    void onLayoutInflated(View view, Controller controller);
}
