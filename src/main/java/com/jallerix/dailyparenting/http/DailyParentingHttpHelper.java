package com.jallerix.dailyparenting.http;

import android.content.Context;

import com.jallerix.dailyparenting.client.parser.Parser;
import com.jallerix.dailyparenting.models.Article;
import com.jallerix.dailyparenting.models.Remind;
import com.jallerix.dailyparenting.models.Version;
import com.jallerix.dailyparenting.setting.ProjectConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The content, vaccine, feedback and update calls to the app's server.
 */
public class DailyParentingHttpHelper {

	/**
	 * A file the server keeps under the given path, such as "images/12.jpg".
	 */
	public static InputStream getImage(String path) throws IOException {
		return new URL(ProjectConfig.ROOT_URL + path.replaceFirst("^/", "")).openStream();
	}

	/**
	 * The ids of the vaccines the user has marked as given.
	 */
	public static ArrayList<Integer> getVaccines(Context context, int accountId, int type) throws IOException {
		return Parser.parseVaccines(ApacheHttpClient.get(context, "accounts_vaccines",
				ApacheHttpClient.getNameValuePairList(Arrays.asList("userid", accountId + "", "type", type + ""))));
	}

	/**
	 * Marks the vaccine as given, or takes the mark back when it is already there.
	 */
	public static boolean markVaccine(Context context, int accountId, int vaccineId) throws IOException {
		ApacheHttpClient.post(context, "accounts_vaccines",
				ApacheHttpClient.getNameValuePairList(Arrays.asList("userid", accountId + "", "vaccine_id", vaccineId + "")));
		return true;
	}

	public static boolean postFeedback(Context context, int accountId, String body) throws IOException {
		ApacheHttpClient.post(context, "feedbacks",
				ApacheHttpClient.getNameValuePairList(Arrays.asList("userid", accountId + "", "body", body)));
		return true;
	}

	/**
	 * The newer version on offer, or null when appVersion is the newest.
	 */
	public static Version updateSoftware(Context context, String appVersion) throws IOException {
		return Parser.parseVersion(ApacheHttpClient.get(context, "versions",
				ApacheHttpClient.getNameValuePairList(Arrays.asList("app_version", appVersion))));
	}

	public static List<Remind> getNotifications(Context context, int provinceId) throws IOException {
		return Parser.parseNotifications(ApacheHttpClient.get(context, "notifications",
				ApacheHttpClient.getNameValuePairList(Arrays.asList("province_id", provinceId + ""))));
	}

	/**
	 * Applies one page of the rows changed since date; false once a page comes back empty.
	 */
	public static boolean getUpdatedDatas(Context context, String date, int page) throws IOException {
		return Parser.parseUpdatedDatas(ApacheHttpClient.get(context, "updated_datas",
				ApacheHttpClient.getNameValuePairList(Arrays.asList("date", date, "page", page + ""))), context);
	}

	public static boolean getDeleteDatas(Context context, String date) throws IOException {
		return Parser.parseDeleteDatas(context, ApacheHttpClient.get(context, "deleted_datas",
				ApacheHttpClient.getNameValuePairList(Arrays.asList("date", date))));
	}

	public static Article getArticle(Context context, int id) throws IOException {
		return Parser.getArticle(ApacheHttpClient.get(context, "articles/" + id, null));
	}

	public static List<Remind> getSearchRemind(Context context, String keyword, int type) throws IOException {
		return Parser.getSearchRemind(ApacheHttpClient.get(context, "search_reminds",
				ApacheHttpClient.getNameValuePairList(Arrays.asList("keyword", keyword, "type", type + ""))));
	}
}
