/*
 * Holder for a vaccine's id, name, description and days. days has a getter but no setter, so it
 * stays 0 unless it is filled some way other than this class's methods.
 */
package com.jallerix.dailyparenting.models;

/**
 * Plain vaccine holder filled from synced vaccines.
 */
public class Vaccine {
	private int id;
	private String name;
	private String desc;
	private int days;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getDays() {
		return days;
	}
}
