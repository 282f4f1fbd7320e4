/*
 * Lets a nurse pick one of the services returned for their id, fill in prices for its price parts,
 * and publish them. initView creates the shared lists and maps and hands the same list and map
 * objects to ModifyServiceAdapter, so later clears, additions and notifyDataSetChanged calls
 * change what the expandable list shows. initData loads the services, the radio group switches
 * between them, and the adapter reports edits through the two OnChoose callbacks, which fill
 * chooseMap and mapInput. onClick checks each entered price against the bounds kept in oldMapMin
 * and oldMapMax, then joins ids and prices into comma lists. sendData publishes them for the
 * service at mPosition.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.releaseservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.model.ServiceInfoBean;
import com.calrenor.nurse.goldnurse.personalpage.adapter.ModifyServiceAdapter;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.MultiLineRadioGroupNew;
import com.calrenor.nurse.goldnurse.view.MyExpandableListView;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReleaseServiceActivity extends BaseActivity implements ModifyServiceAdapter.OnClick, View.OnClickListener {

    /**
     * Service titles in response order, so index i in the radio group matches
     * serviceInfo.getResult().get(i).
     */
    private List<String> list = new ArrayList<>();

    MultiLineRadioGroupNew projects;
    private TextView tvTitle;
    private Button btn_modify_ok;
    private TextView tvHint;
    private String content;
    //父列表
    private List<ServiceInfoBean.ResultBean.GradeBean> gradeBeen;
    //组列表
    private List<List<ServiceInfoBean.ResultBean.GradeBean.GoodsPriceBean>> goodsPriceBean;
    MyExpandableListView expandableListView;
    private SPUtil spUtil;
    //服务接口返回值
    private ServiceInfoBean serviceInfo;

    private ModifyServiceAdapter adapter;


    //保存输入的价格
    private Map<String, String> mapInput;
    //保存被选中分组的价格
    private Map<String, String> chooseMap;
    //保存原始最低价格
    private Map<String, String> oldMapMin;
    //保存原始最高价格
    private Map<String, String> oldMapMax;
    /**
     * Index of the service whose id is sent as goodsId; it stays 0 until the radio group reports a
     * change.
     */
    private int mPosition = 0;
    /**
     * Comma-joined lists built in onClick; the n-th price belongs to the n-th id.
     */
    private String prices = "";
    private String pricePartIds = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_service);
        initTitleBar();
        initView();
        initData();
        initListener();
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);

        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View v) {
                switch (v.getId()) {
                    case R.id.left_image:
                        finish();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void initView() {
        mapInput = new HashMap<>();
        oldMapMin = new HashMap<>();
        oldMapMax = new HashMap<>();
        chooseMap = new HashMap<>();
        gradeBeen = new ArrayList<>();
        goodsPriceBean = new ArrayList<>();
        spUtil = new SPUtil(this, "newgoldnurse");
        projects = (MultiLineRadioGroupNew) findViewById(R.id.projects);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btn_modify_ok = (Button) findViewById(R.id.btn_modify_ok);
        btn_modify_ok.setOnClickListener(this);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        expandableListView = (MyExpandableListView) findViewById(R.id.expandableListView);
        // The adapter receives the same mapInput, gradeBeen and goodsPriceBean objects that this
        // activity later mutates, plus this activity as its OnClick callback, so these must be
        // created before it.
        adapter = new ModifyServiceAdapter(this, mapInput, gradeBeen, goodsPriceBean, this);
        expandableListView.setAdapter(adapter);
    }

    private void initListener() {
        projects.setOnCheckChangedListener(new MultiLineRadioGroupNew.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroupNew group, int position, boolean isChecked) {
                // The maps are cleared on every change, checked or not, so prices typed for the
                // previous service are dropped.
                content = (String) ((CheckBox) group.getViewList().get(position)).getText();
                tvTitle.setText(content);
                mPosition = position;
                mapInput.clear();
                oldMapMin.clear();
                oldMapMax.clear();
                chooseMap.clear();
                // Only a checked item reloads grades; unchecking leaves gradeBeen and
                // goodsPriceBean as they were, with emptied maps.
                if (((CheckBox) group.getViewList().get(position)).isChecked()) {
                    gradeBeen.clear();
                    goodsPriceBean.clear();
                    gradeBeen.addAll(serviceInfo.getResult().get(position).getGrade());

                    for (int i = 0; i < gradeBeen.size(); i++) {
                        goodsPriceBean.add(gradeBeen.get(i).getGoodsPrice());
                    }

                    adapter.notifyDataSetChanged();

                    for (int i = 0; i < goodsPriceBean.size(); i++) {
                        for (int j = 0; j < goodsPriceBean.get(i).size(); j++) {
                            // Bounds are stored as integer strings. The (int) cast drops the
                            // fraction, so a minimum of 59.9 is kept as "59" and a maximum of
                            // 199.5 as "199"; onClick parses them back with Integer.parseInt.
                            oldMapMin.put(goodsPriceBean.get(i).get(j).getId(), (int) goodsPriceBean.get(i).get(j).getPrice() + "");
                            oldMapMax.put(goodsPriceBean.get(i).get(j).getId(), (int) goodsPriceBean.get(i).get(j).getMaxPrice() + "");
                        }
                    }

                }
            }
        });
    }

    private void initData() {

        GetRequest<ServiceInfoBean> request = OkGo.<ServiceInfoBean>get(Interface.PUBLISH_SERVICE)
                .tag(this)
                .params("creatorId", spUtil.getString("nurse_id", ""));

        request.execute(new JsonCallback<ServiceInfoBean>() {
            @Override
            public void onSuccess(Response<ServiceInfoBean> response) {
                // A null result returns before serviceInfo is assigned, so no titles are added and
                // nothing is checked.
                if (response.body().getResult() == null) {
                    return;
                }
                serviceInfo = response.body();
                if (serviceInfo.getResultcode() == 1) {
                    for (int i = 0; i < serviceInfo.getResult().size(); i++) {
                        list.add(serviceInfo.getResult().get(i).getTitle());
                    }
                    projects.addAll(list);
                    // The first service is preselected and its grades are loaded here directly, in
                    // the same way the listener loads later choices.
                    if (serviceInfo.getResult().size() > 0) {
                        projects.setItemChecked(0);
                        tvTitle.setText(serviceInfo.getResult().get(0).getTitle());
                        gradeBeen.addAll(serviceInfo.getResult().get(0).getGrade());

                        for (int i = 0; i < gradeBeen.size(); i++) {
                            goodsPriceBean.add(gradeBeen.get(i).getGoodsPrice());
                        }
                    }

                    adapter.notifyDataSetChanged();

                    // Same bound capture as in the listener; with no services there is nothing to
                    // read and both maps stay empty.
                    for (int i = 0; i < goodsPriceBean.size(); i++) {
                        for (int j = 0; j < goodsPriceBean.get(i).size(); j++) {
                            oldMapMin.put(goodsPriceBean.get(i).get(j).getId(), (int) goodsPriceBean.get(i).get(j).getPrice() + "");
                            oldMapMax.put(goodsPriceBean.get(i).get(j).getId(), (int) goodsPriceBean.get(i).get(j).getMaxPrice() + "");
                        }
                    }
                } else {
                    ToastUtil.showShortToast(serviceInfo.getMsg());
                }

            }
        });
    }

    private void sendData() {
        // Ids and prices are sent as the two comma lists built in onClick, so this must run only
        // after that method has filled them.
        GetRequest<BaseModelBean> request = OkGo.<BaseModelBean>get(Interface.PUBLISH_SERVICE_CONTENT)
                .tag(this)
                .params("creatorId", spUtil.getString("nurse_id", ""))
                .params("pricePartIds", pricePartIds)
                .params("prices", prices)
                .params("goodsId", serviceInfo.getResult().get(mPosition).getId());

        request.execute(new JsonCallback<BaseModelBean>() {
            @Override
            public void onSuccess(Response<BaseModelBean> response) {
                if (response.body().getResultcode() == 1) {
                    ToastUtil.showShortToast("发布成功");
                    //关闭该页面并通知上一页
                    Intent it = new Intent(ReleaseServiceActivity.this, ReleaseServiceListActivity.class);
                    // Result code 1, with an Intent naming ReleaseServiceListActivity, is handed
                    // back to the calling screen before this one closes.
                    setResult(1, it);
                    finish();
                } else {
                    ToastUtil.showShortToast(response.body().getMsg());
                }
            }
        });
    }

    @Override
    public void OnChoose(Map<String, String> pricePartId, String price, int groupPosition, int childPosition) {
        // The hint shows when the entered price, or any value in pricePartId, is above the maximum
        // of the child being edited. Every value is compared against that one child's maximum.
        // Values must be number text for Double.parseDouble.
        if (Double.parseDouble(price) > goodsPriceBean.get(groupPosition).get(childPosition).getMaxPrice()) {
            tvHint.setVisibility(View.VISIBLE);
        } else {
            if (pricePartId.size() > 0) {
                // With a maximum of 200 and values 150 then 250, the first pass sets GONE and the
                // second sets VISIBLE and stops. The hint therefore ends visible if any value is
                // over the maximum.
                for (String param : pricePartId.keySet()) {
                    if (Double.parseDouble(pricePartId.get(param)) > goodsPriceBean.get(groupPosition).get(childPosition).getMaxPrice()) {
                        tvHint.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        tvHint.setVisibility(View.GONE);
                    }
                }
            } else {
                tvHint.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void OnChoose(boolean isChecked, int groupPosition) {
        // Checking a group puts every price part in it in both maps, at its platform minimum or,
        // in mapInput, at its typed price (unit) where it has one. Unchecking removes them again.
        if (isChecked) {
            for (int i = 0; i < goodsPriceBean.get(groupPosition).size(); i++) {
                chooseMap.put(goodsPriceBean.get(groupPosition).get(i).getId(), (int) goodsPriceBean.get(groupPosition).get(i).getPrice() + "");
                String unit = goodsPriceBean.get(groupPosition).get(i).getUnit();
                // With a price of 80.0 and an empty unit, both maps get "80"; a non-empty unit is
                // put into mapInput as it is.
                mapInput.put(goodsPriceBean.get(groupPosition).get(i).getId(), unit.isEmpty() ? chooseMap.get(goodsPriceBean.get(groupPosition).get(i).getId()) : unit);
            }

        } else {
            for (int i = 0; i < goodsPriceBean.get(groupPosition).size(); i++) {
                chooseMap.remove(goodsPriceBean.get(groupPosition).get(i).getId());
                mapInput.remove(goodsPriceBean.get(groupPosition).get(i).getId());
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_modify_ok:

                // An empty mapInput means no group is checked and nothing is entered, so
                // submission stops with a prompt.
                if (mapInput.size() > 0) {
                    // Every id from a checked group needs an entry in mapInput, the map the
                    // adapter also holds; one missing id stops submission.
                    for (String param : chooseMap.keySet()) {
                        if (!mapInput.containsKey(param)) {
                            ToastUtil.showShortToast("请填写选中分组的所有价格！");
                            return;
                        }
                    }

                    // 每次提交都重新拼接，避免沿用上次的结果
                    prices = "";
                    pricePartIds = "";
                    for (String param : mapInput.keySet()) {
                        // Inputs are compared as doubles against the truncated integer bounds.
                        // With a stored minimum of "59", an input of 59.5 passes; with a maximum
                        // of "199", 199.5 fails. The first value out of range stops submission.
                        if (Double.parseDouble(mapInput.get(param)) < Integer.parseInt(oldMapMin.get(param))) {
                            ToastUtil.showShortToast("填写价格不能低于平台最低价格！");
                            return;
                        } else if (Double.parseDouble(mapInput.get(param)) > Integer.parseInt(oldMapMax.get(param))) {
                            ToastUtil.showShortToast("填写价格不能高于平台最高价格！");
                            return;
                        } else {
                            // Each accepted value is prefixed with a comma, so {a=80, b=120} gives
                            // ",80,120" and ",a,b". Both strings grow in the same loop, in HashMap
                            // iteration order, so their positions line up.
                            prices = prices + "," + mapInput.get(param);
                            pricePartIds = pricePartIds + "," + param;
                        }
                    }
                    // Dropping the first character removes the leading comma, giving "80,120" and
                    // "a,b".
                    prices = prices.substring(1, prices.length());
                    pricePartIds = pricePartIds.substring(1, pricePartIds.length());
                    // Reached only when every entry has passed both bounds.
                    sendData();
                } else {
                    ToastUtil.showShortToast("请选择并填写技能!");
                }

                break;

            default:
                break;
        }
    }

}
