/*
 * Creates and opens the app's SQLite file, which holds three tables: orders keyed by a unique
 * order id, raw trace points per order, and rectified trace points per order. getInstance keeps
 * one helper built on the application context, so holding it does not keep an activity alive. The
 * tables are built in onCreate when the file is first opened, and any version change drops and
 * rebuilds all three.
 */
package com.brilalix.driver.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "zhijian_suyun_db.db3";//数据库名
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs the next time
     * the database is opened.
     */
    private static final int DATABASE_VERSION = 4;//数据库版本
    public static final String MY_ORDER_LIST_TABLE = "my_order_list_table";
    public static final String MY_ORDER_TRACE_LOCATION_TABLE = "my_order_trace_location_table";
    public static final String RECTIFIED_TRACE_LOCATION_TABLE = "rectified_trace_location_table";
    /**
     * Set on the first getInstance call and reused afterwards; the public constructor builds
     * separate helpers outside this cache.
     */
    private static DBHelper helper;
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static DBHelper getInstance(Context context) {
        if (helper == null) {
            helper = new DBHelper(context.getApplicationContext());
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except _id is text; my_orderid is unique, so inserting a second row with
        // the same order id fails the constraint.
        String CREATE_MY_ORDER_LIST_TABLE = "CREATE TABLE " + MY_ORDER_LIST_TABLE + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "my_orderid text unique,"
                + "after text,"
                + "alat text,"
                + "alng text,"
                + "blat text,"
                + "blng text,"
                + "edit_type text,"
                + "endAddress text,"
                + "endAddressDesc text,"
                + "getmoney text,"
                + "km text,"
                + "lkm text,"
                + "yj_km text,"
                + "wait_time1 text,"
                + "wait_time2 text,"
                + "moneyType text,"
                + "moneyTypeName text,"
                + "orderDesc text,"
                + "orderTel text,"
                + "orderTime text,"
                + "order_id text,"
                + "order_typelist text,"
                + "payGo text,"
                + "price text,"
                + "receiving_tel text,"
                + "startAddress text,"
                + "startAddressDesc text,"
                + "type text,"
                + "userTtel text,"
                + "order_real_m text"

                + ");";

        db.execSQL(CREATE_MY_ORDER_LIST_TABLE);

        // my_orderid is not unique here, so one order holds many points; rectify_flag is '1'
        // unless an insert sets it.
        String CREATE_MY_ORDER_TRACE_LOCATION_TABLE = "CREATE TABLE " + MY_ORDER_TRACE_LOCATION_TABLE + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "my_orderid text,"
                + "latitude text,"
                + "longitude text,"
                + "speed text,"
                + "bearing text,"
                + "time text,"
                + "rectify_flag varchar(1) default('1')"
                + ");";
        db.execSQL(CREATE_MY_ORDER_TRACE_LOCATION_TABLE);

        String CREATE_RECTIFIED_TRACE_LOCATION_TABLE = "CREATE TABLE " + RECTIFIED_TRACE_LOCATION_TABLE + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "my_orderid text,"
                + "line_id text,"
                + "longitude text,"
                + "latitude text,"
                + "distance text,"
                + "waitingtime text"
                + ");";
        db.execSQL(CREATE_RECTIFIED_TRACE_LOCATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before onCreate means every stored order and trace row is lost on upgrade;
        // without the drops, CREATE TABLE would fail because the tables already exist.
        db.execSQL("DROP TABLE IF EXISTS " + MY_ORDER_LIST_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MY_ORDER_TRACE_LOCATION_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + RECTIFIED_TRACE_LOCATION_TABLE);
        onCreate(db);
    }
}
