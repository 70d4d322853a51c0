/*
 * Gives the UI access to the favorites table through FavoritesDao from the shared AppDatabase.
 * Saves, deletes and updates are queued on one background thread and run in submission order. The
 * count and lookup queries run on the calling thread, and findAll returns LiveData.
 */
package com.cyvelio.njanyathrikan.Models;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.cyvelio.njanyathrikan.Db.AppDatabase;
import com.cyvelio.njanyathrikan.Db.FavoritesDao;
import com.cyvelio.njanyathrikan.Db.favorites;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FavoritesViewModel extends AndroidViewModel {


    private FavoritesDao favoritesDao;

    private ExecutorService executorService;

    public FavoritesViewModel(@NonNull Application application) {
        super(application);
        AppDatabase myDB = AppDatabase.getInstance(application);
        favoritesDao = myDB.favoritesDao();
        executorService = Executors.newSingleThreadExecutor();


    }

    public LiveData<List<favorites>> getAllPosts() {
        return favoritesDao.findAll();
    }


    public int getCount() {
        return favoritesDao.getDataCount();
    }



    public void saveFavorite(favorites favorites) {
        executorService.execute(() -> favoritesDao.save(favorites));
    }

    public void deleteFavorite(favorites favorites) {
            executorService.execute(() -> favoritesDao.delete(favorites));
    }

    public void updateFavorites(favorites favorites) {
        executorService.execute(() -> favoritesDao.update(favorites));
    }

    /**
     * Favorites are removed by their string article id; the call returns before the delete runs.
     */
    public void deleteByArticleId(String id) {
        executorService.execute(() -> favoritesDao.deleteByArticleId(id));
    }

    /**
     * A read on the calling thread, so a saveFavorite or deleteByArticleId still in the queue may
     * not be reflected in its result.
     */
    public int findArticleById(String id){
        return favoritesDao.findArticleById(id);

    }
}
