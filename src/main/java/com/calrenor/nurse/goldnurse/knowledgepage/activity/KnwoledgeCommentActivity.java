/*
 * Lets the user write a comment on a knowledge item whose name and numeric type arrive as intent
 * extras, with the type shown as a category label. Submitting trims the text, rejects empty input
 * with a toast, and sends the knowledge id, the stored nurse id and name, and the content in a GET
 * request. On resultcode 1 the screen sets result code 1, hides the keyboard and finishes, and
 * KnowledgeInfoActivity uses that result to reload its comment list.
 */
package com.calrenor.nurse.goldnurse.knowledgepage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 评论页面
 */
public class KnwoledgeCommentActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_comment_title, tv_comment_type;
    private ImageView img_left_back;
    private EditText edt_comment;
    private Button btn_comment_submit;
    /**
     * content holds the trimmed text captured when the user submits, and it is the value
     * sendComment sends.
     */
    private String id, name, content;
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knwoledge_comment);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        // A missing type defaults to 0, which matches no branch in initView, so the category label
        // keeps its layout text.
        type = intent.getIntExtra("type", 0);
        initView();
    }

    /**
     * 获取控件
     */
    private void initView() {
        id = getIntent().getStringExtra("id");
        tv_comment_title = findViewById(R.id.tv_comment_title);
        tv_comment_type = findViewById(R.id.tv_comment_type);
        edt_comment = findViewById(R.id.edt_comment);
        btn_comment_submit = findViewById(R.id.btn_comment_submit);
        img_left_back = findViewById(R.id.img_left_back);
        img_left_back.setOnClickListener(this);
        btn_comment_submit.setOnClickListener(this);
        tv_comment_title.setText(name);
        // Types 1 to 3 map to fixed category labels, and any other value sets no label.
        if (type == 1) {
            tv_comment_type.setText("基础知识");
        } else if (type == 2) {
            tv_comment_type.setText("培训视频");
        } else if (type == 3) {
            tv_comment_type.setText("服务标准");
        }
    }

    private void sendComment() {
        // The author id and name are read from preferences under "nurse_id" and "nurse_name", with
        // empty strings used when they are absent.
        OkGo.<BaseModelBean>get(Interface.WRATE_NEWS_EVALUATE).tag(this)
                .params("knowledgeId", id)
                .params("creatorId", spUtil.getString("nurse_id", ""))
                .params("creatorName", spUtil.getString("nurse_name", ""))
                .params("content", content)
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        // Result code 1 must be set before finish so the caller's onActivityResult
                        // receives it; any other resultcode keeps the screen open with the typed
                        // text.
                        if (response.body().getResultcode() == 1) {
                            ToastUtil.showShortToast(response.body().getMsg());
                            setResult(1);
                            hintKeyBoard();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left_back:
                finish();
                break;
            case R.id.btn_comment_submit:
                content = edt_comment.getText().toString().trim();
                // Input made only of whitespace trims to empty and is rejected; for example, "  "
                // sends nothing.
                if (!TextUtils.isEmpty(content)) {
                    sendComment();
                } else {
                    ToastUtil.showShortToast("请输入评论内容");
                }
                break;
        }
    }

    /**
     * Hides the soft keyboard for the view that has focus, and does nothing when no view is
     * focused or the focused view has no window token.
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
