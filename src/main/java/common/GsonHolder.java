/*
 * Lazily creates one shared Gson instance on the first getGson call, using double-checked locking.
 */
package common;

import com.google.gson.Gson;

public class GsonHolder {
    private static Gson gson;

    private GsonHolder() {
        // The constructor only fills the static field; getGson discards the instance itself.
        gson = new Gson();
    }

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonHolder.class) {
                if (gson == null) {
                    new GsonHolder();
                }
            }
        }
        return gson;
    }
}
