/*
 * Collects static device and system helpers: unit conversion and screen metrics, and status bar
 * styling. It also covers app and device identifiers, network and service state, a shared partial
 * wake lock, APK install and cleanup, and RSA encryption of report data. The methods are
 * independent of each other except the wake-lock pair, which share one static lock, and
 * getChannel, which reads through getMetaData. Most lookups catch their failures and return an
 * empty string, 0 or false.
 */
package com.taltedex.alarmcolck.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.NetworkInterface;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;

/**
 * 系统工具类：屏幕、状态栏、设备信息、服务状态（AppUtils 的另一半，AppUtils 继承本类）
 */
public class SystemUtils {

	/**
	 * 请求权限的 requestCode（SetupAlarmRingsActivity.onRequestPermissionsResult 按 123 处理）
	 */
	public static final int PERMISSION_REQUEST_CODE = 123;

	/**
	 * 上报数据加密用的 RSA 公钥（X.509, Base64），由 app 的服务端持有对应私钥
	 */
	public static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/mRDfN8hMRimdl4A/fwFqPu7sV2+fnR3CoEbdVbPm65FGF1BjWfEU5jkLrJBsmeid98m9gSQoSFb8okM1BQ31n4DNH0dS/uV4ppkqB4HCQ/rNdUVRk4MZPsfyE5WBs6rzkZTqF9lk3GgLuX7nIawF5F9H8SnVDIa37cUpKgiTswIDAQAB";

	/**
	 * acquireWakeLock creates this lock on its first successful call and reuses it afterwards;
	 * releaseWakeLock acts on the same instance.
	 */
	private static PowerManager.WakeLock wakeLock;

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5 px,
		// which gives 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float pxToDp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().density;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getScreenWidthDp(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// 1080 px at density 3 gives 360 dp.
		return dm.widthPixels / dm.density;
	}

	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// The platform dimension is looked up by name and gives 0 when it does not exist.
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * 状态栏着色；color 为透明时内容延伸到状态栏下，lightStatusBar 为 true 时状态栏用深色图标
	 */
	public static void setStatusBarColorCompat(Activity activity, int color, boolean lightStatusBar) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		// The translucent flag must be cleared and the bar-background flag set, or
		// setStatusBarColor has no effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
		// Starting from VISIBLE replaces any system UI flags set earlier on the decor view.
		int flags = View.SYSTEM_UI_FLAG_VISIBLE;
		if (Color.alpha(color) == 0) {
			// A fully transparent colour lets the layout extend under the status bar while the
			// insets stay stable.
			flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		}
		if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Dark status bar icons exist only from Android 6, so older versions leave this flag
			// out.
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		window.getDecorView().setSystemUiVisibility(flags);
	}

	/**
	 * 系统时钟应用的包名，没有时为空串
	 */
	public static String getClockPackage(Context context) {
		ComponentName component = AlarmClockUtil.findClockComponent(context);
		// Gives an empty string when no clock component is found.
		return component != null ? component.getPackageName() : "";
	}

	/**
	 * application 的 meta-data 值，没有时为空串
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null && metaData.get(key) != null) {
				// String.valueOf accepts any meta-data type, so an integer value comes back as its
				// digits.
				return String.valueOf(metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 渠道名（meta-data BaiduMobAd_CHANNEL）
	 */
	public static String getChannel(Context context) {
		return getMetaData(context, "BaiduMobAd_CHANNEL");
	}

	public static String getBrand() {
		return Build.BRAND == null ? "" : Build.BRAND;
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getMacAddress() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Only the interface named wlan0 is read; without it the result is empty.
				if (!"wlan0".equalsIgnoreCase(nif.getName())) {
					continue;
				}
				byte[] mac = nif.getHardwareAddress();
				if (mac == null) {
					return "";
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					// Formatter adds 256 to negative bytes, so each byte prints as two hex digits;
					// the trailing colon is removed below.
					sb.append(String.format("%02X:", b));
				}
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getNetworkType(Context context) {
		// Without phone-state permission this returns an empty string, which differs from the
		// "unknown" returned on failure.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			return "";
        }
		try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The value is the numeric network type code as text.
            return ( tm != null ) ? String.valueOf( tm.getNetworkType() ) : "unknown";
        } catch ( Exception ex ) {
            return "unknown";
        }
	}

	public static String getScreenResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width and height are joined by '*', e.g. 1080*2340.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static int getVersionCode(Context context) {
		int versionCode = 0;
		// Returns 0 if the package lookup fails.
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static boolean isNetworkAvailable(Context context) {
		// A null context counts as no network.
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				// This tests isAvailable, not isConnected, so a network that is still connecting
				// counts here, unlike in isWifiConnected.
				if (info != null && info.isAvailable()) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 服务是否在运行；serviceName 为完整类名或简单类名
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		// Integer.MAX_VALUE asks for every running service the system will report.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : services) {
			String className = info.service.getClassName();
			// A simple name matches the part after a dot: "AlarmService" matches
			// com.x.AlarmService but not com.x.MyAlarmService.
			if (className.equals(serviceName) || className.endsWith("." + serviceName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 包名为 packageName 的应用是否已安装
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			// getPackageInfo throws for a package that is not installed, and that is how absence
			// is detected.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 按 size 个一组拆分
	 */
	public static <T> List<List<T>> splitList(List<T> list, int size) {
		List<List<T>> result = new ArrayList<>();
		if (list == null || size <= 0) {
			return result;
		}
		for (int i = 0; i < list.size(); i += size) {
			// Each group is copied out of the subList view: 5 items in groups of 2 give [a, b],
			// [c, d], [e], and an empty list gives no groups.
			result.add(new ArrayList<>(list.subList(i, Math.min(list.size(), i + size))));
		}
		return result;
	}

	public static void acquireWakeLock(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if (pm == null) {
				return;
			}
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "alarmcolck:wakelock");
		}
		// The isHeld check keeps repeated calls from stacking holds, and the 60-second timeout
		// lets the system drop the lock even if release is never called.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire(60 * 1000L);
		}
	}

	public static void releaseWakeLock() {
		// Release throws when the lock is not held, which is the case once the 60-second timeout
		// has passed, hence the check.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	public static void requestPermissions(Activity activity, String[] permissions) {
		ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
	}

	public static void installApk(Context context, String path) {
		File apk = new File(path);
		if (!apk.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Starting an activity from a context that is not an Activity needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 升级后删除之前下载的安装包
	 */
	public static void deleteApkFile(Context context, int lastVersion) {
		// Every .apk file in the external files apk folder is deleted; listFiles is null when the
		// folder is missing, which ends the call.
		File dir = new File(context.getExternalFilesDir(null) + "/apk");
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.getName().endsWith(".apk")) {
				file.delete();
			}
		}
	}

	/**
	 * RSA 公钥分段加密（每段 117 字节，PKCS1），结果 Base64
	 */
	public static String rsaEncryptChunked(String data) {
		try {
			byte[] keyBytes = Base64.decode(RSA_PUBLIC_KEY, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] input = data.getBytes("UTF-8");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Each chunk of at most 117 bytes is encrypted on its own, and the ciphertexts are
			// appended in order: 300 input bytes become chunks of 117, 117 and 66.
			for (int offset = 0; offset < input.length; offset += 117) {
				out.write(cipher.doFinal(input, offset, Math.min(117, input.length - offset)));
			}
			// The Base64 text is also URL-encoded so that '+', '/' and '=' survive as a query
			// value. Empty input skips the loop and gives an empty result, as does any failure.
			return java.net.URLEncoder.encode(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
