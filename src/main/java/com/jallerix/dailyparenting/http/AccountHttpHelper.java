package com.jallerix.dailyparenting.http;

import android.content.Context;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.client.parser.Parser;
import com.jallerix.dailyparenting.db.AccountHelper;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.util.AES;

import java.io.IOException;
import java.util.Arrays;

/**
 * The account calls to the app's server.
 */
public class AccountHttpHelper {

	/**
	 * On success the account is stored with its password encrypted and becomes the current one.
	 * Null when the server gives no account.
	 */
	public static Account login(Context context, String username, String password) throws IOException {
		String _response = ApacheHttpClient.post(context, "login",
				ApacheHttpClient.getNameValuePairList(Arrays.asList("username", username, "password", password)));
		Account account = Parser.parseLogin(_response);
		if (account.getId() <= 0) {
			return null;
		}
		account.setPassword(AES.encrypt(password));
		AccountHelper.createOrUpdateAccount(context, account);
		DailyParentingApplication.setCurAccount(account);
		return account;
	}

	/**
	 * The account carries its password encrypted, as it is stored; the server gets the password
	 * that the user logs in with.
	 */
	public static boolean register(Context context, Account account) throws IOException {
		String _response = ApacheHttpClient.post(context, "register", ApacheHttpClient.getNameValuePairList(Arrays.asList(
				"username", account.getUsername(), "password", AES.decrypt(account.getPassword()),
				"type", account.getType() + "", "baby_sex", account.getGender() + "",
				"birthday", account.getBirthday(), "pregnantday", account.getPregnantDay(),
				"province_id", account.getProvinceId() + "", "city_id", account.getCityId() + "",
				"district_id", account.getDistrictId() + "")));
		return Parser.parseId(_response) > 0;
	}

	/**
	 * The server's status: "success" when a mail with the password went out.
	 */
	public static String reFindPassword(Context context, String email) throws IOException {
		return Parser.parseGetPassword(ApacheHttpClient.post(context, "get_password",
				ApacheHttpClient.getNameValuePairList(Arrays.asList("email", email))));
	}

	/**
	 * The edits go to the server, then to the stored account (as the guest's are stored).
	 */
	public static boolean modifyAccount(Context context, Account account) throws IOException {
		ApacheHttpClient.put(context, "users", ApacheHttpClient.getNameValuePairList(Arrays.asList(
				"id", account.getId() + "", "nickname", account.getNickname(),
				"type", account.getType() + "", "baby_sex", account.getGender() + "",
				"birthday", account.getBirthday(), "pregnantday", account.getPregnantDay(),
				"province_id", account.getProvinceId() + "", "city_id", account.getCityId() + "",
				"district_id", account.getDistrictId() + "", "street", account.getStreet(),
				"phone", account.getPhone(), "user_birthday", account.getUserBirthday())));
		AccountHelper.updateAccount(context, account);
		return true;
	}

	public static boolean changePassword(Context context, int accountId, String password) throws IOException {
		ApacheHttpClient.put(context, "password",
				ApacheHttpClient.getNameValuePairList(Arrays.asList("id", accountId + "", "password", password)));
		return true;
	}
}
