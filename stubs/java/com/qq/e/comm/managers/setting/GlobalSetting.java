// Stand-in for the GDT SDK privacy settings; records nothing.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {

    public static void setAgreeReadAndroidId(boolean agree) {
    }

    public static void setAgreeReadDeviceId(boolean agree) {
    }
}
