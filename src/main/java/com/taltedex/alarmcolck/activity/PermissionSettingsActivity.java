/*
 * Builds a screen of device-specific setup cards that point the user to the system or vendor
 * settings pages an alarm app needs to keep running, and opens those pages on tap. In onCreate,
 * romName picks one branch per card section; each branch calls a small open* helper that shows the
 * card and replaces the shared settingsIntent, then resolveActivity on that intent decides whether
 * the card stays visible with its instructions or is hidden again. onClick repeats the same
 * build-resolve-start sequence when a card's button is pressed, with fallback components tried in
 * a fixed order. Static helpers at the end read a system property through getprop and use the
 * result to choose a permission-editor screen.
 */
package com.taltedex.alarmcolck.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.taltedex.alarmcolck.NewWebViewActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.SettingsLauncher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Set;

import common.ScreenUtils;

/**
 * Activity listing the background-run, whitelist, battery-optimization, notification-listener and
 * lock-screen cards; it is its own click listener for every button, so all taps arrive in onClick
 * and are told apart by view id.
 */
public class PermissionSettingsActivity extends AppCompatActivity implements View.OnClickListener {
	private Button selfStartButton, whiteListButton, closeDozeButton,notificationButton,lockScreenButton;
	private RelativeLayout autoStartLayout, whiteListLayout, closeDozeLayout,lockScreenLayout;
	private TextView selfStartExplain, whiteListExplain, closeDozeExplain,lockScreenExplain,lockTitle;
	private ImageButton backButton;
	private TextView needSettingView;
	private TextView titleView;
	private TextView summaryView;

	/**
	 * Manufacturer string read once in onCreate; every branch in onCreate and onClick compares
	 * against it, mostly case-insensitively.
	 */
	private String romName;
	private InputStreamReader streamReader;
	/**
	 * Intent shared by every open* helper: each call replaces it and leaves its target on it.
	 * Callers must call the helper before resolveActivity or startActivity, because whatever the
	 * last helper built is what gets checked and launched.
	 */
	private Intent settingsIntent;

