/*
 * Tests the bedtime story lists, the detail screen's audio playback, and the favorites list. Lists
 * load in background tasks, so each start or tab change is followed by settleTasks. Playback goes
 * through MusicService, which gets the screens' start intents only when deliver hands them over.
 * ShadowMediaPlayer's info provider makes only the expected source playable.
 */
package com.jallerix.dailyparenting.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.family.BedtimeStoriesActivity;
import com.jallerix.dailyparenting.activities.family.BedtimeStoriesDetailActivity;
import com.jallerix.dailyparenting.activities.favorite.FavoriteBedtimeActivity;
import com.jallerix.dailyparenting.service.MusicService;
import com.jallerix.dailyparenting.util.MD5Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class BedtimeStoriesTest extends FamilyTestCase {

	/**
	 * The URL the detail screen sends to MusicService as PATH when no local copy exists.
	 */
	private static final String AUDIO = "http://www.story-audio.example/upload/stories/1101.mp3";

	@Test
	public void storiesShowTwentyAtATimeFromTheFirstOfEachTab() {
		baby(180);
		BedtimeStoriesActivity stories = start(BedtimeStoriesActivity.class, null).get();
		settleTasks();
		ListView first = (ListView) stories.findViewById(R.id.lvStoriesForType1);
		List<String> names = rows(first, R.id.stories_name);
		// The first page holds 20 rows, and swiping to the end brings this tab to 22. A second
		// swipe leaves no footer.
		assertEquals(20, names.size());
		assertEquals("小兔子乖乖", names.get(0));
		assertEquals("从前，有一个关于“小兔子乖乖”的故事。\n\n听完故事，宝宝就要乖乖睡觉啦。",
				rows(first, R.id.stories_content).get(0));
		swipeToEnd(first);
		assertEquals(22, rows(first, R.id.stories_name).size());
		swipeToEnd(first);
		assertEquals(0, first.getFooterViewsCount());

		// The second tab loads its own list in a task of its own, hence another settleTasks.
		stories.findViewById(R.id.bedtime_storiestabbar_radio_2).performClick();
		settleTasks();
		assertEquals(Arrays.asList("白雪公主", "灰姑娘", "睡美人"),
				rows((ListView) stories.findViewById(R.id.lvStoriesForType2), R.id.stories_name));
		stories.getCurActionBar().getRightButtonLayout().performClick();
		opened(stories, FavoriteBedtimeActivity.class);
	}

	@Test
	public void detailPlaysAndPausesTheStoryAudioAndItsToggleFillsTheFavorites() {
		baby(180);
		// MediaInfo(10000, 0) gives the URL a ten-second duration with no preparation delay; any
		// other source gets no info.
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> source.equals(DataSource.toDataSource(AUDIO)) ? new ShadowMediaPlayer.MediaInfo(10000, 0) : null);
		BedtimeStoriesActivity stories = start(BedtimeStoriesActivity.class, null).get();
		settleTasks();
		Intent open = tapRow(stories, (ListView) stories.findViewById(R.id.lvStoriesForType1), 0,
				BedtimeStoriesDetailActivity.class);
		BedtimeStoriesDetailActivity detail = start(BedtimeStoriesDetailActivity.class, open).get();
		assertEquals("小兔子乖乖", text(detail, R.id.stories_name));
		assertTrue(text(detail, R.id.stories_content).contains("宝宝就要乖乖睡觉啦"));

		// The service is built before the tap so deliver can feed it the intents the detail screen
		// starts.
		MusicService music = Robolectric.buildService(MusicService.class).create().get();
		detail.findViewById(R.id.stories_play).performClick();
		Intent play = deliver(music);
		assertEquals(AUDIO, play.getStringExtra("PATH"));
		// pass advances the main looper's clock, which drives the shadow player and the bar's
		// updates; after two seconds the bar must read at least 150.
		pass(2000);
		ProgressBar progress = (ProgressBar) detail.findViewById(R.id.playbar_progressbar);
		assertTrue("the story plays: " + progress.getProgress(), progress.getProgress() >= 150);

		detail.findViewById(R.id.stories_play).performClick();
		// The second tap sends STATE 2; while it holds, another two seconds leave the bar where it
		// stopped.
		assertEquals(2, deliver(music).getIntExtra("STATE", 0));
		int paused = progress.getProgress();
		pass(2000);
		assertEquals(paused, progress.getProgress());

		// The right nav button adds the story to the favorites. A new favorites screen then lists
		// just this story, and tapping it reopens the detail with the same storiesId.
		detail.getCurActionBar().getRightNevButtonLayout().performClick();
		FavoriteBedtimeActivity favorites = start(FavoriteBedtimeActivity.class, null).get();
		ListView list = (ListView) favorites.findViewById(R.id.favoriteremind);
		assertEquals(Arrays.asList("小兔子乖乖"), rows(list, R.id.stories_name));
		assertEquals(open.getIntExtra("storiesId", 0),
				tapRow(favorites, list, 0, BedtimeStoriesDetailActivity.class).getIntExtra("storiesId", -1));
	}

	@Test
	public void aStoryDownloadedBeforePlaysFromItsCopy() throws Exception {
		baby(180);
		// The copy's name is MD5Utils.md5 of "/1101" plus .mp3 under tiantianyuer on external
		// storage; the provider below matches only its path, so its bytes do not matter.
		File copy = new File(Environment.getExternalStorageDirectory(), "tiantianyuer/" + MD5Utils.md5("/1101") + ".mp3");
		copy.getParentFile().mkdirs();
		Files.write(copy.toPath(), new byte[4096]);
		// Only the local copy is playable, so a moving bar shows the copy was used instead of the
		// URL.
		ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(copy.getAbsolutePath()))
				? new ShadowMediaPlayer.MediaInfo(10000, 0) : null);
		// Opened directly with storiesId 1101, without the list screen.
		BedtimeStoriesDetailActivity detail = start(BedtimeStoriesDetailActivity.class,
				new Intent().putExtra("storiesId", 1101)).get();
		MusicService music = Robolectric.buildService(MusicService.class).create().get();
		detail.findViewById(R.id.stories_play).performClick();
		deliver(music);
		pass(2000);
		assertTrue(((ProgressBar) detail.findViewById(R.id.playbar_progressbar)).getProgress() >= 150);
	}

	/** Hands the service what the screens started, as the system would; returns the last intent. */
	static Intent deliver(MusicService music) {
		Application app = (Application) music.getApplicationContext();
		Intent intent, last = null;
		// Robolectric only records startService calls. Draining that queue in order into
		// onStartCommand, with start id 1, acts as the system would; it returns null when nothing
		// was started.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			music.onStartCommand(intent, 0, 1);
			last = intent;
		}
		return last;
	}
}
