/*
 * Plain holder for one recommended item; the accessors only read or write fields, with no checks.
 */
package com.jallerix.dailyparenting.models;

public class Recommend {
	private int id;
	private String title;// 标题
	private String content;// 内容
	/**
	 * Text age value; the int suitableages below is a separate field, and neither setter updates
	 * the other.
	 */
	private String suiages;// 适合的年龄
	private String cover;// 封面角标地址
	private int tag;// 角标分类
	private int babystatus;// 宝宝状态
	/**
	 * Stored as a plain int; no range is enforced here.
	 */
	private int days;// 生理天数
	/**
	 * Kept as an unparsed string.
	 */
	private String createddate;

	/**
	 * These accessors serve the int suitableages field declared just after them, not the suiages
	 * string.
	 */
	public int getSuitableages() {
		return suitableages;
	}

	public void setSuitableages(int suitableages) {
		this.suitableages = suitableages;
	}

	private int suitableages;//年龄	

	private String summary;//摘要
	private String songsRoute;
	private int status; //状态

	public String getSongsRoute() {
		return songsRoute;
	}

	public void setSongsRoute(String songsRoute) {
		this.songsRoute = songsRoute;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getBabystatus() {
		return babystatus;
	}

	public void setBabystatus(int babystatus) {
		this.babystatus = babystatus;
	}
	
	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	/**
	 * Returns the text form of the age, distinct from getSuitableages.
	 */
	public String getSuiages() {
		return suiages;
	}

	public void setSuiages(String suiages) {
		this.suiages = suiages;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreateddate() {
		return createddate;
	}

	public void setCreateddate(String createddate) {
		this.createddate = createddate;
	}
}
