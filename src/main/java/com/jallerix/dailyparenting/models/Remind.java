/*
 * Plain holder for one reminder: ids, type, mode, vaccine and article references, title, content,
 * baby status, days, level, three dates and a body. Each field has a getter and setter, with no
 * parsing or validation.
 */
package com.jallerix.dailyparenting.models;

/**
 * Plain reminder holder. Synced title and content arrive here already encrypted.
 */
public class Remind {
	private int id;
	private int type;
	private int mode;
	/**
	 * Kept as text even though id is an int; nothing here parses it, so an empty or non-numeric
	 * value passes through unchanged.
	 */
	private String vaccineId;
	/**
	 * Stored as given. Encrypted text has to pass through AES.decrypt before it is shown, and
	 * decrypt returns null for anything that is not encrypt's hex.
	 */
	private String title;
	private String content;
	private int babyStatus;
	private int days;
	private int level;
	/**
	 * All three dates are strings with no format check, so their comparison or parsing happens
	 * wherever they are read.
	 */
	private String startDate;
	private String endDate;
	private String articleId;
	private String createDate;
	private String body;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getVaccineId() {
		return vaccineId;
	}

	public void setVaccineId(String vaccineId) {
		this.vaccineId = vaccineId;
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

	public int getBabyStatus() {
		return babyStatus;
	}

	public void setBabyStatus(int babyStatus) {
		this.babyStatus = babyStatus;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
