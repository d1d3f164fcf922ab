/*
 * Copies the holiday database bundled as an app asset into the app's databases directory during
 * construction, and copies again whenever the version stored in shared preferences is below
 * DB_VERSION. openDatabase opens that copy read-write and keeps the handle for getDatabase and
 * close; the string constants name the table and columns inside it.
 */
package app.calendar.reminder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class HolidayDatabase {
    public static final String DB_FILE_NAME = "calendar_holi.db";
    public static final String TABLE_FESTIVAL_DETAIL = "festivalDetail";
    public static final String COLUMN_FESTIVAL_NAME = "festival_name";
    public static final String COLUMN_FESTIVAL_DESC = "festival_desc";
    public static final String COLUMN_FESTIVAL_DATE = "festival_date";
    public static final String COLUMN_IS_LUNAR = "is_lunar";

    /**
     * Raising this forces a fresh copy over the device file on the next construction.
     */
    private static final int DB_VERSION = 2;
    /**
     * Must name the same file that openDatabase opens: the app's databases directory.
     */
    private String databasePath;
    private SQLiteDatabase database;
    private Context context;

    public HolidayDatabase(Context context) {
        this.context = context;
        databasePath = context.getDatabasePath(DB_FILE_NAME).getParent() + "/";
        // A failed copy is only logged, so the object is still built and openDatabase may find no
        // file or the older one.
        try {
            copyDatabaseFromAssets();
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    private void copyDatabaseFromAssets() throws IOException {
        String dbPath = databasePath + DB_FILE_NAME;
        File dir = new File(databasePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File dbFile = new File(dbPath);
        // The version is saved only after the bytes are written, so an interrupted copy is retried
        // on the next construction.
        if (!dbFile.exists() || readStoredVersion() < DB_VERSION) {
            boolean created = false;
            if (!dbFile.exists()) {
                created = dbFile.createNewFile();
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = context.getAssets().open(DB_FILE_NAME);
                outputStream = new FileOutputStream(dbPath);

                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                // Deletes a file this method created or had begun overwriting, so no half-written
                // database stays behind.
                if (created || outputStream != null) {
                    dbFile.delete();
                }
                throw e;
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            }
            saveVersion(DB_VERSION);
        }
    }

    private int readStoredVersion() {
        // Defaults to 1 when nothing is stored, which is below DB_VERSION, so a first run always
        // copies.
        return context.getSharedPreferences("calendar_holi", Context.MODE_PRIVATE).getInt("version", 1);
    }

    private void saveVersion(int i) {
        // commit writes synchronously, so the version is stored before the constructor returns.
        context.getSharedPreferences("calendar_holi", Context.MODE_PRIVATE).edit().putInt("version", i).commit();
    }

    /**
     * Every zip entry is written to the same target file, so with several entries the last one
     * wins.
     */
    private void unzipDatabase(File zipFile, String dbPath) throws IOException {

        File dir = new File(dbPath);
        if (!dir.exists())
            dir.mkdirs();

        ZipFile zipFiles = new ZipFile(zipFile);
        Enumeration<?> entryEnum = zipFiles.entries();
        while (entryEnum.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) entryEnum.nextElement();
            InputStream zipIs = zipFiles.getInputStream(zipEntry);

            String zipEntryName = dbPath + File.separator + DB_FILE_NAME;
            // 路径中包含中文字符时需要转换编码
            String outFilePath = new String(zipEntryName.getBytes("8859_1"),
                    "GB2312");
            File file = new File(outFilePath);
            if (!file.exists()) {

                File parent = file.getParentFile(); // 得到上级目录

                if (!parent.exists()) {
                    parent.mkdirs();       // 生成目录
                }

                file.createNewFile();
            }
            OutputStream fileOs = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int readLen = 0;
            while ((readLen = zipIs.read(buf)) > 0) {
                fileOs.write(buf, 0, readLen);
            }
            zipIs.close();
            fileOs.close();

        }
        zipFiles.close();
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Any open failure, such as a missing file, leaves null here and in getDatabase until a later
     * call succeeds.
     */
    public SQLiteDatabase openDatabase() {
        String dbPath = context.getDatabasePath(DB_FILE_NAME).getPath();
        try {
            this.database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            this.database = null;
        }
        return database;
    }



}
