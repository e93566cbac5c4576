/*
 * Holds process-wide state for the app: a cached device, a cached current account and a shared
 * music play mode, all kept in static fields and loaded lazily on first access. It also provides
 * helpers used across screens: syncing vaccine ids from the server into the local table, opening
 * the bundled records database, SAX parsing of XML responses, reading files and streams into
 * strings, and date arithmetic on the current account's birthday or due date. The date helpers
 * read currentAccount directly, so getCurAccount(context) or setCurAccount must have filled it
 * before they are called.
 */
package com.jallerix.dailyparenting;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallerix.dailyparenting.db.AccountHelper;
import com.jallerix.dailyparenting.db.HasVaccinationsHelper;
import com.jallerix.dailyparenting.http.DailyParentingHttpHelper;
import com.jallerix.dailyparenting.http.DeviceHttpHelper;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.models.Device;
import com.jallerix.dailyparenting.preferences.DailyParentingPreferences;
import com.jallerix.dailyparenting.service.MusicService;
import com.jallerix.dailyparenting.util.DateUtils;
import com.jallerix.dailyparenting.util.LogUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DailyParentingApplication extends Application {

	private static final String TAG = DailyParentingApplication.class
			.getSimpleName();

	/**
	 * Filled on first getCurDevice call; a null fetch result leaves it null, so the next call
	 * fetches again.
	 */
	private static Device curDevice;
	private static Account currentAccount;
	/**
	 * Shared play mode read and written by any component; it starts in ordered playback.
	 */
	public static int playtype=MusicService.PLAY_TYPE_ORDER;

	@Override
	public void onCreate() {
		super.onCreate();
		// Installed at process start so uncaught exceptions from any later code reach the handler,
		// which is given the application context rather than an activity.
		MyUncaugthExceptionHandler exceptionHandler=MyUncaugthExceptionHandler.getInstance();
		exceptionHandler.init(getApplicationContext());
	}

	public final static Device getCurDevice(Context context) {
		if (curDevice == null) {
			// Lazy fetch through DeviceHttpHelper; later calls return the cached instance until
			// setCurDevice replaces it.
			curDevice = DeviceHttpHelper.getDeviceInfo(context);
		}
		return curDevice;
	}
	public final static void setCurDevice(Device device){
		curDevice=device;
	}
	/**
	 * 设置当前账户
	 * 
	 * @param account
	 */
	public static void setCurAccount(Account account) {
		// A null argument is ignored, so the cached account can be replaced but never cleared
		// through this method.
		if (account != null) {
			currentAccount = account;
		}
	}

	/**
	 * 获取当前账户
	 * 
	 * @param context
	 * @return 如果context有值，则当前为null取数据库数据
	 */
	public static Account getCurAccount(Context context) {
		if (currentAccount == null) {
			// Looks up the account whose id is stored in preferences; if that lookup yields null,
			// the cache stays empty and the lookup runs again on the next call.
			setCurAccount(AccountHelper.getAccountById(context,
					DailyParentingPreferences.getInstance(context).getAccountId()));
		}
		return currentAccount;
	}

	/**
	 * 获取当前Id
	 * 
	 * @return 当前账户Id
	 */
	public static int getCurAccountId(Context context) {
		// Dereferences getCurAccount directly, so this and the two getters below throw if no
		// account can be loaded.
		return getCurAccount(context).getId();
	}

	/**
	 * 获取当前账户状态
	 * 
	 * @return 账户状态
	 */
	public static int getCurAccountType(Context context) {
		return getCurAccount(context).getType();
	}

	/**
	 * 获取当前账户性别
	 * 
	 * @return 当前账户性别
	 */
	public static int getCurAccountGender(Context context) {
		return getCurAccount(context).getGender();
	}

	/**
	 * 从服务器获取疫苗信息
	 * 
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public static boolean getVaccines(Context context) throws IOException {
		// Fetches the vaccine ids recorded on the server for the current account id and type, then
		// hands them to HasVaccinationsHelper to reconcile the local table; the return value is
		// whatever that sync reports.
		ArrayList<Integer> ids = DailyParentingHttpHelper.getVaccines(context,
				getCurAccountId(context), getCurAccountType(context));
		return HasVaccinationsHelper.syncVaccines(context,
				getCurAccountType(context), ids);
	}

	/**
	 * 获取本地记录
	 * 
	 * @param context
	 * @return
	 */
	@SuppressLint("SdCardPath")
	public static Cursor getLocalDailyParentingRecords(Context context) {
		Cursor recordsCursor = null;
		try {
			// On any failure the error is only logged and null is
			// returned. The caller owns the returned cursor.
			SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/"
					+ context.getPackageName()
					+ "/db/files/DailyParentingRecords.sqlite", null, SQLiteDatabase.OPEN_READONLY);
			// Distinct query over every column of ZRECORDS with no filter or ordering.
			recordsCursor = db.query(true, "ZRECORDS", null, null, null, null,
					null, null, null);
			// Moves to the first row only when rows exist, so an empty table yields a cursor
			// positioned before the first row.
			if (recordsCursor.getCount() > 0) {
				recordsCursor.moveToFirst();
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "getLocalDailyParentingRecords Exception", e);
		}
		return recordsCursor;

	}

	/**
	 * 解析返回值
	 * 
	 * @param strResponse
	 * @param defaultHandler
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public static void parseResponse(String strResponse,
			ContentHandler defaultHandler) throws IOException, SAXException,
			ParserConfigurationException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp;
		sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		// 禁止解析外部实体
		try {
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// A parser that rejects either feature is logged and parsing still goes ahead.
			LogUtils.e(TAG, "parseResponse setFeature Exception", e);
		}
		xr.setContentHandler(defaultHandler);
		// Parsing is synchronous: the handler receives every callback before this returns, and
		// malformed XML surfaces as SAXException.
		xr.parse(new InputSource(new StringReader(strResponse)));
	}
    public static String parseFileToString(String path) throws IOException
    {
        // Reads the whole file in 1024-char chunks using the platform default charset through
        // FileReader.
        StringBuffer strContents = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(path));
        char[] buffer = new char[1024];
        int len = 0;
        while ((len=reader.read(buffer))!=-1)
        {
        	strContents.append(buffer, 0, len);
        }
        reader.close();
        return strContents.toString();
    }
	
	/**
	 * 读取输入流
	 * @param inputStream
	 * @return
	 */
	public static String inputStream2String(InputStream inputStream)
	{ 
		 BufferedReader in = new BufferedReader(new InputStreamReader(inputStream)); 
		 StringBuffer buffer = new StringBuffer(); 
		 String line = ""; 
		 try {
			// readLine strips line terminators, so lines are joined with no separator: "a\nb"
			// becomes "ab".
			while ((line = in.readLine()) != null){ 
			  buffer.append(line); 
			 } 
		} catch (IOException e) {
			// On a read error the text gathered so far is returned; the stream is left open for
			// the caller.
			LogUtils.e(TAG, "inputStream2String Exception", e);
		}  
		 return buffer.toString(); 

	}

	/**
	 * 获取生日天数
	 * 
	 * @return
	 */
	public static int getBirthDays() {
		int iday = 0;
		long day = 86400000;
		try {
			// Reads currentAccount without a null check, so an account must already be loaded.
			if (currentAccount.getBirthday() != null) {
				Date birth = DateUtils.parse(currentAccount.getBirthday());
				Date now = new Date(System.currentTimeMillis());
				long sinceBirth = now.getTime() - birth.getTime();
				// Milliseconds since birth divided by one day and rounded up: born 36 hours ago
				// gives 1.5, which becomes 2, and a birth moment exactly now gives 0.
				iday = (int) Math.ceil(sinceBirth / (double) day);

			}
			// Zero is also returned when the account has no birthday.
			return iday;

		} catch (ParseException e) {
			LogUtils.e(TAG, "getBirthDays Exception", e);
		}
		return 0;
	}

	/**
	 * 获取现在到预产期的周数
	 * 
	 * @return
	 */
	public static int getWeekFromNow2Pregnant() {
		int week = 0;
		if (currentAccount == null || currentAccount.getPregnantDay() == null)
			return 0;
		// An account with a birthday whose due date is the placeholder "0000-00-00" is treated as
		// having no pregnancy week.
		if (currentAccount.getBirthday() != null &&"0000-00-00".equals(currentAccount.getPregnantDay()))
			return 0;
		Date now = new Date(System.currentTimeMillis());
		Date pregnant;

		long weekMillis = 604800000;
		try {
			pregnant = DateUtils.parse(currentAccount.getPregnantDay());

			long untilDue = pregnant.getTime() - now.getTime();
			// Time left until the due date in weeks, rounded up: 10 days ahead gives about 1.43,
			// which becomes 2. A date 10 days past gives about -1.43, which ceil turns into -1.
			week = (int) Math.ceil((double) untilDue / weekMillis);
		} catch (ParseException e) {
			LogUtils.e(TAG, "getWeekFromNow2Pregnant Exception", e);
		}
		return week;
	}

	/**
	 * 获取距孕期天数
	 * 
	 * @return
	 */
	public static int getPregnantDays() {
		// -1 marks a missing account or due date; callers must tell it apart from a computed day
		// count.
		if (currentAccount == null || currentAccount.getPregnantDay() == null)
			return -1;
		return getPregnantDays(currentAccount.getPregnantDay(),
				DateUtils.getTodayStr());
	}

	public static int getPregnantDays(String pregnantDay, String nowday) {
		if (currentAccount == null || currentAccount.getPregnantDay() == null)
			return -1;
		int pdays = 0;
		try {
			Date pregnant, now;
			// The due date is taken from the current account, and only nowday is parsed from the
			// arguments.
			pregnant = DateUtils.parse(currentAccount.getPregnantDay());
			now = DateUtils.parse(nowday);

			double untilDue = pregnant.getTime() - now.getTime();
			double day = 86400000;
			// Whole days until the due date, truncated toward zero, then subtracted from a 280-day
			// term: a due date 30 days after nowday gives 280 - 30 = 250.
			pdays = (int) (untilDue / day);
			pdays = 280 - pdays;
		} catch (ParseException e) {
			LogUtils.e(TAG, "getPregnantDays Exception", e);
		}
		return pdays;
	}

	public static int getWeekByDays(int days) {
		// Rounds up to whole weeks: 250 days gives 35.7, which becomes 36, 7 gives 1, 8 gives 2,
		// and 0 gives 0.
		return (int) Math.ceil((double) days / 7);
	}

	public static String getStartStopOfWeek(Context context, int week) {
		try {

			Calendar startDate = Calendar.getInstance();
			Calendar endDate = Calendar.getInstance();
			// Account type 2 counts weeks from the birthday; every other type counts from the due
			// date minus 280 days.
			if (getCurAccountType(context) == 2) {
				Date birth = DateUtils.parse(getCurAccount(context)
						.getBirthday());

				// Week n spans day (n-1)*7 to day n*7-1 from the start date; the lenient Calendar
				// rolls day-of-month overflow into later months.
				startDate.set(birth.getYear(), birth.getMonth(),
						birth.getDate() + (week - 1) * 7);
				endDate.set(birth.getYear(), birth.getMonth(),
						birth.getDate() + week * 7 - 1);
				String sday, sMonth, eday, eMonth;
				if (startDate.get(Calendar.DAY_OF_MONTH) < 10) {
					sday = "0" + startDate.get(Calendar.DAY_OF_MONTH);
				} else {
					sday = "" + startDate.get(Calendar.DAY_OF_MONTH);
				}

				if (startDate.get(Calendar.MONTH) + 1 < 10) {
					sMonth = "0" + (startDate.get(Calendar.MONTH) + 1);
				} else {
					sMonth = (startDate.get(Calendar.MONTH) + 1) + "";
				}

				if (endDate.get(Calendar.DAY_OF_MONTH) < 10) {
					eday = "0" + endDate.get(Calendar.DAY_OF_MONTH);
				} else {
					eday = "" + endDate.get(Calendar.DAY_OF_MONTH);
				}

				if (endDate.get(Calendar.MONTH) + 1 < 10) {
					eMonth = "0" + (endDate.get(Calendar.MONTH) + 1);
				} else {
					eMonth = (endDate.get(Calendar.MONTH) + 1) + "";
				}
				// Formats as "dd/MM-dd/MM" with zero padding: a week from 5 March to 11 March
				// gives "05/03-11/03".
				return sday + "/" + sMonth + "-" + eday + "/" + eMonth;
			}
			Date Pregnant = DateUtils.parse(getCurAccount(context)
					.getPregnantDay());
			startDate.set(Pregnant.getYear(), Pregnant.getMonth(),
					Pregnant.getDate() + (week - 1) * 7 - 280);
			endDate.set(Pregnant.getYear(), Pregnant.getMonth(),
					Pregnant.getDate() + week * 7 - 1 - 280);
			String sday, sMonth, eday, eMonth;
			if (startDate.get(Calendar.DAY_OF_MONTH) < 10) {
				sday = "0" + startDate.get(Calendar.DAY_OF_MONTH);
			} else {
				sday = "" + startDate.get(Calendar.DAY_OF_MONTH);
			}

			if (startDate.get(Calendar.MONTH) + 1 < 10) {
				sMonth = "0" + (startDate.get(Calendar.MONTH) + 1);
			} else {
				sMonth = (startDate.get(Calendar.MONTH) + 1) + "";
			}

			if (endDate.get(Calendar.DAY_OF_MONTH) < 10) {
				eday = "0" + endDate.get(Calendar.DAY_OF_MONTH);
			} else {
				eday = "" + endDate.get(Calendar.DAY_OF_MONTH);
			}

			if (endDate.get(Calendar.MONTH) + 1 < 10) {
				eMonth = "0" + (endDate.get(Calendar.MONTH) + 1);
			} else {
				eMonth = (endDate.get(Calendar.MONTH) + 1) + "";
			}
			return sday + "/" + sMonth + "-" + eday + "/" + eMonth;
		} catch (Exception e) {
			LogUtils.e(TAG, "getStartStopOfWeek Exception", e);
		}
		// Any parse or lookup failure is logged and yields null.
		return null;
	}
}
