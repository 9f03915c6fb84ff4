package pt.fenbevio.grid.data.source.local;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import sqlite.SqlDatabase;

import logging.Logger;

import pt.fenbevio.grid.App;

import app.db.dao.ActivityDao;
import app.db.dao.ActivityItemDao;
import dao.ChatDao;
import app.db.dao.ClassesDao;
import dao.ConversationDao;
import dao.MessageDao;
import dao.NotificationDao;
import dao.ProfileDao;
import dao.SchoolDao;
import dao.SettingsDao;
import app.db.dao.WeekplanDao;

/**
 * Room database holding one shared instance per process; every caller gets the same object from
 * buildDatabase.
 */
public abstract class GridDatabase extends RoomDatabase {

    private static GridDatabase instance;

    private static final Object LOCK = new Object();

    public abstract ActivityDao activityDao();

    public abstract ActivityItemDao activityItemDao();

    public abstract ClassesDao classesDao();

    public abstract NotificationDao notificationDao();

    public abstract ProfileDao profileDao();

    public abstract ConversationDao conversationDao();

    public abstract ChatDao chatDao();

    public abstract SchoolDao schoolDao();

    public abstract SettingsDao settingsDao();

    public abstract MessageDao messageDao();

    public abstract WeekplanDao weekplanDao();

    /**
     * Uses the application context from App, so it can run before any Activity exists.
     */
    public static GridDatabase getInstance() {
        return buildDatabase(App.getAppContext());
    }

    /**
     * Only the first call builds the database. Later calls return that instance and ignore their
     * context, so the LOCK guard keeps two threads from each building one. Changing "grid.db"
     * opens a different file and leaves the stored data behind.
     */
    public static GridDatabase buildDatabase(Context appContext) {
        synchronized (LOCK) {
            if (instance == null) {
                // Taking getApplicationContext() keeps a passed Activity from being held by the
                // static instance.
                instance = Room.databaseBuilder(appContext.getApplicationContext(),
                        GridDatabase.class, "grid.db")
                        .c()
                        .addCallback(new RoomDatabase.Callback() {
                            // These callbacks only log and do not touch the schema or data.
                            @Override
                            public void a(SqlDatabase db) {
                                super.a(db);
                                Logger.tag("GridDatabase").debug("onCreate() called with: db = [" + db + "]");
                            }

                            @Override
                            public void c(SqlDatabase db) {
                                super.c(db);
                                Logger.tag("GridDatabase").debug("onOpen() called with: db = [" + db + "]");
                            }
                        })
                        .b();
            }
            return instance;
        }
    }
}
