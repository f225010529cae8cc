/*
 * Abstract database type whose one added method hands out the data-usage DAO.
 */
package tej.internetspeedindicator.db;

import data.DataUsageDao;
import f1.w_2;

public abstract class AppDatabase extends w_2 {
    public abstract DataUsageDao dataUsageDao();
}
