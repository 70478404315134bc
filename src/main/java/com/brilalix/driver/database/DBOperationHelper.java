/*
 * Stores and reads a driver's order data in SQLite: raw GPS trace points for each order, route
 * points sent by the server, and a local copy of accepted orders, plus counting and clearing the
 * goods and shop tables. Each method gets the database from the DBHelper singleton, runs one query
 * or write, keeps the handle and cursor in shared fields, and ends by calling close(). Trace
 * points with rectify_flag 1 can be read in full or as the newest 30, and
 * updateTraceLocationRectified then moves them to flag 2. Order rows are upserted:
 * insertMyOrderData inserts a new id and passes a known id to updateMyOrderData.
 */
package com.brilalix.driver.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.amap.api.maps.model.LatLng;
import com.amap.api.trace.TraceLocation;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.bean.TakeOrdersBean;
import com.brilalix.driver.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 数据库辅助类
 */

public class DBOperationHelper {
    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * built helper.
     */
    private static volatile DBOperationHelper instance = null;
    /**
     * db, cursor and values are reassigned by each method and released by close(), so they carry
     * no data from one call to the next; calls that overlap would share them.
     */
    private SQLiteDatabase db;
    private Cursor cursor;
    private ContentValues values;

    /**
     * The outer null check skips locking once the helper exists, and the inner check stops two
     * threads that both passed the outer one from each creating an instance.
     */
    public static DBOperationHelper getInstance() {
        if (instance == null) {
            synchronized (DBOperationHelper.class) {
                if (instance == null) {
                    instance = new DBOperationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Closes whatever database and cursor the latest method left in the fields; the null checks
     * cover a call made before any method has opened them. Each method here reaches this on its
     * normal return path, so a new method should too.
     */
    public void close() {
        if (db != null) {
            db.close();
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    /* 查询所有轨迹纠偏定位数据 */
    public List<TraceLocation> queryAllTraceLocationData(Context context, String my_orderid) {
        // Returns every point of the order in insertion order, with _id ascending, or an empty
        // list when the order has none.
        List<TraceLocation> tlList = new ArrayList<TraceLocation>();
        db = DBHelper.getInstance(context).getWritableDatabase();
        // The order id is bound to the ? placeholder, so it is passed as a value and never spliced
        // into the SQL text.
        cursor = db.rawQuery("SELECT longitude,latitude,speed,bearing,time FROM my_order_trace_location_table WHERE my_orderid = ?  ORDER BY _id ASC ", new String[]{my_orderid});
        // Columns are looked up by name on each row, so the SELECT list order does not matter to
        // the mapping.
        while (cursor.moveToNext()) {
            TraceLocation tlBean = new TraceLocation();
            tlBean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
            tlBean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
            tlBean.setSpeed(cursor.getFloat(cursor.getColumnIndex("speed")));
            tlBean.setBearing(cursor.getFloat(cursor.getColumnIndex("bearing")));
            tlBean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
            tlList.add(tlBean);
        }
        // Closing only after the loop is safe because each row has already been copied into a new
        // TraceLocation.
        close();

        return tlList;
    }

    /* 查询未纠偏定位数据 */
    public List<TraceLocation> queryNoActionTraceLocationData(Context context, String my_orderid) {
        //rectify_flag = 1 //1为成功添加纠偏定位数据,2为已纠偏
        List<TraceLocation> tlList = new ArrayList<TraceLocation>();

        db = DBHelper.getInstance(context).getWritableDatabase();
        // Same mapping as queryAllTraceLocationData, but limited to points still at flag 1, in
        // ascending _id order.
        cursor = db.rawQuery("SELECT longitude,latitude,speed,bearing,time FROM my_order_trace_location_table WHERE rectify_flag = 1 AND my_orderid = ?  ORDER BY _id ASC ", new String[]{my_orderid});
        while (cursor.moveToNext()) {
            TraceLocation tlBean = new TraceLocation();
            tlBean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
            tlBean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
            tlBean.setSpeed(cursor.getFloat(cursor.getColumnIndex("speed")));
            tlBean.setBearing(cursor.getFloat(cursor.getColumnIndex("bearing")));
            tlBean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
            tlList.add(tlBean);
        }
        close();
        return tlList;
    }

    /*已纠偏*/
    public void updateTraceLocationRectified(Context context, String my_orderid) {
        boolean isExitMyOrder;

        db = DBHelper.getInstance(context).getWritableDatabase();
        // This probe matches any row of the order whatever its flag; if the order has no rows at
        // all, the update is skipped.
        cursor = db.rawQuery("SELECT my_orderid FROM my_order_trace_location_table WHERE my_orderid = ? ", new String[]{my_orderid});
        isExitMyOrder = cursor.moveToNext();
        if (isExitMyOrder) {
            values = new ContentValues();
            // The flag is written as the text "2", and the where clause touches only flag 1 rows.
            // For example, an order whose rows have flags 1, 1 and 2 ends with all three at 2.
            values.put("rectify_flag", "2");
            db.update("my_order_trace_location_table", values, " rectify_flag = 1 AND  my_orderid = ? ", new String[]{my_orderid});
            values.clear();
        }
        close();
    }

    public List<TraceLocation> query30TraceLocationData(Context context, String my_orderid) {

        List<TraceLocation> tlList = new ArrayList<TraceLocation>();
        // The query takes the 30 unrectified rows with the highest _id and returns them newest
        // first. With 45 such rows numbered 1 to 45, the list runs 45 down to 16; with fewer than
        // 30 it returns all of them, still descending, so a caller needing time order must reverse
        // it.
        db = DBHelper.getInstance(context).getWritableDatabase();
        //rectify_flag = 1 //1为成功添加纠偏定位数据,2为已纠偏
        cursor = db.rawQuery("SELECT _id,longitude,latitude,speed,bearing,time FROM my_order_trace_location_table WHERE rectify_flag = 1  AND my_orderid = ?  ORDER BY _id DESC LIMIT 30 ", new String[]{my_orderid});
        while (cursor.moveToNext()) {
            TraceLocation tlBean = new TraceLocation();
            tlBean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
            tlBean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
            tlBean.setSpeed(cursor.getFloat(cursor.getColumnIndex("speed")));
            tlBean.setBearing(cursor.getFloat(cursor.getColumnIndex("bearing")));
            tlBean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
            tlList.add(tlBean);
        }
        close();
        return tlList;

    }

    public List<TraceLocation> queryTraceLocationDataWithOrderID(Context context, String my_orderid) {

        List<TraceLocation> tlList = new ArrayList<TraceLocation>();

        db = DBHelper.getInstance(context).getWritableDatabase();
        // There is no ORDER BY here, so unlike queryAllTraceLocationData the row order is left to
        // SQLite. Rows of every flag are included.
        cursor = db.rawQuery("SELECT _id,longitude,latitude,speed,bearing,time FROM my_order_trace_location_table WHERE my_orderid = ?", new String[]{my_orderid});
        while (cursor.moveToNext()) {
            TraceLocation tlBean = new TraceLocation();
            tlBean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
            tlBean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
            tlBean.setSpeed(cursor.getFloat(cursor.getColumnIndex("speed")));
            tlBean.setBearing(cursor.getFloat(cursor.getColumnIndex("bearing")));
            tlBean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
            tlList.add(tlBean);
        }
        close();

        return tlList;
    }

    //插入服务端行车路线数据
    public void insertAllRectifiedTraceLocationData(Context context, String my_orderid, String line_id, List<LatLng> linepoints, String distance, String waitingtime) {
        db = DBHelper.getInstance(context).getWritableDatabase();
        // distance and waitingtime belong to the whole route, so each point row repeats the same
        // two values.
        String sql = "INSERT INTO rectified_trace_location_table (my_orderid ,line_id,longitude,latitude,distance,waitingtime) VALUES (?, ?, ?, ?, ?, ?)";
        // All point inserts share one transaction: setTransactionSuccessful before endTransaction
        // commits them together, and without it endTransaction rolls them back.
        db.beginTransaction();
        // The statement is compiled once and reused for each point; clearBindings resets all six
        // parameters before the next row is bound.
        SQLiteStatement stmt = db.compileStatement(sql);
        // An empty linepoints list commits an empty transaction and inserts no rows.
        for (int i = 0; i < linepoints.size(); i++) {
            stmt.bindString(1, my_orderid);
            stmt.bindString(2, line_id);
            // Longitude goes to parameter 3 and latitude to 4, matching the column list; swapping
            // them would store transposed coordinates.
            stmt.bindDouble(3, linepoints.get(i).longitude);
            stmt.bindDouble(4, linepoints.get(i).latitude);
            stmt.bindString(5, distance);
            stmt.bindString(6, waitingtime);
            stmt.execute();
            stmt.clearBindings();
        }
        stmt.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        close();
    }


    //插入"我的订单"行车轨迹数据
    public void insertMyOrderTraceLocationData(Context context, String longitude, String latitude, String speed, String bearing, String time, String my_orderid) {
        long insert_back_value;
        db = DBHelper.getInstance(context).getWritableDatabase();

        // All six values are stored as the strings passed in, with no parsing.
        values = new ContentValues();
        values.put("my_orderid", my_orderid);
        values.put("longitude", longitude);
        values.put("latitude", latitude);
        values.put("speed", speed);
        values.put("bearing", bearing);
        values.put("time", time);

        // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise.
        insert_back_value = db.insert("my_order_trace_Location_table", null, values);

        if (-1 != insert_back_value) {
            // The stored trace-point count is read and saved again plus one, only after a
            // successful insert, so failed inserts leave it unchanged.
            WXApplication.UserPF.saveTraceLocationSize(WXApplication.UserPF.readTraceLocationSize() + 1);
            LogUtils.logE("成功插入\"我的订单\"行车轨迹定位数据.app", longitude + "/" + latitude + "/" + speed);
        }

        values.clear();
        close();
    }

    //插入"我的订单"数据
    public void insertMyOrderData(Context context, TakeOrdersBean toBean) {

        boolean isExitMyOrder;
        db = DBHelper.getInstance(context).getWritableDatabase();
        //查询是否存在该订单
        cursor = db.rawQuery("SELECT my_orderid FROM my_order_list_table WHERE my_orderid = ? ", new String[]{toBean.getId()});
        isExitMyOrder = cursor.moveToNext();
        // The cursor is closed here because both branches go on to other work, and
        // updateMyOrderData replaces the field with a cursor of its own.
        cursor.close();
        values = new ContentValues();
        // A new id gets a full insert that includes my_orderid; a known id goes to
        // updateMyOrderData, which overwrites every other column.
        if (!isExitMyOrder) {
            //如果不存在我的订单,则存入我的订单
            values.put("my_orderid", toBean.getId());
            values.put("after",toBean.getAfter());
            values.put("alat", Double.valueOf(toBean.getAlat()));
            values.put("alng", Double.valueOf(toBean.getAlng()));
            values.put("blat", Double.valueOf(toBean.getBlat()));
            values.put("blng", Double.valueOf(toBean.getBlng()));
            values.put("edit_type", Integer.valueOf(toBean.getEdit_type()));
            values.put("endAddress", toBean.getEndAddress());
            values.put("endAddressDesc", toBean.getEndAddressDesc());
            values.put("getmoney", toBean.getGetmoney());
            values.put("km", toBean.getKm());
            values.put("moneyType",toBean.getMoneyType());
            values.put("moneyTypeName",toBean.getMoneyTypeName());
            values.put("orderDesc", toBean.getOrderDesc());
            values.put("orderTel", toBean.getOrderTel());
            values.put("orderTime", toBean.getOrderTime());
            values.put("order_id", toBean.getOrder_id());
            values.put("payGo", toBean.getPayGo());
            values.put("price", toBean.getPrice());
            values.put("receiving_tel", toBean.getReceiving_tel());
            values.put("startAddress", toBean.getStartAddress());
            values.put("startAddressDesc", toBean.getStartAddressDesc());
            values.put("type", toBean.getType());
            values.put("userTtel",toBean.getUserTtel());

            db.insert("my_order_list_table", null, values);
            values.clear();
            close();
        } else {
            updateMyOrderData(context, toBean);
        }

    }


    //覆盖"我的订单"数据
    public void updateMyOrderData(Context context, TakeOrdersBean toBean) {

        boolean isExitMyOrder;
        db = DBHelper.getInstance(context).getWritableDatabase();
        //查询是否存在该订单
        cursor = db.rawQuery("SELECT my_orderid FROM my_order_list_table WHERE my_orderid = ? ", new String[]{toBean.getId()});
        isExitMyOrder = cursor.moveToNext();
        // When no row has this id, nothing is written: this method never inserts, so orders not
        // yet stored must go through insertMyOrderData.
        if (isExitMyOrder) {
            values = new ContentValues();
            values.put("after",toBean.getAfter());
            values.put("alat", Double.valueOf(toBean.getAlat()));
            values.put("alng", Double.valueOf(toBean.getAlng()));
            values.put("blat", Double.valueOf(toBean.getBlat()));
            values.put("blng", Double.valueOf(toBean.getBlng()));
            values.put("edit_type", Integer.valueOf(toBean.getEdit_type()));
            values.put("endAddress", toBean.getEndAddress());
            values.put("endAddressDesc", toBean.getEndAddressDesc());
            values.put("getmoney", toBean.getGetmoney());
            values.put("km", toBean.getKm());
            values.put("moneyType",toBean.getMoneyType());
            values.put("moneyTypeName",toBean.getMoneyTypeName());
            values.put("orderDesc", toBean.getOrderDesc());
            values.put("orderTel", toBean.getOrderTel());
            values.put("orderTime", toBean.getOrderTime());
            values.put("order_id", toBean.getOrder_id());
            values.put("payGo", toBean.getPayGo());
            values.put("price", toBean.getPrice());
            values.put("receiving_tel", toBean.getReceiving_tel());
            values.put("startAddress", toBean.getStartAddress());
            values.put("startAddressDesc", toBean.getStartAddressDesc());
            values.put("type", toBean.getType());
            values.put("userTtel",toBean.getUserTtel());

            // my_orderid is not among the values, so the key stays as it is while the rest of the
            // row is replaced.
            db.update("my_order_list_table", values, "my_orderid = ? ", new String[]{toBean.getId()});
            values.clear();
        }
        close();
    }


    //获取数据库购物车中商品的数量
    public long getGoodsNumFromCart(Context context) {
        db = DBHelper.getInstance(context).getWritableDatabase();
        long db_total_num;
        // count(*) always yields exactly one row, so moveToFirst succeeds, and getLong(0) returns
        // 0 for an empty table.
        cursor = db.rawQuery("select count(*) from goods_table", null);
        cursor.moveToFirst();
        db_total_num = cursor.getLong(0);
        close();

        return db_total_num;

    }

    //清空所有数据库表数据
    public void delectAllTableData(Context context) {
        db = DBHelper.getInstance(context).getWritableDatabase();
        // Removes every row from the goods and shop tables only; the order, trace and route tables
        // are left as they are.
        db.execSQL("delete from goods_table");
        db.execSQL("delete from shop_table");
        close();
    }

}
