// Stand-in for the QQ (Tencent Open SDK) utilities: the URL query decoder.
package com.tencent.open.utils;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Util {

    /**
     * Parses "a=1&b=2" into a Bundle of decoded strings.
     */
    public static Bundle decodeUrl(String query) {
        Bundle bundle = new Bundle();
        if (query == null) {
            return bundle;
        }
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                try {
                    bundle.putString(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
                }
            }
        }
        return bundle;
    }
}
