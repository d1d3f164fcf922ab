/*
 * Lets the user copy the app's alarm list, memory data and two database files to a fixed folder on
 * external storage, and copy them back again. Each button first runs a permission check that picks
 * its route by Android version: all-files access through the settings screen from Android 11, a
 * runtime storage request from 6.0, and no request below that. When access is already held, the
 * matching perform method runs at once. Otherwise onActivityResult or onRequestPermissionsResult
 * calls it when the user returns, telling backup and restore apart by REQUEST_BACKUP or
 * REQUEST_RECOVER. Both perform methods ask for confirmation first and end with a result dialog or
 * toast.
 */
package com.taltedex.alarmcolck;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.preferences.sphelper.SpHelper;
import com.taltedex.alarmcolck.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import common.ScreenUtils;
import common.StringUtils;
import settings.AppPrefs;

public class BackupsActivity extends AppCompatActivity {
    /**
     * Stores whether the explanatory permission panel may still be shown. It is read before a
     * runtime request and cleared once a result arrives.
     */
    AppPrefs permissionHelper;
    /**
     * These request codes are shared by the settings-screen launch and the runtime permission
     * request, so each result handler knows whether to resume a backup or a restore.
     */
    private static final int REQUEST_BACKUP = 0x400;
    private static final int REQUEST_RECOVER = 0x401;
    /**
     * Panel explaining the storage request. ButterKnife.bind fills it in during onCreate, and it
     * is shown or hidden around the runtime permission prompt.
     */
    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog;

