/*
 * Shows a topic report. A background task looks up the topic row by the "remindId" extra, loads
 * its page into the WebView from a URL built from the row's "html" column, and fetches the title
 * of each recommended article listed in its "recommend" column. runTask reports the outcome as a
 * code that notifyTaskCompleted switches on. Code 3 means recommendations were requested; the list
 * is then bound to the ListView, or the section is hidden when no title was fetched. Tapping a row
 * opens ArticleDetailActivity with that row's article id.
 */
package com.jallerix.dailyparenting.activities.remind;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.db.TopicsHelper;
import com.jallerix.dailyparenting.http.DailyParentingHttpHelper;
import com.jallerix.dailyparenting.models.Article;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportsDetailActivity extends BaseActivity {
	private WebView reportsDetailWebview;
	private int reportsId;
	private String[] articleIds;
	private ListView articleList;
	private List<Map<String, String>> list;
	private LinearLayout acticleRepos;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reports_detail);

		reportsDetailWebview = (WebView) findViewById(R.id.reports_detail_webview);
		articleList = (ListView) findViewById(R.id.reports_detail_article);
		acticleRepos = (LinearLayout) findViewById(R.id.acticle_repos);

		startTask(1, R.string.loading);

	}

	/**
	 * Reads the article id back from the row's acticleId TextView, which the adapter fills from
	 * the list's "articleId" string, and parses it to an int for ArticleDetailActivity.
	 */
	private AdapterView.OnItemClickListener articleClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView articleTv = (TextView) view.findViewById(R.id.acticleId);

			Intent intent = new Intent(ReportsDetailActivity.this, ArticleDetailActivity.class);
			intent.putExtra("acticleId",Integer.parseInt(articleTv.getText()
							.toString()));
			ReportsDetailActivity.this.startActivity(intent);
		}
	};

	@Override
	protected int runTask(int taskId) {
		if (taskId == 1) {
			reportsId = this.getIntent().getExtras().getInt("remindId");
			Cursor _cursor = TopicsHelper.getTopicsById(this, reportsId);
			// With no topic row it returns 2, which notifyTaskCompleted here does not handle
			// itself.
			if (_cursor == null)
				return 2;
			String url = "http://www.appmaker.example/html/topic/"
					+ _cursor.getString(_cursor.getColumnIndex("html")) + ".html";
			reportsDetailWebview.loadUrl(url.trim());
			String articleIdStr=_cursor.getString(_cursor.getColumnIndex("recommend"));
			if (articleIdStr != null) {
				articleIds = articleIdStr.split(",");
				
				Map<String, String> map;
				list = new ArrayList<Map<String, String>>();
				// Each id costs one HTTP request. An id that fails to parse or fetch is skipped by
				// the catch, so list can end up shorter than articleIds.
				for (int i = 0; i < articleIds.length; i++) {
					try {
						map = new HashMap<String, String>();
						Article article = DailyParentingHttpHelper.getArticle(
								getBaseContext(),
								Integer.parseInt(articleIds[i]));							
						map.put("article", article.getTitle());
						map.put("articleId", articleIds[i]);
						list.add(map);
					} catch (Exception e) {
						e.printStackTrace();
					}
				 
				}
				
				
				articleList.setOnItemClickListener(articleClickListener);
				
				// 3 is returned even when every fetch failed; notifyTaskCompleted then hides the
				// section because the list is empty.
				return 3;
			} else {
				acticleRepos.setVisibility(View.GONE);
				return 1;
			}
		} else if (taskId == 3) {

		} else {
			return super.runTask(taskId);
		}
		// Reached only for taskId 3, which returns 3 without calling the base runTask.
		return taskId;
	}

	protected void notifyTaskCompleted(int taskId) {
		if (taskId == 3) {
			if (list.size() > 0) {
				acticleRepos.setVisibility(View.VISIBLE);

				SimpleAdapter adapter = new SimpleAdapter(
						ReportsDetailActivity.this, list,
						R.layout.article_lv_row, new String[] { "article",
								"articleId" }, new int[] {
								R.id.remind_tv_day_title, R.id.acticleId });
				articleList.setAdapter(adapter);

				// The height counts ids, not fetched rows, at 90 pixels each: three ids give 270
				// even if one fetch failed.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, articleIds.length * 90);
				articleList.setLayoutParams(params);
			} else {
				acticleRepos.setVisibility(View.GONE);
			}

		}
		super.notifyTaskCompleted(taskId);
	}

}
