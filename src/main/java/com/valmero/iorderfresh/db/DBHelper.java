/*
 * Defines the app's local SQLite schema (table and column names, CREATE and DROP statements) and
 * plugs it into Android's SQLiteOpenHelper lifecycle. The first getWritableDatabase on a new file
 * runs onCreate, which builds all ten tables. A higher DATABASE_VERSION than the stored one runs
 * onUpgrade, which drops every table and rebuilds it. The public name constants are what DbManager
 * uses to build its queries, so renaming a column here changes both the schema and every query
 * built from it.
 */
package com.valmero.iorderfresh.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "Android/data/com.valmero.iorderfresh/IOF.sqlite";
    /**
     * Stored in the database file by SQLiteOpenHelper; raising it makes the next open call
     * onUpgrade, which erases all local data, cart and notifications included.
     */
    private static final int DATABASE_VERSION = 12;

    public static final String TABLE_CART = "Tbl_cart";
    public static final String CART_id = "cart_id";
    public static final String CART_product_id = "cart_product_id";
    public static final String CART_product_size = "cart_product_order_size";

    public static final String CAT_Tbl_NAME = "Tbl_Category";
    public static final String CAT_id = "cat_id";
    public static final String CAT_pid = "cat_pid";
    public static final String CAT_sort = "cat_sort";
    public static final String CAT_NAME = "cat_name";
    public static final String CAT_TYPE = "cat_type";
    public static final String CAT_DESC = "cat_desc";
    public static final String CAT_IMAGE = "cat_image";
    public static final String CAT_ACTIVE = "cat_active";
    public static final String CAT_DELETED = "cat_deleted";
    public static final String CAT_DATE = "cat_date";

    public static final String SUB_CAT_Tbl_NAME = "Tbl_Sub_Category";
    /**
     * Sub-category columns share names with the category columns; this works because they sit in a
     * separate table.
     */
    public static final String SUB_CAT_id = "cat_id";
    public static final String SUB_CAT_parent_id = "cat_parent_id";
    public static final String SUB_CAT_parent_name = "cat_parent_name";
    public static final String SUB_CAT_sort = "cat_sort";
    public static final String SUB_CAT_NAME = "cat_name";
    public static final String SUB_CAT_TYPE = "cat_type";
    public static final String SUB_CAT_DESC = "cat_desc";
    public static final String SUB_CAT_IMAGE = "cat_image";
    public static final String SUB_CAT_ACTIVE = "cat_active";
    public static final String SUB_CAT_DELETED = "cat_deleted";

    public static final String P_Tbl_NAME = "Tbl_Product";
    public static final String P_id = "p_id";
    public static final String P_cid = "p_cid";
    public static final String P_Sub_cid = "p_sub_cid";
    public static final String P_name = "p_name";
    public static final String P_ename = "p_ename";
    public static final String P_price = "p_price";
    public static final String P_max = "p_max";
    public static final String P_desc = "p_desc";
    public static final String P_img = "p_img";
    public static final String P_brand_img = "p_brand_img";
    public static final String P_unit = "p_unit";
    public static final String P_unitname = "p_unitname";
    public static final String P_isfeatured = "p_isfeatured";
    public static final String P_isactive = "p_isactive";
    public static final String P_isdelete = "p_isdelete";
    public static final String P_date = "p_date";

    public static final String BSKT_Tbl_NAME = "Tbl_basket";
    public static final String BSKT_id = "bskt_id";
    public static final String BSKT_pid = "bskt_pid";

    public static final String Time_Tbl_NAME = "Tbl_time";
    public static final String Time_id = "time_id";
    public static final String Time = "time_time";

    public static final String Price_Tbl_NAME = "Tbl_price";
    public static final String Price_id = "price_id";
    public static final String Price_pid = "price_pid";
    public static final String Price_sort = "price_sort";
    public static final String Price_p = "price_p";
    public static final String Price_cityid = "price_cityid";
    public static final String Price_cityname = "price_cityname";

    public static final String Loc_Tbl_NAME = "Tbl_loc";
    public static final String Loc_id = "loc_id";
    public static final String Loc_cid = "loc_cid";
    public static final String Loc_name = "loc_name";

    public static final String City_Tbl_NAME = "Tbl_City";
    /**
     * The city table reuses the loc_id and loc_name column names of the location table; queries
     * tell them apart only by table name.
     */
    public static final String City_id = "loc_id";
    public static final String City_name = "loc_name";

    public static final String NOTIFICATION_Tbl_NAME = "Tbl_notification";
    public static final String NOTI_id = "noti_id";
    public static final String NOTI_userid = "noti_userid";
    public static final String NOTI_tittle = "noti_tittle";
    public static final String NOTI_msg = "noti_msg";
    public static final String NOTI_expdate = "noti_expdate";
    public static final String NOTI_curdate = "noti_curdate";
    public static final String NOTI_status = "noti_status";

    private SQLiteDatabase mDb;
    private final String TABLE_DROP_CART = "DROP TABLE IF EXISTS " + TABLE_CART;
    /**
     * cart_id is an INTEGER PRIMARY KEY, so SQLite makes it the rowid and assigns it when an
     * insert leaves it out, as DbManager.insertProductIntoCart does.
     */
    private final String TABLE_CART_CREATE = "CREATE TABLE " + TABLE_CART + " ("
            + CART_id + " INTEGER PRIMARY KEY , "
            + CART_product_id + " INTEGER, "
            + CART_product_size + " INTEGER); ";

    /**
     * DbManager.updateProductSort matches rows by price_cityid and price_pid together, so one
     * product can have a separate sort value per city.
     */
    private final String TABLE_Price_CREATE = "CREATE TABLE " + Price_Tbl_NAME + " ("
            + Price_id + " INTEGER PRIMARY KEY , "
            + Price_pid + " INTEGER, "
            + Price_sort + " INTEGER, "
            + Price_p + " DOUBLE, "
            + Price_cityid + " INTEGER, "
            + Price_cityname + " TEXT); ";

    private final String TABLE_BSKT_CREATE = "CREATE TABLE " + BSKT_Tbl_NAME + " ("
            + BSKT_id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + BSKT_pid + " INTEGER); ";

    private final String TABLE_LOC_CREATE = "CREATE TABLE " + Loc_Tbl_NAME + " ("
            + Loc_id + " INTEGER PRIMARY KEY , "
            + Loc_cid + " INTEGER, "
            + Loc_name + " TEXT); ";
    private final String TABLE_CITY_CREATE = "CREATE TABLE " + City_Tbl_NAME + " ("
            + City_id + " INTEGER PRIMARY KEY , "
            + City_name + " TEXT); ";

    /**
     * AUTOINCREMENT ids are never reused, but DbManager.updateTime always writes id 1, so the
     * table holds one row that each call replaces.
     */
    private final String TABLE_Time_CREATE = "CREATE TABLE " + Time_Tbl_NAME + " ("
            + Time_id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + Time + " TEXT); ";

    /**
     * SQLite has no real BOOL or DATETIME type; by its affinity rules these columns get NUMERIC
     * affinity and DOUBLE gets REAL, so values are stored as whatever number or text is given.
     */
    private final String TABLE_CAT_CREATE = "CREATE TABLE " + CAT_Tbl_NAME + " ("
            + CAT_id + " INTEGER PRIMARY KEY , "
            + CAT_pid + " INTEGER, "
            + CAT_sort + " INTEGER, "
            + CAT_NAME + " TEXT, "
            + CAT_DESC + " TEXT, "
            + CAT_IMAGE + " TEXT, "
            + CAT_TYPE + " TEXT, "
            + CAT_ACTIVE + " BOOL, "
            + CAT_DELETED + " BOOL, "
            + CAT_DATE + " DATETIME); ";

    private final String TABLE_SUB_CAT_CREATE = "CREATE TABLE " + SUB_CAT_Tbl_NAME + " ("
            + SUB_CAT_id + " INTEGER PRIMARY KEY , "
            + SUB_CAT_parent_id + " INTEGER, "
            + SUB_CAT_sort + " INTEGER, "
            + SUB_CAT_parent_name + " TEXT, "
            + SUB_CAT_NAME + " TEXT, "
            + SUB_CAT_DESC + " TEXT, "
            + SUB_CAT_IMAGE + " TEXT, "
            + SUB_CAT_TYPE + " TEXT, "
            + SUB_CAT_ACTIVE + " BOOL, "
            + SUB_CAT_DELETED + " BOOL);  ";

    private final String TABLE_P_CREATE = "CREATE TABLE " + P_Tbl_NAME + " ("
            + P_id + " INTEGER PRIMARY KEY , "
            + P_cid + " INTEGER, "
            + P_Sub_cid + " INTEGER, "
            + P_name + " TEXT, "
            + P_ename + " TEXT, "
            + P_price + " DOUBLE, "
            + P_max + " DOUBLE, "
            + P_desc + " TEXT, "
            + P_img + " TEXT, "
            + P_brand_img + " TEXT, "
            + P_unit + " DOUBLE, "
            + P_unitname + " TEXT, "
            + P_isfeatured + " BOOL, "
            + P_isactive + " BOOL, "
            + P_isdelete + " BOOL, "
            + P_date + " DATETIME); ";

    /**
     * AUTOINCREMENT ids only grow, which lets DbManager.getNotificationAll list newest first by
     * sorting on noti_id. noti_status is text: "1" marks a visible row and "0" a hidden one.
     */
    private final String TABLE_NOTIFICATION_CREATE = "CREATE TABLE " + NOTIFICATION_Tbl_NAME + " ("
            + NOTI_id + " INTEGER PRIMARY KEY AUTOINCREMENT , "
            + NOTI_userid + " TEXT, "
            + NOTI_tittle + " TEXT, "
            + NOTI_msg + " TEXT, "
            + NOTI_expdate + " DATETIME, "
            + NOTI_curdate + " DATETIME, "
            + NOTI_status + " TEXT" + " ); ";

    /**
     * Each DROP uses IF EXISTS, so onUpgrade does not fail when a table is missing, for example
     * one added in a later schema.
     */
    private final String TABLE_CAT_DROP = "DROP TABLE IF EXISTS " + CAT_Tbl_NAME;
    private final String TABLE_P_DROP = "DROP TABLE IF EXISTS " + P_Tbl_NAME;
    private final String TABLE_BSKT_DROP = "DROP TABLE IF EXISTS " + BSKT_Tbl_NAME;
    private final String TABLE_Time_DROP = "DROP TABLE IF EXISTS " + Time_Tbl_NAME;
    private final String TABLE_Loc_DROP = "DROP TABLE IF EXISTS " + Loc_Tbl_NAME;
    private final String TABLE_Price_DROP = "DROP TABLE IF EXISTS " + Price_Tbl_NAME;
    private final String TABLE_Notification_DROP = "DROP TABLE IF EXISTS " + NOTIFICATION_Tbl_NAME;
    private final String TABLE_SUB_CAT_DROP = "DROP TABLE IF EXISTS " + SUB_CAT_Tbl_NAME;
    private final String TABLE_CITY_DROP = "DROP TABLE IF EXISTS " + City_Tbl_NAME;
    private final Context mContext;

    /**
     * The file name comes from the caller, not from DATABASE_NAME, while the version is always
     * DATABASE_VERSION. The null factory selects the default cursor type.
     */
    public DBHelper(Context context, String DBNAME_TABLE) {
        super(context, DBNAME_TABLE, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * getWritableDatabase creates or upgrades the file on first use (onCreate or onUpgrade) before
     * returning, so this call can do schema work. It returns whether the handle is open
     * afterwards.
     */
    public boolean openDataBase() throws SQLException {
        mDb = this.getWritableDatabase();
        return mDb.isOpen();
    }

    /**
     * Closes the handle opened by openDataBase if there is one, asks SQLite to free cache memory,
     * then lets SQLiteOpenHelper close its own cached database.
     */
    @Override
    public synchronized void close() {
        if (mDb != null)
            mDb.close();
        SQLiteDatabase.releaseMemory();
        super.close();
    }

    /**
     * Runs once, only when the file has no schema yet. The order of the CREATE statements does not
     * matter because no table declares foreign keys.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CART_CREATE);
        db.execSQL(TABLE_CAT_CREATE);
        db.execSQL(TABLE_P_CREATE);
        db.execSQL(TABLE_BSKT_CREATE);
        db.execSQL(TABLE_Time_CREATE);
        db.execSQL(TABLE_LOC_CREATE);
        db.execSQL(TABLE_Price_CREATE);
        db.execSQL(TABLE_NOTIFICATION_CREATE);
        db.execSQL(TABLE_SUB_CAT_CREATE);
        db.execSQL(TABLE_CITY_CREATE);
        Log.d("Table created", "Table created");
    }

    /**
     * Ignores oldVersion and newVersion: every upgrade drops all ten tables and calls onCreate, so
     * no row survives a version bump. For example, going from 11 to 12 empties the cart, products
     * and notifications, which must then be filled again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(TABLE_CAT_DROP);
        db.execSQL(TABLE_P_DROP);
        db.execSQL(TABLE_BSKT_DROP);
        db.execSQL(TABLE_Time_DROP);
        db.execSQL(TABLE_Loc_DROP);
        db.execSQL(TABLE_Price_DROP);
        db.execSQL(TABLE_Notification_DROP);
        db.execSQL(TABLE_SUB_CAT_DROP);
        db.execSQL(TABLE_CITY_DROP);
        db.execSQL(TABLE_DROP_CART);
        onCreate(db);
    }
}
