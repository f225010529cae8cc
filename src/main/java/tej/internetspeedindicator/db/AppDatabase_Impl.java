/*
 * Concrete database that defines one DataUsage table, with a text date as primary key and two
 * integer usage columns, and hands out its DAO. d builds an open callback whose methods create,
 * drop, validate and open the schema, then passes it with the context and name to the factory held
 * in the configuration. c, e, f and g report the table name and empty migration, auto-migration
 * spec and converter sets. dataUsageDao creates at most one DAO per database instance, on first
 * call.
 */
package tej.internetspeedindicator.db;

import android.content.Context;

import data.DataUsageDao;
import data.DataUsageDao_Impl;
import f1.i_2;
import f1.p_2;
import f1.y_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {

    /**
     * Cached DAO; volatile so a value written inside the synchronized block in dataUsageDao is
     * seen by threads reading it on the unsynchronized fast path.
     */
    public volatile DataUsageDao daoInstance;

    @Override
    public p_2 c() {
        // Both maps are empty, so no shadow tables and no views are registered; DataUsage is the
        // only table name handed on.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new p_2(this, _shadowTablesMap, _viewTables, "DataUsage");
    }

    @Override
    public i1.b_2 d(i_2 configuration) {
        final y_2 _openCallback = new y_2(configuration, new y_2.a_2(1) {
            // Creates the schema on a new database: the DataUsage table keyed by date, plus a
            // master table whose row 42 stores the same hash string given first of the two strings
            // to the y_2 constructor.
            @Override
            public void a(i1.a_2 _db) {
                _db.p("CREATE TABLE IF NOT EXISTS `DataUsage` (`date` TEXT NOT NULL, `wifi_data_usage` INTEGER NOT NULL, `mobile_data_usage` INTEGER NOT NULL, PRIMARY KEY(`date`))");
                _db.p("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE overwrites row 42 if it already exists instead of failing on
                // the duplicate id.
                _db.p("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '26dcc8c5c1b5470421dd5a892a89fa7c')");
            }

            // Drops DataUsage, then only null-checks each entry of g, which throws
            // NullPointerException on a null entry; nothing is called on the entries.
            @Override
            public void b(i1.a_2 _db) {
                _db.p("DROP TABLE IF EXISTS `DataUsage`");
                if (AppDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        Objects.requireNonNull(AppDatabase_Impl.this.g.get(_i));
                    }
                }
            }

            // Like b, only null-checks each entry of g and leaves the database untouched.
            @Override
            public void c(i1.a_2 _db) {
                if (AppDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        Objects.requireNonNull(AppDatabase_Impl.this.g.get(_i));
                    }
                }
            }

            // Field a is set to the connection first, so k and every entry of g run after the
            // database already holds it; the entries get a(_db) in list order.
            @Override
            public void d(i1.a_2 _db) {
                AppDatabase_Impl.this.a = _db;
                AppDatabase_Impl.this.k(_db);
                if (AppDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.g.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void f(i1.a_2 _db) {
                h1.c_2.a(_db);
            }

            // Builds the expected DataUsage description (three columns, no foreign keys, no
            // indices), reads the actual one from _db and compares with equals; any difference
            // gives a failed result whose message prints both, otherwise a passing result with no
            // message.
            @Override
            public y_2.b_2 g(i1.a_2 _db) {
                final HashMap<String, h1.d_2.a_2> _columnsDataUsage = new HashMap<String, h1.d_2.a_2>(3);
                _columnsDataUsage.put("date", new h1.d_2.a_2("date", "TEXT", true, 1, null, 1));
                _columnsDataUsage.put("wifi_data_usage", new h1.d_2.a_2("wifi_data_usage", "INTEGER", true, 0, null, 1));
                _columnsDataUsage.put("mobile_data_usage", new h1.d_2.a_2("mobile_data_usage", "INTEGER", true, 0, null, 1));
                final HashSet<h1.d_2.b_2> _foreignKeysDataUsage = new HashSet<h1.d_2.b_2>(0);
                final HashSet<h1.d_2.d_3> _indicesDataUsage = new HashSet<h1.d_2.d_3>(0);
                final h1.d_2 _infoDataUsage = new h1.d_2("DataUsage", _columnsDataUsage, _foreignKeysDataUsage, _indicesDataUsage);
                final h1.d_2 _existingDataUsage = h1.d_2.a(_db, "DataUsage");
                if (!_infoDataUsage.equals(_existingDataUsage)) {
                    return new y_2.b_2(false, "DataUsage(tej.internetspeedindicator.db.DataUsage).\n"
                            + " Expected:\n" + _infoDataUsage + "\n"
                            + " Found:\n" + _existingDataUsage);
                }
                return new y_2.b_2(true, null);
            }

            @Override
            public void e(i1.a_2 _db) {}
        }, "26dcc8c5c1b5470421dd5a892a89fa7c", "787a6d44ac058e290828ea96b59eb816");
        // The context and name come from fields b and c of the configuration; the context is
        // checked first so a null one fails with a clear message before anything is built.
        Context context = configuration.b;
        String name = configuration.c;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final i1.b_2.b_3 _sqliteConfig = new i1.b_2.b_3(context, name, _openCallback, false);
        return configuration.a.a(_sqliteConfig);
    }

    @Override
    public List<g1.b_2> e(
            Map<Class<? extends g1.a_2>, g1.a_2> autoMigrationSpecsMap) {
        // No migrations: an empty list whatever spec map is passed in.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends g1.a_2>> f() {
        // Empty set: no auto-migration spec classes are declared.
        final HashSet<Class<? extends g1.a_2>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> g() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // DataUsageDao is listed with an empty list, so it has no type converters.
        _typeConvertersMap.put(DataUsageDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public DataUsageDao dataUsageDao() {
        // Double-checked locking: the unsynchronized read returns at once when set; the second
        // null check inside the lock stops two threads that both saw null from each creating a
        // DataUsageDao_Impl.
        if (daoInstance != null) {
            return daoInstance;
        } else {
            synchronized (this) {
                if (daoInstance == null) {
                    daoInstance = new DataUsageDao_Impl(this);
                }
                return daoInstance;
            }
        }
    }
}
