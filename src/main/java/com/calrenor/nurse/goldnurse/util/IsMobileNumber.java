package com.calrenor.nurse.goldnurse.util;

import android.text.TextUtils;

/**
 * Chinese mainland mobile numbers.
 */
public class IsMobileNumber {

    /** 11 digits: 1, then 3-9, then 9 more digits. */
    public static boolean isMobileNum(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1[3-9]\\d{9}");
    }

    /** 13812345678 -> 138****5678; anything shorter than 11 characters is returned as it is. */
    public static String subPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
