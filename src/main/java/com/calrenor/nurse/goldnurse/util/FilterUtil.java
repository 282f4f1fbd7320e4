package com.calrenor.nurse.goldnurse.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Input filters for EditText.
 */
public class FilterUtil {

    /** Drops typed text that does not match regex (e.g. emoji) and shows toastText instead. */
    public static InputFilter getInputFilter(final Context context, final String toastText, final String regex) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence typed = source.subSequence(start, end);
                if (typed.length() == 0 || typed.toString().matches(regex)) {
                    return null;
                }
                Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
                return "";
            }
        };
    }
}
