/*
 * Key-to-bitmap cache contract: store, look up, remove, list keys and clear.
 */
package app.cache;

import android.graphics.Bitmap;

import java.util.Collection;

public interface MemoryCache {

    boolean put(String key, Bitmap value);

    Bitmap get(String key);

    Bitmap remove(String key);

    Collection<String> keys();

    void clear();
}
