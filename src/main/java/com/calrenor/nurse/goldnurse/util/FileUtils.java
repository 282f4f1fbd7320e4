package com.calrenor.nurse.goldnurse.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * App cache files.
 */
public class FileUtils {

    /** A file in the external cache dir when storage is mounted, else in the internal one. */
    public static File getDiskCacheDir(Context context, String fileName) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, fileName);
    }
}
