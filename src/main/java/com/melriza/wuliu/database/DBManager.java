/*
 * Builds one greenDAO session over the wuliu.db database, creating the HISTORY_INFO table when the
 * file is first made, and hands it out through a synchronized singleton tied to the application
 * context.
 */
package com.melriza.wuliu.database;

import android.content.Context;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Opens the app's greenDAO database (search history) once per application.
 */
public class DBManager {

    private static final String DB_NAME = "wuliu.db";
    private static DBManager mInstance;

    private final Context mContext;
    private final DaoSession mDaoSession;

    private DBManager(Context context) {
        mContext = context;
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context, DB_NAME, 1) {
            @Override
            public void onCreate(Database db) {
                // Runs only for a new database at version 1, so the table cannot already exist.
                HistoryInfoDao.createTable(db, false);
            }
        };
        mDaoSession = new DaoSession(helper.getWritableDb());
    }

    public static synchronized DBManager getInstance(Context context) {
        // A different application context rebuilds the manager and its session.
        if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
            mInstance = new DBManager(context.getApplicationContext());
        }
        return mInstance;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
