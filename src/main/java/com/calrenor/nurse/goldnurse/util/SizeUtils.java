/*
 * Converts dp to pixels, rounding to nearest: 1dp at density 1.5 gives 2.
 */
package com.calrenor.nurse.goldnurse.util;

import android.content.Context;

/**
 * Unit conversion.
 */
public class SizeUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
