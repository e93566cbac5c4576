/*
 * Reads and writes rows of the "accounts" table through the UserDataBaseHelper singleton. Each
 * method opens the database, runs one insert, update, query or delete, and calls close() on the
 * helper before it returns. Create-or-update and updateAccount match rows by username, while
 * lookup and delete match by numeric id. Methods that return a cursor move it to the first row
 * when it has any and do not close it, so the caller owns it.
 */
package com.jallerix.dailyparenting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.util.LogUtils;

public class AccountHelper {
	
	private static final String TAG = AccountHelper.class.getSimpleName();

	/**
	 * Instance handed out by getAccounthelper. Every other method is static and never uses it.
	 */
	private static AccountHelper accountHelper;
	private static String TABLE_NAME = "accounts";
	
	/**
	 * Creates the instance lazily on the first call and ignores the context.
	 */
	public static AccountHelper getAccounthelper(Context context){
		if(accountHelper == null)
			accountHelper = new AccountHelper();
		return accountHelper;
	}
	
	/**
	 * Returns the account's id. When the username already exists, it returns the stored id and
	 * overwrites every column except id and username. Otherwise it inserts a row whose id and
	 * username come from the account and returns account.getId(). If reading or updating the
	 * existing row throws, it returns 0. Example: username "a" is stored with id 7 and
	 * account.getId() is 3, so row 7 is updated and 7 is returned.
	 */
	public static int createOrUpdateAccount(Context context, Account account){
		int result = 0;
		ContentValues initialValues = new ContentValues();
		initialValues.put("password", account.getPassword());
		initialValues.put("gender", account.getGender());
		initialValues.put("birthday", account.getBirthday());
		initialValues.put("province_id", account.getProvinceId());
		initialValues.put("city_id", account.getCityId());
		initialValues.put("district_id", account.getDistrictId());
		initialValues.put("street", account.getStreet());
		initialValues.put("email", account.getEmail());
		initialValues.put("type", account.getType());
		initialValues.put("nickname", account.getNickname());
		initialValues.put("phone", account.getPhone());
		initialValues.put("user_birthday", account.getUserBirthday());
		initialValues.put("pregnantday", account.getPregnantDay());
		//查找用户名是否已存在
		Cursor c = UserDataBaseHelper.getInstance(context).open().query(true, TABLE_NAME, 
				null, "username=?", new String[]{String.valueOf(account.getUsername())},
	                null, null, null, null);
		// If several rows share the username, only the first one is read and updated.
		if(c != null && (c.getCount() > 0)){
			try{
				c.moveToFirst();
				result = c.getInt(c.getColumnIndex("id"));
				
				UserDataBaseHelper.getInstance(context).open().update(TABLE_NAME, initialValues, "id=" + result, null);
			}
			catch(Exception e){
				LogUtils.e(TAG,"addAccount ParseException",e);
				result = 0;
			}
		}
		else{
			// This id is returned whatever the insert below reports.
			result = account.getId();
			initialValues.put("id", result);
			initialValues.put("username", account.getUsername());
			UserDataBaseHelper.getInstance(context).open().insert(TABLE_NAME, null, initialValues);
		}
		
		if(c != null){
			if(!c.isClosed()){
                c.close();
            }
		}
		
		UserDataBaseHelper.getInstance(context).close();
		
		return result;
	}
	
	/**
	 * Writes the same columns as createOrUpdateAccount except password, matched on username.
	 * Returns true only when at least one row changed, so an unknown username gives false and no
	 * row is inserted.
	 */
	public static boolean updateAccount(Context context, Account account){
		boolean result;
		ContentValues initialValues = new ContentValues();
		initialValues.put("gender", account.getGender());
		initialValues.put("birthday", account.getBirthday());
		initialValues.put("province_id", account.getProvinceId());
		initialValues.put("city_id", account.getCityId());
		initialValues.put("district_id", account.getDistrictId());
		initialValues.put("street", account.getStreet());
		initialValues.put("email", account.getEmail());
		initialValues.put("type", account.getType());
		initialValues.put("nickname", account.getNickname());
		initialValues.put("phone", account.getPhone());
		initialValues.put("user_birthday", account.getUserBirthday());
		initialValues.put("pregnantday", account.getPregnantDay());
		
		result = UserDataBaseHelper.getInstance(context).open().
				update(TABLE_NAME, initialValues, "username=?", new String[]{String.valueOf(account.getUsername())}) > 0;
		
		UserDataBaseHelper.getInstance(context).close();
		
		return result;
	}
	
