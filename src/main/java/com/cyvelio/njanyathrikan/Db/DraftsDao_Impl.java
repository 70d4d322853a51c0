/*
 * Implements the drafts data access against a RoomDatabase by binding each value into SQLite
 * statements itself. The constructor builds five reusable statement holders once. Write methods
 * bind their values and run the statement inside a transaction that is marked successful only if
 * no exception is thrown, and they release shared statements in finally. Read methods acquire a
 * RoomSQLiteQuery, walk a Cursor into the result, and close and release both in finally. findAll
 * differs by handing its query to LiveData, which reruns it whenever the drafts table changes.
 */
package com.cyvelio.njanyathrikan.Db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class DraftsDao_Impl implements DraftsDao {
  /**
   * Database that every statement and transaction here runs against; all adapters built in the
   * constructor share it.
   */
  private final RoomDatabase __db;

  /**
   * Binds all twelve columns of a drafts into INSERT OR REPLACE; both save and saveAll write
   * through it.
   */
  private final EntityInsertionAdapter<drafts> __insertionAdapterOfdrafts;

  /**
   * Deletes by id alone; the other fields of the passed drafts are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<drafts> __deletionAdapterOfdrafts;

  /**
   * Rewrites every column, id included, of the row whose id matches the passed drafts.
   */
  private final EntityDeletionOrUpdateAdapter<drafts> __updateAdapterOfdrafts;

  /**
   * Compiled once and reused across calls; each acquire below is paired with a release in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByDraftsId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDraftsById;

  public DraftsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfdrafts = new EntityInsertionAdapter<drafts>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an unset id of 0 as NULL, which SQLite replaces with a fresh rowid
        // for an integer primary key. A nonzero id such as 7 targets row 7 and, on a key conflict,
        // replaces it.
        return "INSERT OR REPLACE INTO `drafts` (`id`,`place_name`,`title`,`travelogue`,`author`,`banner_url`,`gallery1`,`gallery2`,`gallery3`,`gallery4`,`gallery5`,`map_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, drafts value) {
        // Positions must match the column list in createQuery: 1 is id and 2 to 12 follow in
        // order. Null Strings are bound as SQL NULL because bindString does not accept null.
        stmt.bindLong(1, value.getId());
        if (value.getPlace_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlace_name());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getTravelogue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTravelogue());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAuthor());
        }
        if (value.getBanner_url() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBanner_url());
        }
        if (value.getGallery1() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGallery1());
        }
        if (value.getGallery2() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGallery2());
        }
        if (value.getGallery3() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGallery3());
        }
        if (value.getGallery4() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGallery4());
        }
        if (value.getGallery5() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGallery5());
        }
        if (value.getMap_url() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMap_url());
        }
      }
    };
    this.__deletionAdapterOfdrafts = new EntityDeletionOrUpdateAdapter<drafts>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `drafts` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, drafts value) {
        // Only the id is bound, so any drafts with the right id removes that row; an id with no
        // row deletes nothing.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfdrafts = new EntityDeletionOrUpdateAdapter<drafts>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement and undo its changes rather
        // than replace rows.
        return "UPDATE OR ABORT `drafts` SET `id` = ?,`place_name` = ?,`title` = ?,`travelogue` = ?,`author` = ?,`banner_url` = ?,`gallery1` = ?,`gallery2` = ?,`gallery3` = ?,`gallery4` = ?,`gallery5` = ?,`map_url` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, drafts value) {
        stmt.bindLong(1, value.getId());
        if (value.getPlace_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlace_name());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getTravelogue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTravelogue());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAuthor());
        }
        if (value.getBanner_url() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBanner_url());
        }
        if (value.getGallery1() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGallery1());
        }
        if (value.getGallery2() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGallery2());
        }
        if (value.getGallery3() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGallery3());
        }
        if (value.getGallery4() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGallery4());
        }
        if (value.getGallery5() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getGallery5());
        }
        if (value.getMap_url() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMap_url());
        }
        // The id is bound a second time for the WHERE clause. With both values equal, the row
        // keeps its id and only the other eleven columns change.
        stmt.bindLong(13, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByDraftsId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM drafts WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDraftsById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 11 are the content columns in this order and 12 is the id, which is the
        // order updateDraftsById binds them in.
        final String _query = "UPDATE drafts SET place_name = ?, title = ?, travelogue = ?, author = ?, banner_url = ?, gallery1 = ?, gallery2 = ?, gallery3 = ?, gallery4 = ?, gallery5 = ?, map_url = ? WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Same work as save: one drafts is inserted or replaced inside its own transaction.
   */
  @Override
  public void saveAll(final drafts drafts) {
    // Room's check that this blocking call is not running inside a coroutine's suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // Wrapping the write means an exception skips setTransactionSuccessful, and endTransaction
    // then rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfdrafts.insert(drafts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void save(final drafts drafts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfdrafts.insert(drafts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row carrying the passed draft's id; a missing row is not an error.
   */
  @Override
  public void delete(final drafts drafts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfdrafts.handle(drafts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the full-row UPDATE keyed by the draft's own id. If no row has that id, nothing is
   * written and no error is raised.
   */
  @Override
  public void update(final drafts drafts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfdrafts.handle(drafts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByDraftsId(final int drafts_id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts. It is released in finally
    // after endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDraftsId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, drafts_id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByDraftsId.release(_stmt);
    }
  }

  /**
   * Writes the eleven content columns of row drafts_id and returns the changed-row count. Example:
   * updateDraftsById(5, "A", null, ...) binds "A" at 1, NULL for title at 2 and 5 at 12, then
   * returns 1 if row 5 exists or 0 if it does not.
   */
  @Override
  public int updateDraftsById(final int drafts_id, final String place_name, final String title,
      final String travelogue, final String author, final String banner_url, final String gallery1,
      final String gallery2, final String gallery3, final String gallery4, final String gallery5,
      final String map_url) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDraftsById.acquire();
    int _argIndex = 1;
    // Each argument is bound at the position its column has in the shared UPDATE; a null argument
    // binds NULL and clears that column.
    if (place_name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, place_name);
    }
    _argIndex = 2;
    if (title == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, title);
    }
    _argIndex = 3;
    if (travelogue == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, travelogue);
    }
    _argIndex = 4;
    if (author == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, author);
    }
    _argIndex = 5;
    if (banner_url == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, banner_url);
    }
    _argIndex = 6;
    if (gallery1 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, gallery1);
    }
    _argIndex = 7;
    if (gallery2 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, gallery2);
    }
    _argIndex = 8;
    if (gallery3 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, gallery3);
    }
    _argIndex = 9;
    if (gallery4 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, gallery4);
    }
    _argIndex = 10;
    if (gallery5 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, gallery5);
    }
    _argIndex = 11;
    if (map_url == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, map_url);
    }
    _argIndex = 12;
    // drafts_id fills the WHERE placeholder, which is the last one.
    _stmt.bindLong(_argIndex, drafts_id);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows the UPDATE changed. The value is returned
      // only after the commit is marked, so a failed write throws instead.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDraftsById.release(_stmt);
    }
  }

  /**
   * Runs COUNT(*) and reads the single result column; an empty table gives 0 from the count
   * itself.
   */
  @Override
  public int getDataCount() {
    final String _sql = "SELECT COUNT(*) FROM drafts";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) without GROUP BY returns exactly one row, so the else branch only guards a cursor
      // that has no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns LiveData that Room's invalidation tracker refreshes. The query is held, not run, until
   * the LiveData is observed, and it reruns each time the drafts table is written.
   */
  @Override
  public LiveData<List<drafts>> findAll() {
    final String _sql = "SELECT * FROM drafts ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only the drafts table; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"drafts"}, false, new Callable<List<drafts>>() {
      @Override
      public List<drafts> call() throws Exception {
        // Runs on every refresh and reuses the same bound _statement, so the statement is not
        // released here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws if the result lacks one of these columns, rather than
          // reading a wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "place_name");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfTravelogue = CursorUtil.getColumnIndexOrThrow(_cursor, "travelogue");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_url");
          final int _cursorIndexOfGallery1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gallery1");
          final int _cursorIndexOfGallery2 = CursorUtil.getColumnIndexOrThrow(_cursor, "gallery2");
          final int _cursorIndexOfGallery3 = CursorUtil.getColumnIndexOrThrow(_cursor, "gallery3");
          final int _cursorIndexOfGallery4 = CursorUtil.getColumnIndexOrThrow(_cursor, "gallery4");
          final int _cursorIndexOfGallery5 = CursorUtil.getColumnIndexOrThrow(_cursor, "gallery5");
          final int _cursorIndexOfMapUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "map_url");
          // Presized to the row count; an empty table yields an empty list, never null.
          final List<drafts> _result = new ArrayList<drafts>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpPlace_name;
            if (_cursor.isNull(_cursorIndexOfPlaceName)) {
              _tmpPlace_name = null;
            } else {
              _tmpPlace_name = _cursor.getString(_cursorIndexOfPlaceName);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpTravelogue;
            if (_cursor.isNull(_cursorIndexOfTravelogue)) {
              _tmpTravelogue = null;
            } else {
              _tmpTravelogue = _cursor.getString(_cursorIndexOfTravelogue);
            }
            final String _tmpAuthor;
            if (_cursor.isNull(_cursorIndexOfAuthor)) {
              _tmpAuthor = null;
            } else {
              _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            }
            final String _tmpBanner_url;
            if (_cursor.isNull(_cursorIndexOfBannerUrl)) {
              _tmpBanner_url = null;
            } else {
              _tmpBanner_url = _cursor.getString(_cursorIndexOfBannerUrl);
            }
            final String _tmpGallery1;
            if (_cursor.isNull(_cursorIndexOfGallery1)) {
              _tmpGallery1 = null;
            } else {
              _tmpGallery1 = _cursor.getString(_cursorIndexOfGallery1);
            }
            final String _tmpGallery2;
            if (_cursor.isNull(_cursorIndexOfGallery2)) {
              _tmpGallery2 = null;
            } else {
              _tmpGallery2 = _cursor.getString(_cursorIndexOfGallery2);
            }
            final String _tmpGallery3;
            if (_cursor.isNull(_cursorIndexOfGallery3)) {
              _tmpGallery3 = null;
            } else {
              _tmpGallery3 = _cursor.getString(_cursorIndexOfGallery3);
            }
            final String _tmpGallery4;
            if (_cursor.isNull(_cursorIndexOfGallery4)) {
              _tmpGallery4 = null;
            } else {
              _tmpGallery4 = _cursor.getString(_cursorIndexOfGallery4);
            }
            final String _tmpGallery5;
            if (_cursor.isNull(_cursorIndexOfGallery5)) {
              _tmpGallery5 = null;
            } else {
              _tmpGallery5 = _cursor.getString(_cursorIndexOfGallery5);
            }
            final String _tmpMap_url;
            if (_cursor.isNull(_cursorIndexOfMapUrl)) {
              _tmpMap_url = null;
            } else {
              _tmpMap_url = _cursor.getString(_cursorIndexOfMapUrl);
            }
            // The constructor takes the eleven content fields in column order. The id is not one
            // of them, so it is set afterwards.
            final drafts _item = new drafts(_tmpPlace_name,_tmpTitle,_tmpTravelogue,_tmpAuthor,_tmpBanner_url,_tmpGallery1,_tmpGallery2,_tmpGallery3,_tmpGallery4,_tmpGallery5,_tmpMap_url);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the shared query only when this Callable is garbage collected, since every
      // LiveData refresh needs the query until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Queries whole rows but returns an int: the first column of the first matching row, or 0 when
   * no row has drafts_id.
   */
  @Override
  public int findDraftsById(final int drafts_id) {
    final String _sql = "SELECT * FROM drafts WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, drafts_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row with drafts_id, built field by field as in findAll but run at once. An
   * unmatched id gives an empty list.
   */
  @Override
  public List<drafts> GetDraftById(final int drafts_id) {
    final String _sql = "SELECT * FROM drafts WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, drafts_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "place_name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfTravelogue = CursorUtil.getColumnIndexOrThrow(_cursor, "travelogue");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_url");
      final int _cursorIndexOfGallery1 = CursorUtil.getColumnIndexOrThrow(_cursor, "gallery1");
      final int _cursorIndexOfGallery2 = CursorUtil.getColumnIndexOrThrow(_cursor, "gallery2");
      final int _cursorIndexOfGallery3 = CursorUtil.getColumnIndexOrThrow(_cursor, "gallery3");
      final int _cursorIndexOfGallery4 = CursorUtil.getColumnIndexOrThrow(_cursor, "gallery4");
      final int _cursorIndexOfGallery5 = CursorUtil.getColumnIndexOrThrow(_cursor, "gallery5");
      final int _cursorIndexOfMapUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "map_url");
      final List<drafts> _result = new ArrayList<drafts>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpPlace_name;
        if (_cursor.isNull(_cursorIndexOfPlaceName)) {
          _tmpPlace_name = null;
        } else {
          _tmpPlace_name = _cursor.getString(_cursorIndexOfPlaceName);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpTravelogue;
        if (_cursor.isNull(_cursorIndexOfTravelogue)) {
          _tmpTravelogue = null;
        } else {
          _tmpTravelogue = _cursor.getString(_cursorIndexOfTravelogue);
        }
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        final String _tmpBanner_url;
        if (_cursor.isNull(_cursorIndexOfBannerUrl)) {
          _tmpBanner_url = null;
        } else {
          _tmpBanner_url = _cursor.getString(_cursorIndexOfBannerUrl);
        }
        final String _tmpGallery1;
        if (_cursor.isNull(_cursorIndexOfGallery1)) {
          _tmpGallery1 = null;
        } else {
          _tmpGallery1 = _cursor.getString(_cursorIndexOfGallery1);
        }
        final String _tmpGallery2;
        if (_cursor.isNull(_cursorIndexOfGallery2)) {
          _tmpGallery2 = null;
        } else {
          _tmpGallery2 = _cursor.getString(_cursorIndexOfGallery2);
        }
        final String _tmpGallery3;
        if (_cursor.isNull(_cursorIndexOfGallery3)) {
          _tmpGallery3 = null;
        } else {
          _tmpGallery3 = _cursor.getString(_cursorIndexOfGallery3);
        }
        final String _tmpGallery4;
        if (_cursor.isNull(_cursorIndexOfGallery4)) {
          _tmpGallery4 = null;
        } else {
          _tmpGallery4 = _cursor.getString(_cursorIndexOfGallery4);
        }
        final String _tmpGallery5;
        if (_cursor.isNull(_cursorIndexOfGallery5)) {
          _tmpGallery5 = null;
        } else {
          _tmpGallery5 = _cursor.getString(_cursorIndexOfGallery5);
        }
        final String _tmpMap_url;
        if (_cursor.isNull(_cursorIndexOfMapUrl)) {
          _tmpMap_url = null;
        } else {
          _tmpMap_url = _cursor.getString(_cursorIndexOfMapUrl);
        }
        final drafts _item = new drafts(_tmpPlace_name,_tmpTitle,_tmpTravelogue,_tmpAuthor,_tmpBanner_url,_tmpGallery1,_tmpGallery2,_tmpGallery3,_tmpGallery4,_tmpGallery5,_tmpMap_url);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports no type converters, since every column maps directly to an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
