/*
 * Plays one track at a time with a MediaPlayer, driven by start intents whose STATE, PATH and NAME
 * extras choose play, pause, next or previous. next and previous reset the player and prepare the
 * path asynchronously, either from the web (through a cached local copy when one exists) or from
 * the app's assets. onPrepared then calls play, which posts a status notification and starts a
 * half-second loop that broadcasts progress. Buffering, errors and completion are reported as
 * broadcasts with the MUSIC_ACTION constants. A phone-state receiver pauses playback for ringing
 * or active calls and calls play when the line goes idle.
 */
package com.jallerix.dailyparenting.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.family.SongsActivity;
import com.jallerix.dailyparenting.setting.ProjectConfig;
import com.jallerix.dailyparenting.util.DownloadUtil;
import com.jallerix.dailyparenting.util.LogUtils;
import com.jallerix.dailyparenting.util.MD5Utils;
import com.jallerix.dailyparenting.util.NetworkUtils;
import com.jallerix.dailyparenting.util.NotificationUtils;

import java.io.File;

public class MusicService extends Service implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnVideoSizeChangedListener {
	private static final String TAG = "MusicService";

	public static final String MUSIC_ACTION_PLAY = "com.jallerix.action.music.service.PLAY";
	public static final String MUSIC_ACTION_PAUSE = "com.jallerix.action.music.service.PAUSE";
	public static final String MUSIC_ACTION_NEXT = "com.jallerix.action.music.service.NEXT";
	public static final String MUSIC_ACTION_STOP = "com.jallerix.action.music.service.STOP";
	public static final String MUSIC_ACTION_PREVIOUS = "com.jallerix.action.music.service.PREVIOUS";
	public static final String MUSIC_ACTION_PROGRESS_CHANGE = "com.jallerix.action.music.service.PROGRESS_CHANGE";
	public static final String MUSIC_ACTION_BUFFER_UPDATE = "com.jallerix.action.music.service.BUFFER_UPDATE";

	// 没有状态，PLAY状态，PAUSE状态，STOP状态，NEXT状态，PREVIOUS状态
	public static final int MUSIC_STATE_NO = 0;
	public static final int MUSIC_STATE_PLAY = 1;
	public static final int MUSIC_STATE_PAUSE = 2;
	public static final int MUSIC_STATE_STOP = 3;
	public static final int MUSIC_STATE_NEXT = 4;
	public static final int MUSIC_STATE_PREVIOUS = 5;
	public static final int MUSIC_STATE_PROGRESS_CHANGE = 6;
	public static final int MUSIC_STATE_BUFFER_UPDATE = 7;

	// 顺序播放，单曲循环，随机播放，列表循环
	public static final int PLAY_TYPE_ORDER = 0;
	public static final int PLAY_TYPE_SINGLE = 1;
	public static final int PLAY_TYPE_RANDOM = 2;
	public static final int PLAY_TYPE_CYCLE = 3;

	private MediaPlayer mPlayer = null;
	private String path;
	private String name;
	private ProgressChangeHandler progressChangeHandler = null;
	private Intent progressChangeIntent = null;
	private Intent bufferUpdateIntent = null;
	private int musicstate = MUSIC_STATE_NO; // 0表示没有状态，1播放，2暂停,3stop
	/**
	 * True while a call has paused playback; play() skips starting the player while it is set.
	 */
	private boolean isringpause = false;
	/**
	 * Set once buffering reaches 100 percent; after that no more buffer broadcasts are sent until
	 * reset clears it.
	 */
	private boolean isPrepared = false;

