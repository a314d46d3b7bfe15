/*
 * Covers only where the no-auto-title page should differ: the loading dialog is checked without
 * its animation, and back navigation is checked for go-back counts and closing but not for titles.
 */
package zzz.tzg.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zzz.tzg.www.Pages.pressKey;
import static zzz.tzg.www.Pages.tap;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorvevio.xiwangou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Where this page's code differs from the auto-title page's. */
@RunWith(RobolectricTestRunner.class)
public class WwwNoAutoTitleActivityTest {
	private static final String HOME = "file:///android_asset/index.html";

	private static WwwNoAutoTitleActivity open() {
		return Pages.open(WwwNoAutoTitleActivity.class, "", "", HOME);
	}

	@Test
	public void loadingDialogShowsWhilePageLoads() {
		WwwNoAutoTitleActivity page = open();
		// The registered client is called directly in place of a real load; the dialog shown at
		// start must be gone after onPageFinished.
		shadowOf(page.www).getWebViewClient().onPageStarted(page.www, HOME, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("loading...",
				((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
		shadowOf(page.www).getWebViewClient().onPageFinished(page.www, HOME);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backButtonAndKeyStepBackThenClose() {
		WwwNoAutoTitleActivity page = open();
		// Two history entries allow one step back by key; pushing the second entry again allows
		// one more by the button, giving two goBack calls while the page stays open.
		shadowOf(page.www).pushEntryToHistory(HOME);
		shadowOf(page.www).pushEntryToHistory("http://example.com/2");
		pressKey(page, KeyEvent.KEYCODE_BACK);
		assertEquals(1, shadowOf(page.www).getGoBackInvocations());
		shadowOf(page.www).pushEntryToHistory("http://example.com/2");
		tap(page.findViewById(R.id.tvBack));
		assertEquals(2, shadowOf(page.www).getGoBackInvocations());
		assertFalse(page.isFinishing());

		// Once no step back remains, the button closes the page, and a fresh page with no history
		// closes on the back key.
		tap(page.findViewById(R.id.tvBack));
		assertTrue(page.isFinishing());
		page = open();
		pressKey(page, KeyEvent.KEYCODE_BACK);
		assertTrue(page.isFinishing());
	}
}
