/*
 * Plain holder for an account's login, profile, contact and location fields, with a getter and
 * setter for each. The no-argument constructor leaves every field at its default so setters can
 * fill it. The five-argument constructor builds the local guest account from ProjectConfig's
 * default id and username and stores its one date according to type.
 */
package com.jallerix.dailyparenting.models;

import com.jallerix.dailyparenting.setting.ProjectConfig;

/**
 * A user account. Type 1 is a pregnancy (pregnantDay is the due date), type 2 a baby (birthday).
 */
public class Account {

	private int id;
	private String username;
	/**
	 * Holds whatever is set. AccountHttpHelper.login stores the AES cipher text here, and register
	 * decrypts it before sending it.
	 */
	private String password;
	private String nickname;
	private int gender;
	private String birthday;
	/**
	 * In the guest constructor, type 2 selects birthday and any other value selects pregnantDay.
	 */
	private int type;
	private int provinceId;
	private int cityId;
	private int districtId;
	private String email;
	private String street;
	private String phone;
	private String userBirthday;
	private String pregnantDay;

	public Account() {
	}

	/**
	 * The local guest: the date is the baby's birthday for type 2 and the due date otherwise.
	 */
	public Account(int type, String date, int provinceId, int cityId, int districtId) {
		// The guest's id and username always come from ProjectConfig, not from the server.
		this.id = ProjectConfig.DEFAULT_USERID;
		this.username = ProjectConfig.DEFAULT_USERNAME;
		this.type = type;
		// Only type 2 is tested. Account(2, d, ...) sets birthday to d, while type 1, 0 or any
		// other value stores d as pregnantDay and leaves birthday null.
		if (type == 2) {
			this.birthday = date;
		} else {
			this.pregnantDay = date;
		}
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.districtId = districtId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserBirthday() {
		return userBirthday;
	}

	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}

	public String getPregnantDay() {
		return pregnantDay;
	}

	public void setPregnantDay(String pregnantDay) {
		this.pregnantDay = pregnantDay;
	}

	@Override
	public String toString() {
		// Includes only id, username, type and the two dates; password, email, phone and location
		// are left out.
		return "Account [id=" + id + ", username=" + username + ", type=" + type
				+ ", birthday=" + birthday + ", pregnantDay=" + pregnantDay + "]";
	}
}