    /**
     * The system back key calls finish before overridePendingTransition, so its custom animation
     * applies to this exit. It uses a different animation pair from the on-screen back control set
     * up in initBackView.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarStyle(this, Color.TRANSPARENT);
        // The layout must be set before ButterKnife.bind, because the binding looks up
        // permission_dialog in the window's view tree. SpHelper is initialised here because
        // performBackup and performRecover read and write it.
        setContentView(R.layout.backups_layout);
        SpHelper.init(this);
        ButterKnife.bind(this);
        this.permissionHelper = new AppPrefs(this);
        initBackView();
        initButtons();
    }

    private void initBackView() {
        TextView backup_back = findViewById(R.id.backups_back);
        backup_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackupsActivity.this.finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });

    }

    private void initButtons() {

        final TextView backups_bt = findViewById(R.id.backups_bt);
        final TextView recover_bt = findViewById(R.id.recover_bt);
        // Neither button does any work itself; each only starts a permission check, and the
        // copying begins in performBackup or performRecover once access is confirmed.
        backups_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBackupPermission();
            }
        });

        recover_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRecoverPermission();
            }
        });
    }


    // 检查备份权限
    private void checkBackupPermission() {
        // From Android 11 the code asks for all-files access instead of the legacy storage
        // permission, and isExternalStorageManager is only called inside this version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // Android 11及以上版本已有所有文件权限，直接备份
                performBackup();
            } else {
                // 请求所有文件权限
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // The settings screen returns through onActivityResult with REQUEST_BACKUP, where
                // access is checked again and the backup resumes. The toast tells the user what to
                // switch on there.
                startActivityForResult(intent, REQUEST_BACKUP);
                Toast.makeText(this, "请打开权限才能继续数据备份和恢复", Toast.LENGTH_LONG).show();
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Android 6.0以下版本或已有存储权限，直接备份
            performBackup();
        } else {
            // The explanatory panel is shown only while the stored flag allows it;
            // onRequestPermissionsResult hides it again and clears the flag.
            if (permissionHelper.isPermissionShow()) {
                permissionDialog.setVisibility(View.VISIBLE);
            }
            // The answer arrives in onRequestPermissionsResult, which calls performBackup if the
            // first grant result is granted.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_BACKUP);
        }
    }

    // 执行备份操作
    private void performBackup() {
        // Nothing is written until the user confirms, because the backup replaces files from an
        // earlier one. Cancel closes the dialog and does nothing else.
        new CustomDialog.Builder(BackupsActivity.this)
                .setTitle("")
                .setMessage("晨曦提醒将为您完成备份操作，将会替换掉之前备份的文件。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An analytics event is recorded before the work starts, whether or not
                        // the backup later succeeds.
                        StatService.onEvent(BackupsActivity.this, "导出数据", "导出数据");
                        // Without available external storage the whole backup is skipped and only
                        // a failure toast is shown.
                        boolean storageAvailable = FileUtils.isSdCardAvailable();
                        if (storageAvailable) {
                            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                            boolean copyOk = true;
                            // 备份闹钟文件
                            File file = new File(rootPath + "/晨曦提醒数据备份与恢复/");
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // Alarm data is taken from SpHelper first, and from the older
                            // preferences file only when that is empty, so a list held in either
                            // store is backed up. writeFile is called even when both are empty.
                            SharedPreferences shared = getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", MODE_MULTI_PROCESS);
                            String alarmsData = SpHelper.getString("clock_alarms", "");
                            if (StringUtils.isEmpty(alarmsData)) {
                                alarmsData = shared.getString("dou_dou_alarm", "");
                            }
                            File alarmsFile = FileUtils.writeFile(file.getPath(), "alarms", alarmsData, "UTF-8", true);
                            notifyMediaScanner(alarmsFile);
                            // memory_data
                            SharedPreferences memoryPrefs = getSharedPreferences("MEMORY_DATA_GHZ", Context.MODE_PRIVATE);
                            String memoryData = memoryPrefs.getString("memory_data", "");
                            // Unlike alarms, memory data is written only when it is non-empty, so
                            // an older memorys file already in the folder is kept when there is
                            // nothing new.
                            if (!StringUtils.isEmpty(memoryData)) {
                                File memoryFile = FileUtils.writeFile(file.getPath(), "memorys", memoryData, "UTF-8", true);
                                notifyMediaScanner(memoryFile);
                            }
                            // 备份 ddnDatabase 数据库文件
                            File old_clock = new File("/data/data/com.taltedex.alarmcolck/databases/ddnDatabase");
                            File new_clock = new File(rootPath + "/晨曦提醒数据备份与恢复/" + "ddnDatabase.db");
                            if (old_clock.exists()) {

                                // Sidecar -shm and -wal files left in the backup folder are
                                // deleted first, so the folder holds only the freshly copied main
                                // file and nothing belonging to an earlier copy.
                                File shm_file = new File(rootPath + "/晨曦提醒数据备份与恢复/" + "ddnDatabase-shm");
                                if (shm_file.exists()) {
                                    shm_file.delete();
                                }
                                File wal_file = new File(rootPath + "/晨曦提醒数据备份与恢复/" + "ddnDatabase-wal");
                                if (wal_file.exists()) {
                                    wal_file.delete();
                                }
                                FileChannel outChannel = null;
                                // try-with-resources closes both streams even when the copy fails.
                                // transferTo copies old_clock.length() bytes from offset 0, so a
                                // 40960-byte database becomes a 40960-byte backup file. Any
                                // exception only clears copyOk, so the next copy is still
                                // attempted.
                                try (FileOutputStream out = new FileOutputStream(new_clock);
                                     FileInputStream in = new FileInputStream(old_clock)) {
                                    outChannel = out.getChannel();
                                    in.getChannel().transferTo(0, old_clock.length(), outChannel);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    copyOk = false;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    copyOk = false;
                                }
                                // The scan is requested even when the copy above failed.
                                notifyMediaScanner(new_clock);
                            }
                            // 备份生日倒计时文件
                            File old_anniversary = new File("/data/data/com.taltedex.alarmcolck/databases/birthdaydb");
                            File new_anniversary = new File(rootPath + "/晨曦提醒数据备份与恢复/" + "birthdaydb.db");
                            if (old_anniversary.exists()) {
                                File shm_file1 = new File(rootPath + "/晨曦提醒数据备份与恢复/" + "birthdaydb-shm");
                                if (shm_file1.exists()) {
                                    shm_file1.delete();
                                }
                                File wal_file1 = new File(rootPath + "/晨曦提醒数据备份与恢复/" + "birthdaydb-wal");
                                if (wal_file1.exists()) {
                                    wal_file1.delete();
                                }
                                FileChannel outChannel = null;
                                try (FileOutputStream out = new FileOutputStream(new_anniversary);
                                     FileInputStream in = new FileInputStream(old_anniversary)) {
                                    outChannel = out.getChannel();
                                    in.getChannel().transferTo(0, old_anniversary.length(), outChannel);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    copyOk = false;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    copyOk = false;
                                }
                                notifyMediaScanner(new_anniversary);
                            }

                            // One flag covers both database copies. If either failed, the user
                            // sees a single failure toast and no success dialog, and any files
                            // already written stay in place.
                            if (!copyOk) {
                                Toast.makeText(BackupsActivity.this, "备份失败", Toast.LENGTH_LONG).show();
                                return;
                            }
                            new CustomDialog.Builder(BackupsActivity.this)
                                    .setTitle("备份完成")
                                    .setMessage("数据保存到'/SD卡根目录/晨曦提醒数据备份与恢复'文件夹中")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).create().show();
                        } else {
                            // This branch is reached when isSdCardAvailable is false; no folder or
                            // file has been touched.
                            Toast.makeText(BackupsActivity.this, "备份失败", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    // 检查恢复权限
    private void checkRecoverPermission() {
        // Mirrors checkBackupPermission, but passes REQUEST_RECOVER so the result handlers resume
        // a restore instead of a backup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // Android 11及以上版本已有所有文件权限，直接恢复
                performRecover();
            } else {
                // 请求所有文件权限
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_RECOVER);
                Toast.makeText(this, "请打开权限才能继续数据备份和恢复", Toast.LENGTH_LONG).show();
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Android 6.0以下版本或已有存储权限，直接恢复
            performRecover();
        } else {
            if (permissionHelper.isPermissionShow()) {
                permissionDialog.setVisibility(View.VISIBLE);
            }
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_RECOVER);
        }
    }

    // 执行恢复操作
    private void performRecover() {
        // Restore overwrites live app data, so it only runs after the user confirms.
        new CustomDialog.Builder(BackupsActivity.this)
                .setTitle("")
                .setMessage("晨曦提醒将为您完成数据恢复操作，并将覆盖掉程序中的相关内容。")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        StatService.onEvent(BackupsActivity.this, "恢复数据", "恢复数据");
                        // Unlike backup, there is no storage-availability check here; a missing
                        // backup folder is the only early exit.
                        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        boolean copyOk = true;
                        // 恢复闹钟数据
                        File old_alarms_file = new File(rootPath + "/晨曦提醒数据备份与恢复/");
                        // Only the folder itself is checked. Database files missing from it are
                        // skipped one by one further down.
                        if (!old_alarms_file.exists()) {
                            Toast.makeText(BackupsActivity.this, "未找到需要恢复的文件", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        SharedPreferences shared = getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", MODE_MULTI_PROCESS);
                        String alarms = FileUtils.readFile(old_alarms_file.getPath(), "alarms");
                        if (!StringUtils.isEmpty(alarms)) {
                            alarms = alarms.replace("\\/\\/", "//");
                            alarms = alarms.replace("\\", "");
                            SpHelper.putString("clock_alarms", alarms);

                            SharedPreferences.Editor editor = shared.edit();
                            editor.putString("dou_dou_alarm", alarms);
                            editor.apply();
                        }
                        //memory_data
                        String memorys = FileUtils.readFile(old_alarms_file.getPath(), "memorys");
                        // Memory data is overwritten only when the backup holds some; otherwise
                        // the current value stays.
                        if (!StringUtils.isEmpty(memorys)) {
                            SharedPreferences memoryPrefs = getSharedPreferences("MEMORY_DATA_GHZ", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = memoryPrefs.edit();
                            editor.putString("memory_data", memorys);
                            editor.apply();
                        }

                        // 恢复 ddnDatabase 数据库文件
                        File old_clock = new File(rootPath + "/晨曦提醒数据备份与恢复/" + "ddnDatabase.db");
                        File new_clock = new File("/data/data/com.taltedex.alarmcolck/databases/ddnDatabase");

                        // The live database and its -shm and -wal files are deleted before the
                        // copy, so SQLite will not pair a write-ahead log from the old data with
                        // the restored file. The sidecars are only looked for when the main file
                        // exists.
                        if (old_clock.exists()) {
                            if (new_clock.exists()) {
                                new_clock.delete();
                                File shm_file = new File("/data/data/com.taltedex.alarmcolck/databases/" + "ddnDatabase-shm");
                                if (shm_file.exists()) {
                                    shm_file.delete();
                                }
                                File wal_file = new File("/data/data/com.taltedex.alarmcolck/databases/" + "ddnDatabase-wal");
                                if (wal_file.exists()) {
                                    wal_file.delete();
                                }
                            }
                            FileChannel outChannel = null;
                            // FileOutputStream creates the target if it was deleted or never
                            // existed. On failure copyOk is cleared, and the birthday database is
                            // still tried.
                            try (FileOutputStream out = new FileOutputStream(new_clock);
                                 FileInputStream in = new FileInputStream(old_clock)) {
                                outChannel = out.getChannel();
                                in.getChannel().transferTo(0, old_clock.length(), outChannel);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                copyOk = false;
                            } catch (IOException e) {
                                e.printStackTrace();
                                copyOk = false;
                            }
                        }

                        // 恢复生日倒计时数据
                        File old_anniversary = new File(rootPath + "/晨曦提醒数据备份与恢复/" + "birthdaydb.db");
                        File new_anniversary = new File("/data/data/com.taltedex.alarmcolck/databases/birthdaydb");

                        if (old_anniversary.exists()) {
                            if (new_anniversary.exists()) {
                                new_anniversary.delete();
                                File shm_file1 = new File("/data/data/com.taltedex.alarmcolck/databases/" + "birthdaydb-shm");
                                if (shm_file1.exists()) {
                                    shm_file1.delete();
                                }
                                File wal_file1 = new File("/data/data/com.taltedex.alarmcolck/databases/" + "birthdaydb-wal");
                                if (wal_file1.exists()) {
                                    wal_file1.delete();
                                }
                            }
                            FileChannel outChannel = null;
                            try (FileOutputStream out = new FileOutputStream(new_anniversary);
                                 FileInputStream in = new FileInputStream(old_anniversary)) {
                                outChannel = out.getChannel();
                                in.getChannel().transferTo(0, old_anniversary.length(), outChannel);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                copyOk = false;
                            } catch (IOException e) {
                                e.printStackTrace();
                                copyOk = false;
                            }
                        }

                        // Any failed copy ends with a toast and no restart prompt; preferences
                        // already written above are not rolled back.
                        if (!copyOk) {
                            Toast.makeText(BackupsActivity.this, "恢复失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        new CustomDialog.Builder(BackupsActivity.this)
                                .setTitle("恢复完成")
                                .setMessage("恢复完成后需退出并重启应用。")
                                .setPositiveButton("重启", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(BackupsActivity.this, SplashActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("backups", true);
                                        BackupsActivity.this.startActivity(intent);
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                }).create().show();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    /**
     * Broadcasts a media-scan request for the file so that media indexing picks it up without
     * waiting for a later rescan.
     */
    public void notifyMediaScanner(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }
    
    /**
     * Handles the return from the all-files settings screen. resultCode is ignored and access is
     * checked again, because the user's choice is read from isExternalStorageManager. Below
     * Android 11 these codes only come from requestPermissions, so they are not handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_BACKUP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                performBackup();
            } else {
                Toast.makeText(this, "存储权限获取失败", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_RECOVER && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                performRecover();
            } else {
                Toast.makeText(this, "存储权限获取失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // App.isWaitingResult is set for every request code, before the code check.
        App.isWaitingResult = true;
        if (requestCode == REQUEST_RECOVER || requestCode == REQUEST_BACKUP) {
            // The explanatory panel is hidden and its flag cleared whether the user granted or
            // denied the request.
            this.permissionDialog.setVisibility(View.GONE);
            this.permissionHelper.setPermissionShow(false);
            // Only the first result is checked, because a single permission was requested. An
            // empty array, as when the prompt is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == REQUEST_BACKUP) {
                    performBackup();
                } else {
                    performRecover();
                }
            } else {
                Toast.makeText(this, "存储权限获取失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
