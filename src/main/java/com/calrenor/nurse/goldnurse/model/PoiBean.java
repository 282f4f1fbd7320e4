/*
 * Mutable map-point record that Android can pass between components as a Parcelable, holding a
 * LatLonPoint from the AMap search library plus five strings. writeToParcel and the Parcel
 * constructor must keep the same field order, because a Parcel is read back by position; CREATOR
 * is what the platform calls to rebuild instances and arrays.
 */
package com.calrenor.nurse.goldnurse.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

public class PoiBean implements Parcelable {

    private LatLonPoint point;
    private String cityName;
    private String province;
    private String ad;
    private String titleName;
    private String snippet;

    /**
     * For building an empty instance and filling it through the setters.
     */
    public PoiBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: point, cityName, province, ad, titleName,
     * snippet. Adding or reordering a field means changing both methods together, or values land
     * in the wrong fields.
     */
    protected PoiBean(Parcel in) {
        // The class loader of LatLonPoint lets the nested Parcelable be found while unmarshalling;
        // a null point written by writeParcelable reads back as null.
        point = in.readParcelable(LatLonPoint.class.getClassLoader());
        cityName = in.readString();
        province = in.readString();
        ad = in.readString();
        titleName = in.readString();
        snippet = in.readString();
    }

    public static final Creator<PoiBean> CREATOR = new Creator<PoiBean>() {
        @Override
        public PoiBean createFromParcel(Parcel in) {
            return new PoiBean(in);
        }

        @Override
        public PoiBean[] newArray(int size) {
            return new PoiBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(point, flags);
        dest.writeString(cityName);
        dest.writeString(province);
        dest.writeString(ad);
        dest.writeString(titleName);
        dest.writeString(snippet);
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public void setPoint(LatLonPoint point) {
        this.point = point;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }
}
