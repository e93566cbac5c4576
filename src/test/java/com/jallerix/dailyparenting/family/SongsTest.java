/*
 * Drives the songs screen and the favorite songs screen against a MusicService built here. Each
 * action is checked through the intent that deliver returns for that service, by its PATH, STATE
 * and NAME extras. The play bar's name, notice and progress are checked as the shadow media
 * player's time is advanced. The second test marks songs on the songs screen, then plays and
 * unmarks them from the favorites screen, and checks that the songs screen's hearts follow the
 * change once it resumes.
 */
package com.jallerix.dailyparenting.family;

import static com.jallerix.dailyparenting.family.BedtimeStoriesTest.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.family.SongsActivity;
import com.jallerix.dailyparenting.activities.favorite.FavoriteSongsActivity;
import com.jallerix.dailyparenting.service.MusicService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class SongsTest extends FamilyTestCase {

	@Test
	public void songsPlayPauseSkipAndGoOnToTheNextAtTheEnd() {
		baby(180);
		// Every source reports a 1000 ms duration. pass(600) is then mid-song, and 1000 ms more
		// after resuming runs past the end, because 600 + 1000 > 1000.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SongsActivity songs = start(SongsActivity.class, null).get();
		settleTasks();
		assertEquals("儿歌", songs.getCurActionBar().getTitleView().getText().toString());
		ListView list = (ListView) songs.findViewById(R.id.lvSongsForType1);
		List<String> titles = rows(list, R.id.songs_title);
		assertEquals(14, titles.size());
		assertEquals("猜拳歌", text(songs, R.id.playbar_tv_name));

		MusicService music = Robolectric.buildService(MusicService.class).create().get();
		// Called once with its result unused before any tap, so each later deliver is read after a
		// single action.
		deliver(music);
		songs.findViewById(R.id.playbar_btn_play).performClick();
		assertEquals("caiquange.mp3", deliver(music).getStringExtra("PATH"));
		songs.findViewById(R.id.playbar_btn_play).performClick();
		// The first press plays the current song, and the second press pauses it.
		assertEquals("a second press pauses", MusicService.MUSIC_STATE_PAUSE, deliver(music).getIntExtra("STATE", 0));
		// Tapping row 2 switches playback to that song.
		list.performItemClick(row(list, 2), 2, 2);
		assertEquals("hekuailezaiyiqi.mp3", deliver(music).getStringExtra("PATH"));
		pass(600);
		ProgressBar progress = (ProgressBar) songs.findViewById(R.id.playbar_progressbar);
		// The bound of 400 leaves slack below the 600 ms that passed.
		assertTrue("playing: " + progress.getProgress(), progress.getProgress() >= 400);
		assertEquals("正在播放", text(songs, R.id.playbar_tv_notice));
		assertEquals("the playing notice", 1,
				shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());

		songs.findViewById(R.id.playbar_btn_play).performClick();
		assertEquals(MusicService.MUSIC_STATE_PAUSE, deliver(music).getIntExtra("STATE", 0));
		assertEquals("已暂停", text(songs, R.id.playbar_tv_notice));
		pass(2000);
		// 2000 ms pass while paused, longer than the song itself, and the same name stays shown.
		assertEquals("paused, so still the same song", "和快乐在一起", text(songs, R.id.playbar_tv_name));

		songs.findViewById(R.id.playbar_btn_play).performClick();
		assertEquals(MusicService.MUSIC_STATE_PLAY, deliver(music).getIntExtra("STATE", 0));
		pass(1000);
		// After resuming, the song reaches its end and the next row, index 3, starts with its own
		// path.
		assertEquals("the end of a song starts the next", titles.get(3), text(songs, R.id.playbar_tv_name));
		assertEquals("jieshaozijijiaopengyou.mp3", deliver(music).getStringExtra("PATH"));

		// Next moves on to row 4. Previous then returns to row 3 and sends the previous state
		// along with that row's path.
		songs.findViewById(R.id.playbar_btn_next).performClick();
		assertEquals("kuailechifange.mp3", deliver(music).getStringExtra("PATH"));
		assertEquals(titles.get(4), text(songs, R.id.playbar_tv_name));
		songs.findViewById(R.id.playbar_btn_previous).performClick();
		Intent previous = deliver(music);
		assertEquals(MusicService.MUSIC_STATE_PREVIOUS, previous.getIntExtra("STATE", 0));
		assertEquals("jieshaozijijiaopengyou.mp3", previous.getStringExtra("PATH"));
		pass(300);
		assertEquals("正在播放", text(songs, R.id.playbar_tv_notice));

		// The shadow is set to ringing before the broadcast, so whatever the app reads from the
		// phone service matches the broadcast's extra.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		pass(2000);
		// 2000 ms pass, longer than a song, yet row 3 is still shown, so playback did not move on
		// during the call.
		assertEquals("a call pauses the song", titles.get(3), text(songs, R.id.playbar_tv_name));
	}

	@Test
	public void songsMarkedOnTheSongsScreenAreTheFavoritesThatPlayAndUnmark() {
		pregnant();
		ActivityController<SongsActivity> controller = start(SongsActivity.class, null);
		SongsActivity songs = controller.get();
		settleTasks();
		assertEquals("胎教音乐", songs.getCurActionBar().getTitleView().getText().toString());
		ListView list = (ListView) songs.findViewById(R.id.lvSongsForType1);
		// Row 1's heart starts clear; a tap selects it and a toast confirms.
		assertFalse(heart(list, 1).isSelected());
		heart(list, 1).performClick();
		assertTrue(heart(list, 1).isSelected());
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		// Row 12's heart view is kept, so it can be tapped again after the favorites screen has
		// changed things.
		View goodNight = row(list, 12).findViewById(R.id.song_fv);
		goodNight.performClick();

		songs.getCurActionBar().getRightButtonLayout().performClick();
		// The songs screen is paused while the favorites screen runs, and resumed later so it
		// refreshes its hearts.
		controller.pause();
		FavoriteSongsActivity favorites = start(FavoriteSongsActivity.class,
				opened(songs, FavoriteSongsActivity.class)).get();
		settleTasks();
		ListView favorite = (ListView) favorites.findViewById(R.id.favoriteremind);
		assertEquals(Arrays.asList("大家来刷牙", "晚安歌"), rows(favorite, R.id.songs_title));
		MusicService music = Robolectric.buildService(MusicService.class).create().get();
		deliver(music);
		favorite.performItemClick(row(favorite, 1), 1, 1);
		Intent play = deliver(music);
		// A tap in the favorites list sends the next state with the song's path and a NAME made of
		// a category label and the title.
		assertEquals(MusicService.MUSIC_STATE_NEXT, play.getIntExtra("STATE", 0));
		assertEquals("wanange.mp3", play.getStringExtra("PATH"));
		assertEquals("儿歌：晚安歌", play.getStringExtra("NAME"));

		heart(favorite, 0).performClick();
		assertEquals("已取消收藏!", ShadowToast.getTextOfLatestToast());
		controller.resume();
		settle(0);
		// After the resume, row 1's heart is clear, because that song was unmarked from the
		// favorites list.
		assertFalse("back on the songs screen, the heart is cleared", heart(list, 1).isSelected());
		// The kept row 12 heart unmarks the other song, leaving the favorites empty.
		goodNight.performClick();
		assertEquals("已取消收藏!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, start(FavoriteSongsActivity.class, null).get().findViewById(R.id.favorite)
				.getVisibility());
	}

	/** The heart of a row the list shows. */
	private static View heart(ListView list, int position) {
		// getChildAt indexes the shown children, not list positions, so the position is offset by
		// the first visible one; a position that is not on screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.song_fv);
	}
}
