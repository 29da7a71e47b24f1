package com.sybemex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.sybemex.facebook.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	@Before
	public void setUp() throws Exception {
		Station.phone();
		Robolectric.buildActivity(SplashScreen.class).create();
	}

	@Test
	public void playPlaysTheHighContactStream() throws Exception {
		icontact player = Robolectric.buildActivity(icontact.class).setup().get();
		player.findViewById(R.id.play).performClick();
		while (!player.g_MediaPlayer.isPlaying())
			Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DataSource.toDataSource("http://stream.station.example/contact-128.mp3"),
				shadowOf(player.g_MediaPlayer).getDataSource());
	}
}
