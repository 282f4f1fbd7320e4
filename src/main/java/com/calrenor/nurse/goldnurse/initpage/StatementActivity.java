/*
 * Shows the user agreement text: the raw resource yonghuxieyi is read whole into a string and
 * placed in the mianze TextView, and the title bar's left image closes the screen.
 */
package com.calrenor.nurse.goldnurse.initpage;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.view.TitleBar;

import java.io.IOException;
import java.io.InputStream;

/**
 * 用户协议界面
 */

public class StatementActivity extends BaseActivity {
    private TextView mianze;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        initView();
        initTitleBar();
    }

    private void initView() {
        mianze = (TextView) findViewById(R.id.mianze);
        Resources res = getResources();
        InputStream is = null;
        try {
            is = res.openRawResource(R.raw.yonghuxieyi);
            // The buffer is sized by available() and filled with one read, then decoded with the
            // platform default charset; on an IOException the TextView keeps whatever the layout
            // gave it.
            byte[] buf = new byte[is.available()];
            is.read(buf);
            String yhxy = new String(buf);
            mianze.setText(yhxy);
        } catch (IOException e) {
        } finally {
            // The finally block closes the stream whether or not reading succeeded, and an error
            // on close is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                if (view.getId() == R.id.left_image) {
                    finish();
                }
            }
        });
    }

}
