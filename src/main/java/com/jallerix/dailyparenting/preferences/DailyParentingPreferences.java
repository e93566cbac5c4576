/*
 * Wraps the app's default SharedPreferences in a lazily created singleton, giving typed getters
 * and setters for login details, a sync flag, database and software versions, the account id,
 * timestamps kept as strings, a device value and per-date ranking prompts. Every setter opens its
 * own editor and calls commit(), so each write is done synchronously before the call returns.
 * save() writes the three login values through one editor and one commit. clear() removes every
 * key in the default preferences file, not only the keys named here.
 */
package com.jallerix.dailyparenting.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DailyParentingPreferences {
	/** Shared preferences(settings) */
	private static final String USERNAME = "username";
	private static final String PASSWORD = "password";
	private static final String DB_SYNCED_KEY = "dbSynced";
	private static final String SOFTWARE_UPDATE_TIME = "updatetime";
	private static final String SOFTWARE_VERSION = "softwareVersion";
	private static final String ACCOUNT_ID = "accountId";
	private static final String DB_VERSION = "dbversion";
	private static final String LAST_PUSH_TIME = "pushtime";

	private static final String DATA_UPDATED_DATE = "localDataUpdatedDate";

	/**
	 * Created by the first getInstance call and reused after that, so the Context passed to later
	 * calls is ignored.
	 */
	private static DailyParentingPreferences mInstance;

	private SharedPreferences sp;

	private DailyParentingPreferences(Context context) {
		this.sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static DailyParentingPreferences getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DailyParentingPreferences(context);
		}
		return mInstance;
	}

	public String getUsername() {
		return sp.getString(USERNAME, "");
	}

	public void setUsername(String username) {
		sp.edit().putString(USERNAME, username).commit();
	}

	public String getPassword() {
		return sp.getString(PASSWORD, "");
	}

	public void setPassword(String password) {
		sp.edit().putString(PASSWORD, password).commit();
	}

	public boolean isFlagDBSynced() {
		return sp.getBoolean(DB_SYNCED_KEY, false);
	}

	public void setFlagDBSynced(boolean flagDBSynced) {
		sp.edit().putBoolean(DB_SYNCED_KEY, flagDBSynced).commit();
	}

	public int getDBVersion() {
		// -1 comes back when no database version has been stored yet.
		return sp.getInt(DB_VERSION, -1);
	}

	public void setDBVersion(int dbVersion) {
		sp.edit().putInt(DB_VERSION, dbVersion).commit();
	}

	public String getDataUpdatedDate() {
		return sp.getString(DATA_UPDATED_DATE, "");
	}

	public void setDataUpdatedDate(String datasUpdatedDate) {
		sp.edit().putString(DATA_UPDATED_DATE, datasUpdatedDate).commit();
	}
	
	public String getSoftUpdateTime() {
		return sp.getString(SOFTWARE_UPDATE_TIME, "");
	}

	public void setSoftUpdateTime(String updattime) {
		sp.edit().putString(SOFTWARE_UPDATE_TIME, updattime).commit();
	}
	
	public String getSoftwareVersion() {
		return sp.getString(SOFTWARE_VERSION, "");
	}

	public void setSoftwareVersion(String version) {
		sp.edit().putString(SOFTWARE_VERSION, version).commit();
	}
	
	public int getAccountId() {
		// 0 comes back when no account id has been stored.
		return sp.getInt(ACCOUNT_ID, 0);
	}

	public void setAccountId(int accountId) {
		sp.edit().putInt(ACCOUNT_ID, accountId).commit();
	}
	
	public String getLastPushTime(){
		return sp.getString(LAST_PUSH_TIME, "");
	}
	
	public void setLastPushTime(String time){
		sp.edit().putString(LAST_PUSH_TIME, time).commit();
	}
	
	public String getDevice(){
		// Unlike the other string getters, this returns null rather than an empty string when
		// nothing is stored.
		return sp.getString("device", null);
	}
	
	public void setDevice(String device){
		sp.edit().putString("device", device).commit();
	}
	
	public String getRankingPromptHeight(String date){
		// The key is "height" followed by the date string, so each date gets its own entry; a date
		// never set returns null. The weight methods below follow the same pattern with "weight".
		return sp.getString("height"+date , null);
	}
	public void setRankingPromptHeight(String date, String rankingprompt){
		sp.edit().putString("height"+date , rankingprompt).commit();
	}
	public String getRankingPromptWeight(String date){
		return sp.getString("weight"+date , null);
	}
	public void setRankingPromptWeight(String date, String rankingprompt){
		sp.edit().putString("weight"+date , rankingprompt).commit();
	}
	
	public void save(int accountId, String username, String password) {
		// All three values go through one editor, so they are committed together.
		sp.edit().putString(USERNAME, username)
				.putString(PASSWORD, password)
				.putInt(ACCOUNT_ID, accountId).commit();
	}
	
	public void clear() {
		sp.edit().clear().commit();
	}

}
