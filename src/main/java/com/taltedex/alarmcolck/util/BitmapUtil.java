/*
 * Bitmap helpers for saving, caching, sampling, cropping, tinting, merging and shaping images,
 * plus a file copy. initCacheDirs must run first: it creates the cache and image directories under
 * the storage path and builds the shared static LruDiskCache. The cacheBitmap* family,
 * createCircleBitmap and the getCached* lookups all use that cache. The cacheBitmap* overloads
 * funnel into cacheBitmapToDisk, which re-encodes the bitmap, saves it under a key and returns the
 * cached file's path. decodeSampledBitmap reads an image at a screen-sized sample rate and applies
 * its EXIF rotation, and compressImageFile* chain it with the cache to produce a smaller file.
 */
package com.taltedex.alarmcolck.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.os.Environment;

import com.taltedex.alarmcolck.App;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 *
 */
public class BitmapUtil {

    /**
     * DiskCache最大缓存空间(单位：Byte)
     */
    public static final Long maxCacheSize = 0l;

    /**
     * DiskCache最大缓存个数
     */
    public static final int valueCount = 20;

    /**
     * Stays null until initCacheDirs succeeds. It remains null when external storage isn't mounted
     * or the cache constructor throws. In that case cacheBitmapToDisk returns null and
     * createCircleBitmap skips caching.
     */
    private static LruDiskCache diskCache;

    /**
     * 缓存目录
     */
    public static String cacheDirPath;

    /**
     * 图片目录
     */
    public static String imageDirPath;

