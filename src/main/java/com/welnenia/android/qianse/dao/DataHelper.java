/*
 * Manages the local SQLite database through OrmLite. It opens adaline.db at schema version 4,
 * creates the ProductDetail table on first use, drops and recreates it when the version is raised,
 * and hands out a cached DAO for that table. The DAO cache lives in daoMaps and is emptied on
 * close, so a DAO requested after closing is fetched anew.
 */
package com.welnenia.android.qianse.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welnenia.android.qianse.model.ProductDetail;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DataHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "adaline.db";
    /**
     * Raising this value makes the next open run onUpgrade, which deletes every stored
     * ProductDetail row.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String TAG = "DataHelper";
    /**
     * DAO cache keyed by name; the constructor fills it, so close and getProductDetailDao can
     * assume it is non-null.
     */
    Map<String, Dao> daoMaps = null;

    public DataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        initDaoMaps();
    }

    private void initDaoMaps() {
        if (daoMaps == null) {
            daoMaps = new HashMap<String, Dao>();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            /*建表*/
            TableUtils.createTable(connectionSource, ProductDetail.class);
            Log.i(TAG, "create database sucessfully");
        } catch (Exception e) {
            Log.i(TAG, "create database error", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            /*删除表*/
            TableUtils.dropTable(connectionSource, ProductDetail.class, true);
            onCreate(db, connectionSource);
            Log.e(TAG, "update database sucessfully");
        } catch (SQLException e) {
            Log.e(TAG, "update database error", e);
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        super.close();
        // Clearing after super.close drops DAOs tied to the closed connection source.
        daoMaps.clear();
    }

    public Dao<ProductDetail, Integer> getProductDetailDao() {
        // A stored null reads the same as a missing key, so if getDao threw earlier, the next call
        // tries again.
        Dao<ProductDetail, Integer> productDetailManager = daoMaps.get("productDetailManager");
        if (productDetailManager == null) {
            try {
                productDetailManager = getDao(ProductDetail.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            daoMaps.put("productDetailManager", productDetailManager);
        }
        return productDetailManager;
    }
}
