/*
 * Plain record holder with an id, an account id, a count, a type and three time values; each
 * accessor just reads or writes its field with no checks.
 */
package com.jallerix.dailyparenting.models;

public class Quickeing {

	private int _id;
	private int account_id;
	private int quickening_number;
	/**
	 * The times and the record date are kept as unparsed strings, so their format is whatever the
	 * code filling them supplies.
	 */
	private String start_time;
	private String continue_time;
	private String record_date;
	/**
	 * Plain int code; no allowed values are checked here.
	 */
	private int type;

	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public int getAccount_id() {
		return account_id;
	}
	public void setAccount_id(int account_id) {
		this.account_id = account_id;
	}
	public int getQuickening_number() {
		return quickening_number;
	}
	public void setQuickening_number(int quickening_number) {
		this.quickening_number = quickening_number;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getContinue_time() {
		return continue_time;
	}
	public void setContinue_time(String continue_time) {
		this.continue_time = continue_time;
	}
	public String getRecord_date() {
		return record_date;
	}
	public void setRecord_date(String record_date) {
		this.record_date = record_date;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
