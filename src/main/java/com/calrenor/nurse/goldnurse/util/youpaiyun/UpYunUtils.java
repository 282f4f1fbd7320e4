/*
 * Builds the two form fields of an UpYun form upload: makePolicy writes bucket, save key and
 * expiration as JSON and Base64-encodes its UTF-8 bytes, and signature hashes the string the
 * caller assembles from that policy.
 */
package com.calrenor.nurse.goldnurse.util.youpaiyun;

import android.util.Base64;

import com.calrenor.nurse.goldnurse.util.MD5Encryption;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Policy and signature of UpYun's form upload.
 */
public class UpYunUtils {

    /** Base64 of {"bucket":…,"save-key":…,"expiration":…}. */
    public static String makePolicy(String saveKey, long expiration, String bucket) throws UpYunException {
        try {
            JSONObject json = new JSONObject();
            json.put("bucket", bucket);
            json.put("save-key", saveKey);
            json.put("expiration", expiration);
            // NO_WRAP keeps the Base64 on one line with no trailing newline, so the policy that is
            // posted and the policy that is hashed stay the same string.
            return Base64.encodeToString(json.toString().getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new UpYunException(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            throw new UpYunException(e.getMessage());
        }
    }

    /** Lower-case md5 hex of source (callers pass policy + "&" + form key). */
    public static String signature(String source) {
        return MD5Encryption.md5(source);
    }
}
