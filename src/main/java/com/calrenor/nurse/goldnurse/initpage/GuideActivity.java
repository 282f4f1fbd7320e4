/*
 * Full-screen onboarding: pages in a MyScrollLayout are paired by index with indicator images in a
 * LinearLayout, and the disabled image marks the current page. Swipes reach setCurPoint through
 * OnViewChange; indicator taps go through setCurPoint and then snapToScreen. Reaching the third
 * page reveals an entry area. Tapping it opens MainActivity if the saved isLogin flag is true, or
 * LoginActivity otherwise, and then closes the guide.
 */
package com.calrenor.nurse.goldnurse.initpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.MainActivity;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.view.MyScrollLayout;

public class GuideActivity extends AppCompatActivity implements View.OnClickListener, MyScrollLayout.OnViewChangeListener {

    private MyScrollLayout mScrollLayout;
    private ImageView[] mImageViews;
    /**
     * Taken from the scroll layout's child count. The indicator row needs at least this many
     * children, each an ImageView, or the cast in initView fails.
     */
    private int mViewCount;
    private int mCurSel;
    private Intent intent;

    private SPUtil spUtil;
    private TextView start;
    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//去掉信息栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        initView();
    }

    private void initView() {
        spUtil = new SPUtil(this, "newgoldnurse");

        relativeLayout = (RelativeLayout) findViewById(R.id.rl);
        start = (TextView) findViewById(R.id.tv_guide);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isLogin is read from the "newgoldnurse" preferences at tap time and defaults to
                // false, which leads to LoginActivity.
                if (spUtil.getBoolean("isLogin", false)) {
                    intent = new Intent(GuideActivity.this, MainActivity.class);
                } else {
                    intent = new Intent(GuideActivity.this, LoginActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                GuideActivity.this.finish();
            }
        });
        mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llayout);
        mViewCount = mScrollLayout.getChildCount();
        mImageViews = new ImageView[mViewCount];
        for (int i = 0; i < mViewCount; i++) {
            mImageViews[i] = (ImageView) linearLayout.getChildAt(i);
            mImageViews[i].setEnabled(true);
            mImageViews[i].setOnClickListener(this);
            // The tag holds the page index that onClick reads back.
            mImageViews[i].setTag(i);
        }

        mScrollLayout.setPageSize(mImageViews.length);
        mCurSel = 0;
        mImageViews[mCurSel].setEnabled(false);
        mScrollLayout.SetOnViewChangeListener(this);
    }

    private void setCurPoint(int index) {
        // Out-of-range indices and the page already current are ignored, so repeated callbacks for
        // the same page do nothing.
        if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
            return;
        }
        mImageViews[mCurSel].setEnabled(true);
        mImageViews[index].setEnabled(false);
        mScrollLayout.setPosition(index);
        mCurSel = index;
        // Index 2 is the third page. Nothing hides the entry area again, so it stays visible after
        // scrolling back.
        if (mCurSel == 2) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnViewChange(int view) {
        setCurPoint(view);
    }

    @Override
    public void onClick(View v) {
        int pos = (Integer) v.getTag();
        setCurPoint(pos);
        mScrollLayout.snapToScreen(pos);
    }
}
