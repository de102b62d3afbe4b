/*
 * Implements HistoryDao on a Room database with plain SQL against HistoryTable. insert and
 * deleteAll go through execute, which binds the values in order and runs the statement in its own
 * transaction. getAll reads every row back in id order into new entities. COLUMNS fixes the order
 * in which getAll reads the columns and passes them to the entity constructor, the same order in
 * which insert binds them.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syteza.vpnpro.database_for_list.VPNModelEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Written by hand in the form Room generates; every value is bound as a parameter. Room's own
 * checks apply: no query on the main thread.
 */
public final class HistoryDao_Impl implements HistoryDao {

    private static final String[] COLUMNS = {"country_name", "flag", "file_name", "user_name", "password", "protocol", "vip", "url"};

    private final RoomDatabase __db;

    public HistoryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public void insert(VPNModelEntity entity) {
        String[] values = {entity.getCountry_name(), entity.getFlag(), entity.getFile_name(), entity.getUser_name(),
                entity.getPassword(), entity.getProtocol(), entity.getVip(), entity.getUrl()};
        execute("INSERT INTO `HistoryTable` (`country_name`,`flag`,`file_name`,`user_name`,`password`,`protocol`,`vip`,`url`) VALUES (?,?,?,?,?,?,?,?)", values);
    }

    @Override
    public void deleteAll() {
        execute("DELETE FROM `HistoryTable`", new String[0]);
    }

    @Override
    public List<VPNModelEntity> getAll() {
        List<VPNModelEntity> result = new ArrayList<>();
        // The cursor is closed by try-with-resources even if a column lookup throws; an empty
        // table gives an empty list.
        try (Cursor cursor = __db.query(new SimpleSQLiteQuery("SELECT * FROM `HistoryTable` ORDER BY `id`"), null)) {
            while (cursor.moveToNext()) {
                String[] v = new String[COLUMNS.length];
                for (int i = 0; i < COLUMNS.length; i++) {
                    // getColumnIndexOrThrow throws when a column is missing, so a table without
                    // one of these names fails the read instead of yielding nulls.
                    int index = cursor.getColumnIndexOrThrow(COLUMNS[i]);
                    v[i] = cursor.isNull(index) ? null : cursor.getString(index);
                }
                VPNModelEntity entity = new VPNModelEntity(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]);
                entity.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                result.add(entity);
            }
        }
        return result;
    }

    private void execute(String sql, String[] values) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = __db.compileStatement(sql);
        // SQLite parameters are 1-based, so values[0] binds to the first ?. A null value is bound
        // with bindNull rather than bindString.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                statement.bindNull(i + 1);
            } else {
                statement.bindString(i + 1, values[i]);
            }
        }
        __db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