	/**
	 * Returns the id of the first row that matches both username and password, or 0 when none
	 * does. String.valueOf turns a null argument into the text "null".
	 */
	public static int getAccountId(Context context, String username, String password) {
		int result = 0;
		Cursor cursor = UserDataBaseHelper.getInstance(context).open().query(true, TABLE_NAME,
				null, "username=? and password = ?", new String[]{String.valueOf(username), String.valueOf(password)},
				null, null, null, null);
		if (cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			result = cursor.getInt(cursor.getColumnIndex("id"));
		}
		if (cursor != null) {
			cursor.close();
		}
		
		UserDataBaseHelper.getInstance(context).close();
		
		return result;
	}
	
	/**
	 * Returns null for an id of 0 or below. For a positive id with no matching row, it returns a
	 * new Account whose fields keep their default values.
	 */
	public static Account getAccountById(Context context, int account_id){
		Account account = null;
		if(account_id > 0){		
			account = new Account();
			
			Cursor c = UserDataBaseHelper.getInstance(context).open().query(true, TABLE_NAME, 
					null, "id=" + account_id, null,
	                null, null, null, null);
			if(c != null){
				if(c.getCount() > 0){
					c.moveToFirst();
					
					account.setId(c.getInt(c.getColumnIndex("id")));
					account.setUsername(c.getString(c.getColumnIndex("username")));
					account.setPassword(c.getString(c.getColumnIndex("password")));
					account.setEmail(c.getString(c.getColumnIndex("email")));
					account.setGender(c.getInt(c.getColumnIndex("gender")));
					account.setBirthday(c.getString(c.getColumnIndex("birthday")));
					account.setNickname(c.getString(c.getColumnIndex("nickname")));
					account.setType(c.getInt(c.getColumnIndex("type")));
					account.setProvinceId(c.getInt(c.getColumnIndex("province_id")));
					account.setCityId(c.getInt(c.getColumnIndex("city_id")));
					account.setDistrictId(c.getInt(c.getColumnIndex("district_id")));
					account.setPhone(c.getString(c.getColumnIndex("phone")));
					account.setUserBirthday(c.getString(c.getColumnIndex("user_birthday")));
					account.setPregnantDay(c.getString(c.getColumnIndex("pregnantday")));				
				}
				
				c.close();
			}
			
			UserDataBaseHelper.getInstance(context).close();
			// Logs the account even when no row was found.
			LogUtils.ii(TAG,account.toString());
		}
		
		return account;
	}
	
	/**
	 * The cursor may be empty, so check getCount before reading columns.
	 */
	public static Cursor getAccountCursorById(Context context, int accountId){
		Cursor cursor = UserDataBaseHelper.getInstance(context).open().query(true, TABLE_NAME,
                null, "id=" + accountId, null, null,
                null, null, null);
		
		if (cursor != null && cursor.getCount() > 0){
        	cursor.moveToFirst();
        }
		
		UserDataBaseHelper.getInstance(context).close();
		
		return cursor;
	}
	
	/**
	 * Lists every account except the row whose id equals the fixed value in the selection.
	 */
	public static Cursor getAccountCursors(Context context) {
        Cursor cursor = UserDataBaseHelper.getInstance(context).open().query(true, TABLE_NAME,
                null, "id !=1000000000", null, null,
                null, null, null);
        if (cursor != null && cursor.getCount() > 0){
        	cursor.moveToFirst();
        }
        
        UserDataBaseHelper.getInstance(context).close();
        
        return cursor;
	}
	
	/**
	 * Returns true when at least one row was removed.
	 */
	public static boolean deleteAccountById(Context context, int account_id){
		boolean result;
		
		 result = UserDataBaseHelper.getInstance(context).open()
				 .delete(TABLE_NAME, "id="+account_id, null) > 0;
		 
		 UserDataBaseHelper.getInstance(context).close();
		 
		 return result;
	}
}
