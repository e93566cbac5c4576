/*
 * Read-only holder for one warn_stages row: id, title, nine content columns, stage, days and
 * created date. It has only getters, so its values must be filled from outside this class's
 * methods.
 */
package com.jallerix.dailyparenting.models;

/**
 * A warn_stages row.
 */
public class WarnStage {
	private int id;
	private String title;
	/**
	 * content1 to content9 use the same names as the columns that WarnStagesActivity binds to its
	 * content1 to content9 views.
	 */
	private String content1;
	private String content2;
	private String content3;
	private String content4;
	private String content5;
	private String content6;
	private String content7;
	private String content8;
	private String content9;
	private int stage;
	private int days;
	private String createdDate;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent1() {
		return content1;
	}

	public String getContent2() {
		return content2;
	}

	public String getContent3() {
		return content3;
	}

	public String getContent4() {
		return content4;
	}

	public String getContent5() {
		return content5;
	}

	public String getContent6() {
		return content6;
	}

	public String getContent7() {
		return content7;
	}

	public String getContent8() {
		return content8;
	}

	public String getContent9() {
		return content9;
	}

	public int getStage() {
		return stage;
	}

	public int getDays() {
		return days;
	}

	public String getCreatedDate() {
		return createdDate;
	}
}
