/*
 * Plain holder for one expert's id, name, province, image text, content, summary and position,
 * with a getter and setter per field and no checks.
 */
package com.jallerix.dailyparenting.models;

/**
 * Plain expert holder filled from synced expertinfos.
 */
public class ExpertInfo {
	/**
	 * Stays 0 until setId is called; nothing in this class validates any of the fields.
	 */
	private int id;
	private String name;
	private int provinceId;
	private String img;
	private String content;
	private String summary;
	private String position;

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

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
