/*
 * Date helpers built around yyyy-MM-dd strings: formatting, parsing, validity checks for record,
 * birthday and pregnancy dates, and year/month/day differences. Each call creates its own
 * SimpleDateFormat, so no formatter is shared between threads. Most methods log a parse failure
 * and return false or 0. getBeforeAfterDate throws instead, and getDiffer passes exceptions on to
 * its caller.
 */
package com.jallerix.dailyparenting.util;

import android.annotation.SuppressLint;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.client.parser.Parser;
import com.jallerix.dailyparenting.setting.ProjectConfig;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

	private static final String TAG = DateUtils.class.getSimpleName();
	
	public static String format(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	/**
	 * Parses in the default lenient mode, so an out-of-range day such as the 30th of February
	 * rolls over into March rather than failing.
	 */
	public static Date parse(String s) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.parse(s);
	}
	
	public static String getNowDate() { 
		  DateFormat df = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); 
		return df.format(new Date()); 
	}
	
	public static String getNowTime() { 
		  SimpleDateFormat df = new SimpleDateFormat ("HH:mm:ss"); 
		return df.format(new Date()); 
	}
	
	public static String getDate(Date dt){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.d");
        return sdf.format(dt);
}
	
	public static String getTodayStr() {
		return format(new Date());
	}
	
	/**
	 * True when the date is not in the future and lies no more than getPregnantDays() days before
	 * now; an unparseable date gives false.
	 */
	public static boolean isAddRecordDateValid(String addrecorddate) {
		boolean isValid = false;
		try {
			double newtime = new Date().getTime();
			double addtime = parse(addrecorddate).getTime();
			if (newtime < addtime) {
				isValid = false;
			} else {
				int day = DailyParentingApplication.getPregnantDays();
				// Whole days elapsed, truncated by the cast; parsed dates fall at midnight, so
				// today gives 0. Example: 10 days ago with 40 pregnant days gives 40 - 10 = 30 >=
				// 0, which is valid.
				int newday = (int) ((newtime - addtime)/(24*3600*1000) );
				if(day - newday >= 0){
					isValid = true;
				}else{
					isValid = false;
				}
			}
		} catch (ParseException e) {
			LogUtils.e(TAG, "isAddRecordDateValid Exception 3", e);
			isValid = false;
		}
		return isValid;
	}
	
	public static boolean isBirthdayValid(String birthday) {
		try {
			double newtime = new Date().getTime();
			double birthdayTime = parse(birthday).getTime();
			// Only a date strictly before now passes; today's date parses to midnight, so it
			// passes once any time of day has elapsed.
			if (newtime - birthdayTime > 0) {
				return true;
			}
		} catch (ParseException e) {
			LogUtils.e(TAG, "isBirthdayValid Exception 3", e);
		}
		return false;
	}
	
	public static boolean isPregnantDateValid(String pregnantdate) {
		boolean isValid = false;
		try {
			double newtime = new Date().getTime();
			double pregnantDate = parse(pregnantdate).getTime();
			// Floored days from the date to now: today gives 0 and a future date gives a negative
			// count. The check below accepts only a count <= 0 whose absolute value, converted by
			// getWeekByDays, is at most 40 weeks.
			double pregnantTime = Math.floor((newtime - pregnantDate) / (24 * 60 * 60 * 1000));
			// 日期不能早于今天，且相差的周数不超过40周
			if (!(pregnantTime > 0)
					&& DailyParentingApplication.getWeekByDays((int) Math.abs(pregnantTime)) <= 40) {
				isValid = true;
			}
		} catch (ParseException e) {
			LogUtils.e(TAG, "isPregnantDateValid Exception 3", e);
			isValid = false;
		}
		return isValid;
	}

	/**
	 * json解析错误检查
	 * 
	 * @param json
	 * @return
	 */
	public static String parseErrorJson(String json) {

		return Parser.parseError(json);
	}

	/**
	 * 此方法用来判断宝宝出生的时间相差的整年数是否在0到1之间
	 * 
	 * @param birthday
	 * @return
	 */
	public static boolean isBabyYear(String birthday) {
		boolean flag = false;
		try {
			// year is the whole-year field from getDiffer, so a birthday one year and some months
			// ago still yields 1 and passes.
			int year = (Integer) getDiffer(birthday).get("year");
			flag = (year >= 0 && year <= 1) ? true : false;
		} catch (Exception e) {
			LogUtils.e(TAG, "isBabyYear Exception 3", e);
		}
		return flag;
	}

	/**
	 * 判断当天的DAY_OF_WEEK是否为3，5，7（周二、周四、周六）
	 * 
	 * @return
	 */
	public static boolean isEvenDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek == Calendar.TUESDAY || dayOfWeek == Calendar.THURSDAY || dayOfWeek == Calendar.SATURDAY) {
			return true;
		}
		return false;
	}

	@SuppressLint("SimpleDateFormat")
	public static Date getBeforeAfterDate(String olddate, int day) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		java.sql.Date datenew;
		try {
			// Strict parsing here, unlike parse(), so an impossible day throws and is rethrown as
			// a RuntimeException.
			df.setLenient(false);
			datenew = new java.sql.Date(df.parse(olddate).getTime());
		} catch (ParseException e) {
			throw new RuntimeException("日期转换错误");
		}
		Calendar cal = new GregorianCalendar();
		cal.setTime(datenew);
		int Year = cal.get(Calendar.YEAR);
		int Month = cal.get(Calendar.MONTH);
		int Day = cal.get(Calendar.DATE);
		int NewDay = Day + day;

		cal.set(Calendar.YEAR, Year);
		cal.set(Calendar.MONTH, Month);
		// The lenient Calendar moves a day past the month's end, or below 1, into the neighbouring
		// month. Example: day 28 plus 5 in a 30-day month lands on day 3 of the next month.
		cal.set(Calendar.DATE, NewDay);
		return new java.sql.Date(cal.getTimeInMillis());
	}

	public static Map<String, Object> getDiffer(String start) throws Exception {

		Date birthtime = parse(start);
		Date endtime = new Date(System.currentTimeMillis());

		Calendar bc = Calendar.getInstance();
		bc.setTime(birthtime);
		Calendar dc = Calendar.getInstance();
		dc.setTime(endtime);
		// Counts the end day inclusively with +1. Example: start on day 10 and today day 25 two
		// months later gives day 16, month 2, year 0; because month > 0, day then drops to 15.
		int day = dc.get(Calendar.DAY_OF_MONTH) - bc.get(Calendar.DAY_OF_MONTH)
				+ 1;
		int month = dc.get(Calendar.MONTH) - bc.get(Calendar.MONTH);
		int year = dc.get(Calendar.YEAR) - bc.get(Calendar.YEAR);
		// A non-positive day borrows a month: dc moves back one month and that month's length is
		// added. Example: start on day 20 and today day 5 of the next month, after a 31-day month,
		// gives -14 + 31 = 17 and month 1 - 1 = 0.
		if (day <= 0) {
			month = month - 1;
			dc.add(Calendar.MONTH, -1);
			day += dc.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		// A negative month borrows a year; for example -3 becomes (-3 + 12) % 12 = 9, and year
		// drops by one.
		if (month < 0) {
			month = (month + 12) % 12;
			year--;
		} else if (month > 0) {
			day--;
		}

		if (day == 0) {
			day = 0;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("year", year);
		map.put("month", month);
		map.put("day", day);
		return map;
	}

	/**
	 * Same arithmetic as getDiffer(start), with a parsed end date in place of now, so both
	 * overloads give the same result for the same pair of dates.
	 */
	public static Map<String, Object> getDiffer(String start, String endstr)
			throws Exception {

		Date birthtime = parse(start);
		Date endtime = parse(endstr);

		Calendar bc = Calendar.getInstance();
		bc.setTime(birthtime);
		Calendar dc = Calendar.getInstance();
		dc.setTime(endtime);
		int day = dc.get(Calendar.DAY_OF_MONTH) - bc.get(Calendar.DAY_OF_MONTH)
				+ 1;
		int month = dc.get(Calendar.MONTH) - bc.get(Calendar.MONTH);
		int year = dc.get(Calendar.YEAR) - bc.get(Calendar.YEAR);
		if (day <= 0) {
			month = month - 1;
			dc.add(Calendar.MONTH, -1);
			day += dc.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		if (month < 0) {
			month = (month + 12) % 12;
			year--;
		} else if (month > 0) {
			day--;
		}

		if (day == 0) {
			day = 0;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("year", year);
		map.put("month", month);
		map.put("day", day);
		return map;
	}

	/**
	 * 判断当前的时间是不是需要升级以前版本数据库的时间
	 * 
	 * @param time
	 * @return
	 */
	public static boolean isDatasUpdatedDate(String time) {
		try {
			// True only when the date is strictly before ProjectConfig.CUR_DATE; an unparseable
			// value gives false.
			if (parse(time).getTime() < parse(ProjectConfig.CUR_DATE)
					.getTime()) {
				return true;
			}
		} catch (ParseException e) {
			LogUtils.e(TAG, "isDatasUpdatedDate Exception", e);
		}
		return false;
	}

	/**
	 * 判断是否是当天
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isToday(String str) {
		boolean flag = false;
		try {
			Date date = parse(str);
			// Formatting and re-parsing today drops the time of day, so both sides are midnight
			// and can be compared with equals.
			flag = date.equals(parse(format(new Date())));
		} catch (ParseException e) {
			LogUtils.e(TAG, "loadDrawable Exception", e);
		}

		return flag;
	}
	
	
	public static boolean isNotBefore(String date,String earliest){
		boolean flag = false;
		try {
			// Dividing by a double keeps fractions, so instants are compared exactly; equal dates
			// count as not before, and a parse failure gives false.
			double dateDays = parse(date).getTime() / (24 * 60 * 60 * 1000.0);
			double earliestDays = parse(earliest).getTime() / (24 * 60 * 60 * 1000.0);
			if(dateDays < earliestDays){
				flag = false;
			}else{
				flag = true;
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "isbabity Exception", e);
		}
		return flag;
	}
	
	public static int differDays(String bornday) {
		long DAY = 24L * 60L * 60L * 1000L;
		java.sql.Date nowDate;
		Date compareDate;
		int days = 0;
		nowDate = new java.sql.Date(new Date().getTime());
		compareDate=null;
		try {
			compareDate = parse(bornday);
		} catch (ParseException e) {
			LogUtils.e(TAG, "differDays Exception", e);
			return 0;
		}
		// Truncated whole days between now and the date, made positive and counted inclusively:
		// today gives 1, yesterday 2, and a date 3 days ahead gives 3. The parse-failure path
		// returns 0, which no parsed date reaches.
		days=(int) ((nowDate.getTime() - compareDate.getTime()) / DAY);
		return Math.abs(days)+1;
	}
	
	/**
	 * 根据当前小时返回所在的时间段
	 * @return
	 */
	public static int getTimeQuantum() {
		// Uses the default time zone: hours 0-9 give 1, 10-11 give 2 and 12-23 give 3.
		Calendar mCal = Calendar.getInstance();
		int hour = mCal.get(Calendar.HOUR_OF_DAY);
		int type = 1;
		
		if(hour >= 0 && hour < 10){
			type = 1;
		}else if(hour >= 10 && hour < 12){
			type = 2;
		}else if(hour >= 12 && hour < 24){
			type = 3;
		}
		
		return type;
	}
}
