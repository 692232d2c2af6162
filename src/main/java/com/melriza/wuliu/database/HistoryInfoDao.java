/*
 * Maps HistoryInfo objects to rows of HISTORY_INFO and back: bindValues fills insert and update
 * statements, the readEntity pair builds objects from cursor columns, and the key methods move the
 * autoincrement row id in and out of the object. Column order is _id, SYS_ID, TITLE throughout.
 */
package com.melriza.wuliu.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access to HistoryInfo rows: id (autoincrement key), station id and title.
 */
public class HistoryInfoDao extends AbstractDao<HistoryInfo, Long> {

    public static final String TABLENAME = "HISTORY_INFO";

    public static class Properties {
        /**
         * Ordinals 0 to 2 follow the column order that the cursor offsets in readEntity rely on.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property SysId = new Property(1, int.class, "sysId", false, "SYS_ID");
        public static final Property Title = new Property(2, String.class, "title", false, "TITLE");
    }

    public HistoryInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // SYS_ID is UNIQUE, so a second row with an already stored station id breaks the
        // constraint.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"HISTORY_INFO\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SYS_ID\" INTEGER NOT NULL UNIQUE ,\"TITLE\" TEXT);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, HistoryInfo entity) {
        // Clears earlier values so that a null id or title leaves its parameter NULL instead of
        // the previous entity's value; a NULL _id lets AUTOINCREMENT choose the key.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        stmt.bindLong(2, entity.getSysId());
        if (entity.getTitle() != null) {
            stmt.bindString(3, entity.getTitle());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HistoryInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL column maps to null, not 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public HistoryInfo readEntity(Cursor cursor, int offset) {
        HistoryInfo entity = new HistoryInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HistoryInfo entity, int offset) {
        entity.setId(readKey(cursor, offset));
        // SYS_ID is NOT NULL, so it is read without a null check.
        entity.setSysId(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(HistoryInfo entity, long rowId) {
        // Writes the new row id back into the entity so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HistoryInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(HistoryInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
