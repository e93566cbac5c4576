/*
 * One shared SQLiteOpenHelper for DailyParenting.db. getInstance hands out one instance, and
 * open() lazily gets a writable database and caches it in db. close() is overridden to do nothing,
 * so the helpers' per-call close() keeps the connection and the cursors they return alive. Only
 * closeDataBase() really closes it. onCreate and onUpgrade only log, so no tables are created or
 * migrated here.
 */
package com.jallerix.dailyparenting.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallerix.dailyparenting.util.LogUtils;

public class DataBaseHelper extends SQLiteOpenHelper {
	
	private static final String TAG = DataBaseHelper.class.getSimpleName();
	
	public static final String DB_PATH = "";
	public static String DB_NAME = "DailyParenting.db";
	
	private static final int DATABASE_VERSION= 6;
    private static DataBaseHelper mInstance;  
    public SQLiteDatabase db;  //当前打开的数据库  
    
    /**构造函数**/  
    public DataBaseHelper(Context context) {  
        super(context, DB_NAME, null, DATABASE_VERSION);  
    }
    /**获取本类的实例**/  
    public static synchronized DataBaseHelper getInstance(Context context){  
        // The instance is built from the context of the first call, and later contexts are
        // ignored.
        if(mInstance == null){  
            mInstance = new DataBaseHelper(context);  
        }  
        return mInstance;  
    }    
    /**打开数据库**/  
    public SQLiteDatabase open() throws SQLException{  
        
        // Reopens the database when the cached one was closed. If getWritableDatabase throws
        // SQLiteException, the error is logged and the earlier value of db, possibly null, is
        // returned.
        if(db == null || !db.isOpen()){
        	try{  
        		db = getWritableDatabase();    //数据库不存在时会调用onCreate()  
        	}  
        	catch (SQLiteException ex){  
        		LogUtils.e(TAG,"open ParseException",ex);
        	}
        }
        
        return db;
    }
    /**不关闭数据库，需要关闭时调用closeDataBase()**/  
    @Override
    public void close(){ 
    }   
    /**关闭数据库**/  
    public void closeDataBase(){   
         if(db != null){
        	 if(db.isOpen()){
           		 db.close();  
           		 // Clearing db makes the next open() fetch a new connection.
           		 db = null;
           	 }
         }
    }   
    /**创建数据库**/  
    @Override  
    public void onCreate(SQLiteDatabase db) {
    	LogUtils.ii(TAG,DB_NAME+" onCreate");

    }
    /**升级数据库**/  
    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	LogUtils.ii(TAG,DB_NAME+" onUpgrade from " + oldVersion
    			+" to "+ newVersion);
    }
}
