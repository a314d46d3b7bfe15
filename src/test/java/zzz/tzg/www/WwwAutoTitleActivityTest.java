/*
 * Exercises the auto-title page through Robolectric shadows: tests call the WebView's registered
 * clients directly instead of loading real content. Results are read from the shadow WebView's
 * loaded URL, history and go-back count, the latest dialog or toast, and the next started
 * activity. Each test opens its own page with empty sys and screen extras unless it needs the
 * fullscreen ones.
 */
package zzz.tzg.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zzz.tzg.www.Pages.pressKey;
import static zzz.tzg.www.Pages.tap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorvevio.xiwangou.R;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WwwAutoTitleActivityTest {
	private static final String HOME = "file:///android_asset/index.html";

	private static WwwAutoTitleActivity open(String url) {
		return Pages.open(WwwAutoTitleActivity.class, "", "", url);
	}

	private static String title(WwwAutoTitleActivity page) {
		return ((TextView) page.findViewById(R.id.tvTitle)).getText().toString();
	}

	/**
	 * The shadow returns whichever client the page registered, so title and alert callbacks can be
	 * fired by hand.
	 */
	private static WebChromeClient chrome(WwwAutoTitleActivity page) {
		return shadowOf(page.www).getWebChromeClient();
	}

	private static WebViewClient client(WwwAutoTitleActivity page) {
		return shadowOf(page.www).getWebViewClient();
	}

	@Test
	public void loadsWebAndBundledPagesAndMissingAssetShows404() {
		assertEquals("http://example.com/a", shadowOf(open("http://example.com/a").www).getLastLoadedUrl());
		assertEquals(HOME, shadowOf(open(HOME).www).getLastLoadedUrl());
		// Web and existing asset URLs load unchanged; an asset URL with no file behind it is
		// replaced by the bundled 404 page.
		assertEquals("file:///android_asset/HTTPERROR/404.html",
				shadowOf(open("file:///android_asset/none.html").www).getLastLoadedUrl());
	}

	@Test
	public void loadingDialogShowsWhilePageLoads() {
		WwwAutoTitleActivity page = open(HOME);
		client(page).onPageStarted(page.www, HOME, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("loading...",
				((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
		// Robolectric delivers no window focus on its own, so it is given here; the assertion
		// shows the loading animation runs once the dialog has focus.
		dialog.onWindowFocusChanged(true);
		assertTrue(((AnimationDrawable) dialog.findViewById(R.id.loadingImageView).getBackground())
				.isRunning());
		// Finishing the load must dismiss the dialog shown at start.
		client(page).onPageFinished(page.www, HOME);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void titleBarTakesPageTitleCutToSevenCharacters() {
		WwwAutoTitleActivity page = open(HOME);
		assertEquals("标题", title(page));
		chrome(page).onReceivedTitle(page.www, "一二三四五六七八九");
		// The first title comes from the PageTitle extra; a nine-character received title is cut
		// to its first seven characters.
		assertEquals("一二三四五六七", title(page));
	}

	@Test
	public void backButtonAndKeyStepBackWithTitleThenClose() {
		WwwAutoTitleActivity page = open(HOME);
		chrome(page).onReceivedTitle(page.www, "首页");
		// Two history entries allow one step back, and the titles received before and after show
		// that stepping back restores the earlier title rather than keeping the latest.
		shadowOf(page.www).pushEntryToHistory(HOME);
		shadowOf(page.www).pushEntryToHistory("http://example.com/2");
		chrome(page).onReceivedTitle(page.www, "第二页");
		pressKey(page, KeyEvent.KEYCODE_BACK);
		assertEquals(1, shadowOf(page.www).getGoBackInvocations());
		assertEquals("首页", title(page));

		// Pushing the second entry again gives the back button a step to take, counted as the
		// second goBack call.
		shadowOf(page.www).pushEntryToHistory("http://example.com/2");
		chrome(page).onReceivedTitle(page.www, "第二页");
		tap(page.findViewById(R.id.tvBack));
		assertEquals(2, shadowOf(page.www).getGoBackInvocations());
		assertEquals("首页", title(page));
		// While the WebView can still go back, neither the key nor the button closes the page.
		assertFalse(page.isFinishing());

		// With no new title for the third entry, stepping back by key and then by button keeps the
		// remembered first title, and the count reaches 4.
		shadowOf(page.www).pushEntryToHistory("http://example.com/3");
		pressKey(page, KeyEvent.KEYCODE_BACK);
		shadowOf(page.www).pushEntryToHistory("http://example.com/3");
		tap(page.findViewById(R.id.tvBack));
		assertEquals(4, shadowOf(page.www).getGoBackInvocations());
		assertEquals("首页", title(page));

		// With one entry left there is nothing to go back to, so the button finishes the page; a
		// fresh page with no history does the same on the back key.
		tap(page.findViewById(R.id.tvBack));
		assertTrue(page.isFinishing());
		WwwAutoTitleActivity other = open(HOME);
		pressKey(other, KeyEvent.KEYCODE_BACK);
		assertTrue(other.isFinishing());
	}

	@Test
	public void linksOpenTheirApps() throws Exception {
		WwwAutoTitleActivity page = open(HOME);
		WebViewClient client = client(page);
		// An https link returns true and is loaded in this same WebView instead of being handed to
		// another app.
		assertTrue(client.shouldOverrideUrlLoading(page.www, "https://example.com/b"));
		assertEquals("https://example.com/b", shadowOf(page.www).getLastLoadedUrl());

		client.shouldOverrideUrlLoading(page.www, "tel:10086");
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("tel:10086"), intent.getData());

		// sms links use SENDTO with a fixed message body in the sms_body extra.
		client.shouldOverrideUrlLoading(page.www, "sms:10086");
		intent = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals(Uri.parse("sms:10086"), intent.getData());
		assertEquals("示例商城！", intent.getStringExtra("sms_body"));

		client.shouldOverrideUrlLoading(page.www, "geo:1,2");
		intent = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("geo", intent.getData().getScheme());

		// The payload is a URL-encoded title and address joined by a comma; the page decodes and
		// splits it into the PageTitle and Url extras of a new auto-title page.
		client.shouldOverrideUrlLoading(page.www,
				"activityforhtml:" + URLEncoder.encode("新页,http://example.com/c", "UTF-8"));
		intent = shadowOf(page).getNextStartedActivity();
		assertEquals(WwwAutoTitleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("新页", intent.getStringExtra("PageTitle"));
		assertEquals("http://example.com/c", intent.getStringExtra("Url"));

		shadowOf(page.www).pushEntryToHistory(HOME);
		shadowOf(page.www).pushEntryToHistory("https://example.com/b");
		// go:back acts like the back button: one step back while history remains, then finishing
		// the page.
		client.shouldOverrideUrlLoading(page.www, "go:back");
		assertEquals(1, shadowOf(page.www).getGoBackInvocations());
		assertFalse(page.isFinishing());
		client.shouldOverrideUrlLoading(page.www, "go:back");
		assertTrue(page.isFinishing());
	}

	@Test
	public void menuKeyAsksBeforeClosing() {
		WwwAutoTitleActivity page = open(HOME);
		pressKey(page, KeyEvent.KEYCODE_MENU);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(page.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets anything the click posted run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
	}

	@Test
	public void noNetworkOffersSettingsOrCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The null network must be set before opening, since the toast is already there once the
		// page is created.
		shadowOf(cm).setActiveNetworkInfo(null);
		WwwAutoTitleActivity page = open(HOME);
		assertEquals("无网络连接！", ShadowToast.getTextOfLatestToast());
		// The positive button opens system settings and closes the page; the neutral button on a
		// second page only closes it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
		assertTrue(page.isFinishing());

		page = open(HOME);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
	}

	@Test
	public void pageOptionsFromExtras() {
		WwwAutoTitleActivity page = open(HOME);
		int flags = page.getWindow().getAttributes().flags;
		// Empty sys and screen keep the status bar with no fullscreen flag but make it
		// translucent, pad the header down and show the top view; "all" for both sets fullscreen
		// and hides that view.
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
		assertNotEquals(0, page.findViewById(R.id.llHead).getPaddingTop());
		assertEquals(View.VISIBLE, page.findViewById(R.id.top).getVisibility());

		page = Pages.open(WwwAutoTitleActivity.class, "all", "all", HOME);
		flags = page.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.GONE, page.findViewById(R.id.top).getVisibility());
	}

	@Test
	public void javascriptAlertShowsAsToast() {
		WwwAutoTitleActivity page = open(HOME);
		final boolean[] confirmed = {false};
		JsResult result = new JsResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult r) {
				confirmed[0] = r.getResult();
			}
		});
		// onJsAlert returns true to claim the alert, shows its message as a toast instead of a
		// dialog, and confirms the JsResult so the script can go on.
		assertTrue(chrome(page).onJsAlert(page.www, HOME, "你好", result));
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
		assertTrue(confirmed[0]);
	}

	@Test
	public void loggerWritesCallerUnderTagDykj() {
		open(HOME);
		boolean found = false;
		// An entry is matched by shape: the fixed prefix, the caller's file name followed by a
		// colon, then the method name SetValue and its message.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DYKJ")) {
			found |= item.msg.startsWith("@tzg@ [ ")
					&& item.msg.contains("WwwAutoTitleActivity.java:")
					&& item.msg.contains(" SetValue ] - proIdnull");
		}
		assertTrue(found);
	}
}
