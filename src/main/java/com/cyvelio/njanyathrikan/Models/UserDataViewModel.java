/*
 * Wraps the UserDataDao from the AppDatabase singleton for screens. Writes and deletes run on a
 * single background thread, while reads return LiveData or query directly on the calling thread.
 */
package com.cyvelio.njanyathrikan.Models;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.cyvelio.njanyathrikan.Db.AppDatabase;
import com.cyvelio.njanyathrikan.Db.UserDataDao;
import com.cyvelio.njanyathrikan.Db.user_data;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserDataViewModel extends AndroidViewModel {

    private UserDataDao userDataDao;
    /**
     * A single-thread executor runs save and delete tasks one at a time, in the order they were
     * submitted.
     */
    private ExecutorService executorService;

    public UserDataViewModel(@NonNull Application application) {
        super(application);

        userDataDao = AppDatabase.getInstance(application).userDataDao();
        executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * The DAO's LiveData result is returned as it is; observers are notified when the table
     * changes.
     */
    public LiveData<List<user_data>> getAllPosts() {
        return userDataDao.findAll();
    }

    public void saveUserData(final user_data user_data) {
        executorService.execute(() -> userDataDao.save(user_data));
    }

    public void deleteUserData(final user_data user_data) {
        executorService.execute(() -> userDataDao.delete(user_data));
    }

    public void deleteUserdata()
    {
        executorService.execute(()-> userDataDao.deleteUserData());

    }

    /**
     * Unlike the write methods, this runs the query on the caller's thread and blocks until it
     * returns.
     */
    public int getCount()
    {
        return userDataDao.getDataCount();
    }

    /**
     * Also runs synchronously on the calling thread.
     */
    public List<user_data> GetUserData()
    {
        return userDataDao.GetUserData();
    }
}
