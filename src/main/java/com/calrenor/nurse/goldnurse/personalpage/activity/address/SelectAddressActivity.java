/*
 * Shows a sticky-index list of cities fetched from the server, with header sections for hot cities
 * and for the city found by a one-shot device location, and saves the city the user taps along
 * with its coordinates. onCreate loads the list and starts location. A successful fix replaces
 * listLocation and calls initData again, so setData rebuilds the adapters from a second response
 * that now carries the located city. A tap on any row passes the row's text to GeocodeSearch. Its
 * asynchronous result writes the city, latitude and longitude to preferences, posts "choiceCity"
 * on EventBus and closes the screen.
 */
package com.calrenor.nurse.goldnurse.personalpage.activity.address;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ittiger.indexlist.IndexStickyView;
import cn.ittiger.indexlist.adapter.IndexHeaderFooterAdapter;
import cn.ittiger.indexlist.adapter.IndexStickyViewAdapter;
import cn.ittiger.indexlist.listener.OnItemClickListener;
import cn.ittiger.indexlist.listener.OnItemLongClickListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.calrenor.nurse.goldnurse.R;
import com.calrenor.nurse.goldnurse.api.Interface;
import com.calrenor.nurse.goldnurse.base.BaseActivity;
import com.calrenor.nurse.goldnurse.model.CityEntity;
import com.calrenor.nurse.goldnurse.util.SPUtil;
import com.calrenor.nurse.goldnurse.util.ToastUtil;
import com.calrenor.nurse.goldnurse.view.MyRecyclerView.IndexStickyViewDecoration;
import com.calrenor.nurse.goldnurse.view.TitleBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**选择城市地址
 */