    /**
     * 保存图片
     *
     * @param context
     * @param path
     * @param bitmap
     * @param quality
     * @return
     */
    public static boolean saveJpegToFile(Context context, String path, Bitmap bitmap, int quality) {
        return saveBitmapToFile(context, path, bitmap, quality, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Returns true only when compress reports success. A null or recycled bitmap, an IOException
     * or an OutOfMemoryError gives false. A file already at path is overwritten.
     */
    public static boolean saveBitmapToFile(Context context, String path, Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        boolean success = false;
        if (bitmap != null && !bitmap.isRecycled()) {
            FileUtils.prepareStorage();
            File file = new File(path);
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                success = bitmap.compress(format, quality, outputStream);
                outputStream.close();
            } catch (OutOfMemoryError | IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * 缓存图片
     *
     * @param context
     * @param bitmap
     * @return 缓存文件路径
     */
    public static String cacheBitmap(Context context, Bitmap bitmap) {
        return cacheBitmapToDisk(context, null, bitmap, 100, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 缓存图片
     *
     * @param context
     * @param bitmap
     * @param quality
     * @return 缓存文件路径
     */
    public static String cacheBitmapWithQuality(Context context, Bitmap bitmap, int quality) {
        return cacheBitmapToDisk(context, null, bitmap, quality, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 缓存图片
     *
     * @param context
     * @param key
     * @param bitmap
     * @return
     */
    public static String cacheBitmapWithKey(Context context, String key, Bitmap bitmap) {
        return cacheBitmapToDisk(context, key, bitmap, 100, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 缓存图片
     *
     * @param context
     * @param key
     * @param bitmap
     * @param quality
     * @return
     */
    public static String cacheBitmapWithKeyAndQuality(Context context, String key, Bitmap bitmap, int quality) {
        return cacheBitmapToDisk(context, key, bitmap, quality, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 缓存图片
     *
     * @param context
     * @param key
     * @param bitmap
     * @param quality
     * @param format
     * @return
     */
    public static String cacheBitmapToDisk(Context context, String key, Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        if (bitmap != null && !bitmap.isRecycled()) {
            String filePath = null;
            if (key == null) {
                // Without a caller key, one is built from the context's class name and the current
                // millisecond, so calls made at different milliseconds add separate entries.
                key = context.getClass().getName() + "share_" + System.currentTimeMillis();
            }
            if (diskCache != null) {
                try {
                    // The bitmap is round-tripped through the requested format and quality first,
                    // so the saved image carries that compression loss. The path is then looked up
                    // from the cache and can still be null.
                    Bitmap cacheBitmap = compressBitmap(bitmap, quality, format);
                    diskCache.save(key, cacheBitmap);
                    filePath = getCachedFilePath(key);
                } catch (IOException | OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            return filePath;
        }
        return null;
    }

    public static Bitmap tintBitmap(Bitmap inputBitmap, int tintColor) {

        if (inputBitmap == null) {
            return null;
        }

        Bitmap outputBitmap = null;
        // An immutable input is copied into a mutable bitmap so that setPixel can be used; the
        // copy is ARGB_8888 when the input reports no config. A mutable input is tinted in place
        // and returned itself.
        if (!inputBitmap.isMutable()) {
            if (inputBitmap.getConfig() != null) {
                outputBitmap = inputBitmap.copy(inputBitmap.getConfig(), true);
            } else {
                outputBitmap = inputBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        } else {
            outputBitmap = inputBitmap;

        }

        int height = outputBitmap.getHeight();
        int width = outputBitmap.getWidth();
        int r = Color.red(tintColor);
        int g = Color.green(tintColor);
        int b = Color.blue(tintColor);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int color = outputBitmap.getPixel(x, y);
                int a = Color.alpha(color);
                // Only fully zero pixels (transparent black) are skipped. Every other pixel keeps
                // its alpha and takes the tint's RGB; for example, 0x80FF0000 tinted with
                // 0xFF00FF00 becomes 0x8000FF00.
                if (color != 0) {
                    outputBitmap.setPixel(x, y, Color.argb(a, r, g, b));
                }
            }
        }

        return outputBitmap;
    }

    /**
     * 压缩图片
     *
     * @param bitmap
     * @param size
     * @return
     */
    public static Bitmap compressToMaxKb(Bitmap bitmap, int size) {
        // The size check uses integer kilobytes, so a 1,500-byte result counts as 1 KB. The first
        // encode at 100 is repeated inside the loop before quality drops, giving 100, 100, 90, 80
        // and so on until the output fits or the pass at 0 has run. The final bytes are decoded
        // back into a new bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > size && quality >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap resultBitmap= BitmapFactory.decodeStream(isBm, null, null);

        return resultBitmap;
    }

    /**
     * Encodes to memory and decodes back, returning a new bitmap that shows the format's
     * compression effects, or null when compress fails.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (bitmap.compress(format, quality, outputStream)) {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            return BitmapFactory.decodeStream(inputStream);
        }
        return null;
    }

    /**
     * 压缩图片文件
     * 50%
     *
     * @param context
     * @param path
     * @return 缓存文件路径
     */
    public static String compressImageFile(Context context, String path) throws Exception {
        // Fixed quality 50 as JPEG through cacheBitmapWithQuality. Returns the cached path, or
        // null when decoding fails.
        return compressImageFileWithQuality(context, path, 50);
    }

    /**
     * 压缩图片文件
     *
     * @param context
     * @param path
     * @param quality
     * @return 缓存文件路径
     */
    public static String compressImageFileWithQuality(Context context, String path, int quality) throws Exception {
        Bitmap bitmap = BitmapUtil.decodeSampledBitmap(context, path);
        if (bitmap != null) {
            return cacheBitmapWithQuality(context, bitmap, quality);
        }
        return null;
    }

    /**
     * 计算初始采样率
     *
     * @param options
     * @param minSideLength 最小边长，-1表示不限制
     * @param maxNumOfPixels 最大像素数，-1表示不限制
     * @return
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Raw height and width of image
        final double width = options.outWidth;
        final double height = options.outHeight;

        // lowerBound is the smallest factor that brings width×height within maxNumOfPixels; for
        // example, a 4000×3000 image with a 2,000,000-pixel limit gives ceil(sqrt(6)) = 3.
        // upperBound is the largest factor that keeps both sides at least minSideLength, or 128
        // when there is no side limit.
        int lowerBound = (maxNumOfPixels == -1) ? 1
                : (int) Math.ceil(Math.sqrt(width * height / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128
                : (int) Math.min(Math.floor(width / minSideLength), Math.floor(height / minSideLength));

        // When the two bounds conflict, the pixel limit wins.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public static int computePowerOfTwoSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = calculateInSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        // Factors up to 8 round up to the next power of two (3 → 4, 5 → 8). Larger factors round
        // up to a multiple of 8 (9 → 16, 17 → 24).
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * 复制文件, 有可能失败
     *
     * @param oldPath String 原文件路径 如：c:/fqf
     * @param newPath String 复制后路径 如：f:/fqf/ff
     * @param fileName String 文件名
     * @return 如果成功返回 true
     */
    public static boolean copyFile(String oldPath, String newPath, String fileName) {
        // Copies in 1 KB chunks. A trailing slash is added to newPath when missing, so fileName
        // becomes a child of it. Returns false if opening, reading or writing throws, and true
        // otherwise; errors while closing are ignored.
        FileInputStream inStream = null;
        FileOutputStream fs = null;
        try {
            inStream = new FileInputStream(oldPath); // 读入原文件
            if(!newPath.endsWith("/")) {
                newPath += "/";
            }
            fs = new FileOutputStream(newPath + fileName);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, length);
                fs.flush();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                inStream.close();
                fs.close();
            } catch (Exception e) {

            }
        }
        return true;
    }

    /**
     * 大屏
     *
     * @param context
     * @param srcBitmap
     * @param sw
     * @param sh
     * @param bgColor
     * @return
     */
    public static Bitmap cropBitmapToSize(Context context, Bitmap srcBitmap, int sw, int sh, int bgColor) {
        if (srcBitmap == null) {
            return null;
        }

        if (srcBitmap.getWidth() == sw && srcBitmap.getHeight() == sh) {
            return srcBitmap;
        }


        // A zero target width selects the screen size minus the status bar and replaces whatever
        // sh was passed.
        if (sw == 0) {
            sw = SystemUtils.getScreenWidth(context);
            sh = SystemUtils.getScreenHeight(context) - SystemUtils.getStatusBarHeight(context);

        }

        int clipWidth;
        int clipHeight;
        // Compares aspect ratios by cross-multiplying. When the source is relatively wider than
        // the target, its full height is kept and the width is trimmed; otherwise its full width
        // is kept. For example, a 2000×1000 source into 1080×1920 keeps height 1000 and clips the
        // width to 1000·1080/1920 = 562.
        if (srcBitmap.getHeight() * sw <= srcBitmap.getWidth() * sh) {
            clipHeight = srcBitmap.getHeight();
            clipWidth = clipHeight * sw / sh;

        } else {
            clipWidth = srcBitmap.getWidth();
            clipHeight = clipWidth * sh / sw;

        }

        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The clip rect is centred in the source and scaled to fill the whole sw×sh output,
            // giving a centre crop with no letterboxing.
            int x = (srcBitmap.getWidth() - clipWidth) / 2;
            int y = (srcBitmap.getHeight() - clipHeight) / 2;
            Rect rect1 = new Rect(x, y, x + clipWidth, y + clipHeight);
            Rect rect2 = new Rect(0, 0, sw, sh);
            canvas.drawBitmap(srcBitmap, rect1, rect2, null);
            canvas.save();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }

        return bitmap;

    }


    /**
     * 将Drawable转化为Bitmap
     *
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(GradientDrawable drawable) {

        // Renders at a fixed 140×140 pixels, whatever the drawable's intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(140, 140, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Dereferences the shared cache directly, so initCacheDirs must have built it. Returns null
     * when the key has no entry or the file no longer exists.
     */
    public static File getCachedFile(String key) {
        File cacheFile = diskCache.get(key);
        if (cacheFile != null && cacheFile.exists()) {
            return cacheFile;
        }

        return null;
    }

    public static String getCachedFilePath(String key) {
        File cacheFile = diskCache.get(key);
        if (cacheFile != null && cacheFile.exists()) {
            return cacheFile.getPath();
        }

        return null;
    }


    // 读取图片的旋转角度
    public static int readExifRotation(String filePath) {
        int rotation = 0;
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // A missing tag (-1), and any orientation other than the three pure rotations, including
        // mirrored ones, gives 0.
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        if (orientation != -1) {
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    rotation = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    rotation = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    rotation = 270;
                    break;
                }
            }
        }
        return rotation;
    }

    //圆形图片
    public static Bitmap createCircleBitmap(Bitmap bitmap, String cacheKey, int width, int height) {
        Bitmap output = null;
        if (bitmap != null) {
            // border is the shorter source side. The source rect takes the top-left border×border
            // square, not a centred one, and scales it into width×height. A width or height of 0
            // makes the output that square's size.
            int border = Math.min(bitmap.getWidth(), bitmap.getHeight());
            if (width == 0 || height == 0) {
                width = border;
                height = border;
            }

            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);//创建一个空白的bitmap
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            canvas.drawARGB(0, 0, 0, 0);

            // The circle is drawn first, with a radius of half the width. SRC_IN then keeps bitmap
            // pixels only where the circle is opaque, so the corners stay transparent. When width
            // exceeds height, the circle runs past the top and bottom edges.
            canvas.drawCircle(width / 2, height / 2, width / 2, paint);//画一个圆

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, new Rect(0, 0, border, border), new Rect(0, 0, width, height), paint);

            if (cacheKey != null && diskCache != null) {
                try {
                    //保存到磁盘缓存
                    Bitmap tmpBitmap = output.copy(Bitmap.Config.ARGB_8888, false);
                    diskCache.save(cacheKey, tmpBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return output;
    }

    //图片管理初始化
    public static void initCacheDirs() {
        String externalStorageState = Environment.getExternalStorageState();
        // Only a mounted external storage state sets up the directories and the cache. Otherwise
        // both path fields become null and the cache is left as it was.
        if (externalStorageState.compareTo(Environment.MEDIA_MOUNTED) == 0) {
            String sdcardPath = FileUtils.getStoragePath(App.getContext());
            cacheDirPath = sdcardPath + "/taltedex/cache/image";
            File cacheDir = new File(cacheDirPath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            } else {
                // A plain file sitting at the directory path is deleted and replaced with a
                // directory.
                if (!cacheDir.isDirectory()) {
                    //删除文件
                    FileUtils.deleteFile(cacheDir);
                    //创建目录
                    cacheDir.mkdirs();
                }
            }
            try {
                diskCache = new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), BitmapUtil.maxCacheSize, BitmapUtil.valueCount);
            } catch (IOException e) {
                e.printStackTrace();
            }

            imageDirPath = FileUtils.getStoragePath(App.getContext()) + "/taltedex/image";
            File imageDir = new File(imageDirPath);
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            } else {
                if (!imageDir.isDirectory()) {
                    //删除文件
                    FileUtils.deleteFile(imageDir);
                    //创建目录
                    imageDir.mkdirs();
                }
            }

        } else {
            cacheDirPath = null;
            imageDirPath = null;
        }
    }


    public static Bitmap decodeSampledBitmap(Context context, String file) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, opts);
            // The first pass reads only the bounds. The sample size then keeps decoded pixels near
            // the screen's pixel count. For example, a 4000×3000 photo on a 1080×1920 screen gives
            // ceil(sqrt(12,000,000/2,073,600)) = 3, rounded up to 4, so about 1000×750 is decoded.
            opts.inSampleSize = computePowerOfTwoSampleSize(opts, -1,
                    context.getResources().getDisplayMetrics().widthPixels
                            * context.getResources().getDisplayMetrics().heightPixels);
            opts.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(file, opts);

            int rotate = readExifRotation(file);
            if (rotate != 0 && bitmap != null) {
                Matrix m = new Matrix();
                m.postRotate(rotate);
                Bitmap tmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), m, true);
                // createBitmap can return the same instance. The original is recycled only when a
                // new bitmap was made, so the caller never receives a recycled bitmap.
                if (tmp != bitmap)
                    bitmap.recycle();
                return tmp;
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * The canvas takes the first image's width, the combined height and the first image's config,
     * and is filled white. The second image is centred horizontally below the first, so a wider
     * second image is clipped on both sides.
     */
    public static Bitmap mergeBitmapsCentered(Bitmap firstBitmap,Bitmap secondBitmap){
       if(firstBitmap==null||secondBitmap==null){
           return null;
       }

        // 创建一个新的Bitmap，宽度为第一张图的宽度，高度为两张图的高度之和
        Bitmap bitmap = Bitmap.createBitmap(firstBitmap.getWidth(), firstBitmap.getHeight() + secondBitmap.getHeight(), firstBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        // 白色背景
        canvas.drawColor(0xffffffff);
        Matrix matrix = new Matrix();
        canvas.drawBitmap(firstBitmap, matrix, null);
        canvas.drawBitmap(secondBitmap, firstBitmap.getWidth()/2-secondBitmap.getWidth()/2, firstBitmap.getHeight(), null);

        return bitmap;
    }


    /**
     * Same layout as mergeBitmapsCentered, except that the second image is left-aligned.
     */
    public static Bitmap mergeBitmapsVertical(Bitmap firstBitmap, Bitmap secondBitmap){
        // 创建一个新的Bitmap，宽度为第一张图的宽度，高度为两张图的高度之和
        Bitmap bitmap = Bitmap.createBitmap(firstBitmap.getWidth(), firstBitmap.getHeight() + secondBitmap.getHeight(), firstBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        // 白色背景
        canvas.drawColor(0xffffffff);
        Matrix matrix = new Matrix();
        canvas.drawBitmap(firstBitmap, matrix, null);
        canvas.drawBitmap(secondBitmap, 0, firstBitmap.getHeight(), null);

        return bitmap;
    }
    /**
     * 加载Drawable（bitmap）
     */
    public static Drawable loadDrawable(Context context, String fullPathFile) {
        // Returns null for a null or empty path, or when opening or reading the file throws.
        // Otherwise it wraps whatever decodeStream returned.
        BitmapDrawable drawable = null;
        if (fullPathFile != null && !fullPathFile.isEmpty()) {
            try (FileInputStream stream = new FileInputStream(fullPathFile)) {
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    /**
     * 加载bitmap
     */
    public static Bitmap loadBitmap(Context context, String fullPathFile) {
        Bitmap bitmap = null;
        if (fullPathFile != null && !fullPathFile.isEmpty()) {
            try (FileInputStream stream = new FileInputStream(fullPathFile)) {
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 文件名后追加时间戳
     *
     * @param context
     * @param path
     */
    public static void renameFileWithTimestamp(Context context, String path) {
        File file = new File(path);
        if (file.exists()) {
            long now = System.currentTimeMillis();
            // The file is renamed to the same path with the current millisecond count appended.
            // FileUtils.deleteFile is called with the original File object only after a successful
            // rename.
            if (file.renameTo(new File(path + now))) {
                FileUtils.deleteFile(file);
            }
        }
    }
}
