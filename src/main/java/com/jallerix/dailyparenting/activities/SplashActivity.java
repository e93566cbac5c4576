package com.jallerix.dailyparenting.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;
import com.jallerix.dailyparenting.activities.more.WelcomeActivity;
import com.jallerix.dailyparenting.db.DataBaseHelper;
import com.jallerix.dailyparenting.http.DeviceHttpHelper;
import com.jallerix.dailyparenting.preferences.DailyParentingPreferences;
import com.jallerix.dailyparenting.service.DailyParentingService;
import com.jallerix.dailyparenting.setting.ProjectConfig;
import com.jallerix.dailyparenting.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Entry screen. It prepares the local database, then routes to home or welcome.
 */
public class SplashActivity extends BaseActivity {
	private AsyncTask<String, Integer, String> initTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.ii(TAG, "SplashActivity onCreate");
		this.setContentView(R.layout.activity_splash);
		MobclickAgent.onError(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// One init task per screen, however often the user leaves and returns during it.
		if (initTask == null)
			initTask = new SplashInitAsyncTask().execute("");
	}

	/**
	 * Back is ignored so the splash cannot be left before the init task routes onward.
	 */
	@Override
	public void onBackPressed() {

	}

	private class SplashInitAsyncTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected String doInBackground(String... params) {
			long _start = System.currentTimeMillis();
			// Copies only when the stored version is below 6 and no database file exists yet. An
			// existing file is kept and the stored version is left as it is, and so is the version
			// after a failed copy, which leaves no file.
			if(DailyParentingPreferences.getInstance(getApplicationContext()).getDBVersion()<ProjectConfig.DB_VERSION ){
				if(!getApplicationContext().getDatabasePath(DataBaseHelper.DB_NAME).exists()){
					LogUtils.ii(TAG, DataBaseHelper.DB_NAME+" copy from assets");
					if (copyAssetDB())
						DailyParentingPreferences.getInstance(getApplicationContext()).setDBVersion(ProjectConfig.DB_VERSION);
				}
			}
			DeviceHttpHelper.getDeviceInfo(SplashActivity.this);
			long _end = System.currentTimeMillis();
			// Keeps the splash up for at least 2000 ms. If the init work took 500 ms, it sleeps
			// the remaining 1500 ms.
			int splashTime = 2 * 1000;
			if (_end - _start < splashTime) {
				try {
					Thread.sleep(splashTime - (_end - _start));
				} catch (InterruptedException e) {
					LogUtils.e(TAG, "sleep InterruptedException", e);
				}
			}
			// _end was taken before the sleep, so this logs only the init work time, in whole
			// seconds.
			LogUtils.ii(TAG, "SplashInitAsyncTask Time:" +  (_end - _start)/1000) ;
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (DailyParentingApplication
					.getCurAccount(getApplicationContext()) != null) {
				// 如果已经登录
				Intent _it = new Intent(SplashActivity.this,
						DailyParentingActivity.class);
				// Logged-in users go straight to the home screen. Others go to the welcome screen.
				_it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(_it);
			} else {
				Intent _it = new Intent(SplashActivity.this,
						WelcomeActivity.class);
				startActivity(_it);
			}
			
			// The device service is started on both paths.
			Intent _intent = new Intent(getApplicationContext(), DailyParentingService.class);
			_intent.setAction(DailyParentingService.SENG_DEVICE);
			startService(_intent);
			
			SplashActivity.this.finish();
			super.onPostExecute(result);
		}
	}

	/**
	 * True once the whole database is copied; a failed copy removes the part it wrote.
	 */
	public boolean copyAssetDB() {
		OutputStream myOutput = null;
		InputStream myInput = null;
		try {
			getApplicationContext().getDatabasePath("\\").mkdirs();
			getApplicationContext().getDatabasePath(DataBaseHelper.DB_NAME).createNewFile();
			myOutput = new FileOutputStream(getApplicationContext().getDatabasePath(DataBaseHelper.DB_NAME));
			// the asset database is split into four chunks
			for (int i=1; i<5; ++i){
				myInput = getApplicationContext().getAssets().open("DailyParenting.db.chunk00" + i);
			    
		        byte[] buffer = new byte[1024];
		        int length;
		        while ((length = myInput.read(buffer))>0){
		    		myOutput.write(buffer, 0, length);
		    	}
		    	myOutput.flush();
		    	myInput.close();
			}
			myOutput.close();
			return true;
		} catch (FileNotFoundException e) {
			LogUtils.e(TAG, "FileNotFoundException", e);
		} catch (IOException e1) {
			LogUtils.e(TAG, "IOException", e1);
		}
		try {
			if (myInput != null)
				myInput.close();
			if (myOutput != null)
				myOutput.close();
		} catch (IOException e2) {
			// the copy has failed already; its file goes below
		}
		getApplicationContext().getDatabasePath(DataBaseHelper.DB_NAME).delete();
		return false;
	}
}
