/*
 * Drives the Facebook screen and its comment screen under Robolectric against the stubbed SDK,
 * whose graph is a static map shared by every session and test. setUp signs the test's own session
 * in and likes page 48503371735. Each test then posts through post, opens the screen, works its
 * buttons and dialogs, and reads the graph back with newest. As the graph outlives each test,
 * messages carry System.nanoTime() so assertions only match what the current test wrote.
 */
package com.sybemex.facebook;

import static org.junit.Assert.*;
import static com.sybemex.Station.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.sybemex.R;
import com.sybemex.Station;
import com.sybemex.XML.XMLFactory;
import com.sybemex.network.CNetworkManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	private static final String FEED = "48503371735/feed";
	/**
	 * The test's own session for writing and reading the graph; the stub's graph is static, so it
	 * sees what the screen posts.
	 */
	private Facebook fb = new Facebook("x");
	private ActivityController<MainFacebook> controller;
	private MainFacebook mf;

	@Before
	public void setUp() throws Exception {
		Station.phone();
		XMLFactory.getInstance().parseURL(Tools.urlXml);
		// These lists are static: entries left by an earlier screen would break the lifecycle
		// test's empty check.
		SessionEvents.mAuthListeners.clear();
		SessionEvents.mLogoutListeners.clear();
		Tools.isLike = false;
		Tools.g_ContactStory = false;
		Tools.g_TimeRefresh = 15000;
		// The stub sets the token in a main-looper task, so the idle must come before any request.
		// Without it, post gets the OAuthException JSON, which has no id, and getString throws.
		fb.authorize(null, Tools.permissions, v -> {});
		shadowOf(Looper.getMainLooper()).idle();
		// With an id param the stub keeps 48503371735 as the entry's id; the not-a-fan test
		// removes this path.
		post("me/likes", "id", "48503371735");
	}

	@After
	public void tearDown() {
		// Null when no screen was built or the test destroyed it itself.
		if (controller != null)
			controller.destroy();
	}

	private String post(String path, String key, String value) throws Exception {
		Bundle params = new Bundle();
		params.putString(key, value);
		return new JSONObject(fb.request(path, params, "POST")).getString("id");
	}

	private JSONObject newest(String path) throws Exception {
		// The stub lists newest first, so element 0 is the last post; an empty list throws.
		return Util.parseJson(fb.request(path, new Bundle(), "GET")).getJSONArray("data").getJSONObject(0);
	}

	/** The Facebook screen as a user opens it, once its spinner is gone. */
	private void open() throws Exception {
		controller = Robolectric.buildActivity(MainFacebook.class).setup();
		mf = controller.get();
		await(() -> !mf.mSpinner.isShowing());
	}

	private String row(int i) {
		return mf.getLignes().get(i).getComm().getText().toString();
	}

	/** Clicks a button of the screen; answers the share dialog it opens. */
	private Dialog click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static EditText text(Dialog dialog) {
		// The text field has no id: this climbs two levels from the add-song button, id 0, and
		// takes the second child, so a layout change breaks it.
		return (EditText) ((ViewGroup) dialog.findViewById(0).getParent().getParent()).getChildAt(1);
	}

	/** Shares the message; the spinner shows while the post runs off the main thread. */
	private static void share(Dialog dialog, String message) throws Exception {
		text(dialog).setText(message);
		// Id 1 shares; right after the click the latest dialog must be a showing spinner, and the
		// wait ends when the share dialog closes.
		dialog.findViewById(1).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		await(() -> !dialog.isShowing());
	}

	@Test
	public void wallShowsThePostsReloadsAndClearsOnLogout() throws Exception {
		String message = "wall post " + System.nanoTime();
		String id = post(FEED, "message", message);
		// The stub counts the id/comments and id/likes entries, giving "1 commentaire / 2 j'aime"
		// below.
		post(id + "/comments", "message", "bravo");
		post(id + "/likes", "id", "1");
		post(id + "/likes", "id", "2");
		open();
		LineModel line = mf.getLignes().get(0);
		assertEquals(message, row(0));
		assertEquals("Auditeur", line.getEmetteur().getText().toString());
		assertNotNull(line.getImagesProfil().getDrawable());
		assertTrue(line.getDuree().getText().toString().matches("Le \\d\\d à \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("1 commentaire / 2 j'aime", line.getCommentaire().getText().toString());
		assertEquals(View.VISIBLE, line.getCommentaire().getVisibility());

		String later = "later post " + System.nanoTime();
		post(FEED, "message", later);
		// Runs the refresh task once, directly, rather than waiting for the screen's timer.
		new TimerWall(mf).run();
		await(() -> row(0).equals(later));
		assertEquals(message, row(1));
		assertEquals(21, ((ViewGroup) mf.findViewById(R.id.tableLayout1)).getChildCount());

		assertEquals(View.VISIBLE, mf.findViewById(R.id.postButton).getVisibility());
		// With a session open, this click logs out.
		mf.findViewById(R.id.login).performClick();
		assertEquals(0, mf.getLignes().get(0).getChildCount());
		for (int button : new int[] { R.id.postButton, R.id.uploadGalerie, R.id.uploadcamera })
			assertEquals(View.INVISIBLE, mf.findViewById(button).getVisibility());
	}

	@Test
	public void photoAndVideoPostsShowTheirLikes() throws Exception {
		open();
		// Likes count 2 and no comments object, so each row reads just "2 j'aime"; org.json
		// accepts the single quotes.
		String post = "{'type':'%s','from':{'id':'100000000000001'},'created_time':'2011-05-17T14:03:09+0000','likes':{'count':2}}";
		new WallSampleRequestListener(mf, false).onComplete("{'data':[" + String.format(post, "photo") + "," + String.format(post, "video") + "]}", null);
		for (int i = 0; i < 2; i++)
			assertEquals("2 j'aime", mf.getLignes().get(i).getCommentaire().getText().toString());
	}

	@Test
	public void shareDialogAddsTheSongAndPostsToThePage() throws Exception {
		// Gives the add-song button a song to append; REPLACE_EXISTING allows a copy left by an
		// earlier run.
		Files.copy(Paths.get("stubs/www/public/Iphone/song_contact.xml"),
				new File(Station.www, "public/Iphone/song_contact.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		open();
		Dialog dialog = click(mf, R.id.postButton);
		String typed = "shared text " + System.nanoTime();
		text(dialog).setText(typed);
		// Id 0 appends a space and the song: "shared text 123" becomes "shared text 123 Les
		// Étoiles - Café de nuit".
		dialog.findViewById(0).performClick();
		String message = text(dialog).getText().toString();
		assertEquals(typed + " Les Étoiles - Café de nuit", message);
		share(dialog, message);
		assertEquals(message, newest(FEED).getString("message"));
	}

	@Test
	public void galleryImageIsUploadedAndSharedAsItsLink() throws Exception {
		open();
		Dialog dialog = click(mf, R.id.uploadGalerie);
		Intent pick = shadowOf(mf).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// Random bytes, so the final comparison proves this upload's file, not an earlier one.
		byte[] image = new byte[3000];
		new Random().nextBytes(image);
		Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
		shadowOf(mf.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
		shadowOf(mf).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		// Robolectric only records the service start, so the test creates CNetworkManager with
		// that intent, delivers the command and waits until it stops itself.
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(uri, upload.getData());
		ServiceController<CNetworkManager> service = Robolectric.buildService(CNetworkManager.class, upload);
		service.create().startCommand(0, 1);
		await(() -> shadowOf(service.get()).isStoppedBySelf());

		String message = "photo share " + System.nanoTime();
		share(dialog, message);
		JSONObject shared = newest(FEED);
		assertEquals(message, shared.getString("message"));
		// The stub types a feed post link when its params hold a link, so the share carried the
		// upload's URL.
		assertEquals("link", shared.getString("type"));
		File stored = new File(Station.www, new URL(shared.getString("link")).getPath());
		assertArrayEquals(image, Files.readAllBytes(stored.toPath()));
	}

	/** The phone's media store, which a camera intent has scan the file that the photo goes to. */
	public static class Media extends ContentProvider {
		/**
		 * Answers any method with the file: URI of the given path under EXTRA_STREAM; extras are
		 * ignored.
		 */
		@Override
		public Bundle call(String method, String file, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
			return out;
		}
		/**
		 * Returning true lets the provider load; the other operations do nothing.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] c, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void cameraOpensTheShareDialogOnceThePhotoIsTaken() throws Exception {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		open();
		// The latest dialog after open is the now hidden spinner; the camera button must open no
		// new one before a photo exists.
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertSame(spinner, click(mf, R.id.uploadcamera));
		Intent camera = shadowOf(mf).getNextStartedActivityForResult().intent;
		// No data intent: the upload uses the EXTRA_OUTPUT URI the screen put into its camera
		// intent.
		shadowOf(mf).receiveResult(camera, Activity.RESULT_OK, null);
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), upload.getData());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != spinner && dialog.isShowing());
	}

	@Test
	public void rowOpensItsCommentsAndCommentsOnThePost() throws Exception {
		String id = post(FEED, "message", "commented post " + System.nanoTime());
		String first = "first comment " + System.nanoTime();
		post(id + "/comments", "message", first);
		open();
		mf.getLignes().get(0).performClick();
		Intent intent = shadowOf(mf).getNextStartedActivity();
		assertEquals(Comment.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("id"));
		assertNotNull(intent.getStringExtra("idFb"));

		// The click was only recorded, so the test builds Comment from that intent itself.
		Comment comment = Robolectric.buildActivity(Comment.class, intent).setup().get();
		TableLayout murcomm = comment.findViewById(R.id.murcomm);
		// Once any row exists, exactly one must, the comment posted above.
		await(() -> murcomm.getChildCount() > 0);
		assertEquals(1, murcomm.getChildCount());
		assertEquals(first, ((LineModel) murcomm.getChildAt(0)).getComm().getText().toString());

		String reply = "reply " + System.nanoTime();
		share(click(comment, R.id.commentercom), reply);
		assertEquals(reply, newest(id + "/comments").getString("message"));
	}

	@Test
	public void returningScreenRefreshesAgainAndClosedOneLeavesNoListeners() throws Exception {
		open();
		// g_Timer is private; after a background-and-back cycle, scheduling on the timer the
		// screen holds shows it is live.
		Field timer = MainFacebook.class.getDeclaredField("g_Timer");
		timer.setAccessible(true);
		controller.pause().stop().restart().resume();
		((Timer) timer.get(mf)).schedule(new TimerWall(mf), 60000); // throws on a cancelled timer
		// Destroyed here so the listener lists can be checked; the null keeps tearDown from
		// destroying twice.
		controller.destroy();
		controller = null;
		assertTrue(SessionEvents.mAuthListeners.isEmpty());
		assertTrue(SessionEvents.mLogoutListeners.isEmpty());
	}

	@Test
	public void logoutBeforeTheLikeCheckAnswers() throws Exception {
		Tools.isLike = true;
		controller = Robolectric.buildActivity(MainFacebook.class).setup();
		mf = controller.get();
		// Logs out before waiting for the spinner, so the logout meets the screen's pending load;
		// the spinner must still close.
		mf.findViewById(R.id.login).performClick();
		assertEquals(mf.getString(R.string.mainFacebook_okLogout), ShadowToast.getTextOfLatestToast());
		await(() -> !mf.mSpinner.isShowing());
	}

	@Test
	public void notAFanGetsTheToastAndNoWall() throws Exception {
		// Removes the like setUp recorded, under the lock the stub's request takes; the next setUp
		// records it again.
		Field graph = Facebook.class.getDeclaredField("graph");
		graph.setAccessible(true);
		Map<?, ?> map = (Map<?, ?>) graph.get(null);
		synchronized (map) {
			map.remove("me/likes");
		}
		post(FEED, "message", "not shown");
		open();
		assertEquals(mf.getString(R.string.mainFacebook_nokFan), ShadowToast.getTextOfLatestToast());
		assertEquals("", row(0));
		for (int button : new int[] { R.id.postButton, R.id.uploadGalerie, R.id.uploadcamera })
			assertEquals(View.INVISIBLE, mf.findViewById(button).getVisibility());
	}

	@Test
	public void errorAnswerAndShareWithoutSessionChangeNothing() throws Exception {
		String message = "kept post " + System.nanoTime();
		post(FEED, "message", message);
		open();
		// Never authorized, so the stub answers the OAuthException error JSON.
		String error = new Facebook("x").request(FEED, new Bundle(), "GET");
		assertThrows(FacebookError.class, () -> Util.parseJson(error));
		// Feeding that error to the wall listener must leave the loaded rows untouched.
		new WallSampleRequestListener(mf, false).onComplete(error, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(message, row(0));

		Dialog dialog = click(mf, R.id.postButton);
		// Logs out with the share dialog open: sharing then still closes the dialog, but the feed
		// must not gain its message.
		mf.findViewById(R.id.login).performClick();
		String refused = "refused share " + System.nanoTime();
		share(dialog, refused);
		assertFalse(dialog.isShowing());
		JSONArray feed = Util.parseJson(fb.request(FEED, new Bundle(), "GET")).getJSONArray("data");
		for (int i = 0; i < feed.length(); i++)
			assertNotEquals(refused, feed.getJSONObject(i).optString("message"));
	}
}
