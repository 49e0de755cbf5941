package com.brivivel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageScalingUtils {

    /**
     * Decodes a drawable resource subsampled by a power of two so it stays at least the asked
     * size, then scales it down, keeping its aspect ratio, to fit within width x height. Null when
     * the resource can't be decoded.
     */
    public static Bitmap decodeScaledBitmap(Context context, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        bitmap.recycle();
        return scaled;
    }

    /**
     * The largest power of two that keeps both sides at or above the asked size, e.g. 2400x1800
     * for 600x600 gives 2 (1200x900), since 4 would give 600x450.
     */
    private static int calculateInSampleSize(int srcWidth, int srcHeight, int width, int height) {
        int inSampleSize = 1;
        while (srcWidth / (inSampleSize * 2) >= width && srcHeight / (inSampleSize * 2) >= height) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
