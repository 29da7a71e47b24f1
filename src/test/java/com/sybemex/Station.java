package com.sybemex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import station.StationServer;

/**
 * What the tests and the start share: the station's web stand-in on a copy of stubs/www, as the
 * JVM's HTTP proxy, and a phone as a user has it.
 */
public class Station {

	public static File www;

	/**
	 * Runs once per JVM: later calls return at once, so all tests share one copy and one server.
	 */
	public static synchronized void start() throws IOException {
		if (www != null)
			return;
		Path from = Paths.get("stubs/www");
		Path to = Files.createTempDirectory("www");
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk yields a directory before its contents, so folders exist before files are
			// copied into them. The root is skipped because createTempDirectory made it.
			for (Path file : (Iterable<Path>) files::iterator)
				if (!file.equals(from))
					Files.copy(file, to.resolve(from.relativize(file).toString()));
		}
		www = to.toFile();
		// Used as the HTTP proxy, so the app's http URLs are answered from this copy.
		new StationServer(www).useAsProxy();
	}

	/** Idles the main looper until done holds, failing after 20 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
			// Checked before each idle, so a condition never met fails after 20 s instead of
			// hanging.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Background data on, as a phone has it, and every stream URL playable. */
	public static void phone() throws IOException {
		start();
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
		// Every source reports a duration of 3,600,000 ms (one hour) and a preparation delay of 0.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}
}
