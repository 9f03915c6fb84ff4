/*
 * Holds the app's Room database over the file grid.db, built from eleven entity classes and handed
 * out through buildDatabase or getInstance. Callers reach the tables through the DAO accessors.
 * The hand-written accessors return fields that are created together with the database object. The
 * first build fixes the context and the settings, and later calls reuse that object whatever
 * context they pass.
 */
package pt.fenbevio.grid.data.source.local;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import logging.Logger;

import pt.fenbevio.grid.App;

import app.db.dao.ActivityDao;
import app.db.dao.ActivityDao_Impl;
import app.db.dao.ActivityItemDao;
import app.db.dao.ActivityItemDao_Impl;
import dao.ChatDao;
import app.db.dao.ClassesDao;
import dao.ConversationDao;
import dao.MessageDao;
import app.db.dao.DayDetailDao;
import app.db.dao.ExercicioDao;
import app.db.dao.NotificationDao;
import app.db.dao.PlanDao;
import app.db.dao.PlanWeekDao;
import app.db.dao.PlanWeekDao_Impl;
import app.db.dao.ProfileDao;
import app.db.dao.WeekDayDao;
import dao.SchoolDao;
import dao.SettingsDao;
import app.db.dao.WeekplanDao;
import app.db.dao.WeekplanDao_Impl;

import pt.fenbevio.grid.data.model.Activity;
import pt.fenbevio.grid.data.model.ActivityItem;
import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.grid.data.model.DayDetail;
import pt.fenbevio.grid.data.model.Exercicio;
import pt.fenbevio.grid.data.model.Notification;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.data.model.Plan;
import pt.fenbevio.grid.data.model.PlanDay;
import pt.fenbevio.grid.data.model.PlanWeek;
import pt.fenbevio.grid.data.model.Weekplan;

/**
 * Room database holding one shared instance per process; every caller gets the same object from
 * buildDatabase. The DAOs of ActivityDao, ActivityItemDao, PlanWeekDao and WeekplanDao are
 * written out here; Room generates the others.
 */
@Database(entities = {Activity.class, ActivityItem.class, Classes.class, Notification.class, Perfil.class,
        Plan.class, PlanWeek.class, Weekplan.class, PlanDay.class, DayDetail.class, Exercicio.class},
        version = 1, exportSchema = false)
public abstract class GridDatabase extends RoomDatabase {

    // Shared database, null until the first buildDatabase call; it is read and written only while
    // LOCK is held.
    private static GridDatabase instance;

    // Private monitor for the check-then-build in buildDatabase, so two threads racing on the
    // first call cannot each build a database.
    private static final Object LOCK = new Object();

    // Each of these four DAO fields is built during construction with this database passed in, so
    // one database object owns exactly one of each and every accessor call returns that same DAO.
    private final ActivityDao activityDao = new ActivityDao_Impl(this);

    private final ActivityItemDao activityItemDao = new ActivityItemDao_Impl(this);

    private final PlanWeekDao planWeekDao = new PlanWeekDao_Impl(this);

    private final WeekplanDao weekplanDao = new WeekplanDao_Impl(this);

    public ActivityDao activityDao() {
        return activityDao;
    }

    public ActivityItemDao activityItemDao() {
        return activityItemDao;
    }

    public abstract ClassesDao classesDao();

    public abstract NotificationDao notificationDao();

    public abstract ProfileDao profileDao();

    public abstract ConversationDao conversationDao();

    public abstract ChatDao chatDao();

    public abstract SchoolDao schoolDao();

    public abstract SettingsDao settingsDao();

    public abstract MessageDao messageDao();

    public WeekplanDao weekplanDao() {
        return weekplanDao;
    }

    public PlanWeekDao planWeekDao() {
        return planWeekDao;
    }

    public abstract PlanDao planDao();

    public abstract WeekDayDao weekDayDao();

    public abstract DayDetailDao dayDetailDao();

    public abstract ExercicioDao exercicioDao();

    // Uses the application context kept by App, so code without its own Context can reach the
    // database; it still goes through the locked path in buildDatabase.
    public static GridDatabase getInstance() {
        return buildDatabase(App.getAppContext());
    }

    // On the first call the database is built from the application context rather than the given
    // one, so the shared object does not keep an activity alive; on later calls appContext is not
    // used at all.
    public static GridDatabase buildDatabase(Context appContext) {
        synchronized (LOCK) {
            if (instance == null) {
                // With fallbackToDestructiveMigration, opening a file whose schema version differs
                // from 1 with no matching migration drops and recreates the tables, losing their
                // rows instead of failing.
                instance = Room.databaseBuilder(appContext.getApplicationContext(),
                        GridDatabase.class, "grid.db")
                        .fallbackToDestructiveMigration()
                        .addCallback(new RoomDatabase.Callback() {
                            // onCreate runs only when the file is first created and onOpen on
                            // every open; both callbacks only log the handle.
                            @Override
                            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                                super.onCreate(db);
                                Logger.tag("GridDatabase").debug("onCreate() called with: db = [" + db + "]");
                            }

                            @Override
                            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                                super.onOpen(db);
                                Logger.tag("GridDatabase").debug("onOpen() called with: db = [" + db + "]");
                            }
                        })
                        .build();
            }
            return instance;
        }
    }
}