	/**
	 * Finds the views, wires clicks, hides every optional card, and then, per section, turns on
	 * only the cards whose target settings page resolves on this device. The sections run in a
	 * fixed order, so once onCreate ends settingsIntent holds the whitelist section's last
	 * candidate, or the auto-start one if no whitelist branch matched.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  // Status-bar styling is applied before setContentView; the meaning of the mode argument 0
	  // lives in ScreenUtils.
	  ScreenUtils.setStatusBarStyle(this, 0);
	  setContentView(R.layout.activity_settings);
		selfStartButton = findViewById(R.id.btn_selfStart);
		whiteListButton = findViewById(R.id.btn_whiteList);
		closeDozeButton = findViewById(R.id.btn_closeDoze);
		lockScreenButton = findViewById(R.id.btn_lock_screen);
		autoStartLayout = findViewById(R.id.relat1);
		whiteListLayout = findViewById(R.id.relat2);
		closeDozeLayout = findViewById(R.id.relat3);
		lockScreenLayout = findViewById(R.id.relat5);
		selfStartExplain = findViewById(R.id.btn_selfStart_explain);
		whiteListExplain = findViewById(R.id.btn_whiteList_explain);
		closeDozeExplain = findViewById(R.id.btn_closeDoze_explain);
		lockScreenExplain = findViewById(R.id.btn_lock_screen_explain);
		lockTitle = findViewById(R.id.lock_title);
		backButton = findViewById(R.id.activity_settings_back);
		notificationButton = findViewById(R.id.btn_notification);
		findViewById(R.id.introduce).setOnClickListener(this);
		// This card has no branch in onCreate and is hidden unconditionally.
		findViewById(R.id.relat4).setVisibility(View.GONE);

		selfStartButton.setOnClickListener(this);
		whiteListButton.setOnClickListener(this);
		closeDozeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		notificationButton.setOnClickListener(this);
		lockScreenButton.setOnClickListener(this);

		// The battery and lock-screen cards start hidden; later blocks make them visible only for
		// the SDK levels and manufacturer strings they handle.
		closeDozeLayout.setVisibility(View.GONE);
		 lockScreenLayout.setVisibility(View.GONE);
		// Read once here; onClick reuses this value rather than reading it again.
		romName = SettingsLauncher.getManufacturer();
	  SpannableStringBuilder builder = new SpannableStringBuilder("由于安卓手机系统限制以及多样性，闹钟的后台服务有可能被系统或第三方应用关闭，为了保证闹钟正常响铃，请把对应的下方手机权限打开！如果遇到其它问题可在我的界面【客服支持】提交给我们！『点击查看详情』");
	  // ARGB literal with alpha 0xFF, so the highlight is fully opaque.
	  ForegroundColorSpan highlightSpan = new ForegroundColorSpan(0xFFECBC55);
		// Colors the last 8 characters, which are exactly the bracketed call-to-action at the end
		// of the notice: 『, six characters, 』. If the text changes, this offset must change with
		// it. INCLUSIVE_EXCLUSIVE means text inserted at the start of the span would take the
		// color.
		builder.setSpan(highlightSpan,builder.length()-8,builder.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		((TextView)findViewById(R.id.need_setting)).setText(builder);
	  // 自启动
	  autoStartLayout.setVisibility(View.GONE);
		// Auto-start section. Each branch follows the same pattern: the helper makes the card
		// VISIBLE and builds settingsIntent, then a null resolveActivity hides the card again, and
		// otherwise the instructions are set. A manufacturer string that matches no branch leaves
		// the card GONE, as set just above.
		if (romName.equalsIgnoreCase("Xiaomi")) {

			openXiaomiAutoStart();
			// resolveActivity with flags 0 returns null when no installed activity matches the
			// intent; that null is what hides the card.
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				autoStartLayout.setVisibility(View.GONE);
			} else {
				selfStartExplain.setText("闹钟核心服务的持续运行需要把 豆豆闹钟 加入到启动白名单。\n\n请点击『去设置』，在弹出的『自启动管理』列表中，打开 豆豆闹钟 对应的开关。");
			}
		} else if (romName.equalsIgnoreCase("HUAWEI")) {

			openHuaweiStartupManager();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				autoStartLayout.setVisibility(View.GONE);
			} else {
				// The instruction text is picked by the same isHarmonyOs check that
				// openHuaweiStartupManager used to pick the intent, so the text matches the page
				// that opens.
				if (SettingsLauncher.isHarmonyOs(this)) {
					selfStartExplain.setText("闹钟核心服务的持续运行需要允许 豆豆闹钟 的自动启动。\n\n请手动打开自启动：手机设置——应用和服务——应用启动管理——闹钟——打开闹钟对应的开关——在弹出手动管理中，打开自启动、关联启动、后台后台对应的开关。");
				}else {
					selfStartExplain.setText("闹钟核心服务的持续运行需要允许 豆豆闹钟 的自动启动。\n\n请点击『去设置』，在弹出的『自动启动管理』中，打开 豆豆闹钟 对应的开关。");
				}
			}
		} else if (romName.equalsIgnoreCase("samsung")) {

			// Two candidates are tried in order; the second helper overwrites settingsIntent, so
			// the text set afterwards describes whichever page resolved.
			openSamsungMemoryManager();

			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {

				// Reached only when the first page does not resolve; openSamsungSmartManager sets
				// the card VISIBLE again before this second check can hide it.
				openSamsungSmartManager();
				if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
					autoStartLayout.setVisibility(View.GONE);
				} else {
					selfStartExplain.setText("闹钟核心服务的持续运行需要 豆豆闹钟 在屏幕关闭时继续运行。\n\n请点击『去设置』，在弹出的『智能管理器』中，选择『应用程序管理』中的『管理自动运行』，打开 豆豆闹钟 对应的开关。");
				}
			} else {
				selfStartExplain.setText("闹钟核心服务的持续运行需要 豆豆闹钟 在屏幕关闭时继续运行。\n\n请点击『去设置』，在弹出的『智能管理器』中，选择『内存』中的『自动运行应用程序』，打开 豆豆闹钟 对应的开关。");
			}
		} else if (romName.equalsIgnoreCase("Meizu")) {

			openMeizuSecurityHome();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				// The fallback changes only the component on the existing intent, so the NEW_TASK
				// flag from openMeizuSecurityHome is kept.
				settingsIntent.setComponent(ComponentName.unflattenFromString(
						"com.meizu.safe/.permission.PermissionMainActivity"));
				if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
					selfStartExplain.setText("闹钟核心服务的持续运行需要 豆豆闹钟 在屏幕关闭时继续运行。\n\n请点击『去设置』，在弹出的『权限管理』列表中，点击『自启动管理』，打开 豆豆闹钟 对应的开关。");
				} else {
					autoStartLayout.setVisibility(View.GONE);
				}
			} else {
				selfStartExplain.setText("闹钟核心服务的持续运行需要 豆豆闹钟 在屏幕关闭时继续运行。\n\n请点击『去设置』，在弹出的『自启动』列表中，打开 豆豆闹钟 对应的开关。");
			}
		} else if (romName.equalsIgnoreCase("OPPO")) {

			openColorosStartup();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				autoStartLayout.setVisibility(View.GONE);
			} else {
				selfStartExplain.setText("闹钟核心服务的持续运行需要把 豆豆闹钟 加入到自启动管理。\n\n请点击『去设置』，在弹出的『自启动管理』中，打开 豆豆闹钟 对应的开关。");
			}
		} else if (romName.equalsIgnoreCase("vivo")) {

			// This branch has no helper: it shows the card and builds the intent inline, then
			// tries three components in order, each one's setComponent replacing the last. The
			// card is hidden only if all three fail to resolve, and the text matches the first one
			// that resolves.
			autoStartLayout.setVisibility(View.VISIBLE);
			settingsIntent = new Intent();
			settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// unflattenFromString treats a class starting with "." as relative to the package:
			// "com.iqoo.secure/.safeguard.PurviewTabActivity" becomes package com.iqoo.secure with
			// class com.iqoo.secure.safeguard.PurviewTabActivity.
			settingsIntent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity"));
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				settingsIntent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.ui.phoneoptimize.BgStartUpManager"));
				if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
					selfStartExplain.setText("闹钟核心服务的持续运行需要允许 豆豆闹钟 加入到自启动管理。\n\n请点击『去设置』，在弹出的『自启动管理』列表中，打开 豆豆闹钟 对应的开关。");
				} else {
					settingsIntent.setComponent(ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.PurviewTabActivity"));
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						selfStartExplain.setText("闹钟核心服务的持续运行需要允许 豆豆闹钟 加入到自启动管理。\n\n请点击『去设置』，在弹出的『权限管理』列表中，选择『权限』,并点击『自启动』，打开 豆豆闹钟 对应的开关。");
					} else {
						autoStartLayout.setVisibility(View.GONE);
					}
				}
			} else {
				selfStartExplain.setText("闹钟核心服务的持续运行需要允许 豆豆闹钟 加入到自启动管理。\n\n请点击『去设置』，在弹出的『权限管理』列表中，选择『权限』,并点击『自启动』，打开 豆豆闹钟 对应的开关。");
			}
		} else if (romName.equalsIgnoreCase("Letv")) {

			openLetvAutoBoot();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				autoStartLayout.setVisibility(View.GONE);
			} else {
				selfStartExplain.setText("闹钟核心服务的持续运行需要 豆豆闹钟 加入到自启动白名单。\n\n请点击『去设置』，在弹出的『自启动管理』中，打开 豆豆闹钟 对应的开关。");
			}
		} else if (romName.equalsIgnoreCase("YuLong")) {

			openYulongSecurity();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				autoStartLayout.setVisibility(View.GONE);
			} else {
				selfStartExplain.setText("闹钟核心服务的持续运行需要允许 豆豆闹钟 的自启动。\n\n请点击『去设置』，在弹出的『酷管家』中，找到『软件管理』->『自启动管理』，取消勾选 豆豆闹钟，将 闹钟 的状态改为『已允许』。");
			}
		} else if (romName.equalsIgnoreCase("LENOVO")) {

			openLenovoBackgroundSettings();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				autoStartLayout.setVisibility(View.GONE);
			} else {
				selfStartExplain.setText("闹钟核心服务的持续运行需要允许 豆豆闹钟 的后台自启、后台 GPS 和后台运行。\n\n请点击『去设置』，在弹出的『后台管理』中，分别找到『后台自启』、『后台 GPS』和『后台运行』，打开 豆豆闹钟 对应的开关。");
			}
		} else if (romName.equalsIgnoreCase("ZTE")) {

			openZteAutoRun();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				autoStartLayout.setVisibility(View.GONE);
			} else {
				selfStartExplain.setText("闹钟核心服务的持续运行需要 豆豆闹钟 加入到自启动白名单。\n\n请点击『去设置』，在弹出的『自启动管理』中，打开 豆豆闹钟 对应的开关。");
			}
		} else if (romName.equalsIgnoreCase("GIONEE")) {

			openGioneeSettings();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				autoStartLayout.setVisibility(View.GONE);
			} else {
				selfStartExplain.setText("闹钟核心服务的持续运行需要允许 豆豆闹钟 的自启动和后台运行。\n\n请点击『去设置』，在弹出的『系统管家』中，分别找到『应用管理』->『应用自启』和『绿色后台』->『清理白名单』，将 豆豆闹钟 添加到白名单。");
			}
		} else if (romName.equalsIgnoreCase("smartisan")) {

			openSmartisanPermissions();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				autoStartLayout.setVisibility(View.GONE);
			} else {
				selfStartExplain.setText("闹钟核心服务的持续运行需要 豆豆闹钟 加入到自启动白名单，保证响铃的服务在重启后不会失效。\n\n请点击『去设置』，在弹出的『权限管理』中，选择『自启动权限管理』，打开 豆豆闹钟 对应的开关。");
			}
		} else if (romName.equalsIgnoreCase("360")) {

			// openYulongAutoRun is used for this manufacturer string, and only here and in the
			// matching onClick branch.
			openYulongAutoRun();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				autoStartLayout.setVisibility(View.GONE);
			} else {

				selfStartExplain.setText("闹钟核心服务的持续运行需要 豆豆闹钟 加入到自启动白名单，保证响铃的服务在重启后不会失效。\n\n请点击『去设置』，在弹出的『应用启动管理』中，选择 豆豆闹钟，打开对应的开关。");
			}

		}

	//白名单
	  whiteListLayout.setVisibility(View.GONE);

		// Whitelist section, with the same show, build, resolve, hide-or-explain pattern as the
		// auto-start section, but driving whiteListLayout and whiteListExplain.
		if (romName.equalsIgnoreCase("Xiaomi")) {

			openMiuiHiddenApps();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				//小米没有这个开关的情况下
				whiteListLayout.setVisibility(View.GONE);
			} else {

				whiteListExplain.setText("闹钟服务的后台持续运行需要把 豆豆闹钟 的神隐模式关闭。\n\n请点击『去设置』，在弹出的神隐模式应用列表中，点击 豆豆闹钟 ，然后选择『无限制』和『允许定位』。");
			}

		} else if (romName.equalsIgnoreCase("HUAWEI")) {

			openHuaweiProtectActivity();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				whiteListLayout.setVisibility(View.GONE);
			} else {

				whiteListExplain.setText("闹钟服务的后台持续运行需要把 豆豆闹钟 加入到锁屏清理白名单。\n\n请点击『去设置』，在弹出的『受保护应用』列表中，将 闹钟 对应的开关打开。");
			}

		} else if (romName.equalsIgnoreCase("Meizu")) {

			openMeizuSmartBg();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				// Second candidate for this branch; only its component is swapped, and if it
				// resolves too the card keeps the same instruction text as the first page.
				settingsIntent.setComponent(ComponentName.unflattenFromString(
						"com.meizu.safe/.powerui.AppPowerManagerActivity"));
				if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {

					whiteListExplain.setText("闹钟服务的后台持续运行需要允许 豆豆闹钟 保持后台运行。\n\n请点击『去设置』，在弹出的『后台管理』界面中，点击 豆豆闹钟，选择『允许后台运行』。");
				} else {
					whiteListLayout.setVisibility(View.GONE);
				}
			} else {

				whiteListExplain.setText("闹钟服务的后台持续运行需要允许 豆豆闹钟 保持后台运行。\n\n请点击『去设置』，在弹出的『后台管理』界面中，点击 豆豆闹钟，选择『允许后台运行』。");
			}
		} else if (romName.equalsIgnoreCase("OPPO")) {

			openColorosPowerConsumption();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				settingsIntent.setComponent(ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"));
				if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {

					whiteListExplain.setText("闹钟服务的后台持续运行需要 豆豆闹钟 关闭后台冻结。\n\n请点击『去设置』，在弹出的『后台冻结，自动优化』中，关闭 豆豆闹钟 对应的开关。");
				} else {
					whiteListLayout.setVisibility(View.GONE);
				}
			} else {

				whiteListExplain.setText("闹钟服务的后台持续运行需要 豆豆闹钟 关闭后台冻结。\n\n请点击『去设置』，在弹出的『电池』界面中，点击『其他』，选择 豆豆闹钟，关闭『后台冻结，自动优化』对应的两个开关。");
			}
		} else if (romName.equalsIgnoreCase("vivo")) {

			openIqooPowerSaving();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				// Fallback component for this branch, tried only when the page built by
				// openIqooPowerSaving does not resolve.
				settingsIntent.setComponent(ComponentName.unflattenFromString(
						"com.vivo.abeui/.highpower.ExcessivePowerManagerActivity"));
				if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
					whiteListLayout.setVisibility(View.GONE);
				} else {

					whiteListExplain.setText("闹钟服务的后台持续运行需要允许 豆豆闹钟 在后台高耗电时运行。\n\n请点击『去设置』，在弹出的『后台高耗电』中，将 豆豆闹钟 对应的开关打开。");
				}
			} else {

				whiteListExplain.setText("闹钟服务的后台持续运行需要允许 豆豆闹钟 在后台高耗电时运行。\n\n请点击『去设置』，在弹出的『后台高耗电』中，将 豆豆闹钟 对应的开关打开。");
			}

		} else if (romName.equalsIgnoreCase("Letv")) {

			openLetvBackgroundManage();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				whiteListLayout.setVisibility(View.GONE);
			} else {

				whiteListExplain.setText("闹钟服务的后台持续运行需要禁止 豆豆闹钟 被自动清理。\n\n请点击『去设置』，在弹出的『应用保护』中，关闭 豆豆闹钟 对应的开关。");
			}

		} else if (romName.equalsIgnoreCase("LENOVO")) {

			openLenovoHighPowerSettings();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				whiteListLayout.setVisibility(View.GONE);
			} else {

				whiteListExplain.setText("闹钟服务的后台持续运行需要关闭 豆豆闹钟 的后台耗电优化。\n\n请点击『去设置』，在弹出的『后台耗电优化』中，关闭 豆豆闹钟 对应的开关。");
			}

		} else if (romName.equalsIgnoreCase("ZTE")) {

			openZteClearSettings();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				whiteListLayout.setVisibility(View.GONE);
			} else {

				whiteListExplain.setText("闹钟服务的后台持续运行需要 豆豆闹钟 加入到锁屏清理白名单。\n\n请点击『去设置』，在弹出的『锁屏清理』列表中，打开 豆豆闹钟 对应的开关。");
			}

		} else if (romName.equalsIgnoreCase("smartisan")) {

			openAppBatteryOptimization();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				whiteListLayout.setVisibility(View.GONE);
			} else {

				whiteListExplain.setText("闹钟服务的后台持续运行需要关闭 豆豆闹钟 的耗电优化，保证闹钟的后台响铃和响铃的准确性。\n\n请点击『去设置』，在弹出的『应用耗电优化』中，关闭 豆豆闹钟 对应的开关。");
			}

		} else if (romName.equalsIgnoreCase("360")) {

			openQikuMemoryDoze();
			if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
				whiteListLayout.setVisibility(View.GONE);
			} else {

				whiteListExplain.setText("闹钟服务的后台持续运行需要打开 豆豆闹钟 的应用保护，保证闹钟的后台响铃和响铃的准确性。\n\n请点击『去设置』，在弹出的『锁屏受保护应用』中，勾选 豆豆闹钟 的『锁屏运行』。");
			}

		}
	  // 忽略电池优化
	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		 // Shown on API 23 and above for every manufacturer string except the one excluded here;
		 // no resolveActivity check is made, because onClick launches a standard settings action
		 // or a fixed settings component.
		 if(!romName.equalsIgnoreCase("smartisan")){
			 closeDozeLayout.setVisibility(View.VISIBLE);
			 // The text for this branch describes a list screen rather than a dialog, matching the
			 // explicit HighPowerApplicationsActivity component onClick launches when
			 // Build.MANUFACTURER matches the same name.
			 if (romName.equalsIgnoreCase("HUAWEI")) {

				 closeDozeExplain.setText("豆豆闹钟的准确运行需要把 豆豆闹钟 加入到电池优化的忽略名单当中。\n\n请点击『去设置』，在弹出的『忽略电池优化』菜单中，将最上面的条目由 允许 改为 所有应用，再点击 豆豆闹钟，选择『允许』。");
			 } else {

				 closeDozeExplain.setText("豆豆闹钟的准确运行需要把 豆豆闹钟 加入到电池优化的忽略名单当中。\n\n请点击『去设置』，在弹出的『忽略电池优化』对话框中，点击『是』。");
			 }
		 }
	  }

		// Lock-screen card. These checks use equals, so they are case-sensitive, while onClick's
		// btn_lock_screen branch uses equalsIgnoreCase; a romName that differs only in case keeps
		// the card hidden here.
		lockTitle.setText("开启锁屏显示和后台弹出界面");
		if (romName.equals("Xiaomi")) {
			   lockScreenLayout.setVisibility(View.VISIBLE);

			lockScreenExplain.setText("豆豆闹钟在闹铃响起时需要在锁屏界面下弹出闹铃响起界面。\n\n请点击『去设置』，点击『权限』，在弹出的『权限管理』界面中，请设置『锁屏显示和后台弹出界面』为允许。(miui8以下可能无[锁屏显示]选项，锁屏下也会正常弹出响铃界面的,么么哒(*^‧^*) )");
		} else if (romName.equals("Meizu")) {
			   lockScreenLayout.setVisibility(View.VISIBLE);
			lockScreenExplain.setText("豆豆闹钟在闹铃响起时需要在锁屏界面下弹出闹铃响起界面。\n\n请点击『去设置』，在弹出的『权限管理』界面中，请设置 『锁屏下显示界面』为允许。");
		} else if (romName.equals("vivo")) {
			   lockScreenLayout.setVisibility(View.VISIBLE);
			lockScreenExplain.setText("豆豆闹钟在闹铃响起时需要在锁屏界面下弹出闹铃响起界面。\n\n请点击『去设置』，在弹出的『应用程序设置』界面中点击『权限』，在『权限管理』界面中设置 『锁屏显示和后台弹出界面』为允许。");
		} else 	if (romName.equals("smartisan")) {
			   lockScreenLayout.setVisibility(View.VISIBLE);
			lockScreenExplain.setText("豆豆闹钟在闹铃响起时需要在锁屏界面下弹出闹铃响起界面。\n\n请点击『去设置』，在弹出的『权限管理』界面中，请点击 『覆盖锁屏显示』设置为允许。");
		}
  }


	/**
	 * 打开小米自启动主页面
	 */
	private void openXiaomiAutoStart() {

		// Every open* helper follows the same contract: set its card VISIBLE, replace
		// settingsIntent with a new NEW_TASK intent, and set a target. It never starts anything;
		// the caller decides whether to resolve and launch.
		autoStartLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		// Targets by custom action instead of a component, so resolveActivity succeeds for any
		// activity that declares this action.
		settingsIntent.setAction("miui.intent.action.OP_AUTO_START");

		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * 打开小米神隐模式配置页面
	 */
	private void openMiuiHiddenApps() {

		// Whitelist helper; it shows whiteListLayout, not autoStartLayout.
		whiteListLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		settingsIntent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity"));
	}


	/**
	 * 打开华为自启动管理页面
	 */
	private void openHuaweiStartupManager() {

		autoStartLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With isHarmonyOs true the intent names an explicit settings component; otherwise it uses
		// a custom action plus CATEGORY_DEFAULT, which implicit resolution requires for the target
		// to match.
		if (SettingsLauncher.isHarmonyOs(this)){
			ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.HWSettings");
			settingsIntent.setComponent(cn);
		}else {
			settingsIntent.setAction("huawei.intent.action.HSM_BOOTAPP_MANAGER");
			settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
		}
	}

	/**
	 * 打开华为受保护应用页面
	 */
	private void openHuaweiProtectActivity() {

		whiteListLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName cn = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
		settingsIntent.setComponent(cn);
	}

	/**
	 * 打开三星自启动页面
	 */
	private void openSamsungMemoryManager() {

		autoStartLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Relative class name, expanded against the com.samsung.memorymanager package when
		// unflattened.
		settingsIntent.setComponent(ComponentName.unflattenFromString("com.samsung.memorymanager/.FragmentTabsActivity"));
	}

	/**
	 * 打开三星智能管理器页面
	 */
	private void openSamsungSmartManager() {

		autoStartLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Second auto-start candidate, used by onCreate and onClick only after the memory-manager
		// page fails to resolve or start.
		ComponentName name = new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity");//适用于国行 三星手机，打开智能管理器
		settingsIntent.setComponent(name);
	}

	/**
	 * 打开魅族安全中心主页
	 */
	private void openMeizuSecurityHome() {

		autoStartLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// First of two auto-start candidates; callers fall back to PermissionMainActivity in the
		// same package.
		settingsIntent.setComponent(ComponentName.unflattenFromString(
				"com.meizu.safe/.security.HomeActivity"));
	}


	/**
	 * 打开魅族智能省电管理
	 */
	private void openMeizuSmartBg() {

		whiteListLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		settingsIntent.setComponent(ComponentName.unflattenFromString(
				"com.meizu.safe/.permission.SmartBGActivity"));
	}


	/**
	 * 打开OPPO 自启动管理
	 */
	private void openColorosStartup() {
		autoStartLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		settingsIntent.setComponent(ComponentName.unflattenFromString(
		"com.coloros.safecenter/.startupapp.StartupAppListActivity"));
	}

	/**
	 * 打开OPPO 关闭后台冻结-自动优化
	 */
	private void openColorosPowerConsumption() {
		whiteListLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		settingsIntent.setComponent(ComponentName.unflattenFromString(
				"com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"));
	}

	/**
	 * 打开后台高耗电
	 */
	private void openIqooPowerSaving() {
		whiteListLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName component = new ComponentName("com.iqoo.powersaving", "com.iqoo.powersaving.PowerSavingManagerActivity");
		settingsIntent.setComponent(component);
	}

	/**
	 * 打开后台运行
	 */
	private void openLetvBackgroundManage() {
		whiteListLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName component = new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.BackgroundAppManageActivity");
		settingsIntent.setComponent(component);
	}

	/**
	 * 打开高耗电settings
	 */
	private void openLenovoHighPowerSettings() {
		whiteListLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName component = new ComponentName("com.lenovo.powersetting", "com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity");
		settingsIntent.setComponent(component);
	}

	/**
	 * 打开自动启动
	 */
	private void openZteAutoRun() {
		autoStartLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName component = new ComponentName("com.zte.heartyservice", "com.zte.heartyservice.autorun.AppAutoRunManager");
		settingsIntent.setComponent(component);
	}
	/**
	 * 打开奇酷锁屏运行设置
	 */
	private void openQikuMemoryDoze(){
		whiteListLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		settingsIntent.setComponent(ComponentName.unflattenFromString("com.qiku.powerengine/.savepower.activity.MemoryDozeSettingActivity"));

	}

	/**
	 * 打开中兴锁屏清理设置
	 */
	private void openZteClearSettings() {
		whiteListLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName component = new ComponentName("com.zte.heartyservice", "com.zte.heartyservice.setting.ClearAppSettingsActivity");
		settingsIntent.setComponent(component);
	}

	/**
	 * 打开自动启动
	 */
	private void openYulongSecurity() {
		autoStartLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName component = new ComponentName("com.yulong.android.security", "com.yulong.android.seccenter.tabbarmain");
		settingsIntent.setComponent(component);
	}

	/**
	 * 打开自启动App列表
	 */
	private void openYulongAutoRun() {
		autoStartLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// unflattenFromString returns null for a string without "/", and setComponent(null) would
		// clear any explicit target; the literal here contains one, so a component is set.
		ComponentName cn = ComponentName.unflattenFromString("com.yulong.android.coolsafe/.ui.activity.autorun.AutoRunListActivity");
		settingsIntent.setComponent(cn);
	}

	/**
	 * 打开乐视自启动管理
	 */
	private void openLetvAutoBoot() {
		autoStartLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Action-only intent; it resolves to any activity that declares this action.
		settingsIntent.setAction("com.letv.android.permissionautoboot");
	}

	/**
	 * 打开金立软件管家
	 */
	private void openGioneeSettings() {
		autoStartLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		settingsIntent.setComponent(new ComponentName("com.gionee.softmanager", "com.gionee.softmanager.MainActivity"));
	}

	/**
	 * 打开联想自启动管理
	 */
	private void openLenovoBackgroundSettings() {
		autoStartLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		settingsIntent.setComponent(new ComponentName("com.lenovo.security", "com.lenovo.security.purebackground.PureBackgroundActivity"));
	}

	/**
	 * 打开后台耗电优化
	 */
	private void openAppBatteryOptimization(){
		whiteListLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		settingsIntent.setComponent(ComponentName.unflattenFromString(
				"com.android.settings/.fuelgauge.appBatteryUseOptimization.AppBatteryUseOptimizationActivity"));
	}

	/**
	 * 打开锤子权限管理
	 */
	private void openSmartisanPermissions() {
		autoStartLayout.setVisibility(View.VISIBLE);
		settingsIntent = new Intent();
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		settingsIntent.setComponent(ComponentName.unflattenFromString("com.smartisanos.security/.PermissionsActivity"));
	}


	/**
	 * 打开通知使用权设置页面
	 */
	@SuppressLint("InlinedApi")
	private void openNotificationListenerSettings() {
		// Reads the packages currently granted notification-listener access; if this app's package
		// is in the set, a toast is shown and no settings page opens.
		Set<String> pkgNames = NotificationManagerCompat.getEnabledListenerPackages(this);
		try {
			if(pkgNames.contains(getPackageName())) {
				Toast.makeText(this,"锁屏壁纸权限已开启",Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = null;
				if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP_MR1){
					intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
				} else {
					intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
				}
				// Started with request code 1101, but onActivityResult adds nothing beyond super,
				// so the result is not read; the toast appears over the settings page after it
				// launches.
				startActivityForResult(intent,1101);
				Toast.makeText(this,"请选择 豆豆闹钟，允许锁屏壁纸通知",Toast.LENGTH_LONG).show();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Only forwards to super; no request code, including 1101, gets special handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Calls finish after super and then applies the same enter/return animation pair used by the
	 * back button in onClick.
	 */
	@Override
	public void onBackPressed() {
	  super.onBackPressed();
	  finish();
	  overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
	}

	/**
	 * One handler for every registered view, dispatched on view id. Each settings branch rebuilds
	 * its intent through the same helpers onCreate used instead of reusing settingsIntent, because
	 * by now settingsIntent holds whatever the last section of onCreate built.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_selfStart:
				// Auto-start button; each manufacturer branch matches one in onCreate and tries
				// the same candidates in the same order, so the page opened is the one the card's
				// text describes.
				if (romName.equalsIgnoreCase("Xiaomi")) {


					openXiaomiAutoStart();
					// Launch only when the intent resolves; the try/catch still guards
					// startActivity, since a resolved activity can still fail to start, for
					// example when it is not exported.
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
							Toast.makeText(this, "请打开 豆豆闹钟 对应的开关", Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (romName.equalsIgnoreCase("HUAWEI")) {


					openHuaweiStartupManager();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
							Toast.makeText(this,"请打开 豆豆闹钟 对应的开关", Toast.LENGTH_LONG).show();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (romName.equalsIgnoreCase("samsung")) {

					// Two-level fallback: if the first page resolves but startActivity throws, the
					// catch switches to the smart-manager page; if it does not resolve at all, the
					// else does the same. The toast changes to steps for the second page.
					openSamsungMemoryManager();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
							Toast.makeText(this, "请打开 豆豆闹钟 对应的开关", Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							openSamsungSmartManager();
							if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
								try {
									startActivity(settingsIntent);
									Toast.makeText(this, "请选择 应用程序管理-管理自动运行", Toast.LENGTH_LONG).show();
								} catch (Exception ee) {
									ee.printStackTrace();
								}
							}
						}
					} else {
						openSamsungSmartManager();
						if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
							try {
								startActivity(settingsIntent);
								Toast.makeText(this, "请选择 应用程序管理-管理自动运行", Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else if (romName.equalsIgnoreCase("Meizu")) {

					openMeizuSecurityHome();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
							Toast.makeText(this, "请打开 豆豆闹钟 对应的开关", Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
							// The catch keeps the existing intent and swaps only its component, so
							// the relative name expands against com.meizu.safe and the NEW_TASK
							// flag stays.
							settingsIntent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity"));
							if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
								try {
									startActivity(settingsIntent);
									Toast.makeText(this, "请点击 自启动管理，选择 豆豆闹钟", Toast.LENGTH_LONG).show();
								} catch (Exception ee) {
									ee.printStackTrace();
								}
							}
						}
					} else {
						// Same fallback as in the catch above, reached when the security home page
						// does not resolve at all.
						settingsIntent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity"));
						if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
							try {
								startActivity(settingsIntent);
								Toast.makeText(this, "请点击 自启动管理，选择 豆豆闹钟", Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}


				} else if (romName.equalsIgnoreCase("OPPO")) {

					openColorosStartup();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
							Toast.makeText(this, "请打开 豆豆闹钟 对应的开关", Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (romName.equalsIgnoreCase("vivo")) {


					// Built inline like its onCreate counterpart; note the candidate order here.
					// When the first component resolves, it is started directly in the else branch
					// below; the other two are tried only when it does not resolve.
					settingsIntent = new Intent();
					settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					settingsIntent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity"));
					if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
						settingsIntent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.ui.phoneoptimize.BgStartUpManager"));
						if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
							try {
								startActivity(settingsIntent);
								Toast.makeText(this, "请打开 豆豆闹钟 对应的开关", Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							settingsIntent.setComponent(ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.PurviewTabActivity"));
							if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
								try {
									startActivity(settingsIntent);
									Toast.makeText(this, "请先点击 权限，在点击 自启动", Toast.LENGTH_LONG).show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						// First candidate resolved. If starting it throws, the catch falls back to
						// launching the package's own launcher activity and tells the user which
						// menu path to follow.
						try {
							startActivity(settingsIntent);
							Toast.makeText(this, "请先点击 权限，在点击 自启动", Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
							// getLaunchIntentForPackage returns the package's main launcher
							// intent; it is used here without a null check.
							Intent intent = getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(intent);
								Toast.makeText(this, "请点击 软件管理-自启动管理", Toast.LENGTH_LONG).show();
							} catch (Exception ee) {
								ee.printStackTrace();
							}
						}
					}
				} else if (romName.equalsIgnoreCase("Letv")) {

					// The branches from here to the end of this case launch without a toast when
					// the page resolves and do nothing otherwise.
					openLetvAutoBoot();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (romName.equalsIgnoreCase("YuLong")) {

					openYulongSecurity();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (romName.equalsIgnoreCase("LENOVO")) {

					openLenovoBackgroundSettings();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (romName.equalsIgnoreCase("ZTE")) {

					openZteAutoRun();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (romName.equalsIgnoreCase("GIONEE")) {

					openGioneeSettings();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (romName.equalsIgnoreCase("smartisan")) {

					openSmartisanPermissions();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
							Toast.makeText(this, "请打开 自启动权限管理，选择 豆豆闹钟", Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (romName.equalsIgnoreCase("360")) {

					openYulongAutoRun();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
							Toast.makeText(this, "请选择 豆豆闹钟，打开 相应的开关", Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			// Whitelist button; each branch mirrors the whitelist section of onCreate, using the
			// same helpers and fallbacks.
			case R.id.btn_whiteList:
				if (romName.equalsIgnoreCase("Xiaomi")) {

					openMiuiHiddenApps();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
							Toast.makeText(this, "请点击 豆豆闹钟，选择 无限制 和 允许定位", Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else if (romName.equalsIgnoreCase("HUAWEI")) {

					openHuaweiProtectActivity();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
							Toast.makeText(this, "请打开 豆豆闹钟 对应的开关", Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (romName.equalsIgnoreCase("Meizu")) {

					openMeizuSmartBg();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
							Toast.makeText(this, "请点击 豆豆闹钟，选择 允许后台运行", Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
							// On start failure, switches to the power-manager component in the
							// same package and retries once, with the same toast.
							settingsIntent.setComponent(ComponentName.unflattenFromString(
									"com.meizu.safe/.powerui.AppPowerManagerActivity"));
							if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
								try {
									startActivity(settingsIntent);
									Toast.makeText(this, "请点击 豆豆闹钟，选择 允许后台运行", Toast.LENGTH_LONG).show();
								} catch (Exception ee) {
									ee.printStackTrace();
								}
							}
						}
					} else {
						settingsIntent.setComponent(ComponentName.unflattenFromString(
								"com.meizu.safe/.powerui.AppPowerManagerActivity"));
						if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
							try {
								startActivity(settingsIntent);
								Toast.makeText(this, "请点击 豆豆闹钟，选择 允许后台运行", Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else if (romName.equalsIgnoreCase("OPPO")) {

					openColorosPowerConsumption();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
							Toast.makeText(this, "请点击 其他，选择 豆豆闹钟，关闭两个开关", Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
							settingsIntent.setComponent(ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"));
							if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
								try {
									startActivity(settingsIntent);
									Toast.makeText(this, "请选择 耗电保护-豆豆闹钟，关闭两个开关", Toast.LENGTH_LONG).show();
								} catch (Exception ee) {
									ee.printStackTrace();
								}
							}
						}
					} else {

						settingsIntent.setComponent(ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"));
						if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
							try {
								startActivity(settingsIntent);
								Toast.makeText(this, "请选择 耗电保护-豆豆闹钟，关闭两个开关", Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else if (romName.equalsIgnoreCase("vivo")) {

					// If the page from openIqooPowerSaving does not resolve, the same intent is
					// pointed at the fallback component that onCreate checked.
					openIqooPowerSaving();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
							Toast.makeText(this, "请打开 豆豆闹钟 对应的开关", Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {

						settingsIntent.setComponent(ComponentName.unflattenFromString(
								"com.vivo.abeui/.highpower.ExcessivePowerManagerActivity"));
						if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
							try {
								startActivity(settingsIntent);
								Toast.makeText(this, "请打开 豆豆闹钟 对应的开关", Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else if (romName.equalsIgnoreCase("Letv")) {

					openLetvBackgroundManage();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (romName.equalsIgnoreCase("LENOVO")) {

					openLenovoHighPowerSettings();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (romName.equalsIgnoreCase("ZTE")) {

					openZteClearSettings();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (romName.equalsIgnoreCase("smartisan")) {

					openAppBatteryOptimization();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
							Toast.makeText(this, "请关闭 豆豆闹钟 的耗电优化开关", Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (romName.equalsIgnoreCase("360")) {

					openQikuMemoryDoze();
					if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
						try {
							startActivity(settingsIntent);
							Toast.makeText(this, "请勾选 豆豆闹钟 的 锁屏运行", Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			// Works only on API 23 and above, where PowerManager.isIgnoringBatteryOptimizations
			// exists; below that the tap does nothing.
			case R.id.btn_closeDoze:
			 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				 PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
				 // If the app is already exempt, no settings page opens and only a toast is shown.
				 boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(getPackageName());
				 if (!hasIgnored) {

					 // Compares Build.MANUFACTURER directly rather than romName, so this choice
					 // does not depend on SettingsLauncher.
					 if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
						 try {
							 Intent intent = new Intent();
							 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							 // The $ names a nested class inside the settings package's Settings
							 // class; the intent opens the whole list of apps, so the toast tells
							 // the user how to find this app.
							 ComponentName comp = new ComponentName("com.android.settings",
									 "com.android.settings.Settings$HighPowerApplicationsActivity");
							 intent.setComponent(comp);
							 startActivity(intent);
							 Toast.makeText(this, "请把最上面的条目由 允许 改为 所有应用，在选择 豆豆闹钟", Toast.LENGTH_LONG).show();
						 } catch (Exception e) {
							 e.printStackTrace();
							 Toast.makeText(this, "豆豆闹钟 未找到 电池优化项", Toast.LENGTH_SHORT).show();
						 }
					 } else {
						 try {
							 // The standard request-exemption action needs the package as its data
							 // URI, "package:" plus the package name, and the platform then shows
							 // a yes/no dialog for that single app. The annotation silences the
							 // lint check on this action.
							 @SuppressLint("BatteryLife") Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
							 intent.setData(Uri.parse("package:" + getPackageName()));
							 startActivity(intent);
							 Toast.makeText(this, "豆豆闹钟只会消耗少许电量，可放心关闭", Toast.LENGTH_LONG).show();
						 } catch (Exception e) {
							 e.printStackTrace();
							 Toast.makeText(this, "豆豆闹钟  未找到  电池优化项", Toast.LENGTH_SHORT).show();
						 }
					 }
				 } else {
					 Toast.makeText(this, "你已经忽略了电池优化", Toast.LENGTH_SHORT).show();
				 }
			 }

				break;
			// Opens the in-app help page in NewWebViewActivity; KEY_URL, KEY_TITLE and isHelp are
			// the extra names the code passes, and the title is left empty.
			case R.id.introduce:
				Intent intent = new Intent(this, NewWebViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("KEY_URL", "http://www.alarmhelp.example/appchanneldata/clock_help_doc?aidx=10");
				intent.putExtra("KEY_TITLE", "");
				intent.putExtra("isHelp", true);
				startActivity(intent);
				overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
				break;
			// Same exit path as onBackPressed: finish, then the shared transition pair.
			case R.id.activity_settings_back:
				finish();
				overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
				break;
			case R.id.btn_notification:
		    openNotificationListenerSettings();
				break;

		// Lock-screen button. Unlike the card logic in onCreate, these comparisons ignore case,
		// and any manufacturer string not matched here falls through to the app-details page.
		case R.id.btn_lock_screen:
			// Chooses a permission-editor activity by the version read from the system property;
			// the toast is shown whether or not a page actually opened.
			if (romName.equalsIgnoreCase("Xiaomi")) {

				openMiuiPermissionEditor(this);
				Toast.makeText(this,"请设置[锁屏显示和后台弹出界面]为允许",Toast.LENGTH_LONG).show();
			} else if (romName.equalsIgnoreCase("Meizu")) {
				// Implicit action with CATEGORY_DEFAULT and no resolveActivity check; a missing
				// target throws ActivityNotFoundException, which the catch swallows after the
				// toast has already been shown.
				settingsIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
				settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
				// The package name is passed as a literal here, not as getPackageName(), so it has
				// to be edited by hand if the application id changes.
				settingsIntent.putExtra("packageName", "com.taltedex.alarmcolck");
				try {
					Toast.makeText(this,"请设置[锁屏下显示界面]为允许",Toast.LENGTH_LONG).show();
					startActivity(settingsIntent);

				} catch (Exception e) {
					e.printStackTrace();

				}
			}  else if (romName.equalsIgnoreCase("smartisan")) {

				// Reuses the same permissions page as the auto-start card; only the toast differs.
				openSmartisanPermissions();
				if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
					try {
						startActivity(settingsIntent);
						Toast.makeText(this,"请设置[覆盖锁屏显示]为打开",Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else {
				openAppDetailsSettings(this);
			}
				break;
		}
	}

	/* 打开应用详情设置页*/
	private void openAppDetailsSettings(Context context) {
		// Opens this app's page in system settings. On API 9 and above it uses the details action
		// with a "package" URI; on API 8 and below it names the old InstalledAppDetails component
		// and passes the package as an extra. The two conditions together cover every API level.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", getPackageName(), null));
		} else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
		}
		startActivity(intent);
	}
	/**
	 * Only forwards to super.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 通过 getprop 读取系统属性
	 */
	public static String getSystemProperty(String propName) {
		// Runs the getprop shell command and returns the first line of its output. It returns null
		// when the process cannot be started or read, and also when getprop prints nothing, since
		// readLine returns null at end of stream.
		String line;
		BufferedReader input = null;
		try {
			// The property name is joined into the command string, so a name containing spaces
			// would be split into separate arguments.
			java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
			// 1024 is the reader's buffer size in chars; only the first line is read.
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			Log.e("TAG", "Unable to read sysprop " + propName, ex);
			// The finally block still runs after this return and closes the reader if it was
			// created.
			return null;
		} finally {
			// Closing a second time after the close in the try is harmless for BufferedReader, and
			// it covers the case where readLine throws before that close.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e("TAG", "Exception while closing InputStream", e);
				}
			}
		}
		return line;
	}
	/**
	 * 获取miui版本code
	 */
	@SuppressLint("DefaultLocale")
	public static int getMiuiVersionCode() {
		// Returns the number after the first character of the version-name property; for a value
		// such as "X8", substring(1) gives "8", which parses to 8. A null property, an empty
		// string, or a non-numeric rest such as "X8.5" all end at -1.
		String sMiuiVersionName = getSystemProperty("ro.miui.ui.version.name");
		if (sMiuiVersionName != null) {
			try {
				// Any exception is caught here, including StringIndexOutOfBounds from an empty
				// value and NumberFormatException; it is logged and the method falls through to
				// -1.
				return Integer.parseInt(sMiuiVersionName
						.substring(1));
			} catch (Exception e) {
				Log.e("TAG", "get miui version code error, version : "
						+ sMiuiVersionName);
				Log.e("TAG", Log.getStackTraceString(e));
			}
		}
		return -1;
	}

