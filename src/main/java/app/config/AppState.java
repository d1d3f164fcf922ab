/*
 * Holds process-wide static state. The static initializer creates the DefaultSettings and
 * AppConfig returned by getConfig and getInfo when the class loads. init records the start time
 * and context and builds AppSettings from the AppInfo. getManager builds StorageManager from that
 * stored context on first use, so init has to run first. Before init, getContext and getHandler
 * return null and getStartTime returns 0.
 */
package app.config;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import app.settings.AppSettings;
import app.settings.DefaultSettings;
import app.settings.StorageManager;

public final class AppState {
    private static Context context;
    private static AppConfig appConfig;
    @SuppressLint("StaticFieldLeak")
    private static AppSettings appSettings ;
    private static DefaultSettings defaultSettings ;
    private static long startTime; //创建时间
    private static volatile StorageManager storageManager ;
    private static String channelName = "default";
    private static boolean enabled;
    private static volatile String version;
    private static volatile int state;
    private static volatile ConcurrentHashMap<Integer, String> cache;

    /**
     * Package-private, so only app.config code can call it; a second call replaces the context,
     * start time and AppSettings.
     */
    static void init(Context context, AppInfo info) {
        startTime = System.currentTimeMillis();
        AppState.context = context;
        appSettings= new AppSettings(context, info);
    }
    static {
        defaultSettings = new DefaultSettings();
        appConfig = new AppConfig();
        storageManager = null;
    }

    public static Context getContext() {
        return context;
    }

    //存储管理类
    public static StorageManager getManager() {
        // Double-checked locking on the volatile field builds a single StorageManager even when
        // threads race on first use.
        if (storageManager == null) {
            synchronized (AppState.class) {
                if (storageManager == null) {
                    storageManager = new StorageManager(context);
                }
            }
        }
        return storageManager;
    }

    public static String getTag() {
        return channelName;
    }

    public static AppConfig getInfo() {
        return appConfig;
    }

    //配置设置
    public static DefaultSettings getConfig() {
        return defaultSettings;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static String getVersion() {
        return version;
    }

    //启动时间
    public static long getStartTime() {
        return startTime;
    }

    //状态
    public static int getState() {
        return state;
    }

    public static ConcurrentHashMap<Integer, String> getCache() {
        return cache;
    }

    public static AppSettings getHandler() {
        return appSettings;
    }
}
