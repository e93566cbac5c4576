/*
 * Plain holder for a hospital's id and name and the province and city it belongs to, with
 * snake_case accessors for the two location ids.
 */
package com.jallerix.dailyparenting.models;

/**
 * Plain hospital holder filled from synced hospitals.
 */
public class HospitalInfos {
	private int id;
	private String name;
	/**
	 * Both location ids are plain ints that default to 0 until their setters run.
	 */
	private int province_id;
	private int city_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}
}
