/*
 * Turns JSON text from the server into model objects and applies server sync batches to local
 * storage. Some methods parse a reply and return an object, a list, an id, a count or a message.
 * They catch their own exceptions and fall back to an empty, partly filled or null result. The two
 * sync entry points, parseUpdatedDatas and parseDeleteDatas, walk a "data_set" array and dispatch
 * each entry by its "table" name to a per-record parser or a bulk-delete helper, which write
 * through the db helper classes using the given Context. The class holds no state besides the log
 * tag, so calls do not depend on order.
 */
package com.jallerix.dailyparenting.client.parser;

import android.content.Context;
import android.util.Log;

import com.jallerix.dailyparenting.db.ExpertInfoHelper;
import com.jallerix.dailyparenting.db.HospitalInfosHelper;
import com.jallerix.dailyparenting.db.RecipeHelper;
import com.jallerix.dailyparenting.db.RecommendHelper;
import com.jallerix.dailyparenting.db.RemindHelper;
import com.jallerix.dailyparenting.db.TopicsHelper;
import com.jallerix.dailyparenting.db.VaccineHelper;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.models.Article;
import com.jallerix.dailyparenting.models.ExpertInfo;
import com.jallerix.dailyparenting.models.GrowthRecord;
import com.jallerix.dailyparenting.models.HospitalInfos;
import com.jallerix.dailyparenting.models.Recipe;
import com.jallerix.dailyparenting.models.Recommend;
import com.jallerix.dailyparenting.models.Remind;
import com.jallerix.dailyparenting.models.Topics;
import com.jallerix.dailyparenting.models.Vaccine;
import com.jallerix.dailyparenting.models.Version;
import com.jallerix.dailyparenting.util.AES;
import com.jallerix.dailyparenting.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {
	/**
	 * Log tag for every LogUtils call here; it is built from the class name, so it follows a
	 * rename.
	 */
	private static final String	TAG	= Parser.class.getSimpleName();

	/**
	 * Copies each present key onto a new Account and leaves absent keys at the model's defaults;
	 * "baby_sex" feeds the gender setter. The result is never null.
	 */
	public static Account parseLogin(String json) {
		Account _account = new Account();
		// Any exception is caught and only logged, so a field with the wrong type (for example,
		// "id" holding "abc") stops parsing there. The Account is still returned with the fields
		// set before that point.
		try {
			JSONObject _jo = new JSONObject(json);

			if (_jo.has("id")) {
				_account.setId(_jo.getInt("id"));
			}

			if (_jo.has("username")) {
				_account.setUsername(_jo.getString("username"));
			}
			
			if (_jo.has("nickname")) {
				_account.setNickname(_jo.getString("nickname"));
			}

			if (_jo.has("baby_sex")) {
				_account.setGender(_jo.getInt("baby_sex"));
			}

			if (_jo.has("birthday")) {
				_account.setBirthday(_jo.getString("birthday"));
			}

			if (_jo.has("type")) {
				_account.setType(_jo.getInt("type"));
			}

			if (_jo.has("province_id")) {
				_account.setProvinceId(_jo.getInt("province_id"));
			}

			if (_jo.has("city_id")) {
				_account.setCityId(_jo.getInt("city_id"));
			}

			if (_jo.has("district_id")) {
				_account.setDistrictId(_jo.getInt("district_id"));
			}

			if (_jo.has("email")) {
				_account.setEmail(_jo.getString("email"));
			}

			if (_jo.has("street")) {
				_account.setStreet(_jo.getString("street"));
			}

			if (_jo.has("phone")) {
				_account.setPhone(_jo.getString("phone"));
			}

			if (_jo.has("user_birthday")) {
				_account.setUserBirthday(_jo.getString("user_birthday"));
			}

			if (_jo.has("pregnantday")) {
				_account.setPregnantDay(_jo.getString("pregnantday"));
			}
			

		} catch (Exception e) {
			LogUtils.e(TAG, "parseLogin Exception", e);
		}
		return _account;
	}

	/**********************************************************
	 * 
	 * 提醒
	 * 
	 **********************************************************/

	/**
	 * 提醒列表
	 */
	public static List<Remind> parseNotifications(String json) {
		// The list is created before parsing so that every failure path can still return it: empty
		// if "data" is absent, or partly filled if an element fails midway.
		List<Remind> _reminds = new ArrayList<Remind>();
		try {
			JSONObject _jo = new JSONObject(json);
			if (_jo.has("data")) {
				JSONArray _array = _jo.getJSONArray("data");
				int _l = _array.length();
				for (int _i = 0; _i < _l; _i++) {
					JSONObject _remindJo = _array.getJSONObject(_i);
					Remind _remind = new Remind();
					if (_remindJo.has("title")) {
						_remind.setTitle(_remindJo.getString("title"));
					}
					if (_remindJo.has("body")) {
						_remind.setBody(_remindJo.getString("body"));
					}
					if (_remindJo.has("checked_at")) {
						// The server's "checked_at" time is stored as the reminder's create date.
						_remind.setCreateDate(_remindJo.getString("checked_at"));
					}
					_reminds.add(_remind);
				}
				return _reminds;
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "parseNotifications Exception", e);
		}
		return _reminds;
	}

	/**
	 * Parses a search result whose reminder keys are camelCase, unlike the lowercase snake_case
	 * keys read by parseRemind. Title and content are kept as received here.
	 */
	public static List<Remind> getSearchRemind(String json) {
		List<Remind> _reminds = new ArrayList<Remind>();
		try {
			JSONObject _jo = new JSONObject(json);
			if (_jo.has("data")) {
				JSONArray _array = _jo.getJSONArray("data");
				int _l = _array.length();
				for (int _i = 0; _i < _l; _i++) {
					JSONObject _remindJo = _array.getJSONObject(_i);
					Remind _remind = new Remind();
					if (_remindJo.has("id")) {
						// Reading the value as a string and then calling Integer.parseInt accepts
						// both 7 and "7". A value such as 7.5 becomes "7.5" and throws
						// NumberFormatException. The catch of Exception covers that, and the
						// reminders already added are still returned.
						_remind.setId(Integer.parseInt(_remindJo.getString("id")));
					}
					if (_remindJo.has("type")) {
						_remind.setType(Integer.parseInt(_remindJo.getString("type")));
					}
					if (_remindJo.has("mode")) {
						_remind.setMode(Integer.parseInt(_remindJo.getString("mode")));
					}
					if (_remindJo.has("vaccineId")) {
						_remind.setVaccineId(_remindJo.getString("vaccineId"));
					}
					if (_remindJo.has("title")) {
						_remind.setTitle(_remindJo.getString("title"));
					}
					if (_remindJo.has("content")) {
						_remind.setContent(_remindJo.getString("content"));
					}
					if (_remindJo.has("babyStatus")) {
						_remind.setBabyStatus(Integer.parseInt(_remindJo.getString("babyStatus")));
					}
					if (_remindJo.has("days")) {
						_remind.setDays(Integer.parseInt(_remindJo.getString("days")));
					}
					if (_remindJo.has("level")) {
						_remind.setLevel(Integer.parseInt(_remindJo.getString("level")));
					}
					if (_remindJo.has("startDate")) {
						_remind.setStartDate(_remindJo.getString("startDate"));
					}
					if (_remindJo.has("endDate")) {
						_remind.setEndDate(_remindJo.getString("endDate"));
					}
					if (_remindJo.has("articleId")) {
						_remind.setArticleId(_remindJo.getString("articleId"));
					}
					if (_remindJo.has("createDate")) {
						_remind.setCreateDate(_remindJo.getString("createDate"));
					}
					if (_remindJo.has("body")) {
						_remind.setBody(_remindJo.getString("body"));
					}
					_reminds.add(_remind);
				}
				return _reminds;
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "getSearchRemind Exception", e);
		}
		return _reminds;
	}

	/***********************************************************************
	 * 
	 * 获取文章
	 * 
	 ***********************************************************************/
	public static Article getArticle(String json) {
		// Unlike the other parsers, title and content are required. If "title" is missing,
		// getString throws before content is read and an empty Article comes back. If only
		// "content" is missing, the title is kept.
		Article _article = new Article();
		try {
			JSONObject _jsonObject = new JSONObject(json);
			_article.setTitle(_jsonObject.getString("title"));
			_article.setContent(_jsonObject.getString("content"));
		} catch (Exception e) {
			LogUtils.e(TAG, "getArticle Exception", e);
		}
		return _article;
	}

	/***********************************************************************
	 * 
	 * 获取成长记录
	 * 
	 ***********************************************************************/
	public static List<GrowthRecord> parseGrowRecords(String json) {
		// Same pattern as parseNotifications: the list is empty when "data" is missing, and
		// records parsed before a failure are kept.
		List<GrowthRecord> _records = new ArrayList<GrowthRecord>();
		try {
			JSONObject _jo = new JSONObject(json);
			if (_jo.has("data")) {
				JSONArray _array = _jo.getJSONArray("data");
				int _l = _array.length();
				for (int _i = 0; _i < _l; _i++) {
					JSONObject _recordJo = _array.getJSONObject(_i);
					GrowthRecord _record = new GrowthRecord();
					if (_recordJo.has("id")) {
						_record.setId(_recordJo.getInt("id"));
					}
					if (_recordJo.has("height")) {
						// Height and weight stay as strings, so their number format is whatever
						// the server sends.
						_record.setHeight(_recordJo.getString("height"));
					}
					if (_recordJo.has("weight")) {
						_record.setWeight(_recordJo.getString("weight"));
					}
					// The server's circumference keys map onto the model's head and bust fields.
					if (_recordJo.has("headCircumference")) {
						_record.setHead(_recordJo.getString("headCircumference"));
					}
					if (_recordJo.has("chestCircumference")) {
						_record.setBust(_recordJo.getString("chestCircumference"));
					}
					if (_recordJo.has("created_at")) {
						_record.setCreateddate(_recordJo.getString("created_at"));
					}
					if (_recordJo.has("type")) {
						_record.setType(_recordJo.getInt("type"));
					}
					_records.add(_record);
				}
				return _records;
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "parseGrowRecords Exception", e);
		}
		return _records;
	}

	/**
	 * Applies one synced recipe record ("kitchens" table). The id is read first because a delete
	 * needs nothing else. Any verb other than "delete", compared case-insensitively, is treated as
	 * create or update and ends in saveRecipe. Null arguments make the call do nothing.
	 */
	public static void parseRecipe(JSONObject jo, String verb, Context context) {
		if (jo != null && verb != null) {
			try {
				Recipe _recipe = new Recipe();
				if (jo.has("id")) {
					_recipe.setId(jo.getInt("id"));
				}
				// A delete depends on the id parsed above. If "id" was absent, the id passed is
				// whatever the model holds by default.
				if (verb.equalsIgnoreCase("delete")) {
					RecipeHelper.deleteRecipeById(context, _recipe.getId());
				} else {
					if (jo.has("title")) {
						_recipe.setTitle(jo.getString("title"));
					}
					if (jo.has("summary")) {
						_recipe.setSummary(jo.getString("summary"));
					}
					if (jo.has("column_id")) {
						_recipe.setColumnId(jo.getInt("column_id"));
					}
					if (jo.has("classify")) {
						_recipe.setClassify(jo.getInt("classify"));
					}
					if (jo.has("cover")) {
						_recipe.setCover(jo.getString("cover"));
					}
					if (jo.has("cover2")) {
						_recipe.setCover2(jo.getString("cover2"));
					}
					if (jo.has("method")) {
						_recipe.setMethod(jo.getInt("method"));
					}
					if (jo.has("material")) {
						_recipe.setMaterial(jo.getString("material"));
					}

					if (jo.has("ingredient")) {
						_recipe.setIngredient(jo.getString("ingredient"));
					}
					if (jo.has("content")) {
						_recipe.setContent(jo.getString("content"));
					}
					if (jo.has("top")) {
						_recipe.setTop(jo.getInt("top"));
					}
					if (jo.has("good")) {
						_recipe.setGood(jo.getInt("good"));
					}
					if (jo.has("level")) {
						_recipe.setLevel(jo.getInt("level"));
					}
					if (jo.has("updateddate")) {
						_recipe.setUpdateddate(jo.getString("updateddate"));
					}
					if (jo.has("createddate")) {
						_recipe.setCreateddate(jo.getString("createddate"));
					}
					// This save is reached only if every present field parsed. A JSONException
					// from any earlier getInt or getString skips it, so a half-read recipe is
					// never saved.
					RecipeHelper.saveRecipe(context, _recipe);
				}
			} catch (JSONException e) {
				LogUtils.e(TAG, "parseRecipe Exception", e);
			}
		}
	}

	/**
	 * Same delete-or-save flow as parseRecipe, for reminder records with lowercase snake_case
	 * keys.
	 */
	public static void parseRemind(JSONObject jo, String verb, Context context) {
		if (jo != null && verb != null) {
			try {
				Remind _remind = new Remind();
				if (jo.has("id")) {
					_remind.setId(jo.getInt("id"));
				}
				if (verb.equalsIgnoreCase("delete")) {// delete
					RemindHelper.deleteRemindById(context, _remind.getId());
				} else {// create or update
					if (jo.has("type")) {
						_remind.setType(jo.getInt("type"));
					}
					if (jo.has("mode")) {
						_remind.setMode(jo.getInt("mode"));
					}
					if (jo.has("vaccine_id")) {
						_remind.setVaccineId(jo.getString("vaccine_id"));
					}
					if (jo.has("title")) {
						// Title and content go through AES.encrypt before the reminder is saved,
						// while every other field is stored as received.
						_remind.setTitle(AES.encrypt(jo.getString("title")));
					}
					if (jo.has("content")) {
						_remind.setContent(AES.encrypt(jo.getString("content")));
					}
					if (jo.has("babystatus")) {
						_remind.setBabyStatus(jo.getInt("babystatus"));
					}
					if (jo.has("days")) {
						_remind.setDays(jo.getInt("days"));
					}
					if (jo.has("level")) {
						_remind.setLevel(jo.getInt("level"));
					}
					if (jo.has("startdate")) {
						_remind.setStartDate(jo.getString("startdate"));
					}
					if (jo.has("enddate")) {
						_remind.setEndDate(jo.getString("enddate"));
					}
					if (jo.has("article_id")) {
						_remind.setArticleId(jo.getString("article_id"));
					}
					if (jo.has("createddate")) {
						_remind.setCreateDate(jo.getString("createddate"));
					}
					RemindHelper.saveRemind(context, _remind);
				}
			} catch (JSONException e) {
				LogUtils.e(TAG, "parseRemind Exception", e);
			}
		}
	}

	/**
	 * Same delete-or-save flow, for recommendation records.
	 */
	public static void parseRecommend(JSONObject jo, String verb, Context context) {
		if (jo != null && verb != null) {
			try {
				Recommend _recommend = new Recommend();
				if (jo.has("id")) {
					_recommend.setId(jo.getInt("id"));
				}
				if (verb.equalsIgnoreCase("delete")) {// delete
					RecommendHelper.deleteRecommendById(context, _recommend.getId());
				} else {// create or update
					if (jo.has("tag")) {
						_recommend.setTag(jo.getInt("tag"));
					}
					if (jo.has("title")) {
						_recommend.setTitle(jo.getString("title"));
					}
					if (jo.has("content")) {
						_recommend.setContent(jo.getString("content"));
					}
					if (jo.has("cover")) {
						_recommend.setCover(jo.getString("cover"));
					}
					if (jo.has("babystatus")) {
						_recommend.setBabystatus(jo.getInt("babystatus"));
					}
					if (jo.has("days")) {
						_recommend.setDays(jo.getInt("days"));
					}
					// Two age keys are read: "suiages" as a string and "suitableages" as an int,
					// each through its own setter.
					if (jo.has("suiages")) {
						_recommend.setSuiages(jo.getString("suiages"));
					}
					if (jo.has("summary")) {
						_recommend.setSummary(jo.getString("summary"));
					}
					if (jo.has("createddate")) {
						_recommend.setCreateddate(jo.getString("createddate"));
					}
					// The server's "song" value is stored through the songs-route setter.
					if (jo.has("song")) {
						_recommend.setSongsRoute(jo.getString("song"));
					}
					if (jo.has("suitableages")) {
						_recommend.setSuitableages(jo.getInt("suitableages"));
					}
					RecommendHelper.saveRecommend(context, _recommend);
				}
			} catch (JSONException e) {
				LogUtils.e(TAG, "parseRecommend Exception", e);
			}
		}

	}

	/**
	 * Same delete-or-save flow for vaccine records; the save goes through addVaccine. This
	 * overload takes a JSONObject and is separate from parseVaccines(String) below. The catch of
	 * Exception also swallows runtime errors from the helper calls.
	 */
	public static void parseVaccines(JSONObject jo, String verb, Context context) {
		if (jo != null && verb != null) {
			try {
				Vaccine _vaccine = new Vaccine();
				if (jo.has("id")) {
					_vaccine.setId(jo.getInt("id"));
				}
				if (verb.equalsIgnoreCase("delete")) {// delete
					VaccineHelper.deleteVaccineById(context, _vaccine.getId());
				} else {// create or update
					if (jo.has("name")) {
						_vaccine.setName(jo.getString("name"));
					}
					if (jo.has("content")) {
						// The server's "content" becomes the vaccine's description.
						_vaccine.setDesc(jo.getString("content"));
					}
					VaccineHelper.addVaccine(context, _vaccine);
				}
			} catch (Exception e) {
				LogUtils.e(TAG, "parseVaccines Exception", e);
			}
		}
	}

	/**
	 * Same delete-or-save flow for topic records, saved through createOrUpdateTopic. The catch of
	 * Exception swallows helper errors as well.
	 */
	public static void parseTopics(JSONObject jo, String verb, Context context) {
		if (jo != null && verb != null) {
			try {
				Topics _topics = new Topics();
				if (jo.has("id")) {
					_topics.setId(jo.getInt("id"));
				}
				if (verb.equalsIgnoreCase("delete")) {// delete
					TopicsHelper.deleteTopicsInfoById(context, _topics.getId());
				} else {// create or update
					if (jo.has("classify")) {
						_topics.setClassify(jo.getInt("classify"));
					}
					if (jo.has("month")) {
						_topics.setMonth(jo.getInt("month"));
					}
					if (jo.has("week")) {
						_topics.setWeek(jo.getInt("week"));
					}
					if (jo.has("title")) {
						_topics.setTitle(jo.getString("title"));
					}
					if (jo.has("html")) {
						_topics.setHtml(jo.getString("html"));
					}
					if (jo.has("recommend")) {
						_topics.setRecommend(jo.getString("recommend"));
					}
					TopicsHelper.createOrUpdateTopic(context, _topics);
				}
			} catch (Exception e) {
				LogUtils.e(TAG, "parseTopics Exception", e);
			}
		}
	}

	/**
	 * Same delete-or-save flow for hospital records; "hospitalname" maps to the name field.
	 */
	public static void parseHospital(JSONObject jo, String verb, Context context) {
		if (jo != null && verb != null) {
			try {
				HospitalInfos _hospitalInfos = new HospitalInfos();
				if (jo.has("id")) {
					_hospitalInfos.setId(jo.getInt("id"));
				}
				if (verb.equalsIgnoreCase("delete")) {// delete
					HospitalInfosHelper.deleteHospitalInfo(context, _hospitalInfos.getId());
				} else {// create or update
					if (jo.has("hospitalname")) {
						_hospitalInfos.setName(jo.getString("hospitalname"));
					}
					if (jo.has("province_id")) {
						_hospitalInfos.setProvince_id(jo.getInt("province_id"));
					}
					if (jo.has("city_id")) {
						_hospitalInfos.setCity_id(jo.getInt("city_id"));
					}
					HospitalInfosHelper.createOrUpdateHospitalInfo(context, _hospitalInfos);
				}
			} catch (JSONException e) {
				LogUtils.e(TAG, "parseHospital Exception", e);
			}
		}
	}

	/**
	 * Same delete-or-save flow for expert records, saved through createOrUpdateExpertInfo.
	 */
	public static void parseExpert(JSONObject jo, String verb, Context context) {
		if (jo != null && verb != null) {
			try {
				ExpertInfo _expertInfo = new ExpertInfo();
				if (jo.has("id")) {
					_expertInfo.setId(jo.getInt("id"));
				}
				if (verb.equalsIgnoreCase("delete")) {// delete
					ExpertInfoHelper.deleteExpertInfoById(context, _expertInfo.getId());
				} else {// create or update
					if (jo.has("name")) {
						_expertInfo.setName(jo.getString("name"));
					}
					if (jo.has("province_id")) {
						_expertInfo.setProvinceId(jo.getInt("province_id"));
					}
					if (jo.has("img")) {
						_expertInfo.setImg(jo.getString("img"));
					}
					if (jo.has("content")) {
						_expertInfo.setContent(jo.getString("content"));
					}
					if (jo.has("summary")) {
						_expertInfo.setSummary(jo.getString("summary"));
					}
					if (jo.has("position")) {
						_expertInfo.setPosition(jo.getString("position"));
					}
					ExpertInfoHelper.createOrUpdateExpertInfo(context, _expertInfo);
				}
			} catch (JSONException e) {
				LogUtils.e(TAG, "parseExpert Exception", e);
			}
		}
	}

	/**
	 * Handles a delete batch. "data_set" is read as a string and then parsed as an array, so it
	 * works whether the server sends a nested array or a string that holds array text. Each entry
	 * names a table and a comma-separated id list. Entries with no "table" or an unknown table
	 * name are skipped. The method returns false on every path, so callers cannot learn from it
	 * whether anything was deleted.
	 */
	public static boolean parseDeleteDatas(Context context, String json) {
		try {
			JSONArray array = new JSONArray(new JSONObject(json).getString("data_set"));
			if (array.length() >= 1) {
				int _l = array.length();
				for (int _i = 0; _i < _l; _i++) {
					JSONObject _jo = array.getJSONObject(_i);
					if (_jo.has("table")) {
						String _table = _jo.getString("table");
						Log.i("syso", "_table = " + _table);
						if (_table.equalsIgnoreCase("recommends")) {
							// The ids arrive as one string: "3,7,12" splits into three ids, so
							// three deletes follow. An empty string splits into one empty entry,
							// and Integer.parseInt then throws.
							String[] ids = _jo.getString("data").split(",");
							deleteRecommends(context, ids);
						} else if (_table.equalsIgnoreCase("topics")) {
							String[] ids = _jo.getString("data").split(",");
							deleteTopics(context, ids);
						} else if (_table.equalsIgnoreCase("kitchens")) {
							String[] ids = _jo.getString("data").split(",");
							deleteKitchens(context, ids);
						} else if (_table.equalsIgnoreCase("reminds")) {
							String[] ids = _jo.getString("data").split(",");
							deleteReminds(context, ids);
						} else if (_table.equalsIgnoreCase("expertinfos")) {
							String[] ids = _jo.getString("data").split(",");
							deleteExpertinfos(context, ids);
						} else if (_table.equalsIgnoreCase("vaccines")) {
							String[] ids = _jo.getString("data").split(",");
							deleteVaccines(context, ids);
						} else if (_table.equalsIgnoreCase("hospitals")) {
							String[] ids = _jo.getString("data").split(",");
							deleteHospitals(context, ids);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Each delete helper below calls its db helper once per id, in order. The ids are not
	 * deduplicated, and a non-numeric id stops the loop at that point.
	 */
	public static void deleteRecommends(Context context, String[] ids) {
		for (int i = 0; i < ids.length; i++) {
			RecommendHelper.deleteRecommendById(context, Integer.parseInt(ids[i]));
		}
	}

	public static void deleteTopics(Context context, String[] ids) {
		for (int i = 0; i < ids.length; i++) {
			TopicsHelper.deleteTopicsInfoById(context, Integer.parseInt(ids[i]));
		}
	}

	public static void deleteKitchens(Context context, String[] ids) {
		for (int i = 0; i < ids.length; i++) {
			RecipeHelper.deleteRecipeById(context, Integer.parseInt(ids[i]));
		}
	}

	public static void deleteReminds(Context context, String[] ids) {
		for (int i = 0; i < ids.length; i++) {
			RemindHelper.deleteRemindById(context, Integer.parseInt(ids[i]));
		}
	}

	public static void deleteVaccines(Context context, String[] ids) {
		for (int i = 0; i < ids.length; i++) {
			VaccineHelper.deleteVaccineById(context, Integer.parseInt(ids[i]));
		}
	}

	public static void deleteExpertinfos(Context context, String[] ids) {
		for (int i = 0; i < ids.length; i++) {
			ExpertInfoHelper.deleteExpertInfoById(context, Integer.parseInt(ids[i]));
		}
	}

	public static void deleteHospitals(Context context, String[] ids) {
		for (int i = 0; i < ids.length; i++) {
			HospitalInfosHelper.deleteHospitalInfo(context, Integer.parseInt(ids[i]));
		}
	}

	/**
	 * Handles a create/update/delete batch. Each entry needs "table", "verb" and an object under
	 * "data", and the entry goes to the matching per-record parser. Table names are the same as in
	 * parseDeleteDatas, with "kitchens" again meaning recipes.
	 */
	public static boolean parseUpdatedDatas(String json, Context context) {
		boolean result = false;
		try {
			JSONArray _array = new JSONArray(new JSONObject(json).getString("data_set"));
			// An empty data_set skips the loop and the method returns false. It returns true only
			// if the array is non-empty and the loop reaches its end.
			if (_array.length() >= 1) {
				LogUtils.ii(TAG, "Parse datas start!");
				int _l = _array.length();
				for (int _i = 0; _i < _l; _i++) {
					JSONObject _jo = _array.getJSONObject(_i);
					if (_jo.has("table")) {
						String _table = _jo.getString("table");
						if (_table.equalsIgnoreCase("recommends")) {
							LogUtils.ii(TAG, "Parse datast recommends!");
							// A missing "verb" or a non-object "data" throws JSONException out of
							// the loop, which aborts the rest of the batch and returns false.
							// Records already applied stay in storage.
							String _verb = _jo.getString("verb");
							// The per-record parsers catch their own JSON errors, so one bad
							// record is logged and the batch moves on.
							parseRecommend(_jo.getJSONObject("data"), _verb, context);

						} else if (_table.equalsIgnoreCase("kitchens")) {
							LogUtils.ii(TAG, "Parse datast kitchens!");
							String _verb = _jo.getString("verb");
							parseRecipe(_jo.getJSONObject("data"), _verb, context);
						} else if (_table.equalsIgnoreCase("reminds")) {
							LogUtils.ii(TAG, "Parse datast reminds!");
							String _verb = _jo.getString("verb");
							parseRemind(_jo.getJSONObject("data"), _verb, context);
						} else if (_table.equalsIgnoreCase("expertinfos")) {
							LogUtils.ii(TAG, "Parse datast expertinfos!");
							String _verb = _jo.getString("verb");
							parseExpert(_jo.getJSONObject("data"), _verb, context);
						} else if (_table.equalsIgnoreCase("vaccines")) {
							String _verb = _jo.getString("verb");
							parseVaccines(_jo.getJSONObject("data"), _verb, context);
						} else if (_table.equalsIgnoreCase("hospitals")) {
							String _verb = _jo.getString("verb");
							parseHospital(_jo.getJSONObject("data"), _verb, context);
						} else if (_table.equalsIgnoreCase("topics")) {
							String _verb = _jo.getString("verb");
							parseTopics(_jo.getJSONObject("data"), _verb, context);
						}
					}
				}
				LogUtils.ii(TAG, "Parse datas end!");
				return true;
			}
		} catch (JSONException e) {
			LogUtils.e(TAG, "parseUpdatedDatas Exception", e);
		}
		return result;
	}

	/**
	 * Returns the top-level "id". It returns 0 when the key is absent or parsing fails, so a real
	 * id of 0 looks the same as a failure.
	 */
	public static int parseId(String json) {
		try {
			JSONObject _jo = new JSONObject(json);
			if (_jo.has("id")) {
				return _jo.getInt("id");
			}
		} catch (JSONException e) {
			LogUtils.e(TAG, "parseId Exception", e);
		}
		return 0;
	}

	/**
	 * The count is read as a string, so both 12 and "12" give 12. A blank value such as " " gives
	 * 0. A non-numeric value makes parseInt throw, and the catch of Exception also turns that into
	 * 0.
	 */
	public static int parsePagecounts(String json) {
		int count = 0;
		try {
			JSONObject _jo = new JSONObject(json);
			if (_jo.has("page_count")) {
				String _pageCount = _jo.getString("page_count");
				if (_pageCount != null && !_pageCount.trim().equals("")) {
					count = Integer.parseInt(_pageCount);
				}
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "parsePagecounts Exception", e);
		}
		return count;
	}

	/**
	 * Vaccines
	 * 
	 * @param json
	 */
	public static ArrayList<Integer> parseVaccines(String json) {
		// Expects a top-level JSON array of ids and keeps only positive ones: [3, 0, -1, 5]
		// becomes [3, 5]. This parser returns null on a JSON error, not an empty list like the
		// list parsers above, so callers must check for null.
		try {
			JSONArray _ja = new JSONArray(json);
			ArrayList<Integer> list = new ArrayList<Integer>();
			int _l = _ja.length();
			for (int _i = 0; _i < _l; _i++) {
				int _id = _ja.getInt(_i);
				if (_id > 0) {
					list.add(_id);
				}
			}
			return list;
		} catch (JSONException e) {
			LogUtils.e(TAG, "parseVaccines Exception", e);
		}
		return null;
	}

	/**
	 * 错误码
	 * 
	 */
	public static String parseError(String json) {
		// Returns the server's "error" value, or null when the key is absent or the text is not a
		// JSON object.
		try {
			JSONObject _jo = new JSONObject(json);
			if (_jo.has("error")) {
				return _jo.getString("error");
			}
		} catch (JSONException e) {
			LogUtils.e(TAG, "parseError Exception", e);
		}
		return null;
	}

	/**
	 * 找回密码
	 * 
	 */
	public static String parseGetPassword(String json) {
		// Returns the "status" value of the password-recovery reply as a string, or null when it
		// is missing or the reply does not parse.
		try {
			JSONObject _jo = new JSONObject(json);
			if (_jo.has("status")) {
				return _jo.getString("status");
			}
		} catch (JSONException e) {
			LogUtils.e(TAG, "parseGetPassword Exception", e);
		}
		return null;
	}

	/**
	 * 版本更新
	 * 
	 */
	public static Version parseVersion(String json) {
		// Null or empty input returns null without parsing. Otherwise a Version is returned with
		// only the present keys set, and the whole object is logged first.
		if (json != null && !"".equals(json)) {
			try {
				JSONObject _jo = new JSONObject(json);
				LogUtils.ii(TAG, _jo.toString());
				Version version = new Version();
				if (_jo.has("url")) {
					version.setUrl(_jo.getString("url"));
				}
				if (_jo.has("explain")) {
					version.setExplain(_jo.getString("explain"));
				}
				if (_jo.has("version")) {
					version.setVersion(_jo.getString("version"));
				}
				return version;
			} catch (JSONException e) {
				LogUtils.e(TAG, "parseVersion Exception", e);
			}
		}
		return null;
	}
	
	/**
	 * 用户名错误
	 * 
	 */
	public static String parseResisterUsernameError(String json) {
		// Looks for a validation reply shaped like {"messages":{"username":[...]}} and returns the
		// first message. An empty array or a missing key gives null. If "username" is not an
		// array, getJSONArray throws and the method also returns null.
		try {
			JSONObject _jo = new JSONObject(json);
			if (_jo.has("messages")) {
				JSONObject _messagesJo = _jo.getJSONObject("messages");
				if(_messagesJo.has("username")){
					JSONArray _ja = _messagesJo.getJSONArray("username");
					if(_ja != null && _ja.length() > 0){
						return _ja.getString(0);
					}
				}
			}
		} catch (JSONException e) {
			LogUtils.e(TAG, "parseResisterUsernameError Exception", e);
		}
		return null;
	}

}
