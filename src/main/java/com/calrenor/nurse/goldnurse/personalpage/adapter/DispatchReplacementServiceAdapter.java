/*
 * Feeds a ListView with nurse rows from a caller-supplied list, one row per entry. Each row shows
 * a photo, name, sex, age, rating, hospital, address, a badge and up to three job-title tags.
 * getView fills a new or recycled row through a ViewHolder kept in the view's tag. It then wires
 * two taps: the phone icon opens a confirmation dialog in TellPhone that places the call, and the
 * action button passes the row's position to the Dispatch callback. setDispatch has to run before
 * rows are bound, because the button listener is attached only when a callback is present at bind
 * time.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.AreaNurseEntity;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;

import java.util.List;

public class DispatchReplacementServiceAdapter extends BaseAdapter {
    /**
     * Callback for the action button. It stays null until setDispatch, and rows bound while it is
     * null get no button listener from this adapter.
     */
    private Dispatch dispatch;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * The caller's list itself, not a copy. It is read by index on every bind and every tap, so
     * changes to it must be matched by notifying the adapter.
     */
    List<AreaNurseEntity.ResultBean.ListBean> data;
    /**
     * Chooses only the action button's label: 1 gives one label and any other value gives the
     * other. It does not change what a tap does.
     */
    private int type;

    public DispatchReplacementServiceAdapter(Context context, List<AreaNurseEntity.ResultBean.ListBean> data, int type) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
        this.type = type;
    }

    @Override
    public int getCount() {
        return data.size() > 0 ? data.size() : 0;
    }


    @Override
    public Object getItem(int arg0) {
        return data.size() > 0 ? data.get(arg0) : 0;
    }


    @Override
    public long getItemId(int arg0) {
        return data.size() > 0 ? arg0 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 自定义视图
        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when the ListView offers no view to recycle. The holder goes into the
            // tag so that a reused row skips the findViewById lookups below.
            convertView = mInflater.inflate(R.layout.adapter_dispatch_replacement_service, null, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            // 获取控件对象
            holder.img_header = (ImageView) convertView.findViewById(R.id.img_header);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
            holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.tv_haoping = (TextView) convertView.findViewById(R.id.tv_haoping);
            holder.tv_hospital = (TextView) convertView.findViewById(R.id.tv_hospital);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.img_best_nurse = (ImageView) convertView.findViewById(R.id.img_best_nurse);
            holder.tv_type1 = (TextView) convertView.findViewById(R.id.tv_type1);
            holder.tv_type2 = (TextView) convertView.findViewById(R.id.tv_type2);
            holder.tv_type3 = (TextView) convertView.findViewById(R.id.tv_type3);
            holder.img_phone = (ImageView) convertView.findViewById(R.id.img_phone);
            holder.home_order_robbing = (TextView) convertView.findViewById(R.id.home_order_robbing);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GlideLoadUtils.getInstance().glideLoadCircle(context,data.get(position).getUrl(),holder.img_header);
        holder.tv_name.setText(data.get(position).getName());
        // Sex 1 picks one label; every other value, including unknown codes, falls to the other.
        if(data.get(position).getSex()==1){
            holder.tv_sex.setText("女");
        }else{
            holder.tv_sex.setText("男");
        }
        // Concatenating with "" hands setText a string whatever the age's type. A bare int would
        // go to setText(int), which expects a string resource id.
        holder.tv_age.setText(""+data.get(position).getAge());
        // The rating gets a percent sign, e.g. 98 shows as 98%.
        holder.tv_haoping.setText(data.get(position).getHpl()+"%");
        holder.tv_hospital.setText(data.get(position).getHospital());
        // TextUtils.isEmpty is true for both null and "", so a missing detail address falls back
        // to the area.
        if(TextUtils.isEmpty(data.get(position).getDetailAddress())){
            holder.tv_address.setText(data.get(position).getArea());
        }else{
            holder.tv_address.setText(data.get(position).getDetailAddress());
        }
        // Both branches set visibility because a recycled row may still carry the previous nurse's
        // badge.
        if(data.get(position).getIsVotePeople() == 1){
            holder.img_best_nurse.setVisibility(View.VISIBLE);
        }else{
            holder.img_best_nurse.setVisibility(View.GONE);
        }
        // All three tags are hidden first, for the same recycling reason, so only codes in this
        // nurse's title string end up visible.
        holder.tv_type1.setVisibility(View.GONE);
        holder.tv_type2.setVisibility(View.GONE);
        holder.tv_type3.setVisibility(View.GONE);
        String Jobtitle = data.get(position).getNurseJobtitle();
        if(Jobtitle !=null){
            // Titles are comma-separated codes: "1,3" shows tags 1 and 3 and leaves 2 hidden.
            // Codes are matched exactly, so any other code, or one with spaces around it, shows
            // nothing.
            String[] trims = Jobtitle.split(",");
            if( trims.length>0 ){
                for (int j = 0; j < trims.length; j++) {
                    if(trims[j].equals("1")){
                        holder.tv_type1.setVisibility(View.VISIBLE);
                    }else if(trims[j].equals("2")){
                        holder.tv_type2.setVisibility(View.VISIBLE);
                    }else if(trims[j].equals("3")){
                        holder.tv_type3.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        if(type == 1){
            holder.home_order_robbing.setText("派单");
        }else{
            holder.home_order_robbing.setText("更换服务人");
        }
        // Set on every bind so that a recycled icon dials the nurse now at this position, not the
        // one the row showed before.
        holder.img_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TellPhone(data.get(position).getPhone());
            }
        });

        if(dispatch!=null){
            holder.home_order_robbing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the tapped view and the position are passed, so the callback has to
                    // resolve the nurse from the same list.
                    dispatch.dispatch(v,position);
                }
            });
        }
        return convertView;
    }
    static class ViewHolder {
        ImageView img_header;
        TextView tv_name;
        TextView tv_sex;
        TextView tv_age;
        TextView tv_haoping;
        TextView tv_hospital;
        TextView tv_address;
        ImageView img_best_nurse;
        TextView tv_type1;
        TextView tv_type2;
        TextView tv_type3;
        ImageView img_phone;
        TextView home_order_robbing;
    }

    public interface Dispatch{
        void dispatch(View v,int position);
    }
    /**
     * Takes effect for rows bound afterwards. Rows already on screen keep what they had until they
     * are bound again.
     */
    public void setDispatch(Dispatch dispatch){
        this.dispatch = dispatch;
    }

    /**
     * The negative button only closes the dialog; the positive one places the call or requests the
     * permission. The request casts context to Activity, so this adapter must be built with an
     * Activity context.
     */
    private void TellPhone(String phone) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("提示");
        dialog.setMessage("您确定拨打" + phone);
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            // ACTION_CALL needs CALL_PHONE: without it this tap only asks for it.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 is what the Activity's onRequestPermissionsResult receives
                    // for this request.
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                context.startActivity(intent);
            }
        });
        dialog.create().show();
    }
}
