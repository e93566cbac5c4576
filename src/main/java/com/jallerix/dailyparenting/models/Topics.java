/*
 * Plain holder for one topic: id, classification, month, week, title, HTML body and recommendation
 * text, with a getter and setter for each and no checks.
 */
package com.jallerix.dailyparenting.models;

/**
 * Plain topic holder filled from synced topics.
 */
public class Topics {
	private int id;
	private int classify;
	/**
	 * Month and week are ints that stay 0 until set.
	 */
	private int month;
	private int week;
	private String title;
	/**
	 * The HTML is kept exactly as received, with no escaping or parsing here.
	 */
	private String html;
	private String recommend;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getClassify() {
		return classify;
	}

	public void setClassify(int classify) {
		this.classify = classify;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
}
