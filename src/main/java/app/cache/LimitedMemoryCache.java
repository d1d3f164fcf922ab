/*
 * Bitmap cache that keeps strong references to entries up to a size budget, on top of the
 * reference map of ReferenceCache. Subclasses supply each bitmap's size and choose which bitmap to
 * drop next. put evicts through removeNext until the new value fits, and put, remove and clear
 * keep the strong list and the running size in step.
 */
package app.cache;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.nostra13.universalimageloader.utils.L;

public abstract class LimitedMemoryCache extends ReferenceCache {

    /**
     * A limit above 16 MiB is only warned about, not reduced; WARN_SIZE_MB gives 16 for the
     * message.
     */
    private static final int MAX_CACHE_SIZE = 1024 * 1024 * 16;    // 16M
    private static final int WARN_SIZE_MB = MAX_CACHE_SIZE / 1024 / 1024;

    private final int sizeLimit;
    private final AtomicInteger currentSize;
    // 基础缓存，防止图片被回收。
    private final List<Bitmap> bitmaps = Collections.synchronizedList(new LinkedList<>());

    protected abstract int getSize(Bitmap value);
    protected abstract Bitmap removeNext();

    public LimitedMemoryCache(int sizeLimit) {
        this.sizeLimit = sizeLimit;
        this.currentSize = new AtomicInteger();
        if (sizeLimit > MAX_CACHE_SIZE) {
            L.w("You set too large memory cache size (more than %1$d Mb)", WARN_SIZE_MB);
        }
    }

    @Override
    public boolean put(String key, Bitmap value) {
        boolean result = false;

        int valueSize = getSize(value);
        int sizeLimit = getSizeLimit();
        int currentSize = this.currentSize.get();
        // With limit 100, 80 used and a new value of 30, entries are evicted until the total fits:
        // dropping one of 25 gives 55+30=85. A value at or above the limit skips this step and is
        // kept only in the reference map.
        if (valueSize < sizeLimit) {
            while (currentSize + valueSize > sizeLimit) {
                Bitmap removedValue = removeNext();
                if (bitmaps.remove(removedValue)) {
                    currentSize = this.currentSize.addAndGet(-getSize(removedValue));
                }
            }
            bitmaps.add(value);
            this.currentSize.addAndGet(valueSize);

            result = true;
        }
        super.put(key, value);
        return result;
    }

    @Override
    public void clear() {
        bitmaps.clear();
        currentSize.set(0);
        super.clear();
    }

    protected int getSizeLimit() {
        return sizeLimit;
    }

    @Override
    public Bitmap remove(String key) {
        Bitmap value = super.get(key);
        if (value != null) {
            if (bitmaps.remove(value)) {
                currentSize.addAndGet(-getSize(value));
            }
        }
        return super.remove(key);
    }
}
