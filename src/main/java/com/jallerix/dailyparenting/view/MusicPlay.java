/*
 * Plays audio from a URL through one MediaPlayer and mirrors its state on a SeekBar. A Timer
 * started in the constructor fires every second and, while audio plays and the bar is not held,
 * posts a message to a Handler that sets progress from position and duration. Buffering callbacks
 * fill the secondary progress. Once stop has run the instance cannot be reused, since a cancelled
 * Timer cannot be rescheduled.
 */
package com.jallerix.dailyparenting.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import com.jallerix.dailyparenting.util.LogUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MusicPlay implements
MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnCompletionListener,
MediaPlayer.OnPreparedListener {
	
    private static final String TAG = "MusicPlay";
    /** 
     * 多媒体对象，负责播放 
     */
    public MediaPlayer mediaPlayer;
    /** 
     * 该计时器用于定时获取播放进度 
     */
    private Timer mTimer = new Timer();
    /** 
     * 进度条 
     */
    private SeekBar skbProgress;
    
    public MusicPlay(SeekBar skbProgress) {
    	this.skbProgress = skbProgress;
    	// A failure creating or configuring the player is only logged; the timer still starts, and
    	// its task returns early while mediaPlayer is null.
    	try {
    		mediaPlayer = new MediaPlayer();
    		// 设置音频流类型
    		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    		// 设置缓冲与准备完成监听
    		mediaPlayer.setOnBufferingUpdateListener(this);
    		mediaPlayer.setOnPreparedListener(this);
    	} catch (Exception e) {
    		LogUtils.e(TAG, "error", e);
    	}
    	//启动计时器
    	mTimer.schedule(mTimerTask, 0, 1000);
    }
    
    public void play(){
    	mediaPlayer.start();
    }
    
    public void playUrl(String audioUrl) {
        try {
            // Reset returns the player to idle so a new source can be set after an earlier one.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioUrl);
            // prepare 通常被称为同步准备。它的主要作用是用来完成在播放前所需要的初始化工作。
            mediaPlayer.prepare();
        } catch (IOException e) {
            LogUtils.e(TAG, "playUrl Exception 3", e);
        }
    }
    
    public void pause() {
        mediaPlayer.pause();
    }
    
    /**
     * After this call the player is null and the timer is cancelled, so play, pause and playUrl
     * must not be called again.
     */
    public void stop() {
    	mTimer.cancel();
    	if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        LogUtils.ii(TAG, "onPrepared");
        // Playback starts here, once the player reports it is prepared, not in playUrl.
        mediaPlayer.start();
    }
    
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        LogUtils.ii(TAG, "onCompletion");
    }
    
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int bufferingProgress) {
        // The buffered percentage is written as is, so it matches the bar only when the bar's max
        // is 100.
        skbProgress.setSecondaryProgress(bufferingProgress);
    }
    
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (mediaPlayer == null)
                return;
            if (mediaPlayer.isPlaying() && !skbProgress.isPressed()) {
                handleProgress.sendEmptyMessage(0);
            }
        }
    };
    
    /**
     * Created without a Looper argument, so it handles messages on the thread that built
     * MusicPlay, which lets timer ticks reach the SeekBar on that thread.
     */
    Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message the timer queued before stop() arrives after the player is gone.
            if (mediaPlayer == null)
                return;
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            
            // With max 100, position 30000 ms and duration 120000 ms, progress is 25; a zero
            // duration leaves the bar as it is.
            if (duration > 0) {
                // 计算进度（获取进度条最大刻度*当前音乐播放位置 / 当前音乐时长）
                skbProgress.setProgress(skbProgress.getMax() * position / duration);
            }
        };
    };
}
