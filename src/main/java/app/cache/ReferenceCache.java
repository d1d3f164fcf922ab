/*
 * Bitmap cache that stores each entry behind a Reference made by the subclass, so an entry reads
 * as null once its reference is cleared. The map is synchronized for single calls.
 */
package app.cache;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public abstract class ReferenceCache implements MemoryCache {

    private final Map<String, Reference<Bitmap>> references;

    protected abstract Reference<Bitmap> createReference(Bitmap bitmap);

    public ReferenceCache() {
        references = Collections.synchronizedMap(new HashMap<>());
    }

    @Override
    public boolean put(String key, Bitmap bitmap) {
        references.put(key, createReference(bitmap));
        return true;
    }

    @Override
    public void clear() {
        references.clear();
    }

    @Override
    public Bitmap get(String key) {
        Bitmap result = null;
        Reference<Bitmap> reference = references.get(key);
        if (reference != null) {
            // A cleared reference returns null, so a key can appear in keys() and still give null
            // here.
            result = reference.get();
        }
        return result;
    }

    @Override
    public Collection<String> keys() {
        // Iterating a synchronized map's key view needs the map's lock; copying under that lock
        // returns a snapshot callers can iterate freely.
        synchronized (references) {
            return new HashSet<>(references.keySet());
        }
    }

    @Override
    public Bitmap remove(String key) {
        Reference<Bitmap> bmpRef = references.remove(key);
        return bmpRef == null ? null : bmpRef.get();
    }
}
