// Stand-in for the GDT SDK error passed to the "no ad" callbacks.
package com.qq.e.comm.util;

public class AdError {
    // The GDT code for "no ad to fill".
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
