/*
 * Supplies nurse cards to a ListView-style widget through BaseAdapter, reusing inflated rows
 * through a ViewHolder stored as the row's tag. getView inflates adapter_region_nurse_list_item
 * only for a new row. It then binds avatar, name, sex, age, rating, hospital, address, badge and
 * job-title tags from the item at the position, resetting visibility before each conditional hide.
 * The phone icon opens a confirmation dialog in TellPhone, and confirming places a direct call or
 * requests the permission for it. The permission request casts the context to Activity, so the
 * adapter needs an Activity context.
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

public class RegionNurseAdapterNew  extends BaseAdapter {

    /**
     * Created once from the constructor's context and used for every row inflation.
     */
    private LayoutInflater mInflater = null;
    private Context context;
    /**
     * Held by reference, so after the caller changes this list, notifyDataSetChanged shows the
     * change without replacing the field.
     */
    List<AreaNurseEntity.ResultBean.ListBean> data;

    public RegionNurseAdapterNew(Context context, List<AreaNurseEntity.ResultBean.ListBean> data) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
    }
    @Override
    public int getCount() {
        return data.size() > 0 ? data.size() :0;    // 当List为空的时候，返回数量设置为0
    }

    @Override
    public Object getItem(int position) {
        // With an empty list this returns the boxed Integer 0 rather than a list element.
        return data.size() > 0 ? data.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id moves with the row when items are
        // inserted or removed.
        return data.size() > 0 ? position : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means there is no row to recycle. The layout is then inflated with no
        // parent, the holder is stored as the view's tag, and each child view is looked up once.
        // When a recycled row is passed in, the holder is taken back from its tag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.adapter_region_nurse_list_item, null, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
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
        }else{
            //取得缓存，用来重复利用
            holder = (ViewHolder)convertView.getTag();
        }
        GlideLoadUtils.getInstance().glideLoadCircle(context, data.get(position).getUrl(), holder.img_header);
        holder.tv_name.setText(data.get(position).getName());
        if (data.get(position).getSex()==1){
            holder.tv_sex.setText("女");
        }else {
            holder.tv_sex.setText("男");
        }
        holder.tv_age.setText(data.get(position).getAge()+"");
        holder.tv_haoping.setText(data.get(position).getHpl()+"%");
        // The view is made visible before the empty check, so a recycled row that hid the hospital
        // for an earlier nurse shows it again when this nurse has a value.
        holder.tv_hospital.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(data.get(position).getHospital())){
            holder.tv_hospital.setVisibility(View.GONE);
        }else {
            holder.tv_hospital.setText(data.get(position).getHospital());
        }
        // The same reset applies to the address. Here an empty detail address hides the field
        // instead of falling back to the area.
        holder.tv_address.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(data.get(position).getDetailAddress())){
            holder.tv_address.setVisibility(View.GONE);
        }else {
            holder.tv_address.setText(data.get(position).getDetailAddress());
        }
        // The badge is shown for value 1 and hidden otherwise, so both states are set on every
        // bind.
        if (data.get(position).getIsVotePeople()==1){
            holder.img_best_nurse.setVisibility(View.VISIBLE);
        }else {
            holder.img_best_nurse.setVisibility(View.GONE);
        }
        // All three tags are hidden first. Each "1", "2" or "3" in the comma-separated title
        // string then shows its tag. Other codes and duplicates change nothing.
        holder.tv_type1.setVisibility(View.GONE);
        holder.tv_type2.setVisibility(View.GONE);
        holder.tv_type3.setVisibility(View.GONE);
        String[] split;
        String nurseJobtitle = data.get(position).getNurseJobtitle();
        if (nurseJobtitle!=null){
            split = nurseJobtitle.split(",");
            if (split.length>0){
                for (int i=0;i<split.length;i++){
                    if (split[i].equals("1")){
                        holder.tv_type1.setVisibility(View.VISIBLE);
                    }else  if (split[i].equals("2")){
                        holder.tv_type2.setVisibility(View.VISIBLE);
                    }else  if (split[i].equals("3")){
                        holder.tv_type3.setVisibility(View.VISIBLE);
                    }
                }
            }
        }


        // A new listener replaces the old one on each bind and captures this call's final
        // position, so a recycled row dials the phone of the nurse it now shows.
        holder.img_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TellPhone(data.get(position).getPhone());
            }
        });
        return convertView;
    }
    /**
     * Builds a dialog that shows the number and asks for confirmation. The negative button only
     * cancels it, and the positive button starts the call or requests the permission.
     */
    private void TellPhone(final String phone){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("您确定拨打"+phone);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            // ACTION_CALL dials directly and needs CALL_PHONE. Without it this tap only asks for
            // it; the call is placed on a confirmation made after it is granted.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The phone string is appended to the "tel:" scheme exactly as given.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 identifies this request to the Activity's
                    // onRequestPermissionsResult. The cast to Activity requires the adapter to
                    // have been built with an Activity context.
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                context.startActivity(intent);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }



    /**
     * Caches one row's child views so that getView calls findViewById only when a row is first
     * inflated.
     */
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
    }
}
