package com.sybemex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sybemex.facebook.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		assertEquals(48, image.getWidth());
		assertEquals(80, image.getHeight());
		Intent next = null;
		for (long end = System.currentTimeMillis() + 7000; next == null && System.currentTimeMillis() < end; Thread.sleep(50))
			next = shadowOf(splash.getApplication()).getNextStartedActivity();
		assertEquals(icontact.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void splashWithoutStationImageShowsTheBundledOne() throws Exception {
		File image = new File(Station.www, "public/Iphone/splash_iPhone.jpg");
		File kept = new File(Station.www, "kept.jpg");
		assertTrue(image.renameTo(kept));
		try {
			SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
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
		assertSame(group.getLocalActivityManager(), Tools.mgr);
		assertEquals(icontact.class.getName(),
				shadowOf(group.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
