/*
 * Room entity for one usage record: raw wifi and mobile byte counts plus display strings, keyed by
 * an id the database assigns when inserted as 0.
 */
package tej.internetspeedindicator.datausage;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DataUsageItem {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String date;
    public long wifiBytesUsage;
    public long mobileBytesUsage;
    public String wifiUsageFormatted;
    public String mobileUsageFormatted;
    public String totalUsageFormatted;
}
