/*
 * Process-wide access point to the log database, created lazily with double-checked locking. init
 * must run first: it opens a writable database through NpthLogDbHelper, logs any failure and
 * creates the LogDao. insert and contains lock on the instance and pass the shared database to the
 * DAO, doing nothing until init has run.
 */
package log.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.timestamp.TimestampedText;

import log.dao.LogDao;

import log.util.ExceptionLogger;

public class LogDatabaseManager {
    /**
     * Volatile so the unlocked first null check never sees a half-built instance.
     */
    private static volatile LogDatabaseManager instance;
    private SQLiteDatabase database;
    private LogDao dao;

    private LogDatabaseManager(){}

    public static LogDatabaseManager getInstance(){
        if (instance == null) {
            synchronized (LogDatabaseManager.class) {
                if (instance == null) {
                    instance = new LogDatabaseManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context){
        try {
            NpthLogDbHelper npthLogDbHelper = new NpthLogDbHelper(context);
            // If opening fails, the error is logged and database stays null.
            database = npthLogDbHelper.getWritableDatabase();
        } catch (Throwable e) {
            ExceptionLogger.log(e);
        }
        dao = new LogDao();
    }

    public synchronized void insert(TimestampedText msg){
        // Before init, dao is null, so the message is silently dropped.
        if (dao != null){
            dao.insert(database,msg);
        }
    }

    public synchronized boolean contains(String log){
        if (dao != null){
            return dao.contains(database,log);
        }
        // Reached only before init, so an uninitialised manager reports every log as absent.
        return false;
    }
}
