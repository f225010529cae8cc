/*
 * Opens the SQLite database behind Db for Room and hands out its data-usage DAO. createOpenHelper
 * wraps a RoomOpenHelper delegate that creates the DataUsageItem table and Room's master table on
 * a new file. On each open the delegate checks the table's actual shape against the expected
 * columns. It also forwards create, open and destructive-migration events to the callbacks
 * registered on the builder. The invalidation tracker watches DataUsageItem, clearAllTables
 * empties it, and dataUsageDao builds at most one DataUsageDao_Impl per database object, shared by
 * every caller.
 */
package tej.internetspeedindicator;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import tej.internetspeedindicator.datausage.DataUsageDao;
import tej.internetspeedindicator.datausage.DataUsageDao_Impl;

/**
 * The Room database that Room.databaseBuilder loads by name for Db, written in the shape of Room's
 * generated code, as DataUsageDao_Impl is. Its one table holds the columns DataUsageDao_Impl binds
 * and reads.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class Db_Impl extends Db {
  /**
   * Room's identity hash of this schema: the MD5 of the CREATE TABLE statement below.
   */
  private static final String IDENTITY_HASH = "c0e4b553f48d89e3bb9f3b8eac009836";

  // Volatile so the unlocked read in dataUsageDao sees either null or a fully constructed DAO
  // published by another thread.
  private volatile DataUsageDao _dataUsageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 1 is the schema version; RoomOpenHelper compares the hash stored in the master table
    // with IDENTITY_HASH, passed both as the identity hash and as the legacy hash.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Column names, types and NOT NULL flags here must match the TableInfo built in
        // onValidateSchema, or every later open fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DataUsageItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `wifiBytesUsage` INTEGER NOT NULL, `mobileBytesUsage` INTEGER NOT NULL, `wifiUsageFormatted` TEXT, `mobileUsageFormatted` TEXT, `totalUsageFormatted` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single master row, whose hash is what later opens compare
        // against.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `DataUsageItem`");
        // mCallbacks is null when no callback was added to the builder, so each loop in this
        // delegate is guarded.
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database is stored and invalidation tracking started before user callbacks run, so a
        // callback's onOpen already sees a usable database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Runs before any migration step; with no FTS table in this schema there are no sync
        // triggers to drop.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<>(7);
        // Arguments are name, type, NOT NULL, primary-key position, default and origin: id is NOT
        // NULL and the first key column, while position 0 on the other columns means they are
        // outside the key.
        _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("wifiBytesUsage", new TableInfo.Column("wifiBytesUsage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("mobileBytesUsage", new TableInfo.Column("mobileBytesUsage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("wifiUsageFormatted", new TableInfo.Column("wifiUsageFormatted", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("mobileUsageFormatted", new TableInfo.Column("mobileUsageFormatted", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("totalUsageFormatted", new TableInfo.Column("totalUsageFormatted", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The two empty sets require the existing table to have no foreign keys and no indices.
        final TableInfo _info = new TableInfo("DataUsageItem", _columns, new HashSet<>(0), new HashSet<>(0));
        final TableInfo _existing = TableInfo.read(db, "DataUsageItem");
        // A mismatch yields a failed result carrying both descriptions, which Room turns into an
        // error on open instead of using a table of another shape.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "DataUsageItem(tej.internetspeedindicator.datausage.DataUsageItem).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file name comes from the builder's configuration; a null name would give an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no views or shadow tables; only DataUsageItem is
    // tracked, so observers of queries on it are told of writes.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "DataUsageItem");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If execSQL throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
      // the delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DataUsageItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the change into the main file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when a caller's outer transaction
      // is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DataUsageDao dataUsageDao() {
    // Fast path without a lock once the DAO exists.
    if (_dataUsageDao != null) {
      return _dataUsageDao;
    } else {
      synchronized (this) {
        // Checked again under the lock so two threads racing past the first check still create
        // only one DAO.
        if (_dataUsageDao == null) {
          _dataUsageDao = new DataUsageDao_Impl(this);
        }
        return _dataUsageDao;
      }
    }
  }
}
