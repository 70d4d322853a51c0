/*
 * Declares Room operations on the favorites table. Rows are looked up and removed by a String
 * articleId, while the integer id only sets the order of findAll.
 */
package com.cyvelio.njanyathrikan.Db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface FavoritesDao
{
    /**
     * Replace strategy: a row that conflicts on a key is overwritten instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveAll(favorites favorites);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(favorites favorites);

    @Delete
    void delete(favorites favorites);

    @Update
    void update(favorites favorites);

    @Query("DELETE FROM favorites WHERE articleId = :articleId")
    void deleteByArticleId(String articleId);

    @Query("SELECT COUNT(*) FROM favorites")
    int getDataCount();

    @Query("SELECT * FROM favorites ORDER BY id DESC")
    LiveData<List<favorites>> findAll();

    /**
     * Counts rows with this articleId, so a result above 0 means a favorite for it is stored.
     */
    @Query("SELECT COUNT(*) FROM favorites WHERE articleId = :articleId")
    int findArticleById(String articleId);

}
