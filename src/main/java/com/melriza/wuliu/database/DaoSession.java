/*
 * Wraps an open database in a greenDAO session that holds the single HistoryInfo DAO.
 */
package com.melriza.wuliu.database;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO session over the app's database, holding its DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final HistoryInfoDao mHistoryInfoDao;

    public DaoSession(Database db) {
        super(db);
        DaoConfig config = new DaoConfig(db, HistoryInfoDao.class);
        // Session scope caches loaded HistoryInfo objects by key, so reading the same row twice in
        // this session returns one object.
        config.initIdentityScope(IdentityScopeType.Session);
        mHistoryInfoDao = new HistoryInfoDao(config, this);
        // Lets the session's generic entity methods find this DAO by the HistoryInfo class.
        registerDao(HistoryInfo.class, mHistoryInfoDao);
    }

    public HistoryInfoDao getHistoryInfoDao() {
        return mHistoryInfoDao;
    }
}
