/*
 * Backs an expandable list of service grades: each group shows a grade name and each child a price
 * entry with an editable price and a suggested range. Groups come from gradeBeen and the children
 * of group i from goodsPriceBean.get(i), so the two lists must line up by index. Typing in a
 * child's price field writes the value both into the shared map, keyed by the entry's id, and into
 * the entry's unit field; the map is the caller's own object, so the caller sees every edit. Each
 * time a group view is built, its expanded state is reported to the OnClick callback.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.ReleaseServiceBean;

import java.util.List;
import java.util.Map;

public class ChangeServiceAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<ReleaseServiceBean.ResultBean.GradeBean> gradeBeen;
    private List<List<ReleaseServiceBean.ResultBean.GradeBean.GoodsPriceBean>> goodsPriceBean;
    private OnClick onClick;
    /**
     * Entry id as text mapped to the price the user typed; only entries with non-empty text are
     * present.
     */
    private Map<String, String> map;

    public ChangeServiceAdapter(Context context, Map<String, String> map, List<ReleaseServiceBean.ResultBean.GradeBean> gradeBeen, List<List<ReleaseServiceBean.ResultBean.GradeBean.GoodsPriceBean>> goodsPriceBean, OnClick onClick) {
        this.context = context;
        this.map = map;
        this.gradeBeen = gradeBeen;
        this.goodsPriceBean = goodsPriceBean;
        this.onClick = onClick;
    }

    @Override
    public int getGroupCount() {
        return gradeBeen.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return goodsPriceBean.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return gradeBeen.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return goodsPriceBean.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are their positions, which hasStableIds reports as stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    // 获取分组视图
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // A new view is inflated on every call and the passed-in view is never reused.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_group, null);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.imageView);
        tv_title.setText(gradeBeen.get(groupPosition).getName());
        if (isExpanded) {
            imageView.setImageResource(R.drawable.grade_choose1);
        } else {
            imageView.setImageResource(R.drawable.grade_choose2);
        }
        // Runs on every render of a group, not only on taps, so the callback fires whenever the
        // list redraws that group.
        onClick.OnChoose(isExpanded,groupPosition);
        return inflate;
    }

    // 获取二级视图
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // A new EditText per call means each bind adds one TextWatcher to a fresh field; no
        // watcher from an earlier bind stays attached to it.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_child, null);
        TextView tv_number = inflate.findViewById(R.id.tv_number);
        final EditText et_price = inflate.findViewById(R.id.et_price);
        TextView tv_suggest = inflate.findViewById(R.id.tv_suggest);
        // Initial text: a non-empty unit (the value typed earlier) wins; else pnPrice if non-zero,
        // else price, both cut to int, so 99.8 shows as "99". getUnit must not return null, as
        // isEmpty is called on it.
        String unit = goodsPriceBean.get(groupPosition).get(childPosition).getUnit();
        if (!unit.isEmpty()) {
            et_price.setText(unit);
        } else if (goodsPriceBean.get(groupPosition).get(childPosition).getPnPrice() != 0.0) {
            et_price.setText(((int) goodsPriceBean.get(groupPosition).get(childPosition).getPnPrice()) + "");
        } else {
            et_price.setText(((int) goodsPriceBean.get(groupPosition).get(childPosition).getPrice()) + "");
        }

        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text is stored under the entry id and kept in unit so a redraw shows
                // it again; clearing the field removes the key and resets unit to "", so the next
                // render falls back to pnPrice or price.
                String string = et_price.getText().toString();
                if (!string.isEmpty()) {
                    map.put(goodsPriceBean.get(groupPosition).get(childPosition).getId() + "", string);
                    goodsPriceBean.get(groupPosition).get(childPosition).setUnit(string);
                } else {
                    map.remove(goodsPriceBean.get(groupPosition).get(childPosition).getId() + "");
                    goodsPriceBean.get(groupPosition).get(childPosition).setUnit("");
                }
            }
        });
        tv_number.setText(goodsPriceBean.get(groupPosition).get(childPosition).getServiceNumber() + "次");
        // Both ends are cut to int, so a price of 100.0 and maxPrice of 250.5 show as "(￥100 ~
        // ￥250)".
        tv_suggest.setText("(￥" + (int) goodsPriceBean.get(groupPosition).get(childPosition).getPrice() + " ~ " + "￥" + (int) goodsPriceBean.get(groupPosition).get(childPosition).getMaxPrice() + ")");
        return inflate;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public interface OnClick {
        void OnChoose(Map<String,String> map, String id, int po1, int po2);
        void OnChoose(boolean isExpanded,int groupPosition);
    }
}
