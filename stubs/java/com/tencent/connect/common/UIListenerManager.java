// Stand-in for the QQ (Tencent Open SDK) table of waiting result listeners.
package com.tencent.connect.common;

import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UIListenerManager {
    private static final UIListenerManager INSTANCE = new UIListenerManager();

    public static UIListenerManager getInstance() {
        return INSTANCE;
    }

    /**
     * The stand-in Tencent answers at once and starts no QQ screen, so no listener ever waits.
     */
    public IUiListener getListnerWithRequestCode(int requestCode) {
        return null;
    }

    /**
     * Hands the JSON in the "key_response" extra to the listener.
     */
    public void handleDataToListener(Intent data, IUiListener listener) {
        String response = data.getStringExtra("key_response");
        if (response == null) {
            listener.onError(new UiError(-6, "no response", null));
            return;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
    }
}
