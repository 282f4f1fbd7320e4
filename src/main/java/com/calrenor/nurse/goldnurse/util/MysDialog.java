package com.calrenor.nurse.goldnurse.util;

import android.view.View;

/**
 * Tap callback of AdapterDialog: the tapped row and its 0-based position.
 */
public interface MysDialog {
    void setContent(View view, int position);
}
