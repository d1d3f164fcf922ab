package common;

import android.content.Context;

import com.taltedex.alarmcolck.util.SystemUtils;

/**
 * The fields every request to the server carries besides its own.
 */
public class ApiParams {

    private ApiParams() {
    }

    /**
     * "&os=1&appVer=...&source=...&uuid=...", ready to append to a form body.
     */
    public static String getCommonParams(Context context) {
        String[] deviceId = getDeviceIdInfo(context);
        return "&os=1&appVer=" + SystemUtils.getVersionCode(context)
                + "&source=" + SystemUtils.getChannel(context)
                + "&idType=" + deviceId[0] + "&uuid=" + deviceId[1];
    }

    public static String appendCommonParams(Context context, String params) {
        return params + getCommonParams(context);
    }

    /**
     * {id type, id}: the Android id is the only device id the app reads.
     */
    public static String[] getDeviceIdInfo(Context context) {
        return new String[]{"androidId", SystemUtils.getDeviceId(context)};
    }
}
