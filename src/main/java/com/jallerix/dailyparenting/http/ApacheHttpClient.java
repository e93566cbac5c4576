package com.jallerix.dailyparenting.http;

import android.content.Context;

import com.jallerix.dailyparenting.setting.ProjectConfig;
import com.jallerix.dailyparenting.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Calls the app's server at ProjectConfig.ROOT_URL. Each call returns the reply body; a reply that
 * is not 2xx throws an IOException whose message is the reply body.
 */
public class ApacheHttpClient {

	private static final String TAG = ApacheHttpClient.class.getSimpleName();

	public static String get(Context context, String path, List<NameValuePair> params) throws IOException {
		return execute(new HttpGet(url(path, params)));
	}

	public static String delete(Context context, String path, List<NameValuePair> params) throws IOException {
		return execute(new HttpDelete(url(path, params)));
	}

	public static String post(Context context, String path, List<NameValuePair> params) throws IOException {
		return execute(withForm(new HttpPost(url(path, null)), params));
	}

	public static String put(Context context, String path, List<NameValuePair> params) throws IOException {
		return execute(withForm(new HttpPut(url(path, null)), params));
	}

	/**
	 * ("a", "1", "b", "2") gives the pairs a=1 and b=2.
	 */
	public static List<NameValuePair> getNameValuePairList(List<String> keysAndValues) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; i + 1 < keysAndValues.size(); i += 2) {
			pairs.add(new BasicNameValuePair(keysAndValues.get(i), keysAndValues.get(i + 1)));
		}
		return pairs;
	}

	private static String url(String path, List<NameValuePair> params) {
		String url = ProjectConfig.ROOT_URL + path;
		if (params != null) {
			url += (path.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
		}
		return url;
	}

	private static HttpUriRequest withForm(HttpEntityEnclosingRequestBase request, List<NameValuePair> params)
			throws IOException {
		if (params != null) {
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		}
		return request;
	}

	/**
	 * The app's servers are plain http. The client is built with only the http socket factory:
	 * HttpClients.createDefault() also sets up the https one, whose classes clash with the older
	 * org.apache.http that Android carries (NoSuchFieldError AllowAllHostnameVerifier.INSTANCE).
	 */
	private static String execute(HttpUriRequest request) throws IOException {
		LogUtils.ii(TAG, request.getMethod() + " " + request.getURI());
		CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
		try {
			HttpResponse response = client.execute(request);
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			int status = response.getStatusLine().getStatusCode();
			if (status < 200 || status >= 300) {
				throw new IOException(body);
			}
			return body;
		} finally {
			client.close();
		}
	}
}
