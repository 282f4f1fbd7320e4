/*
 * The home screen fragment loads the nurse's main page data with one POST and uses it to fill an
 * order list, an advertising banner and a scrolling information ticker. onCreateView registers
 * with EventBus, shows a progress dialog, builds the views, starts the request, queues a four-page
 * first-run guide and asks for notification permission when it is off. A pull-to-refresh or an
 * EventBus "refresh" string reruns initData, whose success path rebuilds the adapter, banner and
 * ticker, swaps an empty-state header in or out, may show a promotional popup once and then
 * rechecks the account. The title bar switches style from a scroll distance rebuilt from row
 * heights recorded while scrolling. Both requests are tagged with the fragment, so onDestroy can
 * cancel them as it unregisters from EventBus.
 */
package com.calrenor.nurse.goldnurse.homepage;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseFragment;
import com.calrenor.nurse.goldnurse.base.BasePopupWindow;
import com.calrenor.nurse.goldnurse.callback.JsonCallback;
import com.calrenor.nurse.goldnurse.homepage.activity.HomeOrderInfoActivity;
import com.calrenor.nurse.goldnurse.homepage.adapter.HomeAdapter;
import com.calrenor.nurse.goldnurse.initpage.LoginActivity;
import com.calrenor.nurse.goldnurse.initpage.WebViewActivity;
import com.calrenor.nurse.goldnurse.model.BaseModelBean;
import com.calrenor.nurse.goldnurse.model.MainInfoBean;
import com.calrenor.nurse.goldnurse.personalpage.activity.PersonalMessageActivity;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.util.glideutil.GlideImageLoader;
import com.calrenor.nurse.goldnurse.view.HomeRefreshHeader;
import com.calrenor.nurse.goldnurse.view.UpDownTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only for the message icon; list rows, banner, ticker and popup
 * buttons use their own anonymous listeners.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout ll_parent;
    private TextView tv_left_title1;
    private TextView tv_left_title2;
    private TextView tv_center_title;
    private View view_home_line;
    private ImageView img_home_order_message;
    private TextView tv_home_circle;
    private ListView lv_home;
    private View view_home_bottom_line;
    private HomeAdapter adapter;
    /**
     * Maps a list position (header rows included, as ListView counts them) to the last measured
     * height and top of that row; onScroll writes it and getScrollY reads it.
     */
    private SparseArray recordSp = new SparseArray(0);
    /**
     * The first visible position from the latest onScroll, used by getScrollY as the row whose top
     * offset is subtracted.
     */
    private int mCurrentfirstVisibleItem;
    private View view;
    private View headerView;
    /**
     * The empty-state header currently attached to lv_home, kept so a later load with orders can
     * remove that same view.
     */
    private View emptyHeadView;
    private UpDownTextView upDownTextView;
    private Banner banner;
    /**
     * Replaced on every successful load; the row click handler indexes into it with the clicked
     * row's id.
     */
    private List<MainInfoBean.ResultBean.OrderBean> orderBean;
    private List<MainInfoBean.ResultBean.AdvertisingBean> advertisingBeans;
    private List<MainInfoBean.ResultBean.InformationBean> informationBeans;
    /**
     * Created on the first showActivityAngel call and reused after that, so the popup's text and
     * URL come from that first call.
     */
    private BasePopupWindow pop;
    /**
     * Stays true until the promotional popup has been shown once, so later refreshes of this
     * fragment instance do not show it again.
     */
    private boolean isOneDialog = true;
    /**
     * True while no empty-state header is in the list; initData sets it false when it adds
     * emptyHeadView and back to true when it removes it.
     */
    private boolean isAddHeadView = true;
    private HomeRefreshHeader viewHeader;
    private RefreshLayout refreshLayout;
    private SPUtil spUtil;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // Registered here and unregistered in onDestroy, so showMessage gets posted strings for
        // the whole life of the fragment view.
        EventBus.getDefault().register(this);
        // Closed again by initData's callbacks on success, on a null body and on error.
        showProgressDialog();
        // initView has to run first because initData reads request parameters from spUtil, which
        // initView creates, and its callbacks use lv_home and refreshLayout.
        initView();
        initData();
        initGuideLayer();
        // When notifications are disabled for the app, a dialog offers to open the app's settings
        // page.
        if (!NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()){
            setNotification();
        }
        return view;
    }

    private void initView() {
        // The preference store read for request parameters and URL query values, and written with
        // the certification status after each load.
        spUtil = new SPUtil(getActivity(), "newgoldnurse");
        ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
        tv_left_title1 = (TextView) view.findViewById(R.id.tv_left_title1);
        tv_left_title2 = (TextView) view.findViewById(R.id.tv_left_title2);
        tv_center_title = (TextView) view.findViewById(R.id.tv_center_title);
        view_home_line = (View) view.findViewById(R.id.view_home_line);
        img_home_order_message = (ImageView) view.findViewById(R.id.img_home_order_message);
        tv_home_circle = (TextView) view.findViewById(R.id.tv_home_circle);
        img_home_order_message.setOnClickListener(this);
        lv_home = (ListView) view.findViewById(R.id.lv_home);
        view_home_bottom_line = (View) view.findViewById(R.id.view_home_bottom_line);
        // The banner and ticker header is added before initData sets any adapter, so it always
        // sits above the order rows and any empty-state header.
        headerView = getLayoutInflater().inflate(R.layout.activiry_home_listview_head, null);
        upDownTextView = (UpDownTextView) headerView.findViewById(R.id.upDownTextView);
        banner = (Banner) headerView.findViewById(R.id.banner);
        lv_home.addHeaderView(headerView);
        lv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // ListView reports id -1 for header rows, so l >= 0 ignores taps on the banner and
                // empty headers; the id is then used directly as the orderBean index, and only
                // orders whose getIsJd() is 0 open the detail screen.
                if (l >= 0 && orderBean.get((int) l).getIsJd()==0){
                    Intent intent = new Intent(getActivity(), HomeOrderInfoActivity.class);
                    intent.putExtra("orderId", orderBean.get((int) l).getOrder_id());
                    intent.putExtra("orderGoodsId", orderBean.get((int) l).getOg_goods_id());
                    startActivity(intent);
                }
            }
        });
        lv_home.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Saved for getScrollY, which needs the first visible position after this record
                // is stored.
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = absListView.getChildAt(0);
                if (null != firstView) {
                    // One record per position is reused; appending an existing key replaces its
                    // value, so each position keeps only its latest measurements.
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecod();
                    }
                    // The top is zero or negative while the first row is partly scrolled off,
                    // which getScrollY turns into extra scroll distance.
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                    // Past 100 px the compact centred title and bottom line are shown; at 100 px
                    // or less the two-line left title is shown. For example, a first row with top
                    // -120 and nothing recorded above it gives h = 120, so the compact title
                    // appears.
                    int h = getScrollY();//滚动距离
                    if (h > 100) {
                        tv_left_title1.setVisibility(View.GONE);
                        tv_left_title2.setVisibility(View.GONE);
                        view_home_line.setVisibility(View.GONE);
                        tv_center_title.setVisibility(View.VISIBLE);
                        view_home_bottom_line.setVisibility(View.VISIBLE);
                    } else {
                        tv_left_title1.setVisibility(View.VISIBLE);
                        tv_left_title2.setVisibility(View.VISIBLE);
                        view_home_line.setVisibility(View.VISIBLE);
                        tv_center_title.setVisibility(View.GONE);
                        view_home_bottom_line.setVisibility(View.GONE);
                    }
                }
            }
        });
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Load-more is off, so the listener below only matters if it is enabled again.
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Each callback path in initData calls finishRefresh, so the pull indicator stops
                // on success, on a null body and on error.
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Ends load-more after a 2000 ms delay without fetching anything.
                refreshlayout.finishLoadMore(2000);
            }
        });
        viewHeader = new HomeRefreshHeader(getActivity());
        refreshLayout.setRefreshHeader(viewHeader);
    }

    /**
     * Sums the recorded heights of every position above the first visible one and subtracts that
     * row's top. Example: positions 0 and 1 recorded at 400 and 150 px, and position 2 first
     * visible with top -30, give 400 + 150 + 30 = 580. A position never recorded (skipped during a
     * fast fling) adds 0, so the result can fall short of the true distance.
     */
    private int getScrollY() {
        int height = 0;
        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
            ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
            if (null != itemRecod) {
                height += itemRecod.height;
            }
        }
        // With no record for the first visible position, a fresh record has top 0, so only the
        // summed heights count.
        ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
        if (null == itemRecod) {
            itemRecod = new ItemRecod();
        }
        return height - itemRecod.top;
    }

    /**
     * Called again on each successful load with the new list, replacing the ticker text and click
     * listener.
     */
    private void initUpDownTextView(final List<MainInfoBean.ResultBean.InformationBean> mInformationBean) {
        upDownTextView.setTextList(mInformationBean);
        upDownTextView.startAutoScroll();
        upDownTextView.setOnClickUpDownViewListener(new UpDownTextView.OnClickUpDownViewListener() {
            @Override
            public void onClick(View v) {
                // The view's current index is shifted down by one before use, so an index of 0
                // becomes -1 and the click is ignored.
                int curIndex = upDownTextView.getCurrentIndex() - 1;
                // Entries with an empty name are not opened; the rest open their link in
                // WebViewActivity.
                if (null != mInformationBean && curIndex >= 0 && !mInformationBean.get(curIndex).getName().isEmpty()) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", mInformationBean.get(curIndex).getLink());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * images and advertisingBeans run in parallel: the banner's click position indexes
     * advertisingBeans, so both must have the same order and length, which initData ensures by
     * building images from the same advertising list.
     */
    private void initBannner(ArrayList images, final List<MainInfoBean.ResultBean.AdvertisingBean> advertisingBeans) {
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置banner样式
        banner.setBannerStyle(0);
        //设置图片集合
        banner.setImages(images);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                int status = advertisingBeans.get(position).getStatus();
                String url = advertisingBeans.get(position).getLink();
                // Status 2 links get the user id, recommend id, certification status and phone
                // from preferences. The string starts with '?', so it begins a new query string on
                // the link. certification_status is the value initData last wrote: 1 when orders
                // exist, 0 when there are none.
                if (status==2){
                    url += "?isMXApp=1&userId="+spUtil.getString("nurse_id","")+"&recommendId="+spUtil.getString("extension_user_id","")+
                    "&certificationstatus="+spUtil.getInt("certification_status",0)+"&phone="+spUtil.getString("nurse_phone","");
                }
                intent.putExtra("url", url);
                // The creator name is passed as the web page title.
                intent.putExtra("title", advertisingBeans.get(position).getCreatorName());
                startActivity(intent);
                Log.i("OnBannerClick", "OnBannerClick: " + url);

            }
        });
        //开始轮播
        banner.start();
    }

    /**
     * Reloads everything on the page; called from onCreateView, pull-to-refresh and a "refresh"
     * event.
     */
    private void initData() {
        // Tagged with this so onDestroy can cancel it. Credentials and the nurse id come from
        // preferences, and the column and channel ids are fixed strings.
        OkGo.<MainInfoBean>post(Interface.MAIN_URL)
                .tag(this)
                .params("phone", spUtil.getString("nurse_phone", ""))
                .params("password", spUtil.getString("nurse_password", ""))
                .params("columnId", "cb02ca72-1e9f-43c5-9940-8035486e7eb8")
                .params("id", spUtil.getString("nurse_id", ""))
                .params("channelId", "09ecced8-9eac-449f-81ff-9dd18e34eda6")
                .execute(new JsonCallback<MainInfoBean>() {
                    @Override
                    public void onSuccess(Response<MainInfoBean> response) {
                        // A null body only stops the refresh indicator and the dialog, leaving the
                        // previous list, banner and ticker as they were.
                        if (null == response.body()) {
                            refreshLayout.finishRefresh();
                            closeProgressDialog();
                            return;
                        }
                        // Image URLs are collected in the order of the advertising list, which
                        // keeps them aligned with the banner click positions.
                        int advertisingCount = response.body().getResult().getAdvertising().size();
                        ArrayList<String> list = new ArrayList<String>();
                        for (int i = 0; i < advertisingCount; i++) {
                            list.add(response.body().getResult().getAdvertising().get(i).getImage());
                        }
                        orderBean = response.body().getResult().getOrder();
                        advertisingBeans = response.body().getResult().getAdvertising();
                        // With orders: the empty header is removed if present, the list is
                        // enabled, a new adapter is set if the fragment still has an activity, and
                        // certification status 1 is stored.
                        if (orderBean.size() > 0) {
                            // false means an empty-state header is attached and must be removed
                            // before the order rows are shown.
                            if (!isAddHeadView) {
                                lv_home.removeHeaderView(emptyHeadView);
                                isAddHeadView = true;
                            }
                            lv_home.setEnabled(true);
                            // Skips the adapter when the fragment is detached, since HomeAdapter
                            // is built from the activity.
                            if (getActivity() != null) {
                                adapter = new HomeAdapter(getActivity(), orderBean);
                                lv_home.setAdapter(adapter);
                            }
                            spUtil.putInt("certification_status",1);//认证了
                        } else {
                            // With no orders, an empty-state view is inflated on every such load,
                            // but it is added only when no empty header is attached yet.
                            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_home_fragment, null);
                            TextView tv_empty_text = (TextView) emptyView.findViewById(R.id.tv_empty_text);
                            tv_empty_text.setText("还没有订单记录哦～");
                            // Example: the first empty load adds the header and sets the flag
                            // false; a second empty load adds nothing; a later load with orders
                            // removes it and sets the flag true again.
                            if(isAddHeadView){
                                lv_home.addHeaderView(emptyView);
                                emptyHeadView = emptyView;
                                isAddHeadView=false;
                            }
                            adapter= new HomeAdapter(getActivity(), orderBean);
                            lv_home.setAdapter(adapter);
                            // Disabled so the empty list does not respond to taps; the next load
                            // with orders enables it again.
                            lv_home.setEnabled(false);
                            spUtil.putInt("certification_status",0);//未认证了
                        }

                        // Banner and ticker are rebuilt on every successful load, whichever branch
                        // ran above.
                        initBannner(list, advertisingBeans);
                        informationBeans = response.body().getResult().getInformation();
                        initUpDownTextView(informationBeans);
                        // This fragment's own showMessage ignores this value, since it handles
                        // only "message" and "refresh".
                        EventBus.getDefault().post("checkAppVersion");
                        refreshLayout.finishRefresh();
                        closeProgressDialog();
                        // The account check runs after every successful load, not only the first.
                        checkNurse();
                        // The popup needs the activity to be flagged effective (1) and must not
                        // have been shown yet by this fragment instance.
                        if (response.body().getResult().getAngelActivity().getIsEffective()==1&&isOneDialog){
                            showActivityAngel(response.body().getResult().getAngelActivity());
                            isOneDialog = false;
                        }
                    }

                    @Override
                    public void onError(Response<MainInfoBean> response) {
                        // After an error the previous content stays; only the indicator and dialog
                        // are closed and the exception is logged.
                        super.onError(response);
                        refreshLayout.finishRefresh();
                        closeProgressDialog();
                        Log.i("onError", "onError: " + response.getException());
                    }
                });
    }

    /**
     * The popup is built once; later calls only show the existing popup again, with the content
     * from the first call.
     */
    private void showActivityAngel(final MainInfoBean.ResultBean.AngelActivity angelActivity) {
        if (pop==null){
            pop = new BasePopupWindow(getActivity());
            View popUpdate = View.inflate(getActivity(), R.layout.pop_activity_angel, null);
            Button btn_sure = (Button) popUpdate.findViewById(R.id.btn_sure);
            ImageView img_cancle = (ImageView) popUpdate.findViewById(R.id.img_cancle);
            TextView tv_type = (TextView) popUpdate.findViewById(R.id.tv_type);
            TextView tv_title = (TextView) popUpdate.findViewById(R.id.tv_title);
            TextView tv_text1 = (TextView) popUpdate.findViewById(R.id.tv_text1);
            TextView tv_text2 = (TextView) popUpdate.findViewById(R.id.tv_text2);
            TextView tv_text3 = (TextView) popUpdate.findViewById(R.id.tv_text3);
            TextView tv_text4 = (TextView) popUpdate.findViewById(R.id.tv_text4);
            TextView tv_time = (TextView) popUpdate.findViewById(R.id.tv_time);
            TextView tv_tail = (TextView) popUpdate.findViewById(R.id.tv_tail);
            tv_type.setText(angelActivity.getType());
            tv_title.setText(angelActivity.getTitle());
            // Each content string is split on commas, and its first two parts fill two text views.
            String[] split = angelActivity.getContentOne().split(",");
            String[] split1 = angelActivity.getContentTwo().split(",");
            tv_text1.setText(split[0]);
            tv_text2.setText(split[1]);
            tv_text3.setText(split1[0]);
            tv_text4.setText(split1[1]);
            tv_time.setText("活动时间："+angelActivity.getActivityTime());
            tv_tail.setText(angelActivity.getTail());
            // The URL is built once with the extension user id, and the confirm button keeps using
            // it.
            final String url = angelActivity.getUrl()+"?nurseId="+spUtil.getString("extension_user_id","")+"&isMXApp=1";

            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first fires the dismiss listener, which restores window alpha
                    // before the web page opens.
                    pop.dismiss();
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);

                }
            });

            img_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });
            //设置弹窗内容
            pop.setContentView(popUpdate);
            // Not outside-touchable and not focusable, so taps outside do not close it; the
            // confirm and close buttons dismiss it.
            pop.setOutsideTouchable(false);
            pop.setFocusable(false);
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Every dismissal path restores full window brightness, undoing the 0.4 dim
                    // applied before showing.
                    darkenBackgroud(1f);
                }
            });
        }
        // The window is dimmed only when the popup is about to be shown, so a repeated call while
        // visible changes nothing.
        if(!pop.isShowing()){
            darkenBackgroud(0.4f);
            pop.showAtLocation(ll_parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Last measured height and top of one list row, stored per position in recordSp.
     */
    private class ItemRecod {
        int height = 0;
        int top = 0;
    }

    /**
     * Sets the host window's alpha: 0.4 dims it behind the popup and 1 restores it.
     */
    private void darkenBackgroud(Float f) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }
    /**
     * Any result code other than 1 clears isLogin, opens LoginActivity in a new task that clears
     * the current one, and shows the server message.
     */
    private void checkNurse() {

        OkGo.<BaseModelBean>post(Interface.CHECK_NURSE)
                .tag(this)
                .params("id", spUtil.getString("nurse_id",""))
                .execute(new JsonCallback<BaseModelBean>() {
                    @Override
                    public void onSuccess(Response<BaseModelBean> response) {
                        if (response.body().getResultcode() !=1) {
                            spUtil.putBoolean("isLogin",false);
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            ToastUtil.showShortToast(response.body().getMsg());
                        }
                    }
                });
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so the user has to pick one of its
     * two buttons.
     */
    private void setNotification() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage("当前应用缺少通知权限，请您打开通知权限，可以提高接单率哦~");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("去打开", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 跳转应用详情页，去打开App通知权限
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // API 9 and later open the app's details settings page for this package; FROYO and
                // earlier use the older settings activity with the package name as an extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
                }
                startActivity(intent);
            }
        });
        // Cancel only closes the dialog; it is shown again the next time onCreateView finds
        // notifications off.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Both 300 ms fade animations are shared by all four guide pages and keep their end state.
     */
    private void initGuideLayer() {
        AlphaAnimation enter = new AlphaAnimation(0f, 1f);
        enter.setDuration(300);
        enter.setFillAfter(true);

        AlphaAnimation exit = new AlphaAnimation(1f, 0f);
        exit.setDuration(300);
        exit.setFillAfter(true);
        // With label "guide1" and alwaysShow(false), the library shows this guide only the first
        // time the label is seen. setEverywhereCancelable(false) means taps elsewhere do not close
        // a page.
        NewbieGuide.with(this)
                .setLabel("guide1")
                .alwaysShow(false)
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.guide_layer_one, R.id.btn_guide_next, R.id.tv_guide_skip)
                        .setEverywhereCancelable(false)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, final Controller controller) {
                                // The skip text is underlined, and its listener removes the whole
                                // guide through the controller instead of moving to the next page;
                                // the other three pages repeat this setup.
                                TextView tv_guide_skip = (TextView) view.findViewById(R.id.tv_guide_skip);
                                tv_guide_skip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                tv_guide_skip.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        controller.remove();
                                    }
                                });
                            }
                        })
                        .setEnterAnimation(enter)
                        .setExitAnimation(exit)

                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.guide_layer_two, R.id.btn_guide_next, R.id.tv_guide_skip)
                        .setEverywhereCancelable(false)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, final Controller controller) {
                                TextView tv_guide_skip = (TextView) view.findViewById(R.id.tv_guide_skip);
                                tv_guide_skip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                tv_guide_skip.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        controller.remove();
                                    }
                                });
                            }
                        })
                        .setEnterAnimation(enter)
                        .setExitAnimation(exit)

                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.guide_layer_three, R.id.btn_guide_next, R.id.tv_guide_skip)
                        .setEverywhereCancelable(false)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, final Controller controller) {
                                TextView tv_guide_skip = (TextView) view.findViewById(R.id.tv_guide_skip);
                                tv_guide_skip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                tv_guide_skip.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        controller.remove();
                                    }
                                });
                            }
                        })
                        .setEnterAnimation(enter)
                        .setExitAnimation(exit)

                )
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.guide_layer_four, R.id.btn_guide_next, R.id.tv_guide_skip)
                        .setEverywhereCancelable(false)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, final Controller controller) {
                                TextView tv_guide_skip = (TextView) view.findViewById(R.id.tv_guide_skip);
                                tv_guide_skip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                tv_guide_skip.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        controller.remove();
                                    }
                                });
                            }
                        })
                        .setEnterAnimation(enter)
                        .setExitAnimation(exit)

                ).show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_home_order_message) {
            // Opening the messages screen hides the red dot; a "message" event shows it again.
            tv_home_circle.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.setClass(getActivity(), PersonalMessageActivity.class);
            startActivity(intent);

        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void showMessage(String arg) {
        // "message" shows the unread dot and "refresh" reloads the page; any other string is
        // ignored. The main-thread mode lets both branches touch views.
        if (arg.equals("message")) {
            tv_home_circle.setVisibility(View.VISIBLE);//显示红色点点
        } else if(arg.equals("refresh")){
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels every request tagged with this fragment, both the main-data and nurse-check
        // requests.
        OkGo.getInstance().cancelTag(this);
    }
}
