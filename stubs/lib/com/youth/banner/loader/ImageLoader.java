// Stand-in for youth Banner 1.4's ImageLoader (not served by any registry here): only the member this app implements.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Loads one banner image (path is an item of Banner.setImages) into the page's ImageView. */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
