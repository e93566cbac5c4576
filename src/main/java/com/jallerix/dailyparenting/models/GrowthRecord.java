/*
 * Serializable holder for one measurement row: two ids, an account id, a type, four measurements
 * kept as text, and a creation date. getTypeItem picks one of the four measurements by index, so a
 * caller can loop over items 0 to 3.
 */
package com.jallerix.dailyparenting.models;

import java.io.Serializable;

/**
 * One growth (type 1, baby) or pregnancy record. Values are kept as text, as the server sends them.
 */
public class GrowthRecord implements Serializable {
	/**
	 * Fixed at 1, so the serialized form does not depend on a version number the compiler would
	 * otherwise compute.
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * _id and id are separate fields that are set and read independently; toString shows only id.
	 */
	private int _id;
	private int id;
	private int account_id;
	private int type;
	private String height;
	private String weight;
	private String head;
	private String bust;
	private String createddate;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAccount_id(int account_id) {
		this.account_id = account_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getBust() {
		return bust;
	}

	public void setBust(String bust) {
		this.bust = bust;
	}

	public String getCreateddate() {
		return createddate;
	}

	public void setCreateddate(String createddate) {
		this.createddate = createddate;
	}

	/**
	 * Maps 0 to 3 to height, weight, head and bust; any other item gives null.
	 */
	public String getTypeItem(int item) {
		// For example, getTypeItem(2) returns head, while 4 or -1 falls through to null. A null
		// also comes back when the chosen measurement was never set.
		switch (item) {
		case 0:
			return height;
		case 1:
			return weight;
		case 2:
			return head;
		case 3:
			return bust;
		}
		return null;
	}

	@Override
	public String toString() {
		return "GrowthRecord [id=" + id + ", type=" + type + ", height=" + height + ", weight=" + weight
				+ ", head=" + head + ", bust=" + bust + ", createddate=" + createddate + "]";
	}
}
