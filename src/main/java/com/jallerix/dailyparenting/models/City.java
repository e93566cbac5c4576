package com.jallerix.dailyparenting.models;

/**
 * A city row of the content database.
 */
public class City {
	private int id;
	private String name;
	private int provinceId;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getProvinceId() {
		return provinceId;
	}
}
