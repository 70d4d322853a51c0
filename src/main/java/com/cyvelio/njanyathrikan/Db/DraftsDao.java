/*
 * Declares the Room operations that store, change, remove, count and read rows of the drafts
 * table, each keyed by the integer id. findAll hands back an observable list that keeps itself
 * current, while every other operation runs synchronously on the calling thread.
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
public interface DraftsDao
{
    /**
     * Replace strategy: a row that conflicts on a key is overwritten instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveAll(drafts drafts);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(drafts drafts);

    @Delete
    void delete(drafts drafts);

    @Update
    void update(drafts drafts);

    @Query("DELETE FROM drafts WHERE id = :drafts_id")
    void deleteByDraftsId(int drafts_id);

    /**
     * Overwrites the eleven content columns of row drafts_id, leaving id as is, and returns how
     * many rows changed, 0 when no row has that id.
     */
    @Query("UPDATE drafts SET place_name = :place_name, title = :title, travelogue = :travelogue, author = :author, banner_url = :banner_url, gallery1 = :gallery1, gallery2 = :gallery2, gallery3 = :gallery3, gallery4 = :gallery4, gallery5 = :gallery5, map_url = :map_url WHERE id = :drafts_id")
    int updateDraftsById(int drafts_id, String place_name, String title, String travelogue, String author, String banner_url, String gallery1, String gallery2, String gallery3, String gallery4, String gallery5, String map_url);

    @Query("SELECT COUNT(*) FROM drafts")
    int getDataCount();

    @Query("SELECT * FROM drafts ORDER BY id DESC")
    LiveData<List<drafts>> findAll();

    /**
     * Whole-row query with an int result: the first column of the first matching row, or 0 when
     * none matches.
     */
    @Query("SELECT * FROM drafts WHERE id = :drafts_id")
    int findDraftsById(int drafts_id);

    @Query("SELECT * FROM drafts WHERE id = :drafts_id")
    List<drafts> GetDraftById(int drafts_id);
}
