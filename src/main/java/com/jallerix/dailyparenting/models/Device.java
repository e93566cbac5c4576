/*
 * Holds one device snapshot as public fields and renders it three ways: a query string (toParam),
 * JSON (toString) and an alternating name/value list (toList) for form posts. toParam and toList
 * carry the same twenty names in the same order, one per field, so a new field appears in neither
 * until it is listed in both.
 */
package com.jallerix.dailyparenting.models;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.List;

public class Device {
	/**
	 * The only String field with a preset value, "1".
	 */
	public String appId="1";
	public String app_version;
	public String app_version_code;
	public String os;
	public String os_version;
	public String device_model;
	public String device_id;
	public String cpu;
	public String carrier;
	public String brand;
	public String resolution;
	public String access;
	public String language;
	public String packagee;
	public String country;
	public String mac;
	public double lat;
	public double lng;
	public String timezone;
	public String channel;
	
	public String toParam() {
		// Values go in as they are through %s, so a null field becomes the text "null" and the
		// doubles print in their Double form, e.g. 0.0.
		return String
				.format("app_version=%s&app_version_code=%s&os_version=%s&os=%s&packagee=%s&cpu=%s&device_id=%s&device_model=%s"
				+ "&resolution=%s&access=%s&country=%s&carrier=%s&brand=%s&language=%s&appId=%s&timezone=%s&mac=%s&channel=%s&lat=%s&lng=%s",
						app_version, app_version_code, os_version, os,
						packagee, cpu, device_id, device_model, resolution, access,
						country, carrier, brand, language, appId,timezone,mac,channel,lat,lng);
	}

	/**
	 * JSON form that is cached and later read back by fastjson, which writes it from the fields
	 * here, so quotes in a value are escaped and unset fields are left out.
	 */
	public String toString() {
		return JSON.toJSONString(this);
	}
	
	public List<String> toList(){
		// lat and lng are turned into strings, e.g. 31.2 becomes "31.2"; null String fields stay
		// as null elements in the list.
		return Arrays.asList("app_version", app_version,
						"app_version_code", app_version_code,
						"os_version", os_version,
						"os", os,
						"packagee", packagee,
						"cpu", cpu,
						"device_id", device_id,
						"device_model", device_model,
						"resolution", resolution,
						"access", access,
						"country", country,
						"carrier", carrier,
						"brand", brand,
						"language", language,
						"appId", appId,
						"timezone", timezone,
						"mac", mac,
						"channel", channel,
						"lat", lat+"",
						"lng", lng+""
						);
	}
}
