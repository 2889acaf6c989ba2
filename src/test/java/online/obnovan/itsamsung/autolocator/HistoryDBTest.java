/*
 * Exercises HistoryDB against Robolectric's SQLite: the order of rows, opening when external
 * storage is missing, and the stat flags that mark unfinished points. Each test opens the database
 * with storage reported as mounted and closes it afterwards.
 */
package online.obnovan.itsamsung.autolocator;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryDBTest {

    private HistoryDB db;

    @Before
    public void open() {
        // Set before the constructor runs, because the storage state decides where HistoryDB opens
        // its database.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        db = new HistoryDB(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void newestDateComesFirst() {
        // Dates are stored as day.month.year text. The expected order b, a, d, c is newest real
        // date first. A plain descending text sort would give a, c, d, b instead.
        db.addItem("a", 1, 1, "31.12.2026", "", HistoryDB.HDB_STAT_COMPLETE);
        db.addItem("b", 1, 1, "02.01.2027", "", HistoryDB.HDB_STAT_COMPLETE);
        db.addItem("c", 1, 1, "15.11.2026", "", HistoryDB.HDB_STAT_COMPLETE);
        db.addItem("d", 1, 1, "05.12.2026", "", HistoryDB.HDB_STAT_COMPLETE);
        Cursor all = db.getAllItems();
        StringBuilder order = new StringBuilder();
        while (all.moveToNext()) order.append(all.getString(all.getColumnIndex(HistoryDB.TITLE)));
        assertEquals("badc", order.toString());
    }

    @Test
    public void opensInTheAppFilesWithoutExternalStorage() {
        // With storage removed, the constructor must still open a usable database; one added row
        // must come back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        HistoryDB local = new HistoryDB(RuntimeEnvironment.getApplication());
        local.addItem("a", 1, 1, "01.12.2026", "", HistoryDB.HDB_STAT_COMPLETE);
        assertEquals(1, local.getAllItems().getCount());
        local.close();
    }

    @Test
    public void onlyOnePointStaysUnfinished() {
        db.addItem("a", 1, 1, "01.12.2026", "", HistoryDB.HDB_STAT_NOT_COMPLETE);
        db.addItem("b", 1, 1, "02.12.2026", "", HistoryDB.HDB_STAT_NOT_COMPLETE);
        assertEquals(2, db.countNotCompleted());
        // updatePointsToComplete flips every unfinished row, so both become complete.
        db.updatePointsToComplete();
        assertEquals(0, db.countNotCompleted());
        assertEquals(2, db.getItemByStat(HistoryDB.HDB_STAT_COMPLETE).getCount());

        Cursor b = db.getItemByStat(HistoryDB.HDB_STAT_COMPLETE);
        // The test relies on b, the later insert, being the last row that getItemByStat returns.
        b.moveToLast();
        // Setting one row back to unfinished by its _id leaves exactly one unfinished row, which
        // the count then confirms.
        db.updatePointStatByID(b.getLong(b.getColumnIndex("_id")), HistoryDB.HDB_STAT_NOT_COMPLETE);
        Cursor unfinished = db.getItemByStat(HistoryDB.HDB_STAT_NOT_COMPLETE);
        unfinished.moveToFirst();
        assertEquals("b", unfinished.getString(unfinished.getColumnIndex(HistoryDB.TITLE)));
        assertEquals(1, db.countNotCompleted());
    }
}
