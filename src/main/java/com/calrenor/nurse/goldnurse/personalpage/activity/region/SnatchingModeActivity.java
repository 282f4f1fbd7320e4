/*
 * Lets the user switch how a region's orders are handed out, choosing between free grabbing and
 * manual dispatch. The current mode and the region id arrive as intent extras. The two rows set a
 * 0 or 1 selection shown by their check images, and the confirm button opens a dimming popup that
 * describes the chosen mode. Confirming in the popup posts the selection as orderType; on success
 * the screen returns result code 1 with the new mode label under "mode" and closes.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.region;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.base.BasePopupWindow;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class SnatchingModeActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rlParent;
    private LinearLayout ll_free, ll_hand;
    private ImageView img_free, img_hand;
    private Button btn_sure;
    /**
     * Selected mode: 0 for free grabbing, 1 for manual dispatch; it is sent as orderType and picks
     * both the popup text and the returned label.
     */
    private int posotion = 0;
    /**
     * This activity's own preferences helper, built in initView from the "newgoldnurse" store;
     * changeMOde reads credentials from it, so initView must run first.
     */
    private SPUtil spUtil;
    private String mode;
    private BasePopupWindow pop;
    /**
     * Region id from the "id" extra, sent with the mode change; it stays null when the screen
     * opens without extras.
     */
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snatching_mode);
        initTitleBar();
        initView();
    }
    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                switch (view.getId()) {
                    case R.id.left_image:
                        finish();
                        break;
                }
            }
        });
    }

    private void initView() {
        spUtil = new SPUtil(this, "newgoldnurse");
        rlParent = (RelativeLayout) findViewById(R.id.rl__mode_parent);
        ll_free = (LinearLayout) findViewById(R.id.ll_free);
        ll_hand = (LinearLayout) findViewById(R.id.ll_hand);
        img_free = (ImageView) findViewById(R.id.img_free);
        img_hand = (ImageView) findViewById(R.id.img_hand);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        ll_free.setOnClickListener(this);
        ll_hand.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            mode = extra.getString("mode");
            id = extra.getString("id");
            // Any mode other than the free-grab label selects manual dispatch; without extras the
            // selection stays 0 and the images keep their layout state.
            if (mode.equals("自由抢单")) {
                posotion = 0;
                img_free.setImageResource(R.drawable.snatching_mode_select);
                img_hand.setImageResource(R.drawable.snatching_mode_unselect);
            } else {
                posotion = 1;
                img_free.setImageResource(R.drawable.snatching_mode_unselect);
                img_hand.setImageResource(R.drawable.snatching_mode_select);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_free:
                posotion = 0;
                img_free.setImageResource(R.drawable.snatching_mode_select);
                img_hand.setImageResource(R.drawable.snatching_mode_unselect);
                break;
            case R.id.ll_hand:
                posotion = 1;
                img_free.setImageResource(R.drawable.snatching_mode_unselect);
                img_hand.setImageResource(R.drawable.snatching_mode_select);
                break;
            case R.id.btn_sure:
                // The screen's confirm button sends nothing yet; it only shows the popup for the
                // current selection.
                if (posotion == 0) {
                    showPop(R.drawable.snatching_mode_free, "自由抢单", "区域内的护士、母婴师、康复师等服务人员可自己在抢单列表中抢单。");
                } else if (posotion == 1) {
                    showPop(R.drawable.snatching_mode_hand, "手动派单", "需区域护士长手动将订单指派给相关的服务人员");
                }
                break;
        }

    }

    private void changeMOde() {
        OkGo.<BaseModelBean>post(Interface.CHANGE_GRAB_ORDER_MODE)//
                .tag(this)//
                .params("nurseId", spUtil.getString("nurse_id", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("type", "0")
                .params("id", id)
                .params("orderType", posotion)
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        if (response.body().getResultcode() == 1) {
                            // The returned labels are the same strings initView checks for the
                            // incoming mode.
                            if (posotion==0){
                                Intent intent = new Intent(SnatchingModeActivity.this, RegionManageActivity.class);
                                intent.putExtra("mode", "自由抢单");
                                // Result code 1 carries the new label under "mode" back to the
                                // activity that started this one for a result.
                                setResult(1, intent);
                            }else {
                                Intent intent = new Intent(SnatchingModeActivity.this, RegionManageActivity.class);
                                intent.putExtra("mode", "手动派单");
                                setResult(1, intent);
                            }
                            ToastUtil.showShortToast("修改成功！");
                            // The screen finishes only on success; on failure it stays open and
                            // shows the server's message, so the user can confirm again.
                            finish();
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<BaseModelBean> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }


    private void showPop(int resId, String title, String content) {
        // A new popup is built on each confirm and stored in pop, which both the cancel button and
        // the popup's confirm listener dismiss.
        pop = null;
        pop = new BasePopupWindow(this);
        View view = View.inflate(this, R.layout.item_snatch_mode_pop, null);
        ImageView picture = (ImageView) view.findViewById(R.id.img_picture);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        picture.setImageResource(resId);
        tv_title.setText(title);
        tv_content.setText(content);


        // This button shares the id btn_sure with the screen's button but gets its own listener,
        // so it calls changeMOde instead of opening another popup.
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        Button tv_cancle = (Button) view.findViewById(R.id.tv_cancle);
        btn_sure.setOnClickListener(new OnClickPopupMenuListener());
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        pop.setContentView(view);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setOnDismissListener(new OnPopupMenuDismissListener());
        // A freshly built popup is not yet showing, so this always dims the window to 0.4 and
        // centers the popup over the root layout.
        if (!pop.isShowing()) {
            darkenBackgroud(0.4f);
            pop.showAtLocation(rlParent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Sets the whole window's alpha: 0.4 while the popup is up and 1 to restore it.
     */
    private void darkenBackgroud(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    private class OnClickPopupMenuListener implements View.OnClickListener {


        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_sure:

                    // The request is asynchronous, so the popup closes at once and the outcome
                    // arrives later in changeMOde's callback.
                    changeMOde();
                    pop.dismiss();
                    break;
            }
        }
    }

    private class OnPopupMenuDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Restores full opacity however the popup closed: cancel, confirm or an outside touch.
            darkenBackgroud(1f);
        }
    }
}
