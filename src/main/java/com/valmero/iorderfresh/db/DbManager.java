/*
 * Gives the app one shared handle to the SQLite database, built on a SQLiteOpenHelper supplied
 * once through initializeInstance. Callers fetch the singleton with getInstance, then call
 * openDatabase before any query and closeDatabase afterwards. A counter makes sure only the first
 * open really opens the database and only the last matching close shuts it. The cart,
 * notification, product, price and time methods all act on the shared mDb, so they work only while
 * at least one open is outstanding. The Cursors they return come from that same handle.
 */
package com.valmero.iorderfresh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DbManager {
    /**
     * Static and set only by the first initializeInstance call.
     */
    private static SQLiteOpenHelper mDatabaseHelper;
    private static DbManager instance;
    /**
     * Counts openDatabase calls not yet matched by closeDatabase.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * Null until the first openDatabase call; every data method reads from it.
     */
    public SQLiteDatabase mDb;

    /**
     * Only the first call has any effect; later calls keep the original helper even if they pass a
     * different one.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper, Context context) {
        if (instance == null) {
            instance = new DbManager();
            mDatabaseHelper = helper;

        }


    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DbManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }

    /**
     * Example: three callers open in turn, so the counter goes 1, 2, 3; only the first calls
     * getWritableDatabase, and all three get the same mDb.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDb = mDatabaseHelper.getWritableDatabase();

        }
        return mDb;
    }

    /**
     * Example: with the counter at 3, the closes take it to 2, 1 and then 0; only that last close
     * shuts mDb.
     */
    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDb.close();
        }
    }

    public Cursor getDetails(String query) {
        return mDb.rawQuery(query, null);
    }

    /**
     * replace inserts a row, or overwrites the row with the same primary key. All rows go in one
     * transaction: if one fails, setTransactionSuccessful is skipped and endTransaction rolls back
     * every row. The exception is not passed on, so the caller cannot tell that the write failed.
     */
    public void updateProduct(ArrayList<ContentValues> listcv, String P_TBL_NAME) {
        try {
            mDb.beginTransaction();
            for (ContentValues cv : listcv) {
                mDb.replace(P_TBL_NAME, null, cv);
            }

            mDb.setTransactionSuccessful();
        } catch (SQLiteException e) {
            // Error in between database transaction
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * The ids are quoted as text, but SQLite applies the INTEGER affinity of the columns to them,
     * so they still match numeric values.
     */
    public void updateProductSort(ContentValues cv, String P_TBL_NAME, int id, int pid) {
        try {
            mDb.update(P_TBL_NAME, cv, DBHelper.Price_cityid + " = " + "'" + id + "'" + " and " + DBHelper.Price_pid + " = " + "'" + pid + "'", null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The fixed id of 1 makes replace overwrite the same row, so after any number of calls only
     * the latest time is stored.
     */
    public void updateTime(String time) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(DBHelper.Time_id, 1);
            cv.put(DBHelper.Time, time);
            mDb.replace(DBHelper.Time_Tbl_NAME, null, cv);
        } catch (SQLiteException e) {
        }

    }

    /**
     * noti_id is left out, so AUTOINCREMENT assigns it; the first argument is stored as
     * noti_userid.
     */
    public void insertNotification(String notiid, String notititle, String notimsg, String notidate, String curdate, String status) {
        try {

            ContentValues values = new ContentValues();
            values.put(DBHelper.NOTI_userid, notiid);
            values.put(DBHelper.NOTI_tittle, notititle);
            values.put(DBHelper.NOTI_msg, notimsg);
            values.put(DBHelper.NOTI_expdate, notidate);
            values.put(DBHelper.NOTI_curdate, curdate);
            values.put(DBHelper.NOTI_status, status);
            mDb.insert(DBHelper.NOTIFICATION_Tbl_NAME, null, values);
        } catch (SQLiteException e) {
        } finally {
        }
    }

    /**
     * Changes every cart row for this product and inserts nothing if there is none, so callers
     * choose between this method and insertProductIntoCart.
     */
    public void updateProductSize( int productid, int size) {

        String query = "update "+DBHelper.TABLE_CART+" set "+DBHelper.CART_product_size+" = "+size+ " where " +DBHelper.CART_product_id+ " = "+productid;

        mDb.execSQL(query);

    }

    /**
     * Does not check for an existing row, so adding the same product twice creates two cart rows.
     */
    public void insertProductIntoCart(int productid, int size) {
        try {

            ContentValues values = new ContentValues();
            values.put(DBHelper.CART_product_id, productid);
            values.put(DBHelper.CART_product_size, size);
            mDb.insert(DBHelper.TABLE_CART, null, values);
        } catch (SQLiteException e) {
        } finally {
        }
    }

    public void deleteFromCart(int productid) {
        String delete_query = "delete from " + DBHelper.TABLE_CART + " where " + DBHelper.CART_product_id + " = " + productid;
        mDb.execSQL(delete_query);
    }

    public void deleteFromCart( ) {
        String delete_query = "delete from " + DBHelper.TABLE_CART ;
        mDb.execSQL(delete_query);
    }

    public Cursor getCartData( ) {

        Cursor cursor = null;
        String SELECT_QUERY = "SELECT * FROM " + DBHelper.TABLE_CART;
        cursor = mDb.rawQuery(SELECT_QUERY, null);
        return cursor;
    }

    /**
     * Hides the row rather than deleting it: status "0" keeps it out of getNotificationAll.
     * Returns the number of rows changed, which is 0 for an unknown id.
     */
    public int deleteNotification(String noti_id) {
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.NOTI_status, "0");
        return mDb.update(DBHelper.NOTIFICATION_Tbl_NAME, cv, DBHelper.NOTI_id + "=?", new String[]{String.valueOf(noti_id)});

    }

    /**
     * Only rows with status '1' are returned, newest first, because AUTOINCREMENT ids increase.
     */
    public Cursor getNotificationAll() {

        Cursor cursor = null;
        String SELECT_QUERY = "SELECT * FROM " + DBHelper.NOTIFICATION_Tbl_NAME + " WHERE " + DBHelper.NOTI_status + " = '1'" + " ORDER BY " + DBHelper.NOTI_id + " DESC";
        cursor = mDb.rawQuery(SELECT_QUERY, null);
        return cursor;
    }

    /**
     * Deletes the row for good, unlike deleteNotification, which only hides it.
     */
    public void clearNotification(String noti_id) {
        mDb.delete(DBHelper.NOTIFICATION_Tbl_NAME, DBHelper.NOTI_id + "=?", new String[]{noti_id});

    }

    /**
     * A null where-clause deletes every row, hidden ones included.
     */
    public void clearAllNotification() {
        mDb.delete(DBHelper.NOTIFICATION_Tbl_NAME, null, null);

    }
}
