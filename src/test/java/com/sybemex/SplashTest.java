/*
 * Robolectric tests of the start path. They check that SplashScreen shows the image served by the
 * local server and then starts icontact, that a splash left early starts nothing, and that start
 * works without a mobile radio or active network. They also check the bundled image is shown when
 * the served one is missing, and that mainActivity publishes its LocalActivityManager in Tools.mgr
 * and starts the player. The served image copy in Station.www is shared by every test.
 */
package com.sybemex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.sybemex.facebook.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Before
	public void setUp() throws Exception {
		Station.phone();
	}

	static Bitmap splashImage(SplashScreen splash) {
		return ((BitmapDrawable) ((ImageView) splash.findViewById(R.id.splashImg)).getDrawable()).getBitmap();
	}

	@Test
	public void splashShowsTheStationImageThenThePlayer() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Bitmap image = splashImage(splash);
		// The sizes tell the served image (48×80) from the bundled one (64×96, checked below).
		assertEquals(48, image.getWidth());
		assertEquals(80, image.getHeight());
		Intent next = null;
		// Polls in real time, in 50 ms steps for up to 7 s, because the hand-off comes only after
		// a delay; the assertion fails if nothing started.
		for (long end = System.currentTimeMillis() + 7000; next == null && System.currentTimeMillis() < end; Thread.sleep(50))
			next = shadowOf(splash.getApplication()).getNextStartedActivity();
		assertEquals(icontact.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void leftSplashOpensNoPlayer() throws Exception {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		// The splash is paused and stopped before its delay ends, then given 6 s; no activity may
		// start in that time.
		splash.pause().stop();
		Thread.sleep(6000);
		assertNull(shadowOf(splash.get().getApplication()).getNextStartedActivity());
	}

	/** Starts the splash and the host group, neither of which must fail. */
	static void startBoth() {
		// Only onCreate runs for each; the test requires only that neither throws.
		Robolectric.buildActivity(SplashScreen.class).create();
		Robolectric.buildActivity(mainActivity.class).create();
	}

	@Test
	public void startsWithoutMobileRadioOrYetActiveNetwork() {
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager shadow = shadowOf(net);
		// No mobile NetworkInfo at all, as on a device without a mobile radio.
		shadow.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadow.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadow.setActiveNetworkInfo(wifi);
		startBoth();
		// With wifi active, the refresh interval must be the wifi one.
		assertEquals(Tools.TIMEREFRESH_WIFI, Tools.g_TimeRefresh);
		shadowOf(wifi).setConnectionStatus(NetworkInfo.State.CONNECTING);
		// Wifi is now only connecting and no network is active; both activities must still start,
		// and play must report that no connection is available.
		shadow.setActiveNetworkInfo(null);
		shadow.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		startBoth();
		icontact player = Robolectric.buildActivity(icontact.class).setup().get();
		player.findViewById(R.id.play).performClick();
		assertEquals("Erreur de connection: aucune connection disponible", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void splashWithoutStationImageShowsTheBundledOne() throws Exception {
		File image = new File(Station.www, "public/Iphone/splash_iPhone.jpg");
		File kept = new File(Station.www, "kept.jpg");
		// The served splash image is renamed away so the server can no longer find it; the finally
		// block puts it back for the other tests.
		assertTrue(image.renameTo(kept));
		try {
			SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
			// Cancelled so the splash does not start the player while the image is checked.
			splash.timer.cancel();
			assertEquals(64, splashImage(splash).getWidth());
			assertEquals(96, splashImage(splash).getHeight());
		} finally {
			assertTrue(kept.renameTo(image));
		}
	}

	@Test
	public void hostGroupPublishesItsManagerAndStartsThePlayer() {
		mainActivity group = Robolectric.buildActivity(mainActivity.class).create().get();
		// The very same manager object must be published, not a copy.
		assertSame(group.getLocalActivityManager(), Tools.mgr);
		assertEquals(icontact.class.getName(),
				shadowOf(group.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
