// Stand-in for Umeng Share's UMImage (no share SDK here): a thumbnail by URL or drawable id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
