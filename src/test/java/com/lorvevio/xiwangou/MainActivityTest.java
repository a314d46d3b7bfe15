/*
 * Checks the whole start path with Robolectric: the launcher's outgoing intent, its own closing,
 * and then the page built from that same intent, which must load the bundled home page under the
 * app's name.
 */
package com.lorvevio.xiwangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zzz.tzg.www.WwwAutoTitleActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** The start: the launcher opens the home page, titled with the app's name, and closes. */
	@Test
	public void launcherOpensHomePage() {
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setup runs onCreate, so the started intent is already recorded and can be read back from
		// the shadow.
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(WwwAutoTitleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("", intent.getStringExtra("sys"));
		assertEquals("", intent.getStringExtra("screen"));
		assertTrue(launcher.isFinishing());

		// Building the page from the captured intent, not a hand-made one, proves the launcher's
		// extras are enough on their own.
		WwwAutoTitleActivity page = Robolectric.buildActivity(WwwAutoTitleActivity.class, intent)
				.setup().get();
		assertEquals("file:///android_asset/index.html", shadowOf(page.www).getLastLoadedUrl());
		assertEquals(launcher.getString(R.string.app_name),
				((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
	}
}
