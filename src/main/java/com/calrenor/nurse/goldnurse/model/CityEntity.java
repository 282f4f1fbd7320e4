/*
 * Wraps one city name for the index list library, returning that same name as the field the list
 * indexes and groups by.
 */
package com.calrenor.nurse.goldnurse.model;

import cn.ittiger.indexlist.entity.BaseEntity;

public class CityEntity implements BaseEntity {

    private String mCityName;

    public CityEntity(String cityName) {
        mCityName = cityName;
    }

    @Override
    public String getIndexField() {
        return mCityName;
    }

    public String getCityName() {
        return mCityName;
    }
}