	/**
	 * Maps the version code to an editor screen: 5 opens the generic app-details page; 6 and 7
	 * open AppPermissionsEditorActivity; 8 and every other value, including -1 for an unreadable
	 * property, open PermissionsEditorActivity.
	 */
	public static void openMiuiPermissionEditor(Context context) {
		int miuiVersion = getMiuiVersionCode();
		Log.e("1234567",miuiVersion+"");
		// Each target below checks isIntentAvailable before launching, so an unknown version ends
		// with a log line, not an exception.
		if (miuiVersion == 5) {
			openAppDetailsByAction(context);
		} else if (miuiVersion == 6) {
			openMiuiPermEditorV6(context);
		} else if (miuiVersion == 7) {
			openMiuiPermEditorV7(context);
		} else if (miuiVersion == 8) {
			openMiuiPermissionsEditor(context);
		} else {
			Log.e("TAG", "this is a special MIUI rom version, its version code " + miuiVersion);
			openMiuiPermissionsEditor(context);
		}
	}

	/**
	 * Static counterpart of openAppDetailsSettings that takes any Context; it starts the page only
	 * when isIntentAvailable finds a match.
	 */
	public static void openAppDetailsByAction(Context context) {
		String packageName = context.getPackageName();
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
				Uri.fromParts("package", packageName, null));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (isIntentAvailable(intent, context)) {
			context.startActivity(intent);
		} else {
			Log.e("TAG", "intent is not available!");
		}
	}

	/**
	 * Passes the app's package in extra_pkgname to the editor activity. The body is identical to
	 * openMiuiPermEditorV7.
	 */
	public static void openMiuiPermEditorV6(Context context) {
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
		intent.putExtra("extra_pkgname", context.getPackageName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (isIntentAvailable(intent, context)) {
			context.startActivity(intent);
		} else {
			Log.e("TAG", "Intent is not available!");
		}
	}

	public static void openMiuiPermEditorV7(Context context) {
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
		intent.putExtra("extra_pkgname", context.getPackageName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (isIntentAvailable(intent, context)) {
			context.startActivity(intent);
		} else {
			Log.e("TAG", "Intent is not available!");
		}
	}

	public static void openMiuiPermissionsEditor(Context context) {
		Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
		// Differs from the V6/V7 helpers only in the target class, PermissionsEditorActivity.
		intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
		intent.putExtra("extra_pkgname", context.getPackageName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (isIntentAvailable(intent, context)) {
			context.startActivity(intent);
		} else {
			Log.e("TAG", "Intent is not available!");
		}
	}

	/**
	 * 判断当前意图是否可以打开对应的事件
	 */
	private static boolean isIntentAvailable(Intent intent, Context context) {
		// A null intent counts as unavailable instead of being passed to the package manager.
		if (intent == null) {
			return false;
		} else {
			// MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which is
			// what startActivity needs for an implicit intent. One or more matches returns true;
			// explicit class-name intents match just their named component if it is installed.
			return context.getPackageManager()
					.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
					.size() > 0;
		}
	}
}
