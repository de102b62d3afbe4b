/*
 * Abstract Room database exposing the history DAO, with a static pool of four threads and a
 * creation callback that only defers to the base class.
 */
package com.syteza.vpnpro.database_for_list;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.room.RoomDatabase;

import app.dao.HistoryDao;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class AppDatabase extends RoomDatabase {

    private static final RoomDatabase.Callback openCallback = new RoomDatabase.Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            super.onCreate(db);
        }

    };
    public static final ExecutorService queryExecutor = Executors.newFixedThreadPool(4);

    public abstract HistoryDao vpnDao();

}
