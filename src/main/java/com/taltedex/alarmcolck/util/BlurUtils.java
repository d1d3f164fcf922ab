/*
 * Turns drawables into bitmaps and transforms bitmaps; each call returns a new bitmap, except
 * saveBitmap, which writes a PNG file. Most public methods are aliases. The resource loaders all
 * call getBitmapFromDrawable, toBitmap(Drawable) and blur(Drawable) render at the drawable's own
 * size, and resizeBitmap scales. Both bitmap blur methods only apply withAlpha and do no blurring.
 */
package com.taltedex.alarmcolck.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Bitmap helpers of the widgets: a drawable drawn into a bitmap (at its own size or at a given
 * size), scaling, and a copy drawn at a given opacity (percent) that lightens a track before it
 * is tinted.
 */
public class BlurUtils {

    /**
     * A drawable that reports no intrinsic size (-1) gives a non-positive size, for which
     * Bitmap.createBitmap throws.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        return toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public static Bitmap toBitmap(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    public static Bitmap blur(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    private static Bitmap toBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The passed drawable keeps these bounds after the call, so a caller that reuses it sees
        // the new bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The drawable resource drawn at width x height. */
    public static Bitmap getBitmapFromDrawable(Context context, int resId, int width, int height) {
        // The drawable is stretched to exactly width x height, so its aspect ratio is not kept.
        return toBitmap(ContextCompat.getDrawable(context, resId), width, height);
    }

    public static Bitmap decodeDrawable(Context context, int resId, int width, int height) {
        return getBitmapFromDrawable(context, resId, width, height);
    }

    public static Bitmap getResourceBitmap(Context context, int resId, int width, int height) {
        return getBitmapFromDrawable(context, resId, width, height);
    }

    public static Bitmap loadResourceBitmap(Context context, int resId, int width, int height) {
        return getBitmapFromDrawable(context, resId, width, height);
    }

    public static Bitmap loadScaledResource(Context context, int resId, int width, int height) {
        return getBitmapFromDrawable(context, resId, width, height);
    }

    public static Bitmap decodeResource(Context context, int resId, int width, int height) {
        return getBitmapFromDrawable(context, resId, width, height);
    }

    public static Bitmap decodeResourceScaled(Context context, int resId, int width, int height) {
        return getBitmapFromDrawable(context, resId, width, height);
    }

    public static Bitmap createBitmapFromResource(Context context, int resId, int width, int height) {
        return getBitmapFromDrawable(context, resId, width, height);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // The last argument turns on filtering, which smooths the scaled pixels.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return scaleBitmap(bitmap, width, height);
    }

    /** A copy of the bitmap drawn at alpha percent (0–100). */
    public static Bitmap withAlpha(Bitmap bitmap, int alpha) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // Percent becomes the 0-255 paint alpha and is truncated: 50 gives 127, 100 gives 255.
        paint.setAlpha((int) (alpha / 100f * 255));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    public static Bitmap blur(Bitmap bitmap, int alpha) {
        return withAlpha(bitmap, alpha);
    }

    public static Bitmap blurBitmap(Bitmap bitmap, int alpha) {
        return withAlpha(bitmap, alpha);
    }

    /**
     * 按角度旋转图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degrees);
        // The result is fitted to the rotated bounding box: 90 degrees swaps width and height,
        // while 45 degrees makes both larger.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 把图片保存为 dir 下的 PNG 文件（文件名为当前毫秒数）
     */
    public static java.io.File saveBitmap(String dir, Bitmap bitmap) throws java.io.IOException {
        java.io.File folder = new java.io.File(dir);
        if (!folder.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, FileOutputStream
            // throws FileNotFoundException, an IOException that leaves the method.
            folder.mkdirs();
        }
        // Two saves in the same millisecond get the same name, and the second replaces the first.
        java.io.File file = new java.io.File(folder, System.currentTimeMillis() + ".png");
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            // Closing in finally releases the stream even when compress or flush throws.
            out.close();
        }
        return file;
    }
}
