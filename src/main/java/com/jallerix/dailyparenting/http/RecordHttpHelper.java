/*
 * Calls the server's growth-record endpoints to list, add, update and delete records for an
 * account, plus a ranking prompt lookup. Add and update build their form data from an alternating
 * name/value list and send the fixed verify value. List and delete send it in the URL path or
 * query. Add and update skip the network entirely for the default account.
 */
package com.jallerix.dailyparenting.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jallerix.dailyparenting.client.parser.Parser;
import com.jallerix.dailyparenting.models.GrowthRecord;
import com.jallerix.dailyparenting.setting.ProjectConfig;
import com.jallerix.dailyparenting.util.LogUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class RecordHttpHelper {

	private static final String TAG = RecordHttpHelper.class.getSimpleName();

	/**
	 * Sent as the verify parameter on each growth-record request; getRankingPrompt does not send
	 * it.
	 */
	private static final String VERIFY_KEY = "YOUR_VERIFY_KEY";

	// 默认账号，不同步到服务器
	private static final int DEFAULT_USER_ID = ProjectConfig.DEFAULT_USERID;

	/**
	 * 获取生长记录
	 */
	public static List<GrowthRecord> getGrowRecords(Context context, int accountId, int type) throws IOException {
		LogUtils.ii(TAG, "getGrowRecords");
		List<GrowthRecord> records = null;
		// Always asks for page 1, so only the first page of records is fetched; a null or empty
		// response returns null rather than an empty list.
		String _response = ApacheHttpClient.get(context, "grow_records?userid=" + accountId + "&type=" + type
				+ "&page=1&verify=" + VERIFY_KEY, null);
		if (_response != null && !"".equals(_response)) {
			records = Parser.parseGrowRecords(_response);
		}
		return records;
	}

	/**
	 * 添加生长记录
	 */
	public static int addGrowRecord(Context context, int accountId, GrowthRecord growthRecord) throws IOException {
		LogUtils.ii(TAG, "addGrowRecord" + growthRecord.toString());
		// Returns -1 without posting for the default account; -1 is also the result for an empty
		// reply, so callers cannot tell the two apart.
		if (accountId == DEFAULT_USER_ID) {
			return -1;
		}
		String _response = ApacheHttpClient.post(
				context,
				"grow_records",
				ApacheHttpClient.getNameValuePairList(Arrays.asList("userid", accountId + "", "type",
						growthRecord.getType() + "", "height", growthRecord.getHeight() + "", "weight",
						growthRecord.getWeight() + "", "headCircumference", growthRecord.getHead() + "",
						"chestCircumference", growthRecord.getBust() + "", "created_at", growthRecord.getCreateddate(),
						"verify", VERIFY_KEY)));

		if (_response != null && !"".equals(_response)) {
			// Otherwise the new record's id is parsed from the reply.
			return Parser.parseId(_response);
		} else {
			return -1;
		}
	}

	/**
	 * 更新生长记录
	 */
	public static boolean updateGrowRecord(Context context, int accountId, GrowthRecord growthRecord)
			throws IOException {
		LogUtils.ii(TAG, "updateGrowRecord" + growthRecord.toString());
		if (accountId == DEFAULT_USER_ID) {
			return false;
		}
		// The reply is ignored: true means only that the PUT did not throw.
		ApacheHttpClient.put(
				context,
				"grow_records",
				ApacheHttpClient.getNameValuePairList(Arrays.asList("userid", accountId + "", "id",
						growthRecord.getId() + "", "type", growthRecord.getType() + "", "height",
						growthRecord.getHeight() + "", "weight", growthRecord.getWeight() + "", "headCircumference",
						growthRecord.getHead() + "", "chestCircumference", growthRecord.getBust() + "", "created_at",
						growthRecord.getCreateddate(), "verify", VERIFY_KEY)));
		return true;
	}

	/**
	 * 删除生长记录
	 */
	public static boolean deleteGrowRecord(Context context, int id) throws IOException {
		LogUtils.ii(TAG, "deleteGrowRecord");
		boolean res = false;
		String result = ApacheHttpClient.delete(context, "grow_record/" + id + "/verify/" + VERIFY_KEY, null);
		// A null, empty or "1" reply counts as success; any other reply, e.g. "0", gives false.
		if (result == null || "".equals(result) || "1".equals(result)) {
			res = true;
		}
		return res;
	}
	
	public static String getRankingPrompt(Context context,String userid,String item,String gender,String birthday){
		
		try {
			// type is fixed at "2" here; the reply is read as JSON and its message field returned,
			// while a null reply or an IOException yields an empty string.
			String result=ApacheHttpClient.post(context,"ranking_prompt", ApacheHttpClient.getNameValuePairList(Arrays.asList("userid",userid,
					"type","2","item",item,"gender",gender,"birthday",birthday)));
			if(result!=null){
				JSONObject jsonObject=	JSON.parseObject(result);
				if(jsonObject!=null){
					return jsonObject.getString("message");
				}
			}
			
			
		} catch (IOException e) {
			LogUtils.e(TAG, "getRankingPrompt IOException", e);
		}
		return "";
	}

}
