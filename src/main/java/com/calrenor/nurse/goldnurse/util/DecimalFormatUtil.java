/*
 * Pads to exactly two decimals with a leading zero: 0.5 gives "0.50".
 */
package com.calrenor.nurse.goldnurse.util;

import java.text.DecimalFormat;

/**
 * Money amounts with two decimals.
 */
public class DecimalFormatUtil {

    /** 12.5 -> "12.50" */
    public static String toFormat(double value) {
        return new DecimalFormat("0.00").format(value);
    }
}
