/*
 * Wraps any non-null object as a Glide Resource that reports a size of 1 and releases nothing when
 * recycled.
 */
package image.resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class WrappedResource<T> implements Resource<T> {
    protected final T              value;

    public WrappedResource(@NonNull T value){
        // A null value throws NullPointerException here, so get never returns null.
        this.value = Preconditions.checkNotNull(value);
    }
    @NonNull
    @Override
    public Class<T> getResourceClass() {
        // Reports the value's runtime class, which may be a subclass of T.
        return (Class<T>) value.getClass();
    }

    @NonNull
    @Override
    public final T get() {
        return value;
    }

    @Override
    public final int getSize() {
        // A constant 1 means the value's real memory use is never reported to Glide.
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
