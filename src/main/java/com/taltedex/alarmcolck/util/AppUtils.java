/*
 * Static helpers that check which runtime permissions are missing and turn them into numbered
 * tips, keep the new-user and agreement flags in the private "doudou_privacy" preferences file,
 * show the agreement dialog that sets those flags, send user feedback and refresh the stored
 * account. The dialog's OK button writes both flags before it reports readiness, so isNewUser and
 * isProtocolAccepted return the new values on their next read. sendFeedback does its network work
 * on its own thread and reports back only through Handler messages 130 and 131.
 */
package com.taltedex.alarmcolck.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import callback.AccountCallback;
import app.alarm.AppConstants;

import com.teltenex.accounts.activity.LoginActivity;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.SplashActivity;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

	/**
	 * 创建意见反馈参数数据
	 * @param feelback 反馈内容
	 * @param contact 联系方式
	 * @param sdkint 安卓版本
	 * @param apkname 应用包名
	 * @param model 手机型号
	 * @param operator 运营商
	 * @param appversion 应用版本
	 */
	public static String getFeedBackPrames(String feelback,
			String contact, String sdkint, String apkname,
			String model, String operator, String appversion, String resolution, String netType) {
		try {
			// Only the feedback text and the contact are URL-encoded, and each becomes "unknown"
			// when null or empty; every other value is appended as given, so a null one becomes
			// the text null. Example: feedback "a b" with an empty contact gives
			// content=a+b&contact=unknown&androidVersion=...
			String content = !TextUtils.isEmpty(feelback) ? URLEncoder.encode(feelback, "UTF-8") : "unknown";
			String contactValue = !TextUtils.isEmpty(contact) ? URLEncoder.encode(contact, "UTF-8") : "unknown";

			StringBuilder builder = new StringBuilder();
			builder.append("content=").append(content)
					.append("&contact=").append(contactValue)
					.append("&androidVersion=").append(sdkint)
					.append("&apkname=").append(apkname)
					.append("&model=").append(model)
					.append("&operator=").append(operator)
					.append("&appversion=").append(appversion)
					.append("&resolution=").append(resolution)
					.append("&netType=").append(netType);
			return builder.toString();
		} catch (UnsupportedEncodingException e) {
			// Reached only if the UTF-8 charset name is rejected; this fallback string carries the
			// raw, unencoded values.
			e.printStackTrace();
			return "content=" + feelback + "&contact=" + contact + "&androidVersion=" + sdkint
					+ "&apkname=" + apkname + "&model=" + model + "&operator=" + operator
					+ "&appversion=" + appversion + "&resolution=" + resolution + "&netType=" + netType;
		}
	}

	/**
	 * Returns the pixel size of 73 dp divided by the screen height in pixels; for example, density
	 * 3.0 gives 219 px, and a 2340 px tall screen gives a ratio of about 0.094.
	 */
	public static float getDensityRatio(Activity activity) {
		Resources resources = activity.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float density = 73 * metrics.density;
		float ratio = density / metrics.heightPixels;
		return ratio;
	}

	/**
	 * 获取所有未授权权限
	 */
	public static List<String> getMissingPermissions(Activity activity) {
		// Phone state is checked before fine location, so the list keeps that order; when both are
		// granted it is empty, never null.
		List<String> missingPermissions = new ArrayList<>();
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			missingPermissions.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		return missingPermissions;
	}

	/**
	 * Builds one numbered line per missing permission, in the same order as getMissingPermissions;
	 * the counter rises only for a missing one, so if location alone is missing its line is
	 * numbered 1.
	 */
	public static String getPermissionTips(Activity activity) {

		StringBuilder fault = new StringBuilder();
		int count = 1;

		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			fault.append(count++).append(". 电话权限，获取唯一标识\n");
		}

		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			fault.append(count++).append(". 定位权限，获取城市区域\n");
		}

		// Drops the newline after the last tip; with nothing missing the builder is empty and the
		// result is an empty string.
		if (fault.length() > 1) {
			fault.deleteCharAt(fault.length() - 1);
		}

		return fault.toString();
	}

	/**
	 * Delegates to SystemUtils.isServiceRunning with a fixed service name string.
	 */
	public static boolean isTimerServiceRunning(Context context) {
		return SystemUtils.isServiceRunning(context, "TimerDetectionService");
	}

	/**
	 * 获取缺省权限
	 */
	public static List<String> getMissingPhonePermissions(Activity activity) {
		// The same check as getMissingPermissions, limited to phone state; the list is empty when
		// it is granted.
		List<String> missingPermissions = new ArrayList<>();
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			missingPermissions.add(Manifest.permission.READ_PHONE_STATE);
		}
		return missingPermissions;
	}


	public static boolean isNewUser(Activity activity) {
		// Reads the same "doudou_privacy" file that setUserNewFlag writes; it is true until
		// written.
		SharedPreferences sharedPreferences = activity.getSharedPreferences("doudou_privacy", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("userNewFlag", true);
	}

	/**
	 * Returns an empty string when phone-state permission is missing, but "unknown" when the
	 * telephony service is absent, reports an empty operator or throws, so callers can tell the
	 * two cases apart.
	 */
	public static String getSimOperator(Context context) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			return "";
        }
		try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if(tm != null) {

                String operator = tm.getSimOperator();
                if (!TextUtils.isEmpty(operator)) {
                    return operator;
                }
            }
        } catch ( Exception ex ) {

        }
		return "unknown";
    }

	/**
	 * False until setProtocolFlag has written the key, so a fresh install counts as not accepted.
	 */
	public static boolean isProtocolAccepted(Activity activity) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences("doudou_privacy", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("protocolFlag", false);
	}

	/**
	 * Scales each axis on its own to reach exactly w by h, so the aspect ratio is not kept;
	 * 200x100 to 100x100 uses factors 0.5 and 1.0. The input is recycled whenever a new bitmap
	 * comes back, so callers must not use it afterwards.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) w) / width;
        float scaleHeight = ((float) h) / height;
        // 缩略范围
        matrix.postScale(scaleWidht, scaleHeight);
        // 对位图进行缩略处理。
        Bitmap tarBm = Bitmap.createBitmap(bitmap, 0, 0, width,
                height, matrix, true);
        // createBitmap 可能直接返回原位图，此时不能回收
        if (tarBm != bitmap) {
            bitmap.recycle();
        }
        return tarBm;
    }

	/**
	 * 软件内申请权限
	 * @param activity
	 */
	public static void requestPermissions(Activity activity, List<String> permissions) {
		// The array is sized to the list so toArray fills it in place; results come back to the
		// activity's onRequestPermissionsResult with request code 97.
		String[] tps = new String[permissions.size()];
		ActivityCompat.requestPermissions(activity,
				permissions.toArray(tps), 97);
	}

	/**
	 * 显示用户隐私协议
	 * @param activity
	 * @param handler
	 */
	public static void showPrivacyDialog(final Activity activity,
			final Handler handler, final SplashActivity.AgreementCallback callback) {
		// Not cancelable, so back presses and taps outside do not close it; only the OK and cancel
		// buttons do.
		final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.alertDialog_1).create();
		dialog.setCancelable(false);
		View view = LayoutInflater.from(activity).inflate(R.layout.user_protocol, null);
		view.findViewById(R.id.privacy_protocol).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The channel value is read from manifest meta-data through
				// SystemUtils.getMetaData and sent as the source parameter.
				String channel = SystemUtils.getMetaData(activity, "BaiduMobAd_CHANNEL");
				// The source and aidx pieces are appended straight onto the base from ApiUrls,
				// with no separator added before source.
				String privacyUrl = com.teltenex.accounts.entities.ApiUrls.getPrivacyUrl() + "source=" + channel + "&aidx=10";
				WebViewActivity.startWithTitle(activity, privacyUrl, "隐私政策");
				activity.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
			}
		});
		view.findViewById(R.id.service_protocol).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String userProtocol = "http://www.vendor.example/app/userAgreement.html";
				WebViewActivity.startWithTitle(activity, userProtocol, "用户协议");
				activity.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
			}
		});
		view.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用户不是新用户
				setUserNewFlag(activity, false);
				// 同意用户协议
				setProtocolFlag(activity);
				dialog.dismiss();
				// The callback takes precedence; the handler gets message 75 only when callback is
				// null, so at least one of them must be non-null.
				if (null != callback) {
					callback.onReady();
				} else {
					handler.sendEmptyMessage(75);
				}
			}
		});
		view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String channel = SystemUtils.getChannel(activity);
				// Only the one channel value compared here gets the visitor dialog; every other
				// channel closes the activity, so declining ends that screen.
				if (channel.equals("samsung")) {
					PrivacyDialogs.showVisitorDialog(activity);
				} else {
					activity.finish();
				}
			}
		});
		dialog.setView(view);
		dialog.show();
		// The width is set after show(), once the dialog window exists, to 86% of the screen
		// width: a 1080 px wide screen gives 929 px.
		Window window = dialog.getWindow();
		if (null != window) {
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			Resources resources = activity.getResources();
			DisplayMetrics metrics = resources.getDisplayMetrics();
			layoutParams.width = Math.round(metrics.widthPixels * 0.86f);
			window.setAttributes(layoutParams);
		}
	}

	/**
	 * Opens an external app through a custom-scheme URI whose nested, percent-encoded URL ends
	 * with AppConstants.pendingName; when no installed app handles it, startActivity throws and a
	 * toast is shown instead.
	 */
	public static void joinQqGroup(Activity activity) {
		Intent intent = new Intent();
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + AppConstants.pendingName));
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(activity, "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * apply() updates the in-memory preferences at once and writes to disk in the background, so
	 * isNewUser sees the new value immediately.
	 */
	public static void setUserNewFlag(Activity activity, boolean userNewFlag) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences("doudou_privacy", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("userNewFlag", userNewFlag);
		editor.apply();
	}

	/**
	 * 记录用户协议弹窗正在显示
	 */
	public static void setAgreementShowing(Activity activity, boolean showing) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences("doudou_privacy", Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean("agreementShowing", showing).apply();
	}

	/**
	 * Only ever writes true; nothing in this class clears the acceptance.
	 */
	public static void setProtocolFlag(Activity activity) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences("doudou_privacy", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("protocolFlag", true);
		editor.apply();
	}

	/**
	 * content must already be a form-encoded body such as getFeedBackPrames returns. The request
	 * runs on a new thread, and the handler gets message 130 only when the server answers 200 with
	 * a body exactly equal to "true"; every other outcome, any exception included, sends 131.
	 */
	public static void sendFeedback(final Handler handler, final String content) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					URL url = new URL(app.alarm.AppConstants.server("https://www.vendor.example/app/saveFeedBackInfo"));
					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(60000);
					connection.setReadTimeout(60000);
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setUseCaches(false);
					connection.setRequestMethod("POST");
					connection.setInstanceFollowRedirects(true);
					connection.setRequestProperty("Charset", "UTF-8");
					// writeBytes below emits one byte per char, so the byte count matches
					// content.length().
					connection.setRequestProperty("Content-Length",
							String.valueOf(content.length()));
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					connection.connect();
					DataOutputStream out = new DataOutputStream(connection.getOutputStream());
					out.writeBytes(content);
					out.flush();
					out.close();
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = connection.getInputStream();
						byte temp[] = new byte[1024];
						int size;
						StringBuilder builder = new StringBuilder();
						// The body is gathered in 1024-byte chunks until read returns -1 at end of
						// stream.
						while ((size=inputStream.read(temp)) != -1) {
							builder.append(new String(temp, 0, size));
						}
						inputStream.close();
						String value = builder.toString();
						if ("true".equals(value)) {
							handler.sendEmptyMessage(130);
						} else {
							handler.sendEmptyMessage(131);
						}
					} else {
						handler.sendEmptyMessage(131);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(131);
				} finally {
					// Runs on every path, failures included, so the connection is always released.
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Does nothing unless an account is stored as logged in; a successful or cancelled refresh is
	 * ignored, and only a demand to log in again shows a dialog.
	 */
	public static void checkLoginStatus(final Context context) {
		if (com.teltenex.accounts.entities.AccountManager.isLoggedIn(context)) {
			final com.teltenex.accounts.entities.AccountManager accountManager =
					new com.teltenex.accounts.entities.AccountManager(context);
			accountManager.refreshAccount(new AccountCallback() {
				@Override
				public void onCancel() {

				}

				@Override
				public void onSuccess(com.teltenex.accounts.entities.AccountInfo accountInfo) {

				}

				@Override
				public void onReloginRequired() {
					// The dialog cannot be dismissed without a choice; both buttons clear the
					// account and broadcast the logout action, and only the positive one then
					// opens the login screen.
					new com.taltedex.alarmcolck.calendar.view.CustomDialog.Builder(context)
							.setTitle("提示")
							.setMessage(context.getResources().getString(R.string.relogin))
							.setCancelable(false)
							.setPositiveButton(R.string.alert_dialog_ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											//发送广播，通知退出登录
											accountManager.clearAccount();
											context.sendBroadcast(new Intent("doudou.action.account.logout"));
											Intent intent = new Intent(context, LoginActivity.class);
											context.startActivity(intent);
										}
									})
							.setNegativeButton(R.string.alert_dialog_cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											accountManager.clearAccount();
											//发送广播，通知退出登录
											context.sendBroadcast(new Intent("doudou.action.account.logout"));
										}
									})
							.create()
							.show();
				}
			});
		}
	}
}
