/*
 * Declares Room access to DataUsageItem rows: single-row insert, delete and update, a live list of
 * all rows with the highest id first, and a lookup by date string that returns one row or null.
 */
package tej.internetspeedindicator.datausage;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DataUsageDao {
    @Insert
    void insert(DataUsageItem dataUsageItem);

    @Delete
    void delete(DataUsageItem dataUsageItem);

    @Update
    void update(DataUsageItem dataUsageItem);

    @Query("SELECT * FROM datausageitem ORDER BY id DESC")
    LiveData<List<DataUsageItem>> getAll();

    @Query("SELECT * FROM datausageitem WHERE date=:date")
    DataUsageItem get(String date);
}
