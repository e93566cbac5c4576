/*
 * Tests the More tab for a new baby-account user and the screens it opens: upgrade check,
 * feedback, behaviour without network, experts, about, recommended apps and the gift page. Before
 * each test, openMore resets the stub server, installs the content database, signs in and starts
 * MoreActivity into the field more. Each test taps a button there, follows the activity it starts
 * and checks views, toasts, dialogs, started intents, or what the stub server recorded.
 */
package com.jallerix.dailyparenting.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jallerix.dailyparenting.AppTestCase;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.more.ApplyRecommendActivity;
import com.jallerix.dailyparenting.activities.more.ExpertIntroductionActivity;
import com.jallerix.dailyparenting.activities.more.ExpertIntroductionDetailActivity;
import com.jallerix.dailyparenting.activities.more.FeedbackActivity;
import com.jallerix.dailyparenting.activities.more.MoreActivity;
import com.jallerix.dailyparenting.activities.more.ReceiveGiftActivity;
import com.jallerix.dailyparenting.activities.more.SoftwareIntroductionActivity;
import com.jallerix.dailyparenting.activities.more.WelcomeActivity;
import com.jallerix.dailyparenting.models.Account;
import com.jallerix.dailyparenting.setting.ProjectConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** The More tab of a new user (the guest, with the content database in place) and the screens it opens. */
public class MoreTest extends AppTestCase {

	/**
	 * Started fresh for each test by openMore; all tests begin their taps here.
	 */
	private MoreActivity more;

	@Before
	public void openMore() {
		ApiServer.start();
		// Each test starts from a reset server, and the counts from ApiServer.feedbacks() rely on
		// that.
		ApiServer.reset();
		installContentDatabase();
		// Type 2 is the baby account type, as HomeTestCase.baby also uses; the two area ids follow
		// the same province + 100 and + 101 pattern.
		signIn(new Account(2, "2024-01-01", 110000, 110100, 110101));
		more = start(MoreActivity.class, null).get();
	}

