// Stand-in for Android-PickerView 4.1's TimePickerView (not served by any registry here): only the members this app calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * A dialog with a number wheel for each field the builder enables (year, month, day, hours,
 * minutes, seconds), kept within the builder's date range. The submit button reports the chosen
 * date to OnTimeSelectListener; fields without a wheel keep the initial date's values.
 */
public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder mOptions;
    private final Dialog mDialog;
    private final NumberPicker[] mWheels = new NumberPicker[FIELDS.length];
    private final Calendar mStart;
    private final Calendar mEnd;
    private final Calendar mCurrent;

    public TimePickerView(TimePickerBuilder options) {
        mOptions = options;
        Context context = options.context;
        mStart = Calendar.getInstance();
        mStart.set(1900, 0, 1, 0, 0, 0);
        mEnd = Calendar.getInstance();
        mEnd.set(2100, 11, 31, 23, 59, 59);
        if (options.startDate != null && options.endDate != null) {
            mStart.setTimeInMillis(options.startDate.getTimeInMillis());
            mEnd.setTimeInMillis(options.endDate.getTimeInMillis());
        }
        mCurrent = Calendar.getInstance();
        if (options.date != null) {
            mCurrent.setTimeInMillis(options.date.getTimeInMillis());
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = newText(context, options.cancelText, options.subCalSize, options.cancelColor);
        TextView title = newText(context, options.titleText, options.titleSize, Color.BLACK);
        title.setGravity(Gravity.CENTER);
        TextView submit = newText(context, options.submitText, options.subCalSize, options.submitColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            final int field = FIELDS[i];
            // Android's NumberPicker stands in for the library's own WheelView, so the real
            // wheel's text sizes, colours, line spacing and divider styling are not reproduced
            // here.
            mWheels[i] = new NumberPicker(context);
            mWheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mWheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    pick(field, newVal);
                }
            });
            if (options.type[i]) {
                wheels.addView(mWheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                if (options.centerLabel) {
                    wheels.addView(newText(context, options.labels[i], 16, Color.BLACK));
                }
            }
        }
        root.addView(wheels);
        pick(Calendar.DAY_OF_MONTH, mCurrent.get(Calendar.DAY_OF_MONTH));

        // This stub always builds a Dialog. In the library's non-dialog mode, the panel is instead
        // added to the activity's decor view and slides in from the bottom, so window-level
        // behaviour such as the dim and focus can differ.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(options.outSideCancelable);
        if (!options.dialog) {
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mOptions.listener.onTimeSelect(mCurrent.getTime(), null);
            }
        });
    }

    public void show() {
        mDialog.show();
    }

    private static TextView newText(Context context, String text, int sizeSp, int color) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        return view;
    }

    /** Sets one field (the day kept valid for the month), clamps to the range and refreshes the wheels. */
    private void pick(int field, int value) {
        int day = field == Calendar.DAY_OF_MONTH ? value : mCurrent.get(Calendar.DAY_OF_MONTH);
        mCurrent.set(Calendar.DAY_OF_MONTH, 1);
        mCurrent.set(field, value);
        mCurrent.set(Calendar.DAY_OF_MONTH, Math.min(day, mCurrent.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (mCurrent.before(mStart)) {
            mCurrent.setTimeInMillis(mStart.getTimeInMillis());
        } else if (mCurrent.after(mEnd)) {
            mCurrent.setTimeInMillis(mEnd.getTimeInMillis());
        }
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int f = FIELDS[i];
            int min = atStart ? mStart.get(f) : mCurrent.getActualMinimum(f);
            int max = atEnd ? mEnd.get(f) : mCurrent.getActualMaximum(f);
            String[] names = new String[max - min + 1];
            for (int v = min; v <= max; v++) {
                names[v - min] = (f == Calendar.MONTH ? v + 1 : v) + (mOptions.centerLabel ? "" : mOptions.labels[i]);
            }
            NumberPicker wheel = mWheels[i];
            wheel.setDisplayedValues(null);
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
            wheel.setDisplayedValues(names);
            wheel.setValue(mCurrent.get(f));
            wheel.setWrapSelectorWheel(mOptions.cyclic);
            atStart = atStart && mCurrent.get(f) == mStart.get(f);
            atEnd = atEnd && mCurrent.get(f) == mEnd.get(f);
        }
    }
}
