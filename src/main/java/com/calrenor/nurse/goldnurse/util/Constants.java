package com.calrenor.nurse.goldnurse.util;

/**
 * Shared constants.
 */
public class Constants {
    /** UpYun upload policy expiry, in seconds since the epoch: one day after the app started. */
    public static final long EXPIRATION = System.currentTimeMillis() / 1000 + 24 * 60 * 60;
}
