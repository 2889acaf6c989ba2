/*
 * Stores user points in one SQLite table whose file sits in an AutoLocator folder, and offers
 * insert, update, delete and query helpers over it. The constructor opens the database for writing
 * at once through the nested DBWork helper. DBWork creates the table on first open and drops and
 * recreates it on a version change. Every method goes through the single mDb handle, so calls
 * belong between construction and close(). Each row carries a state of HDB_STAT_COMPLETE or
 * HDB_STAT_NOT_COMPLETE, which the status helpers set and count.
 */
package online.obnovan.itsamsung.autolocator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.provider.BaseColumns;
import android.util.Log;

import java.io.File;

public class HistoryDB {
    public static final String TABLE_NAME = "history_table";
    public static final String TITLE = "title";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String DATE = "date";
    public static final String DESC = "description";
    public static final String STAT = "state";
    /**
     * Status codes written to the state column by addItem, updateItem and the two status updaters.
     */
    public static final int HDB_STAT_COMPLETE = 1;
    public static final int HDB_STAT_NOT_COMPLETE = 2;

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "autolocator.db";

    private DBWork mDbHelper;
    private SQLiteDatabase mDb;
    private String folderName;

    /**
     * The database file goes in an AutoLocator folder on external storage when that is mounted,
     * and otherwise in an AutoLocator folder in the app's own files. The folder is created first so
     * the file can be opened inside it.
     */
    public HistoryDB(Context context) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED))  {
            folderName = context.getFilesDir() + File.separator + "AutoLocator";
            File folder = new File(folderName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } else {
            folderName = Environment.getExternalStorageDirectory() + File.separator + "AutoLocator";
            File folder = new File(folderName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }

        // Passing a full path as the name makes SQLiteOpenHelper open that file instead of one in
        // the app's default database directory.
        mDbHelper = new DBWork(context, folderName + File.separator + DATABASE_NAME, null, DATABASE_VERSION);
        // getWritableDatabase runs DBWork.onCreate or onUpgrade when needed, so the table exists
        // before any other method runs.
        mDb = mDbHelper.getWritableDatabase();
    }

    public void close() {
        if (mDbHelper!=null) {
            mDbHelper.close();
        }
        if (mDb != null) {
            mDb.close();
        }
    }

    /**
     * Inserts one row. The AUTOINCREMENT key assigns the id, and the return value of insert is
     * discarded, so callers cannot learn the new id here.
     */
    public void addItem(String titleField, double latitude, double longitude, String dateField, String descField, int pointStateField) {
        ContentValues cv = new ContentValues();
        cv.put(TITLE, titleField);
        cv.put(LATITUDE, latitude);
        cv.put(LONGITUDE, longitude);
        cv.put(DATE, dateField);
        cv.put(DESC, descField);
        cv.put(STAT, pointStateField);
        mDb.insert(TABLE_NAME, null, cv);
    }

    /**
     * Overwrites every column of the row whose _id equals id; an id with no matching row changes
     * nothing.
     */
    public void updateItem(Long id, String titleField, double latitude, double longitude, String dateField, String descField, int pointStateField) {
        ContentValues cv = new ContentValues();
        cv.put(TITLE, titleField);
        cv.put(LATITUDE, latitude);
        cv.put(LONGITUDE, longitude);
        cv.put(DATE, dateField);
        cv.put(DESC, descField);
        cv.put(STAT, pointStateField);
        mDb.update(TABLE_NAME, cv, BaseColumns._ID + "=?", new String[]{String.valueOf(id)});
    }

    public void deletePoint(long id) {
        mDb.delete(TABLE_NAME, BaseColumns._ID + " = " + id, null);
    }

    /**
     * Returns a cursor with zero or one row, since _id is the primary key; the caller must close
     * it.
     */
    public Cursor getItemById(long id) {
        return mDb.query(TABLE_NAME, null, BaseColumns._ID + " = " + id, null, null, null, null);
    }

    /**
     * For example, 31.12.2015 and 01.02.2016 compare first on "2015" against "2016", so the
     * February date comes first despite its smaller day. This ordering depends on every date being
     * exactly ten characters, with a two-digit day and month.
     */
    public Cursor getAllItems() {
        // Dates are stored as dd.MM.yyyy TEXT, so newest first orders by year, month, then day.
        return mDb.query(TABLE_NAME, null, null, null, null, null, "substr(" + DATE + ", 7, 4) DESC, substr("
                + DATE + ", 4, 2) DESC, substr(" + DATE + ", 1, 2) DESC");
    }

    /**
     * Removes every row and returns how many were deleted.
     */
    public int deleteAllItems() {
        return mDb.delete(TABLE_NAME, null, null);
    }

    /**
     * Sets every row to complete in one statement, so countNotCompleted returns 0 afterwards.
     */
    public void updatePointsToComplete() {
        String query = "UPDATE " + TABLE_NAME + " SET " + STAT + " = " + HDB_STAT_COMPLETE + ";";
        mDb.execSQL(query);
    }

    public void updatePointStatByID(long id, int pointStat) {
        String query = "UPDATE " + TABLE_NAME + " SET " + STAT + " = " + pointStat + " WHERE " + BaseColumns._ID + " = " + id + ";";
        mDb.execSQL(query);
    }

    public Cursor getItemByStat(int pointStat) {
        return mDb.query(TABLE_NAME, null, STAT + " = " + pointStat, null, null, null, null);
    }

    /**
     * Counts by fetching the matching rows and reading the cursor size, then closes the cursor
     * before returning.
     */
    public long countNotCompleted() {
        Cursor point = mDb.query(TABLE_NAME, null, STAT + " = " + HDB_STAT_NOT_COMPLETE, null, null, null, null);
        long count = point.getCount();
        point.close();
        return count;
    }


    public class DBWork extends SQLiteOpenHelper implements BaseColumns {

        private static final String SQL_CREATE_ENTRIES =
                "CREATE TABLE " + TABLE_NAME + " (" +
                        _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                        TITLE + " VARCHAR(50)," +
                        LATITUDE + " DOUBLE," +
                        LONGITUDE + " DOUBLE," +
                        DATE + " TEXT," +
                        DESC + " TEXT," +
                        STAT + " INTEGER);";

        private static final String SQL_DELETE_ENTRIES =
                "DROP TABLE IF EXISTS " + TABLE_NAME;

        public DBWork(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_ENTRIES);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            // Upgrading discards all stored points, because the table is dropped and recreated
            // empty.
            Log.w("LOG_TAG", "Обновление базы данных с версии " + oldVersion
                    + " до версии " + newVersion + ", которое удалит все старые данные");
            db.execSQL(SQL_DELETE_ENTRIES);
            onCreate(db);
        }
    }
}
