/*
 * Drives the list of a user's released services, with one footer row after the last item. Data
 * arrives through notifyAdapter, which replaces or appends, and each service row shows an image,
 * title, price range and float percentage, plus a collapsible bar with delete, update and share
 * actions. Clicks go to a single OnItemClickListener with the row's current position and the whole
 * list, so the host decides what each action does. setEditMode toggles the selection marks and
 * setImgEnabled toggles whether the arrow area can expand the bar; both rebind every row.
 */
package com.calrenor.nurse.goldnurse.personalpage.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.model.NewServiceListBean;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布服务列表
 */
public class NewReleaseServiceListAadpter extends RecyclerView.Adapter<NewReleaseServiceListAadpter.MyViewHolder> {

    private Context context;
    private List<NewServiceListBean.ResultBean> mMyLiveList;
    /**
     * Every data row is NORMAL_VIEW, and the one extra final position is FOOT_VIEW.
     */
    private static final int NORMAL_VIEW = 0;
    private static final int FOOT_VIEW = NORMAL_VIEW + 1;
    private OnItemClickListener mOnItemClickListener;
    /**
     * MYLIVE_MODE_CHECK hides the selection marks and any other value shows them.
     */
    int mEditMode = MYLIVE_MODE_CHECK;
    /**
     * Bar state, where true means collapsed. It is one field for the whole adapter rather than one
     * per row, and each bind resets it to true.
     */
    private boolean panduan=true;
    /**
     * Set by setImgEnabled; false disables the arrow area so tapping it cannot expand the bar.
     */
    private boolean isClick=true;

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer, so with 3 services positions 0 to 2 are rows and 3 is
        // the footer; with a null list the count is 0 and no position is bound.
        if (position == getItemCount() - 1) {
            return FOOT_VIEW;
        }
        return NORMAL_VIEW;
    }

    public NewReleaseServiceListAadpter(Context context){
        this.context=context;
    }
    private static final int MYLIVE_MODE_CHECK = 0;
    /**
     * With isAddMore false the given list is used as is; with true it is appended to the current
     * list, which must already exist, so the first load passes false or getMyLiveList has created
     * the list.
     */
    public void notifyAdapter(List<NewServiceListBean.ResultBean> myLiveList, boolean isAddMore) {
        if (!isAddMore) {
            this.mMyLiveList = myLiveList;
        } else {
            this.mMyLiveList.addAll(myLiveList);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list on first use so callers always get a list; after that getItemCount
     * returns 1, the footer alone.
     */
    public List<NewServiceListBean.ResultBean> getMyLiveList() {
        if (mMyLiveList == null) {
            mMyLiveList = new ArrayList<>();
        }
        return mMyLiveList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyViewHolder holder = null;
        // Holders are built per view type, and a footer holder keeps only its root view.
        if (viewType == NORMAL_VIEW) {
            View view = LayoutInflater.from(context).inflate(R.layout.new_adapter_release_service_item, parent,
                    false);
            holder = new MyViewHolder(view, viewType);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_release_service_buttom,
                    parent, false);
            holder = new MyViewHolder(view, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (getItemViewType(position) == NORMAL_VIEW) {
            final NewServiceListBean.ResultBean myLive = mMyLiveList.get(holder.getAdapterPosition());
            GlideLoadUtils.getInstance().glideLoad(context, myLive.getUrl(), holder.img_service_bg);
            holder.img_service_title.setText(myLive.getTitle());
            // The price range is built from min and max as the bean returns them, each with a yuan
            // sign.
            holder.img_service_price.setText("价格区间："+"￥"+myLive.getMinPrice()+"~￥"+myLive.getMaxPrice());
            // The float proportion is cast to int before the percent sign, so a fractional value
            // such as 12.7 shows as 12.
            holder.img_service_fudong.setText("浮动 "+(int)myLive.getFloatProportion()+"%");
            switch (mEditMode) {
                case MYLIVE_MODE_CHECK:
                    holder.rb_check.setVisibility(View.GONE);
                    break;
                default:
                    holder.rb_check.setVisibility(View.VISIBLE);
                    // The check image follows the item's select flag, so selection survives
                    // rebinding because it lives on the bean.
                    if (myLive.isSelect()) {
                        holder.rb_check.setImageResource(R.drawable.img_check_select);
                    } else {
                        holder.rb_check.setImageResource(R.drawable.img_check_normal);
                    }
                    break;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each listener reads getAdapterPosition at click time, so the index matches
                    // the current list even after rows move, and with no listener set the click
                    // does nothing.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mMyLiveList);
                    }
                }
            });
            // When disabled, the bar is collapsed here too; the lines after this block collapse it
            // again for every row, so each bind leaves the bar closed with the up arrow whatever
            // isClick holds.
            if (isClick){
                holder.line_parent_image.setEnabled(true);
            }else {
                holder.line_parent_image.setEnabled(false);
                holder.line_item_buttom.setVisibility(View.GONE);
                holder.img_service_back.setImageResource(R.drawable.img_jiantou_shang);
                panduan=true;
            }
            holder.line_item_buttom.setVisibility(View.GONE);
            holder.img_service_back.setImageResource(R.drawable.img_jiantou_shang);
            panduan=true;

            //展开或收起底部操作栏
            holder.line_parent_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles by the adapter-wide flag, so after one row expands, the next tap on
                    // any row takes the collapse branch and sets the flag back.
                    if (panduan){
                        panduan=false;
                        holder.img_service_back.setImageResource(R.drawable.img_jiantou_xia);
                        holder.line_item_buttom.setVisibility(View.VISIBLE);
                    }else {
                        holder.line_item_buttom.setVisibility(View.GONE);
                        holder.img_service_back.setImageResource(R.drawable.img_jiantou_shang);
                        panduan=true;
                    }

                }
            });
            //点击删除服务
            holder.line_service_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onDeleteClickListener(holder.getAdapterPosition(),
                                mMyLiveList);
                    }
                }
            });
            //修改服务
            holder.line_service_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onUpdateClickListener(holder.getAdapterPosition(),
                                mMyLiveList);
                    }
                }
            });
            //分享
            holder.line_service_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onShareClickListener(holder.getAdapterPosition(),
                                mMyLiveList);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        if (mMyLiveList == null) {
            return 0;
        }
        // One extra position for the footer; a null list gives 0, so nothing, not even the footer,
        // shows before data is set.
        return mMyLiveList.size() + 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View footView;//尾部
        ImageView rb_check;
        ImageView img_service_bg; //背景
        TextView img_service_title; //标题
        TextView img_service_price; //价格
        TextView img_service_fudong; //浮动
        LinearLayout line_parent_image;  //展示关闭箭头
        ImageView img_service_back;//箭头
        LinearLayout line_item_buttom; //底部
        LinearLayout line_service_delete; //删除服务
        LinearLayout line_service_update;//修改服务
        LinearLayout line_service_share;//分享

        /**
         * Only NORMAL_VIEW holders look up child views; a footer holder leaves them null, and
         * onBindViewHolder touches them only for data rows.
         */
        public MyViewHolder(View itemView, int ViewType) {
            super(itemView);
            if (ViewType == NORMAL_VIEW) {
                rb_check = (ImageView) itemView.findViewById(R.id.rb_check);
                img_service_bg=itemView.findViewById(R.id.img_service_bg);
                img_service_title=itemView.findViewById(R.id.img_service_title);
                img_service_price=itemView.findViewById(R.id.img_service_price);
                img_service_fudong=itemView.findViewById(R.id.img_service_fudong);
                line_parent_image=itemView.findViewById(R.id.line_parent_image);
                img_service_back=itemView.findViewById(R.id.img_service_back);
                line_item_buttom=itemView.findViewById(R.id.line_item_buttom);
                line_service_delete=itemView.findViewById(R.id.line_service_delete);
                line_service_update=itemView.findViewById(R.id.line_service_update);
                line_service_share=itemView.findViewById(R.id.line_service_share);
            } else if (ViewType == FOOT_VIEW) {
                footView = itemView;
            }
        }
    }

    /**
     * Every callback receives the position at click time together with the adapter's own list
     * reference.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position, List<NewServiceListBean.ResultBean> myLiveList);

        void onDeleteClickListener(int position, List<NewServiceListBean.ResultBean> myLiveList);

        void onUpdateClickListener(int position, List<NewServiceListBean.ResultBean> myLiveList);

        void onShareClickListener(int position, List<NewServiceListBean.ResultBean> myLiveList);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Any value other than MYLIVE_MODE_CHECK (0) turns on the selection marks, and the change
     * takes effect through a full rebind.
     */
    public void setEditMode(int edit_mode) {
        this.mEditMode = edit_mode;
        notifyDataSetChanged();
    }
    /**
     * Stores the flag and rebinds all rows, which also collapses every bar.
     */
    public void setImgEnabled(boolean isClick) {
        this.isClick = isClick;
        notifyDataSetChanged();
    }
}
