/*
 * Loads URLs into ImageViews with Glide, either as they are or after a centre crop followed by
 * RoundTransformation. The circle variant passes radius -1, which RoundTransformation treats as a
 * request for a circle. The radius variant converts dp to pixels first. One lazily created
 * instance serves every caller and holds no state of its own.
 */
package com.calrenor.nurse.goldnurse.util.glideutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Image loading with Glide: plain, circle-cropped or with rounded corners.
 */
public class GlideLoadUtils {
    private static GlideLoadUtils instance;

    public static GlideLoadUtils getInstance() {
        if (instance == null) {
            instance = new GlideLoadUtils();
        }
        return instance;
    }

    public void glideLoad(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public void glideLoadCircle(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .transform(new CenterCrop(context), new RoundTransformation(context, -1))
                .into(imageView);
    }

    /** radius in dp */
    public void glideLoadRadius(Context context, String url, ImageView imageView, int radius) {
        // Converts dp to pixels, rounding to nearest: 8dp at density 2.75 is 22.0, and adding 0.5
        // then truncating gives 22.
        int px = (int) (radius * context.getResources().getDisplayMetrics().density + 0.5f);
        Glide.with(context).load(url)
                .transform(new CenterCrop(context), new RoundTransformation(context, px))
                .into(imageView);
    }

    /** Rounds the corners by radius pixels; a negative radius crops a centred circle. */
    private static class RoundTransformation extends BitmapTransformation {
        private final int radius;

        RoundTransformation(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int width = source.getWidth();
            int height = source.getHeight();
            float r = radius;
            if (radius < 0) {
                int size = Math.min(width, height);
                // Cuts the centred square of the shorter side. A 300x200 bitmap gives a 200x200
                // square starting at x 50, y 0, with corner radius 100, which draws a circle.
                source = Bitmap.createBitmap(source, (width - size) / 2, (height - size) / 2, size, size);
                width = size;
                height = size;
                r = size / 2f;
            }
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The rect matches the bitmap's size, so only its own pixels are drawn. The corners
            // outside the rounded rect stay transparent.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // The radius is part of the id, so Glide caches circle, 4px and 8px results separately
            // and never reuses one for another.
            return "RoundTransformation" + radius;
        }
    }
}
