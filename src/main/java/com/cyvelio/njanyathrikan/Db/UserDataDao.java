/*
 * Room DAO for the stored profile rows: save, delete and count them, clear the table, and read
 * them live or at once.
 */
package com.cyvelio.njanyathrikan.Db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface UserDataDao
{
    /**
     * REPLACE overwrites a row with the same primary key. A user_data object whose id is still 0
     * gets a new generated id and is added as a new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(user_data user_data);

    @Delete
    void delete(user_data user_data);

    @Query("DELETE FROM user_data")
    void deleteUserData();

    @Query("SELECT COUNT(*) FROM user_data")
    int getDataCount();

    /**
     * The LiveData reruns the query whenever the table changes, and lists rows with the highest id
     * first.
     */
    @Query("SELECT * FROM user_data ORDER BY id DESC")
    LiveData<List<user_data>> findAll();

    @Query("SELECT * FROM user_data")
    List<user_data> GetUserData();
}
