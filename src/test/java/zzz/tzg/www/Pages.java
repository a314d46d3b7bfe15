/*
 * Opens a page with the same four extras the launcher sends, under a fixed title, and sends the
 * key and touch pairs a user would produce.
 */
package zzz.tzg.www;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens a page with the extras that the launcher gives, and presses what a user presses. */
final class Pages {
	static <T extends Activity> T open(Class<T> page, String sys, String screen, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
		intent.putExtra("sys", sys);
		intent.putExtra("screen", screen);
		intent.putExtra("PageTitle", "标题");
		intent.putExtra("Url", url);
		// setup runs create through resume, so views, WebView clients and any startup dialog exist
		// when this returns.
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	static void pressKey(Activity page, int keyCode) {
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/**
	 * The press and release share one point inside the view, so the release counts as a click.
	 */
	static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}
