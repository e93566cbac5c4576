/*
 * Turns a JSON object whose values are material objects into a list of maps, one map per value,
 * holding the "name" and "weight" strings when the object has them. A parsing error is logged, and
 * the entries built before it are returned.
 */
package com.jallerix.dailyparenting.client.parser;

import com.jallerix.dailyparenting.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 解析json得到菜谱材料的类
 * 
 */
public class ParseRecipeMaterial {

	private static final String TAG = ParseRecipeMaterial.class.getSimpleName();

	/**
	 * Replaced with a new list on every call, so a list returned earlier is not changed by later
	 * calls.
	 */
	private List<Map<String, String>> recipeMaterial;

	/**
	 * 解析json里面的菜谱材料的名字和重量，保存在List集合中。
	 */
	public List<Map<String, String>> parser(String json) {

		recipeMaterial = new ArrayList<Map<String, String>>();

		try {
			JSONObject materialsJson = new JSONObject(json);
			Iterator<?> iterator = materialsJson.keys();

			while (iterator.hasNext()) {
				Map<String, String> material = new HashMap<String, String>();
				// A value that is not a JSON object throws here and ends the loop. Materials added
				// before it stay in the result.
				JSONObject jo = materialsJson.getJSONObject(iterator.next().toString());
				if (jo.has("name")) {
					material.put("name", jo.getString("name"));
				}
				if (jo.has("weight")) {
					material.put("weight", jo.getString("weight"));
				}
				recipeMaterial.add(material);
			}
		} catch (Exception e) {
			LogUtils.e(TAG,"parser Exception",e);
		}

		return recipeMaterial;
	}

}
