package com.jallerix.dailyparenting.activities.remind;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.activities.home.DailyParentingActivity;
import com.jallerix.dailyparenting.db.FavoritesHelper;
import com.jallerix.dailyparenting.db.ReadedRemindsHelper;
import com.jallerix.dailyparenting.db.RemindHelper;
import com.jallerix.dailyparenting.http.DailyParentingHttpHelper;
import com.jallerix.dailyparenting.models.Article;
import com.jallerix.dailyparenting.util.AES;
import com.jallerix.dailyparenting.util.HtmlFormatUtils;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.NetworkUtils;
import com.jallerix.dailyparenting.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemindDetailActivity extends BaseActivity{
	private WebView contentWebView;
	private int remindId;
	private ListView articleList;
	private List<Map<String, Object>> list;
	private String[] articleIds;
	private TextView article_lv;
	private ImageView imageview;
	private ImageView remindDetailImages;
	private Bitmap imageBitmap;
	private LinearLayout activityLinear;
	private String title;
	boolean flagFromNotification=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		LogUtils.ii(TAG, "onCreate");
		
		flagFromNotification=this.getIntent().getBooleanExtra("flagFromNotification", false);
		
		setContentView(R.layout.activity_remind_detail);

		fillViews();
	}

	private void fillViews() {
		getCurActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		contentWebView = (WebView) findViewById(R.id.remindContent);
		activityLinear = (LinearLayout) findViewById(R.id.activity_linear);
		
		int accountType=DailyParentingApplication.getCurAccountType(getApplicationContext());
		if(accountType==2){
			getCurActionBar().setTitle("育儿提醒");			
		}else{	
			getCurActionBar().setTitle("孕期提醒");
		}
		
		
		if (getIntent().getBooleanExtra("flagFromServer", false)) {
			// 从服务器取得的内容，不是从数据库中获取，故直接显示
			
			String contentHtml = HtmlFormatUtils.toHtmlString(getIntent()
					.getStringExtra("body"));
			contentWebView.loadDataWithBaseURL("", contentHtml, "text/html",
					"UTF-8", "");
			
		} else {

			Cursor _cursor = null;
			if (this.getIntent().getIntExtra("remindId", -1) > 0) {
				LogUtils.ii(TAG, "" + this.getIntent().getExtras().toString());
				
				remindId = this.getIntent().getIntExtra("remindId", -1);
				
				LogUtils.ii(TAG, "" + remindId);
				// 更新该用户已读相应的消息
				ReadedRemindsHelper.markRemindReaded(this, remindId);
				
				_cursor = RemindHelper.getRemindById(this, remindId);
				
			} else {
				_cursor = RemindHelper.getRemindsByDay(this);
				// The favorite button below is set for the day's remind, whose id the loop reads
				// again.
				if (_cursor != null && _cursor.getCount() > 0) {
					remindId = _cursor.getInt(_cursor.getColumnIndex("id"));
				}
			}
			if (_cursor != null) {
				if (FavoritesHelper.isFavorited(this,remindId,0)) {
					getCurActionBar().getRightNevButtonView().setSelected(true);
				} else {
					getCurActionBar().getRightNevButtonView().setSelected(false);
				}
				getCurActionBar().setRightNevButton(
						getResources().getDrawable(R.drawable.btn_actionbar_favorite),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (FavoritesHelper.isFavorited(RemindDetailActivity.this,remindId,0)) {
									FavoritesHelper.deleteFavoriteById(RemindDetailActivity.this,remindId,0);
									getCurActionBar().getRightNevButtonView().setSelected(false);
									ToastUtils.show(getApplicationContext(), "已取消收藏!");
								} else {
									FavoritesHelper.createOrUpdateFavorite(RemindDetailActivity.this,remindId,0);
									getCurActionBar().getRightNevButtonView().setSelected(true);
									ToastUtils.show(getApplicationContext(), "收藏成功!");
								}
							}
						});
				
				getCurActionBar().setRightButton(
						getResources().getDrawable(R.drawable.btn_actionbar_share),
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent sendIntent = new Intent();
								sendIntent.setAction(Intent.ACTION_SEND);
								sendIntent.setType("text/plain");
								sendIntent.putExtra(Intent.EXTRA_SUBJECT,
										"天天育儿");
								String content="我刚刚在天天育儿客户端分享了【"+title+"】，快来看看吧！天天育儿是专为孕妇和0-3岁宝宝父母设计的育儿应用，下载地址： http://sd.appmaker.example";
								sendIntent.putExtra(Intent.EXTRA_TEXT, content);
								sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(Intent.createChooser(sendIntent, "分享到"));
							}
						});

				
				for (_cursor.moveToFirst(); !_cursor.isAfterLast(); _cursor
						.moveToNext()) {
					String single_Title = _cursor.getString(_cursor
							.getColumnIndex("title")).replaceAll("\u0004", "").trim();
					title = AES.decrypt(single_Title);
					if (title != null) {
						((TextView) findViewById(R.id.remindTitle)).setText(title);
					}
					String single_content = _cursor.getString(_cursor
							.getColumnIndex("content"));
					if (single_content != null) {
						String contentHtml = HtmlFormatUtils.toHtmlString(AES
								.decrypt(single_content));
						contentWebView.loadDataWithBaseURL("", contentHtml,
								"text/html", "UTF-8", "");
					}
					remindId = _cursor.getInt(_cursor.getColumnIndex("id"));
					LogUtils.ii(TAG, "_cursor" + remindId);
					
					articleList = (ListView) findViewById(R.id.remind_detail_article);
					article_lv = (TextView) findViewById(R.id.article_lv);
					imageview = (ImageView) findViewById(R.id.imageview);
					activityLinear = (LinearLayout) findViewById(R.id.activity_linear);
					remindDetailImages = (ImageView) findViewById(R.id.remind_detail_images);

					if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
						String single_articleId = _cursor.getString(_cursor
								.getColumnIndex("article_id"));
						if (single_articleId == null
								|| single_articleId.trim().equals("")) {
							break;
						}
							
						if(single_articleId!=null&&single_articleId.trim().equals("59,3037")){
							//对特殊数据进行修正：59改为2359
							single_articleId="2359,3037";
						}
						
						articleIds = single_articleId.split(",");
                       
						articleList.setOnItemClickListener(articleClickListener);

						// 启动任务,判断是否有文章推荐
						startTask(1);
																				
						//继续执行任务，判断是否有图片，有则返回2，否则返回3
						startTask(2);
					} else {
						activityLinear.setVisibility(View.GONE);
						imageview.setVisibility(View.GONE);
						article_lv.setVisibility(View.GONE);
						articleList.setVisibility(View.GONE);
					}
				}
				_cursor.close();
			}
		}
	}

	private void getByArticle() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < articleIds.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			String articleTitle = getArticleTitle(Integer.parseInt(articleIds[i]));
			if (articleTitle != null && !articleTitle.trim().equals("")) {
				map.put("article", articleTitle);
				map.put("articleId", Integer.parseInt(articleIds[i]));
				list.add(map);
			}
		}

	}

	private String getArticleTitle(int id) {
		String title = null;
		try {
			Article article = DailyParentingHttpHelper.getArticle(
					getBaseContext(), id);
			title = article.getTitle();

		} catch (Exception e) {
			LogUtils.e(TAG, "getArticleTitle Exception", e);
		}
		return title;
	}

	private AdapterView.OnItemClickListener articleClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView articleTv = (TextView) view.findViewById(R.id.acticleId);

			Intent intent = new Intent(RemindDetailActivity.this,
					ArticleDetailActivity.class);
			intent.putExtra("acticleId",Integer.parseInt(articleTv.getText().toString()));

			startActivity(intent);
		}
	};

	@Override
	protected int runTask(int taskId) {
		if (taskId == 1) {
			// 检查本次浏览是否有文章推荐
			getByArticle(); 
			if (list.size() > 0) {
				return 1;
			}

		} else if (taskId == 2) {

			try {
				String imageName = "images/"+remindId + ".jpg";
				InputStream is = DailyParentingHttpHelper.getImage(imageName);

				if (is == null) {
					return 3;
				} else {
					imageBitmap = BitmapFactory.decodeStream(is);
					is.close();
				}
			} catch (IOException e) {

				LogUtils.e(TAG, "runTask Exception", e);
				return 3;
			}
			if (imageBitmap == null) {
				return 3;
			} else {
				return 2;
			}
		} else if (taskId == 3) {
			activityLinear.setVisibility(View.GONE);
		}
		return super.runTask(taskId);
	}

	protected void notifyTaskCompleted(int taskId) {
		super.notifyTaskCompleted(taskId);
		if (taskId == 1) {
			
			SimpleAdapter adapter = new SimpleAdapter(RemindDetailActivity.this,
					list, R.layout.article_lv_row, new String[] { "article",
							"articleId" }, new int[] {
							R.id.remind_tv_day_title, R.id.acticleId });
			
			articleList.setAdapter(adapter);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, articleIds.length * 90);
			
			articleList.setLayoutParams(params);
			
			activityLinear.setVisibility(View.VISIBLE);
		} else if (taskId == 2) {
			
			remindDetailImages.setImageBitmap(imageBitmap);
		}
	}
	
	
	@Override
	 public void onBackPressed() {
		if(flagFromNotification){
			//如果用户通过点击notification然后进入推荐的activity，用户回退是，直接跳到首页
			Intent intent =new Intent(this,DailyParentingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
		super.onBackPressed();
	 }
}
