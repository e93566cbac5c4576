/*
 * Shows one article full screen. onCreate reads the article id from the launching intent and
 * starts task 1. runTask handles task 1 by fetching the article over HTTP into the article field.
 * notifyTaskCompleted, for the same task code, sets the action bar title and renders the article
 * body as HTML in the WebView.
 */
package com.jallerix.dailyparenting.activities.remind;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.http.DailyParentingHttpHelper;
import com.jallerix.dailyparenting.models.Article;
import com.jallerix.dailyparenting.util.HtmlFormatUtils;
import com.jallerix.dailyparenting.util.LogUtils;

public class ArticleDetailActivity extends BaseActivity {

	private WebView contentWebView;
	private int articleId;

	private Article article;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artivle_detail);
		contentWebView = (WebView) findViewById(R.id.acticle_content_webview);
		contentWebView.setBackgroundColor(Color.TRANSPARENT);

		// The extras key is spelled "acticleId", so the sender must use that exact key; if the
		// intent carries no extras at all, getExtras() returns null and this line throws.
		articleId = getIntent().getExtras().getInt("acticleId");
		startTask(1, R.string.login);
		this.getCurActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArticleDetailActivity.this.onBackPressed();
			}
		});
	}

	@Override
	protected int runTask(int what) {
		int result = 1;
		if (1 == what) {
			try {
				// If the fetch throws, article stays as it was and 1 is still returned, so
				// notifyTaskCompleted can reach a null article; its own catch then logs the error.
				article = DailyParentingHttpHelper.getArticle(getBaseContext(), articleId);
			} catch (Exception e) {
				LogUtils.e(TAG, "runTask Exception", e);
			}
		} else {
			result = super.runTask(what);
		}
		return result;
	}

	@Override
	protected void notifyTaskCompleted(int what) {
		if (1 == what) {
			try {
				this.getCurActionBar().setTitle(article.getTitle());
				String contentHtml = HtmlFormatUtils.toHtmlString(article.getContent());
				// Empty base and history URLs: the page is rendered from the formatted string
				// alone.
				contentWebView.loadDataWithBaseURL("", contentHtml, "text/html", "UTF-8", "");
			} catch (Exception e) {
				LogUtils.e(TAG, "notifyTaskCompleted Exception", e);
			}
		}
		super.notifyTaskCompleted(what);
	}
}
