package com.cyvelio.njanyathrikan.Db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's Room database. The screens read it synchronously on the main thread, so main-thread
 * queries are allowed. The drafts DAO is this package's DraftsDao_Impl, not one made by Room.
 */
@Database(entities = {favorites.class, drafts.class, user_data.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;
    private DraftsDao draftsDao;

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "travelogue_db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract FavoritesDao favoritesDao();

    public abstract UserDataDao userDataDao();

    public synchronized DraftsDao draftsDao() {
        if (draftsDao == null) {
            draftsDao = new DraftsDao_Impl(this);
        }
        return draftsDao;
    }
}
