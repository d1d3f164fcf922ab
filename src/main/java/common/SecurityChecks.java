package common;

import android.content.Context;
import android.os.Process;

public class SecurityChecks {
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & 2) != 0;
    }

    // Kills the process when the signature hash does not match the expected value.
    public static void enforceIntegrity(Context context) {
        String signature = ScreenUtils.getSignatureHash(context);
        if (!signature.equals("Dklb295gogyFVPaABDwHTA==")) {
            Process.killProcess(Process.myPid());
        }
    }
}
