// Stand-in for SmartRefreshLayout 1.1's RefreshHeader (not served by any registry here): only what this app's header needs.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** A header shown above the content while it is pulled down and while refreshing. */
public interface RefreshHeader {

    /** The view placed above the content; its measured height is the pull needed to refresh. */
    View getView();
}
