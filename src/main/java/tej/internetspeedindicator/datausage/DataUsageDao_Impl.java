/*
 * Implements DataUsageDao on a RoomDatabase. The constructor builds three statement adapters that
 * bind a DataUsageItem's fields to positional SQL parameters, and each write method runs one of
 * them inside a transaction. getAll hands Room's invalidation tracker a Callable that re-reads the
 * whole table whenever datausageitem changes. get runs one parameterized query at once and maps at
 * most one row. Parameter positions in the insert and update SQL must stay in step with the bind
 * indices, while reads find columns by name.
 */
package tej.internetspeedindicator.datausage;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DataUsageDao_Impl implements DataUsageDao {
  // Shared by every statement adapter and query below; all transactions and cursors go through it.
  private final RoomDatabase __db;

  // Built once so each insert only rebinds values into a reused statement.
  private final EntityInsertionAdapter<DataUsageItem> __insertionAdapterOfDataUsageItem;

  private final EntityDeletionOrUpdateAdapter<DataUsageItem> __deletionAdapterOfDataUsageItem;

  private final EntityDeletionOrUpdateAdapter<DataUsageItem> __updateAdapterOfDataUsageItem;

  public DataUsageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDataUsageItem = new EntityInsertionAdapter<DataUsageItem>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns id 0 into NULL so SQLite assigns the next rowid: a new item, whose id
        // field defaults to 0, gets a fresh key, while an item with id 5 is inserted as 5. OR
        // ABORT makes a duplicate id fail with a constraint error.
        return "INSERT OR ABORT INTO `DataUsageItem` (`id`,`date`,`wifiBytesUsage`,`mobileBytesUsage`,`wifiUsageFormatted`,`mobileUsageFormatted`,`totalUsageFormatted`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataUsageItem value) {
        // Indices follow the column list in createQuery: 1 id, 2 date, 3 and 4 byte counts, 5 to 7
        // formatted strings. String fields need an explicit bindNull, while the long fields are
        // primitives and cannot be null.
        stmt.bindLong(1, value.id);
        if (value.date == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.date);
        }
        stmt.bindLong(3, value.wifiBytesUsage);
        stmt.bindLong(4, value.mobileBytesUsage);
        if (value.wifiUsageFormatted == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.wifiUsageFormatted);
        }
        if (value.mobileUsageFormatted == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.mobileUsageFormatted);
        }
        if (value.totalUsageFormatted == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.totalUsageFormatted);
        }
      }
    };
    this.__deletionAdapterOfDataUsageItem = new EntityDeletionOrUpdateAdapter<DataUsageItem>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone, so deleting an item whose id is 0 or no longer stored
        // changes nothing.
        return "DELETE FROM `DataUsageItem` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataUsageItem value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDataUsageItem = new EntityDeletionOrUpdateAdapter<DataUsageItem>(__db) {
      @Override
      public String createQuery() {
        // Parameter 8 picks the row by id, while parameter 1 rewrites id with the same value. An
        // id with no matching row updates nothing and does not insert one.
        return "UPDATE OR ABORT `DataUsageItem` SET `id` = ?,`date` = ?,`wifiBytesUsage` = ?,`mobileBytesUsage` = ?,`wifiUsageFormatted` = ?,`mobileUsageFormatted` = ?,`totalUsageFormatted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataUsageItem value) {
        stmt.bindLong(1, value.id);
        if (value.date == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.date);
        }
        stmt.bindLong(3, value.wifiBytesUsage);
        stmt.bindLong(4, value.mobileBytesUsage);
        if (value.wifiUsageFormatted == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.wifiUsageFormatted);
        }
        if (value.mobileUsageFormatted == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.mobileUsageFormatted);
        }
        if (value.totalUsageFormatted == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.totalUsageFormatted);
        }
        stmt.bindLong(8, value.id);
      }
    };
  }

  @Override
  public void insert(final DataUsageItem dataUsageItem) {
    // Fails fast if the calling thread is inside a suspending transaction, which this blocking
    // path does not support.
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, endTransaction in finally runs without setTransactionSuccessful, so
    // the write rolls back and the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDataUsageItem.insert(dataUsageItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DataUsageItem dataUsageItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and executes the delete; the affected-row count it returns is dropped.
      __deletionAdapterOfDataUsageItem.handle(dataUsageItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DataUsageItem dataUsageItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row count is dropped here too, so callers cannot tell whether any row matched the id.
      __updateAdapterOfDataUsageItem.handle(dataUsageItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<DataUsageItem>> getAll() {
    final String _sql = "SELECT * FROM datausageitem ORDER BY id DESC";
    // Acquired from Room's statement pool with no bind arguments and reused for every re-query, so
    // it is released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData runs the Callable when it becomes active and again each time a write
    // invalidates the datausageitem table; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"datausageitem"}, false, new Callable<List<DataUsageItem>>() {
      @Override
      public List<DataUsageItem> call() throws Exception {
        // Each refresh opens and closes its own cursor, while _statement is shared across
        // refreshes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so a missing column throws IllegalArgumentException instead
          // of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfWifiBytesUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiBytesUsage");
          final int _cursorIndexOfMobileBytesUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileBytesUsage");
          final int _cursorIndexOfWifiUsageFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiUsageFormatted");
          final int _cursorIndexOfMobileUsageFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileUsageFormatted");
          final int _cursorIndexOfTotalUsageFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "totalUsageFormatted");
          // Presized to the row count; an empty table yields an empty list, not null.
          final List<DataUsageItem> _result = new ArrayList<DataUsageItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DataUsageItem _item;
            final String _tmpDate;
            // Text columns map SQL NULL to Java null explicitly; the byte-count columns go
            // straight into primitive longs.
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final long _tmpWifiBytesUsage;
            _tmpWifiBytesUsage = _cursor.getLong(_cursorIndexOfWifiBytesUsage);
            final long _tmpMobileBytesUsage;
            _tmpMobileBytesUsage = _cursor.getLong(_cursorIndexOfMobileBytesUsage);
            final String _tmpWifiUsageFormatted;
            if (_cursor.isNull(_cursorIndexOfWifiUsageFormatted)) {
              _tmpWifiUsageFormatted = null;
            } else {
              _tmpWifiUsageFormatted = _cursor.getString(_cursorIndexOfWifiUsageFormatted);
            }
            final String _tmpMobileUsageFormatted;
            if (_cursor.isNull(_cursorIndexOfMobileUsageFormatted)) {
              _tmpMobileUsageFormatted = null;
            } else {
              _tmpMobileUsageFormatted = _cursor.getString(_cursorIndexOfMobileUsageFormatted);
            }
            final String _tmpTotalUsageFormatted;
            if (_cursor.isNull(_cursorIndexOfTotalUsageFormatted)) {
              _tmpTotalUsageFormatted = null;
            } else {
              _tmpTotalUsageFormatted = _cursor.getString(_cursorIndexOfTotalUsageFormatted);
            }
            _item = new DataUsageItem();
            // id is read as an int to match the entity field's type.
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.date = _tmpDate;
            _item.wifiBytesUsage = _tmpWifiBytesUsage;
            _item.mobileBytesUsage = _tmpMobileBytesUsage;
            _item.wifiUsageFormatted = _tmpWifiUsageFormatted;
            _item.mobileUsageFormatted = _tmpMobileUsageFormatted;
            _item.totalUsageFormatted = _tmpTotalUsageFormatted;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public DataUsageItem get(final String date) {
    final String _sql = "SELECT * FROM datausageitem WHERE date=?";
    // The one bind argument is the date. A null date binds NULL, and since date=NULL is never true
    // in SQL, get(null) always returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the calling thread, with no transaction and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfWifiBytesUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiBytesUsage");
      final int _cursorIndexOfMobileBytesUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileBytesUsage");
      final int _cursorIndexOfWifiUsageFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "wifiUsageFormatted");
      final int _cursorIndexOfMobileUsageFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileUsageFormatted");
      final int _cursorIndexOfTotalUsageFormatted = CursorUtil.getColumnIndexOrThrow(_cursor, "totalUsageFormatted");
      final DataUsageItem _result;
      // Only the first row is mapped, and no match returns null. The query has no ORDER BY, so
      // when several rows share a date, which one is returned depends on SQLite's scan order.
      if(_cursor.moveToFirst()) {
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        final long _tmpWifiBytesUsage;
        _tmpWifiBytesUsage = _cursor.getLong(_cursorIndexOfWifiBytesUsage);
        final long _tmpMobileBytesUsage;
        _tmpMobileBytesUsage = _cursor.getLong(_cursorIndexOfMobileBytesUsage);
        final String _tmpWifiUsageFormatted;
        if (_cursor.isNull(_cursorIndexOfWifiUsageFormatted)) {
          _tmpWifiUsageFormatted = null;
        } else {
          _tmpWifiUsageFormatted = _cursor.getString(_cursorIndexOfWifiUsageFormatted);
        }
        final String _tmpMobileUsageFormatted;
        if (_cursor.isNull(_cursorIndexOfMobileUsageFormatted)) {
          _tmpMobileUsageFormatted = null;
        } else {
          _tmpMobileUsageFormatted = _cursor.getString(_cursorIndexOfMobileUsageFormatted);
        }
        final String _tmpTotalUsageFormatted;
        if (_cursor.isNull(_cursorIndexOfTotalUsageFormatted)) {
          _tmpTotalUsageFormatted = null;
        } else {
          _tmpTotalUsageFormatted = _cursor.getString(_cursorIndexOfTotalUsageFormatted);
        }
        _result = new DataUsageItem();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.date = _tmpDate;
        _result.wifiBytesUsage = _tmpWifiBytesUsage;
        _result.mobileBytesUsage = _tmpMobileBytesUsage;
        _result.wifiUsageFormatted = _tmpWifiUsageFormatted;
        _result.mobileUsageFormatted = _tmpMobileUsageFormatted;
        _result.totalUsageFormatted = _tmpTotalUsageFormatted;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Unlike getAll, the statement is released here because it serves a single query.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, since every DataUsageItem column is an int, long or String that
  // SQLite stores directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
