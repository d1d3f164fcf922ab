package com.taltedex.alarmcolck.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import common.StringUtils;

public class AppMarketUtils {

    /**
     * Read once at class load. Lower-casing lets getMarketPackageName use contains() and
     * openMarketForApp use equals() against lower-case names.
     */
    public static final String manufacturer = Build.MANUFACTURER.toLowerCase();

    /**
     * Returns the installed version code of one store package. It returns 0 when the API level is
     * below P, where getLongVersionCode is unavailable, or when the package lookup throws, for
     * example because the package is not installed.
     */
    public static long getHonorMarketVersionCode(Context context) {
        long versionCode = 0l;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = context.getPackageManager().getPackageInfo("com.hihonor.appmarket", 0).getLongVersionCode();
            }
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static String getMarketPackageName() {
        // Substring checks run in order and the first match wins. An unmatched manufacturer yields
        // the empty string, which openMarketPackage treats as "no store to pin".
        String marketPackage = manufacturer.contains("huawei") ? "com.huawei.appmarket"
                : (manufacturer.contains("xiaomi") ? "com.xiaomi.market"
                : (manufacturer.contains("oppo") ? "com.heytap.market"
                : manufacturer.contains("vivo") ? "com.bbk.appstore"
                : manufacturer.contains("meizu") ? "com.meizu.mstore"
                : manufacturer.contains("honor") ? "com.hihonor.appmarket" : ""));
        return marketPackage;
    }

    /**
     * Generic fallback: an implicit VIEW intent lets whichever installed app handles the market
     * scheme open the listing. A launch failure, such as no handler, is only logged.
     */
    public static void openMarketDetail(Context context, String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openSelfInMarket(Context context) {
        openMarketForApp(context, context.getPackageName());
    }

    public static void openMarketForApp(Context context, String packageName) {

        // Uses exact equals, unlike the contains() checks in getMarketPackageName. A manufacturer
        // string that only contains one of these names therefore drops to the generic branch.
        if (manufacturer.equals("samsung")) {
            openSamsungMarket(context, packageName);
        }else if(manufacturer.equals("huawei")){
            openHuaweiMarket(context, packageName, "com.huawei.appmarket", "com.huawei.appmarket.intent.action.AppDetail");
        } else if (manufacturer.equals("honor")) {
            openHonorMarket(context, packageName);
        }else {
            openMarketPackage(context, packageName, AppMarketUtils.getMarketPackageName());
        }
    }


    public static void openHonorMarket(Context context, String packageName) {
        try {
            Uri uri;
            long versionCode = getHonorMarketVersionCode(context);
            if (versionCode >= 160036301) {
                //use comment action directly
                uri = Uri.parse("market://comment?id=" + packageName);
            } else {
                uri = Uri.parse("honormarket://search?id=" + packageName);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Reached when startActivity throws, for example when no activity handles the chosen
            // URI.
            openMarketDetail(context, packageName);
        }
    }

    public static void openHuaweiMarket(Context context, String packageName, String marketPkg, String acti) {
        try {
            // The explicit action plus setPackage targets only the given store package, and the
            // listing is passed as an extra rather than as a URI.
            Intent intent = new Intent(acti);
            intent.setPackage(marketPkg);
            intent.putExtra("APP_PACKAGENAME", packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            openMarketDetail(context, packageName);
        }
    }

    public static void openSamsungMarket(Context context, String packageName) {
        openSamsungAppsDetail(context, packageName);
    }

    /**
     * Returns true once the store-scheme intent starts. If it throws, the method tries a web URL
     * pinned to the same store package and returns that result, so false means both attempts
     * threw.
     */
    public static boolean openSamsungAppsDetail(Context context, String id) {
        try {
            Uri uri = Uri.parse("samsungapps://ProductDetail/" + id);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.sec.android.app.samsungapps");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return openSamsungAppsWeb(context, id);
        }
    }

    private static boolean openSamsungAppsWeb(Context context, String id) {
        try {
            String url = "https://www.samsungapps.com/appquery/appDetail.as?appId=" + id;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.sec.android.app.samsungapps");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns true only when the intent started pinned to marketPackage. An empty marketPackage
     * and a failed pinned launch both fall back to openMarketDetail and return false, even if the
     * fallback opens a store.
     */
    public static boolean openMarketPackage(Context context, String packageName, String marketPackage) {
        Intent intent = new Intent();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        intent.setData(uri);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (!StringUtils.isEmpty(marketPackage)) {
                intent.setPackage(marketPackage);
                context.startActivity(intent);
                return true;
            } else {
                openMarketDetail(context, packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            openMarketDetail(context, packageName);

        }
        return false;
    }

}