public class SelectAddressActivity extends BaseActivity implements OnItemClickListener<CityEntity>,
        OnItemLongClickListener<CityEntity> {

    /**
     * Gets the decoration once, and a new CityAdapter plus the two header adapters each time
     * setData runs.
     */
    IndexStickyView mIndexStickyView;

    /**
     * Created in initLocation and configured for a single fix, so onLocationChanged is expected to
     * deliver one result per start.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    private CityAdapter mAdapter;

    /**
     * Holds every city from the latest response. CityAdapter reads this same list object, and
     * setData clears and refills it each time it runs.
     */
    private List<CityEntity> list = new ArrayList<>();

    /**
     * Holds at most one entry, the located city. The "定" header adapter reads it by reference.
     */
    private List<CityEntity> listLocation = new ArrayList<>();

    /**
     * Cities whose type is "1". Each of them is also added to list, so a hot city appears twice on
     * screen.
     */
    private List<CityEntity> listHot = new ArrayList<>();

    /**
     * Filled from the location fix; city is the value shown in the located-city header.
     */
    private String province;
    private String city;
    private String district;
    /**
     * Opened on the "newgoldnurse" preference file; a chosen city writes its CITY, Latitude and
     * Longitude keys here.
     */
    private SPUtil spUtil;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        initTitleBar();

        // initView has to run before initData, because setData, reached from initData's callback,
        // dereferences mIndexStickyView and the geocode callback uses spUtil.
        initView();
        initData();

        /*初始化定位*/
        initLocation();
    }

    /**初始化顶部*/
    private void initTitleBar(){
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.addViewClickListener(new TitleBar.OnCustomClickListener() {
            @Override
            public void onClickListener(View view) {
                // Only the left image finishes the screen; other title-bar clicks are ignored.
                if (view.getId()==R.id.left_image){
                    finish();
                }
            }
        });
    }

    /**初始化控件*/
    private void initView(){
        spUtil = new SPUtil(this,"newgoldnurse");
        mIndexStickyView = (IndexStickyView) findViewById(R.id.indexStickyView);
    }

    /**初始化数据*/
    private void initData() {
        // Tagged with the activity so OkGo can cancel it by tag. On success the raw body goes to
        // setData; on failure a toast is shown and the list is not touched.
        OkGo.<String>get(Interface.NURSE_ADDRESS)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        setData(response.body());
                    }@Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("网络请求错误");
                    }
                });
    }

    /**初始化定位*/
    private void initLocation() {

        mLocationClient = new AMapLocationClient(getApplicationContext());

        // The listener and the options must both be set before startLocation on the last line, or
        // the fix would have no receiver or would use the default options.
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        // Fills mLocationOption, so it must come after the option object is created on the line
        // above.
        aMapLocationModel();
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 is a successful fix. Any other code is read and dropped, so
                // listLocation stays as it was and the list is not reloaded.
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    amapLocation.getLatitude();//获取纬度
                    amapLocation.getLongitude();//获取经度
                    province = amapLocation.getProvince();
                    city = amapLocation.getCity();
                    district  = amapLocation.getDistrict();
                    // Keeps the province's first two characters, e.g. "广东省" becomes "广东", and
                    // drops the city's suffix, e.g. "深圳市" becomes "深圳" and "哈尔滨市" "哈尔滨", to
                    // match the names in the city list.
                    province = province.substring(0,2);
                    city = city.replaceFirst("市$", "");
                    // Clearing first keeps the located-city section to exactly one entry.
                    listLocation.clear();
                    CityEntity entity = new CityEntity(city);
                    listLocation.add(entity);
                    // Fetches the city list again so that setData rebuilds the headers with the
                    // new listLocation. The first request may already have finished while
                    // listLocation was still empty.
                    initData();
                } else {
                    amapLocation.getErrorCode();
                }
            }
        }
    };

    /**解析选择城市的数据*/
    private void setData(String result){
        try {
            // Expects an object whose keys each map to an array of objects with "type" and "name".
            // Any other shape throws JSONException, which is printed, and the rest of setData is
            // skipped.
            JSONObject jsonObject = new JSONObject(result);
            Iterator iterator = jsonObject.keys();
            // Both lists are cleared before parsing, so a second response replaces the cities
            // instead of adding to them.
            list.clear();
            listHot.clear();

            while (iterator.hasNext()){
                String keyword = (String)iterator.next();
                JSONArray jsonArray = jsonObject.getJSONArray(keyword);
                for (int i=0;i<jsonArray.length();i++){
                    String type = jsonArray.getJSONObject(i).getString("type");
                    CityEntity c = new CityEntity(jsonArray.getJSONObject(i).getString("name"));
                    // For example, an entry {"type":"1","name":X} goes into listHot and list,
                    // while an entry with any other type goes only into list.
                    if (type.equals("1")){
                        listHot.add(c);
                    }
                    list.add(c);
                }
            }

            // setData runs once per response. The first run adds the decoration; each run sets a
            // fresh adapter on the same view.
            if (mAdapter == null) {
                mIndexStickyView.addItemDecoration(new IndexStickyViewDecoration(this));
            }
            // The adapter gets the list object itself, so it shows the contents as cleared and
            // refilled in this run.
            mAdapter = new CityAdapter(list);
            mAdapter.setOnItemClickListener(this);
            mAdapter.setOnItemLongClickListener(this);
            mIndexStickyView.setAdapter(mAdapter);
            /*组合热门城市调整位置*/
            IndexHeaderFooterAdapter<CityEntity> hotLableAdapter =
                    new IndexHeaderFooterAdapter<CityEntity>("热", "热门城市", listHot) {

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                    // Uses the platform one-line text layout, whose root is a TextView;
                    // CityViewHolder relies on that when it casts the item view.
                    View view = LayoutInflater.from(SelectAddressActivity.this).inflate(android.R.layout.simple_list_item_1, parent, false);
                    return new CityViewHolder(view);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, CityEntity hotEntity) {
                    CityViewHolder cityViewHolder = (CityViewHolder) holder;
                    cityViewHolder.mTextView.setText(hotEntity.getCityName());
                }
            };

            // Header taps go to the same onItemClick as content rows, so a hot city is chosen the
            // same way as any other.
            hotLableAdapter.setOnItemClickListener(this);
            hotLableAdapter.setOnItemLongClickListener(this);
            mIndexStickyView.addIndexHeaderAdapter(hotLableAdapter);

            /*组合定位城市*/
            IndexHeaderFooterAdapter<CityEntity> nowLableAdapter =
                    new IndexHeaderFooterAdapter<CityEntity>("定", "定位城市", listLocation) {

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                    View view = LayoutInflater.from(SelectAddressActivity.this).inflate(android.R.layout.simple_list_item_1, parent, false);
                    return new CityViewHolder(view);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, CityEntity locationEntity) {
                    CityViewHolder cityViewHolder = (CityViewHolder) holder;
                    cityViewHolder.mTextView.setText(locationEntity.getCityName());
                }
            };

            nowLableAdapter.setOnItemClickListener(this);
            nowLableAdapter.setOnItemLongClickListener(this);
            mIndexStickyView.addIndexHeaderAdapter(nowLableAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //配置定位参数
    private void aMapLocationModel() {
        //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //可选，设置是否SDK是否要返回地址
        mLocationOption.setNeedAddress(true);
        //可选，设置是否单次定位
        mLocationOption.setOnceLocation(true);
        //可选，设置是否主动刷新WiFi
        mLocationOption.setWifiActiveScan(true);
        //可选，设置是否使用模拟位置
        mLocationOption.setMockEnable(false);
        //可选，设置定位间隔为2秒
        mLocationOption.setInterval(2000);
    }

    @Override
    public void onItemClick(View view, int indexTitlePosition, CityEntity entity) {
        // Takes the name from the tapped view's text rather than from entity, which works because
        // every row view built here is a TextView.
        String city = ((TextView)view).getText().toString();
        GeocodeSearch(city);  //根据选中的城市获取经纬度
    }

    /** geocoding异步查询经纬度 */
    public void GeocodeSearch(final String city){

        //包含逆地理编码及地理编码功能的类。
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        //地理编码查询的监听类。
        GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener =
                new GeocodeSearch.OnGeocodeSearchListener() {
                    //GeocodeResult : 地理编码查询返回结果。
                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                        // Only rCode 1000 is handled. Any other code, or an empty result list,
                        // does nothing, and the screen stays open for another tap.
                        if (rCode == 1000) {
                            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                                    geocodeResult.getGeocodeAddressList().size() > 0) {
                                // Only the first match is used.
                                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                                String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                                        + address.getFormatAddress();
                                LatLonPoint latLonPoints = address.getLatLonPoint();

                                double lat = latLonPoints.getLatitude();
                                double longitude = latLonPoints.getLongitude();
                                // Narrowed to float for putFloat. A float keeps about 7
                                // significant digits, so a latitude such as 22.543096 is stored
                                // within about 1e-6 degrees.
                                nurselat = (float) lat;
                                nurselon = (float) longitude;
                                // The preferences are written before the event is posted; a
                                // "choiceCity" subscriber that reads these keys depends on that
                                // order.
                                spUtil.putString("CITY",city);
                                spUtil.putFloat("Latitude",nurselat);
                                spUtil.putFloat("Longitude",nurselon);
                                EventBus.getDefault().post("choiceCity");

                                // Finishes only after a successful lookup.
                                finish();
                            }
                        }
                    }

                    //RegeocodeResult : 逆地理编码查询返回结果。
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

                    }
                };
        // The listener is attached before the asynchronous query starts, so the result has a
        // receiver.
        geocoderSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
        //GeocodeQuery : 地理编码查询条件。
        GeocodeQuery geocodeQuery = new GeocodeQuery(city, city);
        //异步查询
        geocoderSearch.getFromLocationNameAsyn(geocodeQuery);
    }

    /**
     * Last geocoded coordinates; they are written only in the geocode callback, right before they
     * are saved.
     */
    private float nurselat;
    private float nurselon;

    @Override
    public void onItemLongClick(View view, int indexTitlePosition, CityEntity entity) {
    }

    /**组合热门城市布局*/
    class IndexViewHolder extends RecyclerView.ViewHolder{

        TextView mTextView;

        public IndexViewHolder(View itemView) {
            super(itemView);
            // Label view taken from indexsticky_item_index by the id tv_index.
            mTextView = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    /**控制城市布局*/
    class CityViewHolder extends RecyclerView.ViewHolder{

        TextView mTextView;

        public CityViewHolder(View itemView) {
            super(itemView);
            // The item view itself is the TextView, so this holder only fits layouts whose root is
            // a TextView.
            mTextView = (TextView) itemView;
        }
    }

    /**
     * Builds the index-label rows and the city rows from list. How cities are grouped under index
     * titles is decided by IndexStickyViewAdapter, not here.
     */
    private class CityAdapter extends IndexStickyViewAdapter<CityEntity> {

        public CityAdapter(List<CityEntity> list) {
            super(list);
        }

        @Override
        public RecyclerView.ViewHolder onCreateIndexViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(SelectAddressActivity.this)
                    .inflate(R.layout.indexsticky_item_index, parent, false);

            return new IndexViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(SelectAddressActivity.this)
                    .inflate(android.R.layout.simple_list_item_1, parent, false);

            return new CityViewHolder(view);
        }

        @Override
        public void onBindIndexViewHolder(RecyclerView.ViewHolder holder, int indexTitlePosition,
                String indexTitle) {
            IndexViewHolder indexViewHolder = (IndexViewHolder) holder;
            indexViewHolder.mTextView.setText(indexTitle);
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder,
                int indexTitlePosition, CityEntity city) {
            CityViewHolder cityViewHolder = (CityViewHolder) holder;
            cityViewHolder.mTextView.setText(city.getCityName());
        }

    }


}
