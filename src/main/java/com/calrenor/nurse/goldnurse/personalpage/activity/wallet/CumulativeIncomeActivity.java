/*
 * Lists the logged-in user's income entries for one month, starting with the current month and
 * switching when a year-month is picked. initView binds the shared result list to the adapter.
 * Each request to NURSER_PERSON_ACCOUNT2 with operate 4 refills that list in place, updates the
 * month and total labels, and swaps the list for an empty view when the total is zero. Months
 * travel as "yyyy-MM" strings built by getTime or getDateStr, which lets the response month be
 * compared with the current one. An idle handler also restyles the system status bar background,
 * and reapplies it on every later layout change.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.wallet;

import android.app.DatePickerDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.CumulativeIncomeBean;
import com.calrenor.nurse.goldnurse.personalpage.adapter.CumulativeIncomeAdapter;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CumulativeIncomeActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Backing list shared with the adapter. It is cleared and refilled in place rather than
     * replaced, so notifyDataSetChanged sees the new rows.
     */
    private List<CumulativeIncomeBean.ResultBean.ListBeanX.ListBean> result = new ArrayList<>();
    private RecyclerView rlv_cumulative;
    private CumulativeIncomeAdapter adapter;
    private SPUtil spUtil;
    private ImageView img_time;
    private TimePickerView pvTime;
    /**
     * Captured once in initView, so getTime and the date dialog use the moment the screen was
     * created, not the time of each call.
     */
    private Calendar calendar;
    private TextView tv_month;
    /**
     * Last month picked in the time picker, in "yyyy-MM" form.
     */
    private String Time = "";
    private TextView tv_shouru;
    private RelativeLayout rl_empty_view;
    /**
     * Taken from the "Cumulative" intent extra and shown as is; it is not reloaded from the server
     * on this screen.
     */
    private String Cumulative;
    private TextView tv_leiji_balance;
    /**
     * Cached system status bar view, looked up once and reused by every layout callback.
     */
    private View statusBarView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cumulative_income);
        // Runs once, the first time the main thread's message queue goes idle; returning false
        // removes the handler. The layout listener it adds reapplies the background on every later
        // layout change.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isStatusBar()) {
                    initStatusBar();
                    getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            initStatusBar();
                        }
                    });
                }
                return false;
            }
        });
        // initView must run before initData, since the request uses spUtil and getTime reads
        // calendar, and both are set there.
        initView();
        initTitleBar();
        initData(getTime());
    }
    private void initStatusBar() {
        if (statusBarView == null) {
            // Looks up the framework's statusBarBackground id. If the platform lacks it,
            // getIdentifier gives 0, the lookup yields null, and the null check below skips the
            // styling.
            int resId = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getWindow().findViewById(resId);
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(R.drawable.tpv_statusbar_background);
        }
    }

    private void initTitleBar() {
        TitleBar titleBar =findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
              if (view.getId() == R.id.left_image){
                  finish();
              }
            }
        });
    }

    private void initView() {
        calendar = Calendar.getInstance();
        spUtil = new SPUtil(this, "newgoldnurse");
        Cumulative = getIntent().getStringExtra("Cumulative");
        tv_leiji_balance = findViewById(R.id.tv_leiji_balance);
        tv_leiji_balance.setText(Cumulative);
        tv_month = findViewById(R.id.tv_month);
        tv_shouru = findViewById(R.id.tv_shouru);
        img_time = findViewById(R.id.img_time);
        img_time.setOnClickListener(this);
        rlv_cumulative = (RecyclerView) findViewById(R.id.rlv_cumulative);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_cumulative.setLayoutManager(manager);
        adapter = new CumulativeIncomeAdapter(this, R.layout.adapter_cumulative_income_item, result);
        rlv_cumulative.setAdapter(adapter);
        rl_empty_view = (RelativeLayout) findViewById(R.id.rl_empty_view);
    }

    /**
     * Requests one month of entries for the stored user id, with operate 4 and the app version
     * name. A response with a null result is dropped without a toast. Resultcode 1 replaces the
     * list, and any other code toasts the server message and keeps the old rows.
     */
    private void initData(String time) {
        OkGo.<CumulativeIncomeBean>get(Interface.NURSER_PERSON_ACCOUNT2)
                .tag(this)//
                .params("userId", spUtil.getString("nurse_id", ""))//
                .params("operate", "4")//
                .params("month", time + "")//
                .params("version", getAppInfo())//
                .execute(new JsonCallback<CumulativeIncomeBean>() {
                    @Override
                    public void onSuccess(Response<CumulativeIncomeBean> response) {
                        if(response.body().getResult() ==null)
                            return;
                        if (response.body().getResultcode() == 1) {
                            result.clear();
                            if (response.body().getResult().getList().getList().size() > 0) {
                                result.addAll(response.body().getResult().getList().getList());
                            }
                            // The response month is compared with getTime, so both must use the
                            // same "yyyy-MM" form; a match shows 本月, and anything else shows the
                            // month string itself.
                            if (getTime().equals(response.body().getResult().getMonth())) {
                                tv_month.setText("本月");
                            } else {
                                tv_month.setText(response.body().getResult().getMonth());
                            }
                            tv_shouru.setText("收入：" + response.body().getResult().getTotal_money());
                            adapter.notifyDataSetChanged();
                            // Visibility depends on total_money, not on the list size: a zero
                            // total shows the empty view even if entries came back.
                            if (response.body().getResult().getTotal_money() == 0) {
                                rl_empty_view.setVisibility(View.VISIBLE);
                                rlv_cumulative.setVisibility(View.GONE);
                            } else {
                                rl_empty_view.setVisibility(View.GONE);
                                if (rlv_cumulative.getVisibility() == View.GONE) {
                                    rlv_cumulative.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }

                    }

                    @Override
                    public void onError(Response<CumulativeIncomeBean> response) {
                        super.onError(response);
                        Log.i("onError", "onError: " + response.getException());
                        ToastUtil.showShortToast("失败" + response.getException());
                    }
                });


    }

    /**
     * Returns the installed version name, or null when the package lookup fails; in that case null
     * is what initData passes as version.
     */
    private String getAppInfo() {
        String pkName = this.getPackageName();
        String versionName = null;
        try {
            versionName = this.getPackageManager()
                    .getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Builds "year-MM" from calendar and pads one-digit months. Calendar.MONTH is zero-based, so
     * the +1 is needed: MONTH 2 gives month 3 and "Y-03", while MONTH 11 gives 12 and "Y-12".
     */
    private String getTime() {
        String time = "";
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month > 0 && month < 10) {
            time = year + "-0" + month;
        } else {
            time = year + "-" + month;
        }
        return time;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_time) {
            showPickerView();
        }
    }

    private void showPickerView() {
        /**
         * 获取当前时间
         */
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Months before the start set here cannot be picked, and the end is the current moment, so
        // future months are excluded too.
        startDate.set(2013, 0, 1);

        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // An empty pattern makes getDateStr use "yyyy-MM", the same form getTime produces,
                // so the 本月 check keeps working for picked months.
                Time = getDateStr(date, "");
                initData(Time);
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setSubCalSize(16)
                .setTitleSize(18)//标题文字大小
                .setTitleText("选择时间")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }

    /**
     * Formats the date with the given SimpleDateFormat pattern, falling back to "yyyy-MM" when the
     * pattern is null or empty. A new formatter is made on each call and uses the default locale.
     */
    public static String getDateStr(Date currentDate, String pattern) {
        String initPattern = pattern;
        if (pattern == null || pattern.isEmpty()) {
            initPattern = "yyyy-MM";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(initPattern);
        return formatter.format(currentDate);
    }

    /**
     * 弹出日期时间选择器
     */
    public void showDatePickerDialog() {
        new DatePickerDialog(this, 0, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePickerDialog months are zero-based, so a picked month 0 becomes 1 and "Y-01"
                // is requested. The dialog opens on the date held in calendar.
                month = month + 1;
                String monthTime = "";
                if (month > 0 && month < 10) {
                    monthTime = year + "-0" + month;
                } else {
                    monthTime = year + "-" + month;
                }
                initData(monthTime);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * 返回是否契合状态栏
     */
    protected boolean isStatusBar() {
        // Always true here, so onCreate always installs the status bar styling; a subclass can
        // override it to skip that.
        return true;
    }
}
