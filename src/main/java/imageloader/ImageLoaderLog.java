package imageloader;

import android.util.Log;

/**
 * Warnings of the image memory caches.
 */
public class ImageLoaderLog {
    private static final String TAG = "ImageLoader";

    private ImageLoaderLog() {
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, String.format(format, args));
    }
}
