/*
 * SQLiteOpenHelper for the npth_log.db file at schema version 1, opened through a z_2 wrapped
 * context. On first creation it hands table setup to LogDao, and onUpgrade does nothing.
 */
package log.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.api.plugin.z_2;

import log.dao.LogDao;

public class NpthLogDbHelper extends SQLiteOpenHelper {
    public NpthLogDbHelper(@Nullable Context context) {
        // Passing version 1 means onUpgrade is never invoked while this constructor stays as is.
        super(new z_2(context), "npth_log.db", null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogDao logDao = new LogDao();
        logDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
