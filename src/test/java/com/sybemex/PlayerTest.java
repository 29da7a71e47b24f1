/*
 * Robolectric tests of the player activity icontact, run against the local server that Station
 * starts. They cover playing and stopping, the quality and version switches, a failed load, the
 * song refresh service, a call interruption, recreation, the browser links, the contact rows, the
 * ad banner and the no-network case. Asynchronous results are waited for through Station.await,
 * which idles the main looper until the screen shows the expected state or 20 s pass.
 */
package com.sybemex;

import static org.junit.Assert.*;
import static com.sybemex.Station.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.common.collect.Iterables;
import com.sybemex.XML.XMLFactory;
import com.sybemex.config.infos.ConfigURL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	static final String HIGH = "http://stream.station.example/contact-128.mp3";

	ActivityController<icontact> controller;
	icontact player;

	@Before
	public void setUp() throws Exception {
		Station.phone();
		// Only the splash's onCreate runs here; the player is then built directly instead of
		// through the splash's hand-off.
		Robolectric.buildActivity(SplashScreen.class).create();
		// setup runs create, start, resume and makes the activity visible, so the buttons can be
		// clicked at once.
		controller = Robolectric.buildActivity(icontact.class).setup();
		player = controller.get();
	}

	/** Clicks the view and waits for the player to show that a stream plays. */
	void click(int id) throws InterruptedException {
		player.findViewById(id).performClick();
		// Returns only once play_icon is visible, or fails after 20 s.
		awaitPlaying();
	}

	void awaitPlaying() throws InterruptedException {
		await(() -> player.findViewById(R.id.play_icon).getVisibility() == View.VISIBLE);
	}

	void assertPlays(String url) {
		assertTrue(player.g_MediaPlayer.isPlaying());
		// ShadowMediaPlayer records the DataSource built from the URL, so the expected value is
		// built the same way; the URL is the failure message.
		assertEquals(url, DataSource.toDataSource(url), shadowOf(player.g_MediaPlayer).getDataSource());
	}

	int image(int id) {
		// getCreatedFromResId gives the resource id the drawable came from, so tests compare it
		// with R.drawable constants.
		return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	Intent lastService() {
		Intent last = null;
		// getNextStartedService pops the queue, so draining it leaves the most recent intent and
		// consumes the older ones.
		for (Intent next; (next = shadowOf(player.getApplication()).getNextStartedService()) != null; )
			last = next;
		return last;
	}

	void assertStarted(String action, String uri) {
		// Each call consumes one started activity, so successive calls check activities in the
		// order they were started.
		Intent intent = shadowOf(player.getApplication()).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}

	@Test
	public void playPlaysTheHighContactStreamAndStops() throws Exception {
		click(R.id.play);
		assertPlays(HIGH);
		assertEquals(R.drawable.btn_stop, image(R.id.play));
		player.findViewById(R.id.play).performClick();
		// Asserted right after the click without idling, so stopping takes effect during the click
		// itself.
		assertFalse(player.g_MediaPlayer.isPlaying());
	}

	@Test
	public void lowAndHighPlayTheirStream() throws Exception {
		click(R.id.low);
		assertPlays("http://stream.station.example/contact-32.mp3");
		// The selected quality is drawn black and the other one grey.
		assertEquals(Color.BLACK, ((TextView) player.findViewById(R.id.low)).getCurrentTextColor());
		assertEquals(Color.GRAY, ((TextView) player.findViewById(R.id.high)).getCurrentTextColor());
		click(R.id.high);
		assertPlays(HIGH);
	}

	@Test
	public void versionSwitchPlaysContactStory() throws Exception {
		// a cover, so no placeholder animation has been shown yet
		XMLFactory.getInstance().parseURL(ConfigURL.getInstance().getContactStreamInfos().getUrlSong());
		click(R.id.version_contact);
		assertPlays("http://stream.station.example/story-128.mp3");
		// The switch starts the refresh service with isContactStory set, so it follows the story
		// stream's feed.
		assertTrue(lastService().getBooleanExtra("isContactStory", false));
		assertEquals(R.drawable.ecouter_contact, image(R.id.version_contact));
		player.findViewById(R.id.play).performClick();
		assertFalse(player.g_MediaPlayer.isPlaying());
		// Play after a stop restarts the story stream, so the chosen version survives a stop.
		click(R.id.play);
		assertPlays("http://stream.station.example/story-128.mp3");
	}

	@Test
	public void failedLoadIsShownAndAnotherStreamStillPlays() throws Exception {
		// Setting that data source now throws, so only the high stream fails while the others load
		// normally.
		ShadowMediaPlayer.addException(DataSource.toDataSource(HIGH), new IOException("unreachable"));
		player.findViewById(R.id.play).performClick();
		await(() -> "Erreur de connection: flux audio indisponible".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure toast, the progress dialog must already be closed.
		assertFalse(player.g_ProgressDialog.isShowing());
		click(R.id.low);
		assertPlays("http://stream.station.example/contact-32.mp3");
	}

	/** Runs the refresh service that the player started last until shown holds. */
	void refresh(BooleanSupplier shown) throws Exception {
		ServiceController<RefreshInfoService> service =
				Robolectric.buildService(RefreshInfoService.class, lastService()).create().startCommand(0, 1);
		try {
			await(shown);
		} finally {
			// Destroyed even when await times out, so the service's work ends before the next
			// test.
			service.destroy();
		}
	}

	@Test
	public void refreshServiceTakesASecondAndARestartCommand() throws Exception {
		ServiceController<RefreshInfoService> service =
				Robolectric.buildService(RefreshInfoService.class).create().startCommand(0, 1).startCommand(0, 2);
		try {
			// A null intent is what Android passes when it restarts a sticky service; the title
			// must still appear after the two earlier starts and this one.
			service.get().onStartCommand(null, 0, 3);
			await(() -> text(R.id.title).equals("Café de nuit"));
		} finally {
			service.destroy();
		}
	}

	@Test
	public void refreshServiceShowsTheSong() throws Exception {
		refresh(() -> text(R.id.title).equals("Café de nuit"));
		assertEquals("Les Étoiles", text(R.id.artist));
		assertNotNull(((ImageView) player.findViewById(R.id.pochette)).getDrawable());
		// Switching to the story stream makes the next refresh read the story's feed.
		player.findViewById(R.id.version_contact).performClick();
		refresh(() -> text(R.id.title).equals("Souvenirs d'été"));
		// With that song the cover view shows the AnimationDrawable background.
		assertTrue(player.findViewById(R.id.pochette).getBackground() instanceof AnimationDrawable);
	}

	@Test
	public void ringingStopsAndResumePlaysAgain() throws Exception {
		click(R.id.play);
		TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow notifies registered call-state listeners synchronously, so playback has
		// already stopped on the next line.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0102");
		assertFalse(player.g_MediaPlayer.isPlaying());
		SharedPreferences saved = player.getPreferences(0);
		// The interrupted stream's URL and the active flag are saved to the activity's
		// preferences, which is what lets resume restart it.
		assertEquals(HIGH, saved.getString(icontact.G_URL_KEY, null));
		assertTrue(saved.getBoolean(icontact.G_ISACTIVE_KEY, false));
		// Pause and resume after the call restart the saved stream.
		controller.pause().resume();
		awaitPlaying();
		assertPlays(HIGH);
		player.findViewById(R.id.play).performClick();
		controller.pause().resume();
		// After the user stops the stream, a later resume leaves the player inactive: only a
		// stream playing at the interruption comes back.
		assertFalse(player.g_IsActive);
	}

	@Test
	public void recreatedPlayerReleasesTheOldOneAndPlaysOn() throws Exception {
		click(R.id.play);
		MediaPlayer old = player.g_MediaPlayer;
		player = controller.recreate().get();
		awaitPlaying();
		assertPlays(HIGH);
		// The replaced MediaPlayer must reach END, that is, be released, while the new activity
		// plays on.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
		TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0102");
		assertFalse(player.g_MediaPlayer.isPlaying());
		// The shadow's private lookup is reached by reflection; a count of exactly one call-state
		// listener means the destroyed activity's listener was removed and not doubled.
		Method listeners = ShadowTelephonyManager.class.getDeclaredMethod("getListenersForFlags", int.class);
		listeners.setAccessible(true);
		assertEquals(1, Iterables.size((Iterable<?>) listeners.invoke(shadowOf(phone), PhoneStateListener.LISTEN_CALL_STATE)));
	}

	@Test
	public void siteAndPlaylistOpenTheBrowser() throws Exception {
		player.findViewById(R.id.site).performClick();
		assertStarted(Intent.ACTION_VIEW, "http://www.station.example/");
		click(R.id.play);
		player.findViewById(R.id.playlist).performClick();
		// Opening the playlist stops playback before the browser starts.
		assertFalse(player.g_MediaPlayer.isPlaying());
		assertStarted(Intent.ACTION_VIEW, "http://www.station.example/playlist");
	}

	@Test
	public void contactRowsDialMailAndText() throws Exception {
		// Rows 0, 1 and 2 must dial, mail and text, matching the rows array below.
		ListView list = Robolectric.buildActivity(Contact.class).setup().get().getListView();
		String[][] rows = {{Intent.ACTION_DIAL, "tel:0102030405"}, {Intent.ACTION_SENDTO, "mailto:antenne@station.example"},
				{Intent.ACTION_SENDTO, "sms:0612345678"}};
		for (int i = 0; i < rows.length; i++) {
			shadowOf(list).performItemClick(i);
			assertStarted(rows[i][0], rows[i][1]);
		}
	}

	@Test
	public void adBannerIsShown() {
		// The banner is expected as the first child of adsmoblayout.
		assertTrue(((ViewGroup) player.findViewById(R.id.adsmoblayout)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void noNetworkShowsDialogAndToast() {
		ConnectivityManager net = (ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both the mobile and the wifi network report DISCONNECTED.
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
			shadowOf(net.getNetworkInfo(type)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
		// The splash reports the missing network with the mainActivity_dialog3 message, and the
		// player then refuses to play with a toast shown during the click.
		assertEquals(splash.getString(R.string.mainActivity_dialog3),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		player.findViewById(R.id.play).performClick();
		assertEquals("Erreur de connection: aucune connection disponible", ShadowToast.getTextOfLatestToast());
	}
}
