package com.calrenor.nurse.goldnurse.util.youpaiyun;

import com.lzy.okgo.OkGo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

/**
 * Uploads a file through UpYun's form API. Blocking: call it off the main thread.
 */
public class Uploader {
    private static final String API_HOST = "http://v0.api.upyun.com/";

    /** Posts policy, signature and the file; returns the stored path ("url" of the answer). */
    public static String upload(String policy, String signature, String bucket, String filePath) throws UpYunException {
        try {
            Response response = OkGo.<String>post(API_HOST + bucket)
                    .params("policy", policy)
                    .params("signature", signature)
                    .params("file", new File(filePath))
                    .execute();
            JSONObject json = new JSONObject(response.body().string());
            if (response.code() != 200) {
                throw new UpYunException(json.optString("message"));
            }
            return json.getString("url");
        } catch (IOException e) {
            throw new UpYunException(e.getMessage());
        } catch (JSONException e) {
            throw new UpYunException(e.getMessage());
        }
    }
}
