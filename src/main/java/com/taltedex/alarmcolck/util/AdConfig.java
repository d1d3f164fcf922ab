/*
 * Finds an ad configuration entry by name in a ConfigItem list, using the string constants below
 * as the names.
 */
package com.taltedex.alarmcolck.util;

import app.alarm.ConfigItem;

import java.util.List;

public class AdConfig {

    public static final String HOT = "adhot";
    public static final String BANNER = "adbanner";
    public static final String CARD = "adcard";
    public static final String VIP_NOTIFY = "advipnotify";
    public static final String VIP_IMAGE = "advipimage";

    /**
     * 获得广告配置项
     */
    public static ConfigItem findAdItem(List<ConfigItem> list, String name) {
        if (list != null) {
            for (ConfigItem item : list) {
                if (item.name.equals(name))
                    return item;
            }
        }

        // Reached on a null list or when no item matches, so callers get a fresh empty ConfigItem,
        // never null.
        return new ConfigItem();
    }

}
