// Stand-in for ddz FloatingActionButton 1.0's FloatingActionMenu view (not served by any registry here): only the members this app calls.
package com.ddz.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A column of the FloatingActionButtons given in XML above a "+" button of its own. The child
 * buttons are hidden until the "+" button is tapped; another tap or collapse() hides them again.
 */
public class FloatingActionMenu extends LinearLayout {

    private final FloatingActionButton mToggle;
    private boolean mExpanded;
    private OnFloatingActionsMenuUpdateListener mListener;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mToggle = new FloatingActionButton(context);
        mToggle.setText("+");
        mToggle.setTextSize(24);
        mToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(mToggle);
        showButtons(false);
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        mListener = listener;
    }

    public void collapse() {
        if (mExpanded) {
            mExpanded = false;
            showButtons(false);
            mToggle.setText("+");
            if (mListener != null) {
                mListener.onMenuCollapsed();
            }
        }
    }

    private void expand() {
        mExpanded = true;
        showButtons(true);
        mToggle.setText("×");
        if (mListener != null) {
            mListener.onMenuExpanded();
        }
    }

    private void showButtons(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mToggle) {
                getChildAt(i).setVisibility(show ? VISIBLE : GONE);
            }
        }
    }

    public interface OnFloatingActionsMenuUpdateListener {

        void onMenuExpanded();

        void onMenuCollapsed();
    }
}
