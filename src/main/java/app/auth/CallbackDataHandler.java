/*
 * Decodes the fragment of an incoming callback URI into parameters and dispatches on its action
 * value. The public entry catches every exception, so a malformed intent is only logged. The
 * private worker returns early when the intent, URI, decoded bundle or action is missing.
 * Otherwise it hands the original intent and the decoded bundle to the handler the factory
 * returns, if there is one.
 */
package app.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.open.utils.Util;

import log.Logger;

/**
 * 该类用来处理授权的回调数据
 */
public class CallbackDataHandler {
    public static void handleCallbackData(Intent intent) {
        try {
            doHandleIntentData(intent);
        } catch (Exception e) {
            Logger.exception("CallbackDataHandler", "handleCallbackData exception: ", e);
        }
    }


    private static void doHandleIntentData(Intent intent) {
        Logger.info("CallbackDataHandler", "doHandleIntentData--start");
        if (intent == null) {
            Logger.warn("CallbackDataHandler", "doHandleIntentData intent null");
            return;
        }
        Uri uri = null;
        try {
            uri = intent.getData();
        } catch (Exception e) {
            Logger.exception("CallbackDataHandler", "onCreate exception: ", e);
        }
        Logger.debug("CallbackDataHandler", "doHandleIntentData uri: " + uri);
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            Logger.warn("CallbackDataHandler", "doHandleIntentData uri invalid");
            return;
        }
        String dataString = uri.toString();
        //取 # 之后的参数
        dataString = dataString.substring(dataString.indexOf("#") + 1);
        Bundle bundle = Util.decodeUrl(dataString);
        if (bundle == null) {
            Logger.warn("CallbackDataHandler", "doHandleIntentData bundle is null");
            return;
        }
        String action = bundle.getString("action");
        Logger.info("CallbackDataHandler", "doHandleIntentData action: " + action);
        if (action == null) {
            return;
        }
        IntentHandler handler = AuthHandlerFactory.create(action);
        if (handler != null) {
            Logger.debug("CallbackDataHandler", "doHandleIntentData: " + handler);
            handler.handle(intent, bundle);
        }
    }
}
