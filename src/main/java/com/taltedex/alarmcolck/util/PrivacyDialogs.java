/*
 * Shows the visitor-mode choice and reopens the privacy agreement, storing the choice in AppPrefs.
 */
package com.taltedex.alarmcolck.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.taltedex.alarmcolck.SplashActivity;

import settings.AppPrefs;

/**
 * 游客模式与隐私协议弹窗
 */
public class PrivacyDialogs {

	/**
	 * 游客模式提示：同意协议后可使用全部功能，否则以游客身份浏览
	 */
	public static void showVisitorDialog(final Context context) {
		final AppPrefs prefs = new AppPrefs(context);
		// The dialog is not cancelable, so the user must pick one of the two buttons.
		new AlertDialog.Builder(context)
				.setTitle("温馨提示")
				.setMessage("游客模式下仅可浏览，使用全部功能需同意《用户协议》和《隐私政策》。")
				.setCancelable(false)
				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Visitor mode is cleared before recreate, so the rebuilt activity already
						// sees the new flag.
						prefs.setVisitorMode(false);
						if (context instanceof Activity && prefs.isShowAgreement()) {
							// 协议还未同意（启动页）：重新显示协议弹窗
							((Activity) context).recreate();
						}
					}
				})
				.setNegativeButton("游客浏览", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.setVisitorMode(true);
						// Only the splash screen moves on to the main screen and closes itself;
						// elsewhere the flag change is the only effect.
						if (context instanceof SplashActivity) {
							Activity activity = (Activity) context;
							// The target activity is named by a string, not by a class reference.
							activity.startActivity(new android.content.Intent()
									.setClassName(activity, "com.taltedex.alarmcolck.MainActivity"));
							activity.finish();
						}
					}
				})
				.show();
	}

	/**
	 * 游客再次打开隐私协议，同意后退出游客模式
	 */
	public static void showPrivacyDialog(final Activity activity) {
		AppUtils.showPrivacyDialog(activity, null, new SplashActivity.AgreementCallback() {
			@Override
			public void onReady() {
				// Visitor mode is left only when the callback's onReady runs.
				new AppPrefs(activity).setVisitorMode(false);
			}
		});
	}
}
