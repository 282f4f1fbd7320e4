/*
 * Shows the welcome layout fading in over two seconds, then picks the next screen from flags kept
 * through SPUtil in the "newgoldnurse" store. On the first launch it clears the first-run flag and
 * opens GuideActivity. On later launches it opens MainActivity when "isLogin" is set and
 * LoginActivity when it is not. It finishes itself after starting the next screen.
 */
package com.calrenor.nurse.goldnurse.initpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.calrenor.nurse.goldnurse.MainActivity;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.util.SPUtil;

public class WelComeActivity extends AppCompatActivity {
    private AlphaAnimation alphaAnimation;
    private RelativeLayout rl_welcome_view;
    private Intent intent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar plus layout-in-screen lets the welcome view draw under the status
        // bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        setContentView(R.layout.activity_welcome);

        // Opacity goes from 0.1 to 1.0 over 2000 ms, and the end of this animation is the only
        // point where the screen moves on.
        alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(2000);

        rl_welcome_view = (RelativeLayout) findViewById(R.id.rl_welcome_view);

        rl_welcome_view.startAnimation(alphaAnimation);

        // The listener is attached after startAnimation but still inside onCreate, before any
        // frame is drawn, so onAnimationEnd still fires.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //判断程序第一次启动
                SPUtil spu = new SPUtil(WelComeActivity.this, "newgoldnurse");
                boolean isFirstRun = spu.getBoolean("isFirstRun", true);//默认为true
                if (isFirstRun) {
                    // The flag is cleared before navigating so the guide appears on one launch
                    // only.
                    spu.putBoolean("isFirstRun", false);
                    intent = new Intent(WelComeActivity.this, GuideActivity.class);
                } else {
                    boolean isLogin = spu.getBoolean("isLogin", false);
                    if (isLogin) {
                        intent = new Intent(WelComeActivity.this, MainActivity.class);
                    }else{
                        intent = new Intent(WelComeActivity.this, LoginActivity.class);
                    }
                }
                // Together with finish() below, this keeps the splash out of the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//跳转时清空栈
                startActivity(intent);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
