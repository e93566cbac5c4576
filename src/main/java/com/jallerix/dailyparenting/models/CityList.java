package com.jallerix.dailyparenting.models;

/**
 * One province, city, district or hospital entry of CityActivity's spinners. toString gives the
 * name, since an ArrayAdapter shows it.
 */
public class CityList {
	private int id;
	private String name;

	public CityList(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
