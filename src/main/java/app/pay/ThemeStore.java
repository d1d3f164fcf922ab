/*
 * Manages local theme files and a backup list of acquired theme ids, and decides whether a theme's
 * color applies. The backup list is one file under shared storage, or under the root path when
 * storage is not mounted, holding ids joined by "&=&". loadThemeConfig copies that file into the
 * theme_config preferences on its first run and writes the file back from the preferences
 * afterwards; readBackupList and hasThemeBackup read the file directly. getThemeColor returns a
 * color only for a theme whose unique id has been acquired. checkReLogin refreshes a logged-in
 * account and offers the same relogin dialog as the pay flow.
 */
package app.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.FileUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import callback.AccountCallback;

public class ThemeStore {
    /**
     * A backup counts as present only when the file exists and its text is neither empty nor the
     * literal "null".
     */
    public static boolean hasThemeBackup() {
        String backupFilePath = getBackupFilePath();
        if (!new File(backupFilePath).exists()) {
            return false;
        }
        String themeBackup = readFile(backupFilePath);
        return !TextUtils.isEmpty(themeBackup) && !"null".equals(themeBackup);
    }

    /**
     * Reads the file as UTF-8 in 1 KB chunks. When the file is missing or reading fails, the
     * exception is only logged, and the text read so far, possibly empty, is returned.
     */
    public static String readFile(String filePath) {
        StringBuilder fileContent = new StringBuilder();
        try {
            FileInputStream fileInputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            while (true) {
                int bytesRead = fileInputStream.read(buffer);
                // read returns -1 at end of stream; a read of 0 bytes is also treated as the end.
                if (bytesRead <= 0) {
                    break;
                }
                fileContent.append(new String(buffer, 0, bytesRead, Charset.forName("UTF-8")));
            }
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileContent.toString();
    }

    public static String formatPrice(float price) {
        // Always gives two decimals using the default locale's symbols; for example, 6.5 gives
        // "6.50".
        return new DecimalFormat("0.00").format(price);
    }

    private static String getBackupFilePath() {
        // When storage is not mounted, the path becomes "/.sys/system/cal/sys.txt".
        String rootPath = Environment.getExternalStorageState().equals("mounted") ? FileUtils.getStoragePath(App.getContext()) + File.separator : "/";
        return rootPath + ".sys/system/cal/sys.txt";
    }

    /**
     * Returns 0 unless all of these hold: theme_color.txt exists, a backup exists or the user is
     * logged in, the theme's theme_unique_id.txt is non-empty, and that id is among the acquired
     * ids. Then it parses the first comma-separated field, so "-16776961,x" gives -16776961. A
     * parse failure also leaves 0.
     */
    public static int getThemeColor(Context context, int themeId) {
        String themeDir = getThemeDir(context, themeId);
        int color = 0;
        if (new File(themeDir + "/theme_color.txt").exists()) {
            ArrayList<String> acquiredList = new ArrayList<>();
            boolean hasBackup = hasThemeBackup();
            if (hasBackup) {
                // With a backup, both lists are merged; duplicates do no harm, because the list is
                // only searched with contains.
                acquiredList.addAll(readBackupList());
                acquiredList.addAll(new AccountManager(context).getThemeIds());
            } else {
                acquiredList.addAll(new AccountManager(context).getThemeIds());
            }
            String themeIdStr = readFile(themeDir + "/theme_unique_id.txt");
            // The whole text of the id file must equal a list entry, so a trailing newline or
            // space in the file fails the match.
            if ((hasBackup || AccountManager.isLoggedIn(context))
                    && !TextUtils.isEmpty(themeIdStr)
                    && acquiredList.contains(themeIdStr)) {
                String content = readFile(themeDir + "/theme_color.txt");
                if (!TextUtils.isEmpty(content)) {
                    String[] parts = content.split(",");
                    try {
                        color = Integer.parseInt(parts[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return color;
    }

    /**
     * Prefers the app-specific external "theme" directory. It falls back to files/theme in
     * internal storage when storage is unmounted or getExternalFilesDir returns null. Theme 7
     * gives ".../theme/theme_7".
     */
    public static String getThemeDir(Context context, int themeId) {
        String baseDir;
        if (Environment.getExternalStorageState().equals("mounted")) {
            File externalFilesDir = context.getExternalFilesDir("theme");
            baseDir = externalFilesDir != null ? externalFilesDir.getAbsolutePath() : context.getFilesDir() + "/theme";
        } else {
            baseDir = context.getFilesDir() + "/theme";
        }
        return baseDir + "/theme_" + themeId;
    }

    public static String getAppVersionName(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed package lookup yields "unknown".
            versionName = "unknown";
        }
        return versionName;
    }

    /**
     * Creates the parent directories from the text before the last "/", then overwrites the file.
     * writeBytes keeps only the low byte of each char. A path without "/" makes substring throw;
     * that is caught and nothing is written.
     */
    public static void writeFile(String content, String destFilePath) {
        try {
            String dir = destFilePath.substring(0, destFilePath.lastIndexOf("/"));
            File file = new File(dir);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
            DataOutputStream dataOutputStream = new DataOutputStream(new FileOutputStream(destFilePath, false));
            dataOutputStream.writeBytes(content);
            dataOutputStream.flush();
            dataOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<String> loadThemeConfig(Context context) {
        ArrayList<String> list = new ArrayList<>();
        SharedPreferences sharedPreference = context.getSharedPreferences("theme_config", 0);
        // The first call, with init still false, reads the backup file, splits it into ids and
        // copies the raw text into backupTheme before setting init. Later calls take the ids from
        // preferences instead.
        if (!sharedPreference.getBoolean("init", false)) {
            String backupFilePath = getBackupFilePath();
            if (new File(backupFilePath).exists()) {
                String fileContent = readFile(backupFilePath);
                if (!TextUtils.isEmpty(fileContent)) {
                    list.addAll(Arrays.asList(fileContent.split("&=&")));
                    sharedPreference.edit().putString("backupTheme", fileContent).apply();
                }
            }
            sharedPreference.edit().putBoolean("init", true).apply();
        } else {
            String backupTheme = sharedPreference.getString("backupTheme", "");
            if (!TextUtils.isEmpty(backupTheme)) {
                list.addAll(Arrays.asList(backupTheme.split("&=&")));
            }
            // Runs even when backupTheme is empty, so the file is recreated if it was deleted, or
            // truncated to empty when no backup was stored.
            writeFile(backupTheme, getBackupFilePath());
        }
        return list;
    }

    /**
     * Same parsing as the first-run branch of loadThemeConfig, but preferences are left untouched.
     * A missing or empty file gives an empty list.
     */
    public static ArrayList<String> readBackupList() {
        ArrayList<String> list = new ArrayList<>();
        String backupFilePath = getBackupFilePath();
        if (new File(backupFilePath).exists()) {
            String fileContent = readFile(backupFilePath);
            if (!TextUtils.isEmpty(fileContent)) {
                list.addAll(Arrays.asList(fileContent.split("&=&")));
            }
        }
        return list;
    }

    /**
     * Does nothing when logged out. Otherwise it refreshes the account and shows a dialog only
     * when a relogin is required. OK clears the account, broadcasts logout and opens
     * LoginActivity; cancel only clears and broadcasts. Failure and success are ignored. The
     * context is used to show a dialog, so it needs to be an Activity.
     */
    public static void checkReLogin(final Context context) {
        if (!AccountManager.isLoggedIn(context)) {
            return;
        }
        final AccountManager accountManager = new AccountManager(context);
        accountManager.refreshAccount(new AccountCallback() {
            @Override
            public void onReloginRequired() {
                new CustomDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage(context.getResources().getString(R.string.relogin))
                        .setCancelable(false)
                        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                accountManager.clearAccount();
                                context.sendBroadcast(new Intent("doudou.action.account.logout"));
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        })
                        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                accountManager.clearAccount();
                                context.sendBroadcast(new Intent("doudou.action.account.logout"));
                            }
                        })
                        .create()
                        .show();
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(AccountInfo accountInfo) {
            }
        });
    }
}
