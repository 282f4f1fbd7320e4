package com.calrenor.nurse.goldnurse.util.youpaiyun;

/**
 * A refused or failed UpYun upload.
 */
public class UpYunException extends Exception {

    public UpYunException(String message) {
        super(message);
    }
}
