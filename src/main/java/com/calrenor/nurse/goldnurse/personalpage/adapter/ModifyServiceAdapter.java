/*
 * Backs an ExpandableListView of service grades, read from two parallel lists: each group is a
 * grade and its children are that grade's priced services. Every render of a group reports its
 * expanded state to the OnClick callback. Every child row holds an editable price whose watcher
 * writes both into the caller's mapInput and into the service's unit. The unit carries a typed
 * price across re-renders, while mapInput collects the typed prices keyed by service id for
 * whoever holds the map.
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
import com.calrenor.nurse.goldnurse.model.ServiceInfoBean;

import java.util.List;
import java.util.Map;

public class ModifyServiceAdapter extends BaseExpandableListAdapter {
    /**
     * The caller's map, changed in place. It maps a service id, as text, to the typed price, and
     * an entry is removed when its field is cleared.
     */
    private Map<String, String> mapInput;
    /**
     * Hold the most recently inflated views; each getGroupView and getChildView call replaces
     * them.
     */
    private View groupView;
    private View childView;
    private Context context;
    private List<ServiceInfoBean.ResultBean.GradeBean> gradeBeen;
    /**
     * Indexed by group first, so it needs one inner list for each entry of gradeBeen, in the same
     * order.
     */
    private List<List<ServiceInfoBean.ResultBean.GradeBean.GoodsPriceBean>> goodsPriceBean;
    private OnClick onClick;

    public ModifyServiceAdapter(Context context,Map<String, String> mapInput, List<ServiceInfoBean.ResultBean.GradeBean> gradeBeen
                                ,List<List<ServiceInfoBean.ResultBean.GradeBean.GoodsPriceBean>> goodsPriceBean
                                ,OnClick onClick) {
        this.context = context;
        this.mapInput = mapInput;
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
        // A group whose inner list is empty expands to no rows.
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
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups and are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so nothing from an
        // earlier render lingers on the returned view.
        groupView = LayoutInflater.from(context).inflate(R.layout.item_group, null);
        TextView tv_title = (TextView) groupView.findViewById(R.id.tv_title);
        ImageView iv_choose = (ImageView) groupView.findViewById(R.id.imageView);

        tv_title.setText(gradeBeen.get(groupPosition).getName());
        if(isExpanded){
            iv_choose.setImageResource(R.drawable.grade_choose1);
        }else {
            iv_choose.setImageResource(R.drawable.grade_choose2);
        }
        // This runs on every group render, not only when a group is tapped. The callback can
        // receive the same state repeatedly; a typed price (unit) is kept.
        onClick.OnChoose(isExpanded,groupPosition);

        return groupView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Also inflated fresh each time, which keeps each new EditText to a single watcher, the
        // one added below.
        childView = LayoutInflater.from(context).inflate(R.layout.item_child, null);
        TextView tv_number = (TextView) childView.findViewById(R.id.tv_number);
        final EditText et_price = (EditText) childView.findViewById(R.id.et_price);
        TextView tv_suggest = (TextView) childView.findViewById(R.id.tv_suggest);

        String unit = goodsPriceBean.get(groupPosition).get(childPosition).getUnit();
        // Requires a non-null unit. A saved unit wins over the suggested minimum: unit "150" shows
        // 150, while an empty unit with price 99.9 shows 99 because the cast truncates.
        if(!unit.isEmpty()){
            et_price.setText(unit);
        }else{
            et_price.setText(""+(int)goodsPriceBean.get(groupPosition).get(childPosition).getPrice());
        }
        // Added after the initial setText, so filling the field does not itself write into
        // mapInput; only edits do.
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String str = et_price.getText().toString();
                // Clearing the field drops the id from mapInput and empties the unit, so the next
                // render shows the suggested minimum again.
                if(!str.isEmpty()){
                    mapInput.put(goodsPriceBean.get(groupPosition).get(childPosition).getId()+"",str);
                    goodsPriceBean.get(groupPosition).get(childPosition).setUnit(str);
                }else{
                    mapInput.remove(goodsPriceBean.get(groupPosition).get(childPosition).getId()+"");
                    goodsPriceBean.get(groupPosition).get(childPosition).setUnit("");
                }
            }
        });
        tv_number.setText(goodsPriceBean.get(groupPosition).get(childPosition).getServiceNumber()+"次");
        // Shows the suggested range from price to maxPrice, both truncated, e.g. 100.0 and 300.0
        // give (￥100 ~ ￥300).
        tv_suggest.setText("(￥"+(int)goodsPriceBean.get(groupPosition).get(childPosition).getPrice()+" ~ ￥"+(int)goodsPriceBean.get(groupPosition).get(childPosition).getMaxPrice()+")");

        return childView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are reported as not selectable, so the list does not select child rows.
        return false;
    }


    public interface OnClick{
        void OnChoose(boolean isExpanded,int groupPosition);
        void OnChoose(Map<String,String> mapInput,String goodsString,int groupPosition,int childPosition);
    }
}