	/**
	 * With default settings the server offers a newer version. Accepting the dialog downloads the
	 * package and starts an installer view of the downloaded file.
	 */
	@Test
	public void newerVersionDownloadsFromTheServerAndOpensTheInstaller() throws Exception {
		click(more, R.id.more_software_upgrade_btn);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The download runs in the background, so this waits up to the given limit for an activity
		// to be started.
		Intent install = nextStarted(more, 10000);
		assertNotNull("no installer opened", install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] served = Files.readAllBytes(new File("stubs/server/files/placeholder.apk").toPath());
		// The downloaded file must match the served file byte for byte.
		assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void noNewerVersionSaysTheAppIsNewest() {
		// Reports the latest version as 1.0, the same version the about screen shows, so no
		// upgrade is offered.
		ApiServer.setLatestVersion("1.0", "当前版本");
		click(more, R.id.more_software_upgrade_btn);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(context.getString(R.string.software_is_newest), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void feedbackButtonOpensTheFeedbackScreenWhichRefusesShortTextAndSendsTheRest() {
		click(more, R.id.more_user_feedback_btn);
		FeedbackActivity feedback = follow(more, FeedbackActivity.class);
		// An empty text is refused by the length check before anything is sent.
		click(feedback, R.id.btnFeedbackSubmit);
		assertEquals(context.getString(R.string.length_less_5), ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.etFeedback)).setText("希望增加更多儿歌");
		((EditText) feedback.findViewById(R.id.contact_method)).setText("mum@example.com");
		// A valid text and contact are sent, and the screen finishes itself after a successful
		// submit.
		click(feedback, R.id.btnFeedbackSubmit);
		await(feedback::isFinishing);
		assertEquals(context.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> sent = ApiServer.feedbacks();
		assertEquals(1, sent.size());
		assertEquals(ProjectConfig.DEFAULT_USERID, ((Number) sent.get(0).get("userid")).intValue());
		// The server receives the default user id, and a body of the text and contact joined by
		// three spaces.
		assertEquals("希望增加更多儿歌   mum@example.com", sent.get(0).get("body"));
	}

	@Test
	public void feedbackWithABadContactIsNotSent() {
		click(more, R.id.more_user_feedback_btn);
		FeedbackActivity feedback = follow(more, FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.etFeedback)).setText("希望增加更多儿歌");
		((EditText) feedback.findViewById(R.id.contact_method)).setText("12345");
		click(feedback, R.id.btnFeedbackSubmit);
		settleTasks();
		assertEquals("您输入的联系方式格式不对", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ApiServer.feedbacks().size());
	}

	@Test
	public void withoutNetworkNothingIsAskedOfTheServer() {
		// A null active network means no connection. Each server-bound action must then stop with
		// a toast.
		ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		click(more, R.id.more_software_upgrade_btn);
		settleTasks();
		assertEquals(context.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Recommended apps shows its own no-network toast and starts no screen.
		click(more, R.id.more_tuijian_btn);
		assertEquals("您还没有连接网络", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(more).getNextStartedActivity());

		click(more, R.id.more_user_feedback_btn);
		FeedbackActivity feedback = follow(more, FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.etFeedback)).setText("希望增加更多儿歌");
		click(feedback, R.id.btnFeedbackSubmit);
		settleTasks();
		assertEquals(context.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ApiServer.feedbacks().size());
	}

	/**
	 * The expert list has three rows. The row at position 1 shows a name, a title and a picture,
	 * and tapping it opens a detail screen with the same expert.
	 */
	@Test
	public void expertsListWithPicturesAndATapOpensTheDetail() {
		click(more, R.id.more_expert_btn);
		ExpertIntroductionActivity experts = follow(more, ExpertIntroductionActivity.class);
		assertEquals("专家介绍", title(experts));
		ListView list = (ListView) experts.findViewById(R.id.expert_lv);
		assertEquals(3, list.getAdapter().getCount());
		// Builds the row through the adapter with no recycled view, so its fields come from the
		// data for position 1.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("张明华", text(row, R.id.tvExpertName));
		assertEquals("儿童保健科副主任医师", text(row, R.id.tvExpertDesc));
		assertEquals(R.drawable.expert2, picture((ImageView) row.findViewById(R.id.ivExpert)));

		list.performItemClick(row, 1, list.getAdapter().getItemId(1));
		ExpertIntroductionDetailActivity detail = follow(experts, ExpertIntroductionDetailActivity.class);
		assertEquals("张明华", text(detail, R.id.expert_name));
		// The summary and the content both begin with two tab characters.
		assertEquals("\t\t首都儿科研究所儿童保健科副主任医师。", text(detail, R.id.expert_summary));
		assertEquals("\t\t长期从事儿童保健工作，擅长婴幼儿喂养、生长发育评估和预防接种咨询。", text(detail, R.id.expert_content));
		assertEquals(R.drawable.expert2, picture((ImageView) detail.findViewById(R.id.ivExpert)));
	}

	/**
	 * Each link button starts a browser view of its URL. The slides' button returns to More and
	 * finishes the slides screen.
	 */
	@Test
	public void aboutOpensItsLinksInTheBrowserAndTheSlidesReturnToMore() {
		click(more, R.id.more_about_btn);
		SoftwareIntroductionActivity about = follow(more, SoftwareIntroductionActivity.class);
		assertEquals("版本: v 1.0", text(about, R.id.software_version));
		click(about, R.id.hehu_btn);
		assertBrowser(about, "http://www.sample-parenting.example");
		click(about, R.id.weibo_btn);
		assertBrowser(about, "http://weibo.com/sampleparenting");

		click(more, R.id.more_about_us_btn);
		WelcomeActivity slides = follow(more, WelcomeActivity.class);
		click(slides, R.id.btnForSplash);
		// Going back starts MoreActivity again rather than only finishing the slides screen.
		assertEquals(MoreActivity.class.getName(), shadowOf(slides).getNextStartedActivity().getComponent().getClassName());
		assertTrue(slides.isFinishing());
	}

	@Test
	public void recommendedAppsLoadTheVendorsPage() {
		click(more, R.id.more_tuijian_btn);
		ApplyRecommendActivity apps = follow(more, ApplyRecommendActivity.class);
		// The recommended-apps WebView loads a remote page with JavaScript switched on.
		WebView web = (WebView) apps.findViewById(R.id.apply_recommend);
		await(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("https://www.app-vendor.example/apprecommend/index", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void receiveGiftShowsItsTextPictureAndButton() {
		click(more, R.id.more_receive_gift_btn);
		ReceiveGiftActivity gift = follow(more, ReceiveGiftActivity.class);
		assertEquals(context.getString(R.string.receive_gift), title(gift));
		assertEquals(context.getString(R.string.receive_gift_detail_1), text(gift, R.id.receive_gift_text));
		assertEquals(context.getString(R.string.receive_gift_detail_2), text(gift, R.id.receive_gift_button));
		// The gift picture has no id of its own, so it is found as the second child of the text's
		// parent.
		ViewGroup content = (ViewGroup) gift.findViewById(R.id.receive_gift_text).getParent();
		assertEquals(R.drawable.gift_dangdang, picture((ImageView) content.getChildAt(1)));
	}

	private static void assertBrowser(Activity from, String url) {
		// Reads the next started intent. Robolectric hands out each started intent once, so calls
		// in a row check the links in the order they were tapped.
		Intent view = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(url), view.getData());
	}

	private static int picture(ImageView image) {
		// Robolectric records the resource id a drawable was made from, so pictures are compared
		// by resource id instead of by pixels.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}
}
