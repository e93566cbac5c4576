package com.jallerix.dailyparenting.models;

/**
 * A district row of the content database.
 */
public class District {
	private int id;
	private String name;
	private int cityId;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getCityId() {
		return cityId;
	}
}
