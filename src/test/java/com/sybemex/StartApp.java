/*
 * Drives the app the way a launcher would, using only its manifest: the launch intent comes from
 * the package manager and its class is loaded by name. It then polls for up to 10 s for the
 * activity the launcher starts and builds the player from that intent. It starts the first service
 * the application started and idles the main looper until the title is filled or 10 s pass. Last,
 * it prints what the screen shows.
 */
package com.sybemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The start, not a test: does the phone's part (the station's server, background data, audio),
 * launches the manifest's launcher, follows the player it opens and the song service, and prints
 * the player screen. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Station.phone();
		Application application = RuntimeEnvironment.getApplication();
		Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		// The unchecked cast is what the SuppressWarnings above covers; the class comes from the
		// component named in the launch intent.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Robolectric.buildActivity(launcher, launch).setup();
		System.out.println("Started " + launcher.getSimpleName() + ", waiting for the player...");

		Intent next = null;
		// Polls real time in 100 ms steps, because the launcher hands over to the player only
		// after a delay.
		for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(100))
			next = shadowOf(application).getNextStartedActivity();
		icontact player = Robolectric.buildActivity(icontact.class, next).setup().get();
		// Built from the first service intent in the queue, with no flags and start id 1.
		ServiceController<RefreshInfoService> service = Robolectric.buildService(RefreshInfoService.class,
				shadowOf(application).getNextStartedService()).create().startCommand(0, 1);
		TextView title = player.findViewById(R.id.title);
		// Idling the main looper runs the service's posted screen updates; the loop stops on the
		// first non-empty title or after 10 s, so an empty title can be printed.
		for (long end = System.currentTimeMillis() + 10000; title.getText().length() == 0 && System.currentTimeMillis() < end; Thread.sleep(100))
			shadowOf(Looper.getMainLooper()).idle();

		TextView low = player.findViewById(R.id.low);
		TextView high = player.findViewById(R.id.high);
		ImageButton version = player.findViewById(R.id.version_contact);
		System.out.println("Player screen");
		System.out.println("  title:   " + title.getText());
		System.out.println("  artist:  " + ((TextView) player.findViewById(R.id.artist)).getText());
		// Black marks the selected quality; any other colour is printed as grey.
		System.out.println("  quality: " + label(low) + " | " + label(high));
		System.out.println("  version button: " + application.getResources().getResourceEntryName(
				shadowOf(version.getDrawable()).getCreatedFromResId()));
		// Destroyed so the service's background work stops before the test ends.
		service.destroy();
	}

	private static String label(TextView view) {
		return view.getText() + (view.getCurrentTextColor() == Color.BLACK ? " (black)" : " (grey)");
	}
}
