/*
 * Lets a nurse view and edit her bookable hours for a run of days fetched from the server, and
 * shows her visiting address. onCreate registers for EventBus events, then starts two independent
 * POST requests: initData loads the schedule and getAddressData loads the address. The schedule
 * response is flattened by getData into totallist (per-day slot values and labels) and week
 * (per-day metadata). The selected day index `day` and the slot-state map `map` are shared by both
 * grid adapters and every click handler. Saving sends the map's fourteen values for the selected
 * day, then reloads everything through initData.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.Scheduling;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.AddressBean;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.model.ChoiceTimeInfo;
import com.calrenor.nurse.goldnurse.personalpage.activity.address.AddressManagementActivity;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.SizeUtils;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.GridItemNurse;
import com.calrenor.nurse.goldnurse.view.MyGridView;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置可接单时间
 */
public class WorkforceManagementActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Horizontal strip with one column per day, backed by AppAdapter over the week list.
     */
    private GridView grid;
    private AppAdapter appAdapter;
    /**
     * Grid of time slots for the selected day, backed by GridAdapter.
     */
    private MyGridView mGridView;
    private GridAdapter mGridAdapter;
    private SPUtil spUtil;
    private String days;
    /**
     * Slot index (0 to 13) to current state string ("0" or "1") for the selected day; edited by
     * clicks and read by changedDate when saving. It is overwritten on each day switch, not
     * cleared.
     */
    public Map<Integer, String> map;
    private Button btn_complete;
    /**
     * One flag per entry in week; only the selected day's flag is true, and AppAdapter reads it to
     * highlight that column.
     */
    private ArrayList<Boolean> checkList;
    private ChoiceTimeInfo choiceTimeInfo;
    /**
     * One entry per day, aligned with week by index; each entry holds index 0 = the fourteen
     * h-values as strings and index 1 = the fourteen w-values used as slot labels.
     */
    private List<List<List<String>>> totallist;
    /**
     * Per-day maps with keys "id", "nurseId", "calendar" and "week"; "id" identifies the record to
     * update on save.
     */
    private List<Map<String, Object>> week;
    /**
     * Scratch lists reused inside getData while building each day, then set to null after each
     * iteration.
     */
    private List<List<String>> list;
    private List<String> list1;
    private List<String> list2;
    private boolean isClick = false;
    /**
     * Index into week and totallist of the day currently shown; reset to 0 whenever new data is
     * parsed.
     */
    private int day = 0;

    private LinearLayout line_address,line_no_address,line_jiedan,line_bujiedan;
    private TextView tv_work_address,tv_word_start_time,tv_work_jiedan,tv_work_bujiedan;
    private ImageView img_work_jiedan,img_work_bujiedan;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workforce_management);
        showProgressDialog();
        // 注册事件
        EventBus.getDefault().register(this);
        showProgressDialog();
        initTitleBar();
        initView();
        initData();
        getAddressData();
    }

    private void initTitleBar() {
        ((TitleBar) findViewById(R.id.title_bar)).addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                int id = view.getId();
                if (id == R.id.left_image) {//返回按钮
                    finish();
                }
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Preferences file holding nurse_id, nurse_password and nurse_phone, which every request
        // below sends as parameters.
        spUtil = new SPUtil(this, "newgoldnurse");
        grid = (GridView) findViewById(R.id.grid);
        mGridView = (MyGridView)findViewById(R.id.gridview);
        map = new HashMap<>();
        checkList = new ArrayList<>();
        totallist = new ArrayList<>();
        week = new ArrayList<>();
        list = new ArrayList<List<String>>();
        list1 = new ArrayList<String>();
        list2 = new ArrayList<String>();
        btn_complete = (Button) findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(this);
        line_address = (LinearLayout) findViewById(R.id.line_address);
        line_no_address = (LinearLayout) findViewById(R.id.line_no_address);
        tv_work_address = (TextView) findViewById(R.id.tv_work_address);
        tv_word_start_time = (TextView) findViewById(R.id.tv_word_start_time);
        img_work_jiedan = (ImageView) findViewById(R.id.img_work_jiedan);
        tv_work_jiedan = (TextView) findViewById(R.id.tv_work_jiedan);
        img_work_bujiedan = (ImageView) findViewById(R.id.img_work_bujiedan);
        tv_work_bujiedan = (TextView) findViewById(R.id.tv_work_bujiedan);
        line_jiedan = (LinearLayout) findViewById(R.id.line_jiedan);
        line_bujiedan = (LinearLayout) findViewById(R.id.line_bujiedan);
        line_jiedan.setOnClickListener(this);
        line_bujiedan.setOnClickListener(this);
        line_no_address.setOnClickListener(this);
        line_address.setOnClickListener(this);
        // Rule texts are static, so they are set once here rather than after any response.
        initGuiZe();
    }

    /**
     * 规则的设置
     */
    private void initGuiZe() {
        SpannableString gui_span1 = new SpannableString("1. 根据您设置的可接单时间以及常在地点，更优的为您分派订单");
        // First-line margin 0 and rest-line margin 15dp, so wrapped lines indent under the text
        // after the "1. " prefix instead of under the number; the same span is applied to all four
        // rules.
        gui_span1.setSpan(new LeadingMarginSpan.Standard(0,SizeUtils.dp2px(this,15)),0,gui_span1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView)findViewById(R.id.tv_guize1)).setText(gui_span1);
        SpannableString gui_span2 = new SpannableString("2. 可以设置最近两周内的可接单时间");
        gui_span2.setSpan(new LeadingMarginSpan.Standard(0,SizeUtils.dp2px(this,15)),0,gui_span2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView)findViewById(R.id.tv_guize2)).setText(gui_span2);
        SpannableString gui_span3 = new SpannableString("3. 请注意及时设置排班时间，否则将无法收到转约订单");
        gui_span3.setSpan(new LeadingMarginSpan.Standard(0,SizeUtils.dp2px(this,15)),0,gui_span3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView)findViewById(R.id.tv_guize3)).setText(gui_span3);
        SpannableString gui_span4 = new SpannableString("4. 选择时间，如选中7:00.则视为7:00-7:59您可以接单");
        gui_span4.setSpan(new LeadingMarginSpan.Standard(0,SizeUtils.dp2px(this,15)),0,gui_span4.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView)findViewById(R.id.tv_guize4)).setText(gui_span4);
    }
    /**
     * 获取护士接单时间
     */
    private void initData() {
        // Called on create and again after each successful save; each success rebuilds both
        // adapters from scratch.
        OkGo.<ChoiceTimeInfo>post(Interface.NURSE_TIME)
                .tag(this)
                .params("userId", spUtil.getString("nurse_id", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("phone", spUtil.getString("nurse_phone", ""))
                .execute(new JsonCallback<ChoiceTimeInfo>() {
                    @Override
                    public void onSuccess(Response<ChoiceTimeInfo> response) {
                        //异常情况
                        if(response.body().getResult() == null){
                            closeProgressDialog();
                            return;
                        }
                        if (response.body().getResultcode() == 1) {
                            // getData must run first: it fills week, totallist and checkList and
                            // resets day to 0, which everything below reads.
                            getData(response.body());
                            int size = 0;
                            if(totallist.size() == 0){
                                size = 0;
                            }else {
                                // Loads the first day's slot states into map; with fourteen
                                // h-values this writes keys 0 to 13.
                                size = totallist.get(day).get(0).size();
                            }
                            for (int i = 0; i < size; i++){
                                String s = totallist.get(day).get(0).get(i).toString();
                                map.put(i,s);
                            }
                            // Both adapters are created only after the data exists, since their
                            // counts and views read totallist, week and checkList.
                            createGridView();
                            setGridView();
                            if (week.size() > 0) {
                                // Header shows the span from the first day's calendar to the last
                                // day's, e.g. week entries A..N give "A—N" plus the suffix.
                                String startMouth = week.get(0).get("calendar").toString();
                                String endMouth = week.get(week.size()-1).get("calendar").toString();
                                tv_word_start_time.setText(startMouth + "—" + endMouth +"排班表");
                            }
                            appAdapter.notifyDataSetChanged();
                            mGridAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        // Reached for both result codes, so the dialog opened in onCreate closes
                        // in either case.
                        closeProgressDialog();
                    }
                    @Override
                    public void onError(Response<ChoiceTimeInfo> response) {
                        super.onError(response);
                        closeProgressDialog();
                        ToastUtil.showShortToast("网络连接错误");
                    }
                });
    }

    /**
     * 获取出诊地址
     */
    private void getAddressData(){
        // Requests the nurse's address list; type is fixed to "0". Also re-run when an
        // "updateAddress" event arrives.
        OkGo.<AddressBean>post(Interface.ADDRESS_GO_OUT)
                .tag(this)
                .params("userId", spUtil.getString("nurse_id", ""))
                .tag(this)
                .params("phone", spUtil.getString("nurse_phone", ""))
                .tag(this)
                .params("password", spUtil.getString("nurse_password", ""))
                .tag(this)
                .params("type", "0")
                .execute(new JsonCallback<AddressBean>() {
                    @Override
                    public void onSuccess(Response<AddressBean> response) {
                        //异常情况
                        if(response.body().getResult() == null){
                            closeProgressDialog();
                            return;
                        }
                        if(response.body().getResultcode() == 1){
                            // A non-empty list shows the address row; an empty list or a non-1
                            // result code shows the "no address" row instead.
                            if(response.body().getResult().size()>0){
                                line_address.setVisibility(View.VISIBLE);
                                line_no_address.setVisibility(View.GONE);
                                String address = "";
                                for(int i = 0;i<response.body().getResult().size();i++){
                                    // An entry with defaultAddress 1 always overwrites address; a
                                    // non-default entry fills it with entry 0 only while it is
                                    // still empty. Example: [A non-default, B default] gives A at
                                    // i=0, then B at i=1; with no default entry, the result is
                                    // entry 0.
                                    if(response.body().getResult().get(i).getDefaultAddress() == 1){
                                        address = response.body().getResult().get(i).getProvince()
                                                +response.body().getResult().get(i).getCity()
                                                +response.body().getResult().get(i).getArea()
                                                +response.body().getResult().get(i).getDetailaddress();
                                    }else if (address.isEmpty()) {
                                        address = response.body().getResult().get(0).getProvince()
                                                +response.body().getResult().get(0).getCity()
                                                +response.body().getResult().get(0).getArea()
                                                +response.body().getResult().get(0).getDetailaddress();
                                    }
                                }
                                tv_work_address.setText(address);
                            }else {
                                line_address.setVisibility(View.GONE);
                                line_no_address.setVisibility(View.VISIBLE);
                            }
                        }else {
                            line_address.setVisibility(View.GONE);
                            line_no_address.setVisibility(View.VISIBLE);
                        }
                        closeProgressDialog();
                    }
                    @Override
                    public void onError(Response<AddressBean> response) {
                        super.onError(response);
                        // 网络错误时没有响应体
                        if (response.body() != null) {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                        closeProgressDialog();
                    }
                });
    }

    /**
     * Rebuilds all per-day state from the response; clearing first means a reload after save does
     * not append duplicate days.
     */
    private void getData(ChoiceTimeInfo info) {
        isClick = false;
        day = 0;
        week.clear();
        totallist.clear();
        checkList.clear();
        choiceTimeInfo = info;
        if (choiceTimeInfo.getResultcode() == 1) {
            for (int i = 0; i < choiceTimeInfo.getResult().size(); i++) {
                list = new ArrayList<List<String>>();
                list1 = new ArrayList<String>();
                list2 = new ArrayList<String>();
                // The "+ """ turns each h-value into a String, giving index 0 of the day's entry;
                // the fourteen getters run h8 through h21 in order, matching map keys 0 to 13.
                list1.add(choiceTimeInfo.getResult().get(i).getH8() + "");
                list1.add(choiceTimeInfo.getResult().get(i).getH9() + "");
                list1.add(choiceTimeInfo.getResult().get(i).getH10() + "");
                list1.add(choiceTimeInfo.getResult().get(i).getH11() + "");
                list1.add(choiceTimeInfo.getResult().get(i).getH12() + "");
                list1.add(choiceTimeInfo.getResult().get(i).getH13() + "");
                list1.add(choiceTimeInfo.getResult().get(i).getH14() + "");
                list1.add(choiceTimeInfo.getResult().get(i).getH15() + "");
                list1.add(choiceTimeInfo.getResult().get(i).getH16() + "");
                list1.add(choiceTimeInfo.getResult().get(i).getH17() + "");
                list1.add(choiceTimeInfo.getResult().get(i).getH18() + "");
                list1.add(choiceTimeInfo.getResult().get(i).getH19() + "");
                list1.add(choiceTimeInfo.getResult().get(i).getH20() + "");
                list1.add(choiceTimeInfo.getResult().get(i).getH21() + "");
                // w-values go into index 1 of the day's entry and become the slot labels that
                // GridAdapter displays.
                list2.add(choiceTimeInfo.getResult().get(i).getW8());
                list2.add(choiceTimeInfo.getResult().get(i).getW9());
                list2.add(choiceTimeInfo.getResult().get(i).getW10());
                list2.add(choiceTimeInfo.getResult().get(i).getW11());
                list2.add(choiceTimeInfo.getResult().get(i).getW12());
                list2.add(choiceTimeInfo.getResult().get(i).getW13());
                list2.add(choiceTimeInfo.getResult().get(i).getW14());
                list2.add(choiceTimeInfo.getResult().get(i).getW15());
                list2.add(choiceTimeInfo.getResult().get(i).getW16());
                list2.add(choiceTimeInfo.getResult().get(i).getW17());
                list2.add(choiceTimeInfo.getResult().get(i).getW18());
                list2.add(choiceTimeInfo.getResult().get(i).getW19());
                list2.add(choiceTimeInfo.getResult().get(i).getW20());
                list2.add(choiceTimeInfo.getResult().get(i).getW21());
                // list1 and list2 always receive fourteen items, so these checks always pass and
                // each day adds exactly one totallist entry, keeping totallist and week aligned by
                // index.
                if (list1.size() > 0) {
                    list.add(list1);
                }
                if (list2.size() > 0) {
                    list.add(list2);
                }
                if (list.size() > 0) {
                    totallist.add(list);
                }
                Map<String, Object> data = new HashMap<>();
                data.put("id", String.valueOf(choiceTimeInfo.getResult().get(i).getId()));
                data.put("nurseId", choiceTimeInfo.getResult().get(i).getUserid());
                data.put("calendar", choiceTimeInfo.getResult().get(i).getCalendar());
                data.put("week", choiceTimeInfo.getResult().get(i).getWeek());
                week.add(data);
                list = null;
                list1 = null;
                list2 = null;
            }
            // Marks the first day as selected, matching day = 0 set above.
            for (int i = 0; i<week.size(); i++) {
                if (i== 0)
                    checkList.add(true);
                else checkList.add(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Saves only the selected day, using its "id"; with no days loaded it shows a toast
            // instead of sending.
            case R.id.btn_complete:
                if (totallist.size() > 0) {
                    days = week.get(day).get("id").toString();
                    changedDate(days);
                } else
                    ToastUtil.showShortToast("您还没有权限哦！");
                break;
            case R.id.line_bujiedan:
                // Highlights the second option and grays the first, then sets every slot of the
                // selected day to "1".
                img_work_jiedan.setBackgroundResource(R.drawable.img_work_jiedan2);
                tv_work_jiedan.setTextColor(Color.parseColor("#929292"));
                img_work_bujiedan.setBackgroundResource(R.drawable.img_work_bujiedan1);
                tv_work_bujiedan.setTextColor(Color.parseColor("#FF9662"));
                updateNoReceipt();
                break;
            case R.id.line_jiedan:
                // Highlights the first option and grays the second, then sets every slot of the
                // selected day to "0".
                img_work_jiedan.setBackgroundResource(R.drawable.img_work_jiedan1);
                tv_work_jiedan.setTextColor(Color.parseColor("#FF9662"));
                img_work_bujiedan.setBackgroundResource(R.drawable.img_work_bujiedan2);
                tv_work_bujiedan.setTextColor(Color.parseColor("#929292"));
                updateReceipt();
                break;
            // Both address rows open the same management screen; changes there come back through
            // the updateAddress event.
            case R.id.line_no_address:
                intent.setClass(WorkforceManagementActivity.this, AddressManagementActivity.class);
                startActivity(intent);
                break;
            case R.id.line_address:
                intent.setClass(WorkforceManagementActivity.this, AddressManagementActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 接单所有的时间段
     */
    private void updateReceipt(){
        // Guard for an empty schedule: without days, totallist.get(day) would throw.
        if (totallist.size() == 0) {
            return;
        }
        // Size comes from the label list (index 1), which has the same fourteen entries as the
        // state list.
        int size = totallist.get(day).get(1).size();
        for (int i = 0; i < size; i++){
            map.put(i,"0");
        }
        appAdapter.notifyDataSetChanged();
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * 不接单所有的时间段
     */
    private void updateNoReceipt(){
        // Same guard and loop as updateReceipt, but every slot becomes "1".
        if (totallist.size() == 0) {
            return;
        }
        int size = totallist.get(day).get(1).size();
        for (int i = 0; i < size; i++){
            map.put(i,"1");
        }
        appAdapter.notifyDataSetChanged();
        mGridAdapter.notifyDataSetChanged();
    }
    /**
     * 添加或修改地址后更新本地数据
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateAddress(String eventText) {
        if ("updateAddress".equals(eventText)){
            getAddressData();
        }
    }

    /**
     * 保存可接单时间的修改
     */
    private void changedDate(String id) {
        // Keys 0 to 13 map to parameters h8 to h21 in the same order getData used to read them. A
        // key never set would be sent as null.
        String h8 = map.get(0);
        String h9 = map.get(1);
        String h10 = map.get(2);
        String h11 = map.get(3);
        String h12 = map.get(4);
        String h13 = map.get(5);
        String h14 = map.get(6);
        String h15 = map.get(7);
        String h16 = map.get(8);
        String h17 = map.get(9);
        String h18 = map.get(10);
        String h19 = map.get(11);
        String h20 = map.get(12);
        String h21 = map.get(13);
        OkGo.<BaseModelBean>get(Interface.CHANGE_NURSE_TIME)
                .tag(this)
                .params("h8", h8)
                .params("h9", h9)
                .params("h10", h10)
                .params("h11", h11)
                .params("h12", h12)
                .params("h13", h13)
                .params("h14", h14)
                .params("h15", h15)
                .params("h16", h16)
                .params("h17", h17)
                .params("h18", h18)
                .params("h19", h19)
                .params("h20", h20)
                .params("h21", h21)
                .params("id", id)
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        if (response.body().getResultcode() == 1) {
                            // A successful save reloads from the server, which resets the view to
                            // the first day through getData.
                            initData();
                            ToastUtil.showShortToast("保存成功!");
                        } else {
                            ToastUtil.showShortToast(response.body().getMsg());
                        }

                    }

                    @Override
                    public void onError(Response<BaseModelBean> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 创建GridView
     */
    private void createGridView() {
        // A new adapter replaces the old one on every reload; it reads totallist, day and map
        // directly, so notifyDataSetChanged is enough to refresh it after those change.
        mGridAdapter = new GridAdapter(this);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Slots whose isadd text equals the booked marker ignore clicks; every other slot
            // flips between "1" and "0".
            String isaddd = ((TextView)v.findViewById(R.id.isadd)).getText().toString();
            if(!isaddd.equals("已约")){
                isClick = true;
                Object tag = ((TextView)v.findViewById(R.id.tv_time)).getTag();
                // Decides the new state from the tv_time tag: "1" becomes "0", anything else
                // becomes "1".
                if (tag.equals("1"))
                    map.put(position,"0");
                else
                    map.put(position,"1");
                mGridAdapter.notifyDataSetChanged();
                // After a single slot is edited the day may be mixed, so both all-on and all-off
                // indicators are grayed.
                img_work_jiedan.setBackgroundResource(R.drawable.img_work_jiedan2);
                tv_work_jiedan.setTextColor(Color.parseColor("#929292"));
                img_work_bujiedan.setBackgroundResource(R.drawable.img_work_bujiedan2);
                tv_work_bujiedan.setTextColor(Color.parseColor("#929292"));
            }
        }
    });
        // A transparent selector stops the default press highlight, leaving slot colors to
        // GridItemNurse.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 设置GridView的参数
     */
    private void setGridView() {
        // One column per day: e.g. 14 days at density 2.0 gives a 1400px-wide grid with 100px
        // columns, wide enough to scroll rather than squeeze.
        int size = week.size();
        // 获取屏幕密度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;        // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        int gridviewWidth = (int) (size * (50) * density);
        int itemWidth = (int) (50 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        grid.setLayoutParams(params); // 重点
        grid.setColumnWidth(itemWidth); // 重点
        grid.setHorizontalSpacing(0);        // 间距
        // NO_STRETCH keeps columns at exactly itemWidth, so the explicit grid width matches the
        // column total.
        grid.setStretchMode(GridView.NO_STRETCH);
        grid.setNumColumns(size);            // 重点
        appAdapter = new AppAdapter(this, week);
        grid.setAdapter(appAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Rebuilds the selection flags so only the tapped day is true, then switches day
                // and reloads that day's slot states into map.
                checkList.clear();
                for (int i = 0; i<week.size(); i++) {
                    if (i== position)
                        checkList.add(true);
                    else
                        checkList.add(false);
                }
                day = position;
                int size = 0;
                if(totallist.size() == 0){
                    size = 0;
                }else {
                    size = totallist.get(day).get(0).size();
                }
                // Unsaved edits in map for the previous day are overwritten here, since map holds
                // only one day's states.
                for (int i = 0; i < size; i++){
                    String s = totallist.get(day).get(0).get(i).toString();
                    map.put(i,s);
                }
                appAdapter.notifyDataSetChanged();
                mGridAdapter.notifyDataSetChanged();
                // Resets both indicators to gray because the new day's states are not known to be
                // uniform.
                img_work_jiedan.setBackgroundResource(R.drawable.img_work_jiedan2);
                tv_work_jiedan.setTextColor(Color.parseColor("#929292"));
                img_work_bujiedan.setBackgroundResource(R.drawable.img_work_bujiedan2);
                tv_work_bujiedan.setTextColor(Color.parseColor("#929292"));
            }
        });
    }

    /**
     * 可接单时间段的适配器
     */
    private class GridAdapter extends BaseAdapter {

        private Context mContext;

        public GridAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Zero items until data arrives; otherwise the selected day's state count, fourteen
            // per getData.
            return totallist.size() == 0? 0 : totallist.get(day).get(0).size();
        }

        @Override
        public Object getItem(int position) {
            return totallist.size() == 0? 0:totallist.get(day).get(0).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemNurse itemnurse;
            if (convertView == null) {
                itemnurse = new GridItemNurse(mContext);
                itemnurse.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,GridView.LayoutParams.MATCH_PARENT));
            } else {
                itemnurse = (GridItemNurse) convertView;
            }
            // The label comes from the day's index-1 list, and the state comes from map, so edits
            // show before they are saved.
            itemnurse.setText(totallist.get(day).get(1).get(position));
            itemnurse.setTags(map.get(position));
            // Called after setTags so the item redraws from the new state; views are reused, so
            // every call sets both label and state.
            itemnurse.setChecked();
            return itemnurse;
        }
    }

    /**
     * Day-column adapter over the week list; it reads checkList from the activity, so checkList
     * must have one entry per week item.
     */
    public class AppAdapter extends BaseAdapter {

        class ViewHolder {
            private TextView mAppName,type;
            private LinearLayout line_choice_time;
        }

        private Context mContext;
        private List<Map<String, Object>> list;

        public AppAdapter(Context context, List<Map<String, Object>>list) {
            mContext = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated once per recycled view; the ViewHolder stored as the tag avoids
                // repeated findViewById on reuse.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.choice_time_nurse_adapter, null);
                holder = new ViewHolder();
                holder.mAppName = (TextView) convertView.findViewById(R.id.tuaninfo);
                holder.type = (TextView)convertView.findViewById(R.id.type);
                holder.line_choice_time = (LinearLayout)convertView.findViewById(R.id.line_choice_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String week = list.get(position).get("week").toString();
            // Shortens the weekday text by replacing one prefix with another before display.
            holder.mAppName.setText(week.replace("星期","周"));
            holder.type.setText(list.get(position).get("calendar").toString());
            // The selected column gets white text on the highlighted shape; unselected columns
            // past index 4 (the sixth day onward) get gray text, earlier ones black.
            if (checkList.get(position)) {
                holder.mAppName.setTextColor(Color.parseColor("#ffffff"));
                holder.type.setTextColor(Color.parseColor("#ffffff"));
                holder.line_choice_time.setBackgroundResource(R.drawable.bt_week_shape);
            } else {
                if(position>4){
                    holder.mAppName.setTextColor(Color.parseColor("#989898"));
                    holder.type.setTextColor(Color.parseColor("#989898"));
                }else {
                    holder.mAppName.setTextColor(Color.parseColor("#000000"));
                    holder.type.setTextColor(Color.parseColor("#000000"));
                }
                holder.line_choice_time.setBackgroundResource(R.drawable.bt_week_gray_shape);
            }
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate so the bus holds no reference to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
