/*
 * Room database with one entity table, DataUsageItem, at schema version 1. Room generates the
 * implementation behind dataUsageDao.
 */
package tej.internetspeedindicator;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import tej.internetspeedindicator.datausage.DataUsageDao;
import tej.internetspeedindicator.datausage.DataUsageItem;

@Database(entities = {DataUsageItem.class}, version = 1)
public abstract class Db extends RoomDatabase {
    public abstract DataUsageDao dataUsageDao();
}