	private PhoneStateReceiver phoneStateReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		if (mPlayer != null) {
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
		mPlayer = new MediaPlayer();

		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnVideoSizeChangedListener(this);

		progressChangeHandler = new ProgressChangeHandler();
		progressChangeIntent = new Intent(MUSIC_ACTION_PROGRESS_CHANGE);
		bufferUpdateIntent = new Intent(MUSIC_ACTION_BUFFER_UPDATE);

		// 注册接听电话的广播
		phoneStateReceiver = new PhoneStateReceiver();
		IntentFilter phoneStatefilter = new IntentFilter();
		phoneStatefilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// Registered for the service's whole life and unregistered in onDestroy.
		registerReceiver(phoneStateReceiver, phoneStatefilter);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.ii(TAG, "onStartCommand");
		if (intent != null) {
			try {
				// getIntExtra returns MUSIC_STATE_NO when STATE is absent.
				musicstate = intent.getIntExtra("STATE", MUSIC_STATE_NO);
			} catch (Exception e) {
				musicstate = MUSIC_STATE_NO;
			}
			path = intent.getStringExtra("PATH");
			name = intent.getStringExtra("NAME");
			// A start without PATH is ignored, even for pause, and STOP or any other unlisted
			// state does nothing here.
			if (path != null) {
				switch (musicstate) {
				case MUSIC_STATE_PLAY:
					play();
					break;
				case MUSIC_STATE_PAUSE:
					pause();
					break;
				case MUSIC_STATE_NEXT:
					// next and previous both receive the already chosen track in PATH; the service
					// keeps no playlist and only loads what it is given.
					next(path);
					break;
				case MUSIC_STATE_PREVIOUS:
					previous(path);
					break;
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.ii(TAG, "onDestroy");
		// Tears down the notification, the player, the progress handler and the phone receiver in
		// that order; any exception along the way is logged, not thrown.
		NotificationUtils.getInstance(getApplicationContext())
				.cancelNotification(R.string.app_name);
		try {
			if (mPlayer != null) {
				mPlayer.stop();
				mPlayer.reset();
			}
			mPlayer = null;

			if (progressChangeHandler != null) {
				progressChangeHandler.removeMessages(1);
				progressChangeHandler = null;
			}
			unregisterReceiver(phoneStateReceiver);
		} catch (Exception e) {
			LogUtils.e(TAG, "onDestroy Exception", e);
		}
	}

	/**
	 * Returns the cached local copy of the music file if present; otherwise
	 * starts a background download and returns the given path unchanged.
	 */
	private String getMusicPath(String filePath) {
		File storageDir = Environment.getExternalStorageDirectory();
		String musicName = ProjectConfig.DOWNLOAD_DIR + "/"
				+ MD5Utils.md5(
						filePath.substring(filePath.lastIndexOf("/")).replaceAll(
								".mp3", "")) + ".mp3";
		File musicFile = new File(storageDir, musicName);
		// A file of 100 bytes or less counts as incomplete and is deleted before a new download
		// starts; in that case the remote URL is returned so the player streams it.
		if (musicFile.exists() && musicFile.length() > 100) {
			filePath = musicFile.getAbsolutePath();
		} else {
			if (musicFile.exists())
				musicFile.delete();
			final String downloadPath = filePath;
			new Thread(new Runnable() {
				public void run() {
					try {
						DownloadUtil.download(downloadPath, true);
					} catch (Exception e) {
						LogUtils.e(TAG, "DownloadUtil Exception", e);
					}
				}
			}).start();
		}
		return filePath;
	}

	/**
	 * Clears the per-track flags and returns the player to its idle state, which prepare needs
	 * before it can set a new data source.
	 */
	private void reset() {
		LogUtils.ii(TAG, "reset:");
		musicstate = MUSIC_STATE_NO;
		isringpause = false;
		isPrepared = false;
		if (mPlayer != null) {
			mPlayer.reset();
		}
	}

	/**
	 * Removing pending progress messages before sending a new one keeps only one progress loop
	 * running.
	 */
	private void play() {
		LogUtils.ii(TAG, "play:");
		NotificationUtils.getInstance(getApplicationContext())
				.showOnceNotification(R.string.app_name, R.drawable.ic_launcher,
						"天天育儿", "正在播放" + name, SongsActivity.class);
		if (mPlayer != null) {
			if (!isringpause) {
				mPlayer.start();
				progressChangeHandler
						.removeMessages(ProgressChangeHandler.PROGRESS_CHANGE);
				progressChangeHandler
						.sendEmptyMessage(ProgressChangeHandler.PROGRESS_CHANGE);
			}
		}
	}

	/**
	 * The isPlaying check means a pause on an idle or already paused player only cancels the
	 * notification.
	 */
	private void pause() {
		LogUtils.ii(TAG, "pause:");
		NotificationUtils.getInstance(getApplicationContext())
				.cancelNotification(R.string.app_name);
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
		}
	}

	private void next(String path) {
		LogUtils.ii(TAG, "next:" + path);
		reset();
		prepare(path);
	}

	private void previous(String path) {
		LogUtils.ii(TAG, "previous:" + path);
		reset();
		prepare(path);
	}
	/**
	 * MediaPlayer calls this when prepareAsync finishes, and this is what starts a track loaded by
	 * next or previous.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		play();
	}

	/**
	 * With a network connection only PLAY_TYPE_ORDER does something, broadcasting
	 * MUSIC_ACTION_NEXT; the other play types send nothing. Without a network the service
	 * broadcasts STOP and resets.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		LogUtils.ii(TAG, "onCompletion");
		if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
			switch (DailyParentingApplication.playtype) {
			case PLAY_TYPE_ORDER:
				sendBroadcast(new Intent(MusicService.MUSIC_ACTION_NEXT));
				break;
			}
		} else {
			sendBroadcast(new Intent(MusicService.MUSIC_ACTION_STOP));
			reset();
		}
	}

	/**
	 * Paths starting with "http" go through getMusicPath; any other path is opened as an asset
	 * file descriptor and passed with its start offset and length, because an asset can be one
	 * region of a larger file. Every exception is routed to onError, which resets the player and
	 * broadcasts STOP.
	 */
	private void prepare(String path) {
		LogUtils.ii(TAG, "prepare:" + path);
		try {
			mPlayer.reset();

			if (path.startsWith("http")) {
				mPlayer.setDataSource(getMusicPath(path));
				mPlayer.prepareAsync();
				return;
			}
			AssetFileDescriptor file = getBaseContext().getAssets()
					.openFd(path);
			if (file != null) {
				mPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				mPlayer.prepareAsync();
			}
		} catch (IllegalArgumentException e) {
			LogUtils.e(TAG, "prepare IllegalArgumentException", e);
			onError(mPlayer, -1, -1);
		} catch (IllegalStateException e) {
			LogUtils.e(TAG, "prepare IllegalStateException", e);
			onError(mPlayer, -1, -1);
		} catch (Exception e) {
			LogUtils.e(TAG, "prepare Exception", e);
			onError(mPlayer, -1, -1);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	/**
	 * percent runs from 0 to 100 and is sent times 10, on the same 0-1000 scale as curProgress;
	 * for example 45 percent goes out as 450.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (!isPrepared) {
			LogUtils.ii(TAG, "onBufferingUpdate：bufProgress:" + percent * 10);
			bufferUpdateIntent.putExtra("bufProgress", percent * 10);
			sendBroadcast(bufferUpdateIntent);
		}
		if (percent == 100) {
			isPrepared = true;
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtils.ii(TAG, "onError:" + what + "," + extra);
		try {
			reset();
		} catch (Exception e) {
			LogUtils.e(TAG, "onError Exception", e);
		}
		sendBroadcast(new Intent(MusicService.MUSIC_ACTION_STOP));
		return false;
	}

	/**
	 * Ringing and off-hook both pause playback and set isringpause; idle calls play() first and
	 * clears the flag after that.
	 */
	public class PhoneStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			TelephonyManager mTelManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			switch (mTelManager.getCallState()) {
			case TelephonyManager.CALL_STATE_IDLE:
				play();
				isringpause = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				pause();
				isringpause = true;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				pause();
				isringpause = true;
				break;
			}
		}
	}

	/**
	 * Each PROGRESS_CHANGE message broadcasts the position in thousandths of the duration and
	 * queues the next message 500 ms later; the loop stops once the player is not playing. For
	 * example, 30000 ms into a 120000 ms track gives 30000*1000/120000 = 250.
	 */
	@SuppressLint("HandlerLeak")
	public class ProgressChangeHandler extends Handler {
		private static final int PROGRESS_CHANGE = 6;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGE:
				if (mPlayer != null && mPlayer.isPlaying()) {
					progressChangeIntent.putExtra("curProgress",
							mPlayer.getCurrentPosition() * 1000
									/ mPlayer.getDuration());
					sendBroadcast(progressChangeIntent);
					progressChangeHandler.sendEmptyMessageDelayed(
							PROGRESS_CHANGE, 500);
				}
				break;
			}
		}
	}

}
