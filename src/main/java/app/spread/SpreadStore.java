package app.spread;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, as one text, which life-service entries of the "my" page the user has opened.
 */
public class SpreadStore {

    private final SharedPreferences prefs;

    public SpreadStore(Context context) {
        prefs = context.getSharedPreferences("spread_store", Context.MODE_PRIVATE);
    }

    public String read() {
        return prefs.getString("clicked_ids", "");
    }

    public void write(String value) {
        prefs.edit().putString("clicked_ids", value).apply();
    }
}
