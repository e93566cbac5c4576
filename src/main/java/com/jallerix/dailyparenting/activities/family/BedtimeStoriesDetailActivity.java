/*
 * Shows one bedtime story looked up by the "storiesId" extra, lets the user mark it as a favorite
 * or unmark it, and plays its audio through MusicService. onCreate starts the service and fills
 * the views. Each tap of the play button sends another start command to the service, with a STATE
 * extra chosen from playState. While the screen is resumed, a receiver turns the service's buffer,
 * progress and stop broadcasts into progress-bar updates and a state reset. finish stops the
 * service and unregisters the receiver before closing.
 */
package com.jallerix.dailyparenting.activities.family;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.BaseActivity;
import com.jallerix.dailyparenting.db.FavoritesHelper;
import com.jallerix.dailyparenting.db.RecommendHelper;
import com.jallerix.dailyparenting.service.MusicService;
import com.jallerix.dailyparenting.util.HtmlFormatUtils;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.ToastUtils;

public class BedtimeStoriesDetailActivity extends BaseActivity {

	private TextView storiesName, storiesContent;
	private ImageButton storiesPlay;
	private ProgressBar progressBar;
	private MusicBarReceiver musicBarReceiver;
	private Intent musicIntent;
	/**
	 * Play state: 0 means nothing has been sent yet or playback stopped, 1 means playing, and 2
	 * means paused. Only setPlaying and resetMusicBar change it after this initial value.
	 */
	private int playState = 0;
	private int bedtimeStoriesId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bedtime_stories_datail);
		this.getCurActionBar().setTitle(R.string.bedtime_stories_datail);
		this.getCurActionBar().setUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		storiesName = (TextView) findViewById(R.id.stories_name);
		storiesContent = (TextView) findViewById(R.id.stories_content);
		storiesPlay = (ImageButton) findViewById(R.id.stories_play);
		progressBar = (ProgressBar) findViewById(R.id.playbar_progressbar);
		musicBarReceiver = new MusicBarReceiver();
		musicIntent = new Intent(BedtimeStoriesDetailActivity.this, MusicService.class);
		// The service is started without a STATE extra, so it is already running before the first
		// play command arrives.
		startService(musicIntent);
		fillViews();

	}

	private void fillViews() {
		// Without extras, the views stay empty and the play button never gets a listener.
		if (getIntent().getExtras() != null) {
			bedtimeStoriesId = getIntent().getExtras().getInt("storiesId");
			Cursor c = RecommendHelper.getRecommendsById(BedtimeStoriesDetailActivity.this, bedtimeStoriesId);
			if (c != null) {
				// Every favorites call in this screen passes 4 as the favorite kind. The button's
				// selected look mirrors what is already stored.
				if (FavoritesHelper.isFavorited(BedtimeStoriesDetailActivity.this, bedtimeStoriesId, 4)) {
					getCurActionBar().getRightNevButtonView().setSelected(true);
				} else {
					getCurActionBar().getRightNevButtonView().setSelected(false);
				}
				getCurActionBar().setRightNevButton(
						getResources().getDrawable(R.drawable.btn_actionbar_favorite), new View.OnClickListener() {

							// Each tap re-reads the stored favorite state instead of trusting the
							// button's selected flag.
							@Override
							public void onClick(View v) {
								// 收藏、取消收藏睡前故事
								if (FavoritesHelper.isFavorited(BedtimeStoriesDetailActivity.this, bedtimeStoriesId, 4)) {
									FavoritesHelper.deleteFavoriteById(BedtimeStoriesDetailActivity.this,
											bedtimeStoriesId, 4);
									getCurActionBar().getRightNevButtonView().setSelected(false);
									ToastUtils.show(getApplicationContext(), "已取消收藏!");
								} else {
									FavoritesHelper.createOrUpdateFavorite(BedtimeStoriesDetailActivity.this,
											bedtimeStoriesId, 4);
									getCurActionBar().getRightNevButtonView().setSelected(true);
									ToastUtils.show(getApplicationContext(), "收藏成功!");
								}
							}

						});
				// The audio path is read while the cursor is still open and captured as final for
				// the play listener, because the cursor is closed below.
				final String path = c.getString(c.getColumnIndex("songsRoute")) ;
				storiesName.setText(c.getString(c.getColumnIndex("title")));
				storiesContent.setText(Html.fromHtml(HtmlFormatUtils.toHtml(c.getString(c
						.getColumnIndex("content")))));
				storiesPlay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						playStories(path);
					}

				});
				c.close();
			}
		}
	}

	/**
	 * Example: the first tap (state 0) sends NEXT with the full URL and name and moves to state 1.
	 * The second tap sends PAUSE and moves to 2. The third tap sends PLAY and moves back to 1.
	 */
	private void playStories(String path) {
		if (playState == 1) {
			musicIntent.putExtra("STATE", MusicService.MUSIC_STATE_PAUSE);
			setPlaying(false);
		} else if (playState == 0) {
			musicIntent.putExtra("STATE", MusicService.MUSIC_STATE_NEXT);
			musicIntent.putExtra("PATH",  "http://www.story-audio.example" + path);
			musicIntent.putExtra("NAME", "故事：" + storiesName.getText().toString());
			ToastUtils.show(getApplicationContext(), "正在缓冲中......");
			setPlaying(true);
		} else {
			musicIntent.putExtra("STATE", MusicService.MUSIC_STATE_PLAY);
			musicIntent.putExtra("PATH",  "http://www.story-audio.example" + path);
			musicIntent.putExtra("NAME", "故事：" + storiesName.getText().toString());
			setPlaying(true);
		}
		// The same Intent object is reused, so extras from earlier taps stay on it. The PAUSE
		// branch only overwrites STATE, and PATH and NAME from the previous tap go along with it.
		startService(musicIntent);
	}

	public void setPlaying(boolean isPlaying) {
		// false maps to 2 (paused), not 0. Only resetMusicBar returns the state to 0.
		playState = isPlaying ? 1 : 2;
		if (isPlaying)
			storiesPlay.setBackgroundResource(R.drawable.btn_pause);
		else
			storiesPlay.setBackgroundResource(R.drawable.btn_play);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jallerix.action.music.service.BUFFER_UPDATE");
		intentFilter.addAction("com.jallerix.action.music.service.PROGRESS_CHANGE");
		intentFilter.addAction("com.jallerix.action.music.service.STOP");
		// The receiver is registered in onResume and unregistered in onPause, so the bar only
		// updates while the screen is in front.
		registerReceiver(musicBarReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// finish also unregisters, so one of the two calls can hit a receiver that is no longer
		// registered. The exception is swallowed here.
		try {
			unregisterReceiver(musicBarReceiver);
		} catch (Exception e) {
		}
	}

	public void resetMusicBar() {
		progressBar.setProgress(0);
		progressBar.setSecondaryProgress(0);
		// Returning to 0 makes the next tap take the NEXT branch, which re-sends the path and
		// name.
		playState = 0;
	}

	public class MusicBarReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.jallerix.action.music.service.BUFFER_UPDATE"))
				progressBar.setSecondaryProgress(intent.getIntExtra("bufProgress", 0));
			else if (intent.getAction().equals("com.jallerix.action.music.service.PROGRESS_CHANGE"))
				progressBar.setProgress(intent.getIntExtra("curProgress", 0));
			else if (intent.getAction().equals("com.jallerix.action.music.service.STOP")) {
				// Order matters: setPlaying(false) shows the play icon but leaves state 2, and
				// resetMusicBar then overwrites the state with 0.
				setPlaying(false);
				resetMusicBar();
			}

		}

	}

	@Override
	public void finish() {
		// A fresh Intent aimed at the same service class is enough for stopService. The extras on
		// musicIntent play no part here.
		Intent intent = new Intent(BedtimeStoriesDetailActivity.this, MusicService.class);
		stopService(intent);
		try {
			unregisterReceiver(musicBarReceiver);
		} catch (Exception e) {
			LogUtils.e(TAG, "unregisterReceiver Exception", e);
		}
		super.finish();
	}
}
