/*
 * Sends real touch events through a page's decor view so they pass the SwipeBackLayout's
 * interception, then checks a long drag, a short drag, a disabled gesture and a direct slide-out
 * call. Each case opens a fresh page from the launcher's intent.
 */
package zzz.tzg.tool.swipebacklayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorvevio.xiwangou.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zzz.tzg.www.WwwAutoTitleActivity;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackActivityTest {
	/** A page opened as the launcher opens it. */
	private static WwwAutoTitleActivity page() {
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		return Robolectric.buildActivity(WwwAutoTitleActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
	}

	/** Drags from the left edge to toX, releases, and lets the slide run. */
	private static void dragFromEdge(WwwAutoTitleActivity page, float toX) {
		View decor = page.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// x 2 lies inside the 20 dp edge band, so tracking starts unless the gesture is disabled.
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 300, 0));
		for (float x = 12; x < toX; x += 10) {
			decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 300, 0));
		}
		// The loop stops short of toX and the move that triggers interception shifts nothing, so
		// this last move sets the translation to exactly toX before release.
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 300, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 300, 0));
		// Two seconds of looper time lets the spring-back or slide-out animation end, including
		// the end action that finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void dragFromLeftEdge() {
		WwwAutoTitleActivity page = page();
		int width = page.getSwipeBackLayout().getWidth();
		// Drag targets scale with the laid-out width, measured against the one-third threshold:
		// for a width of 300, 240 passes 100 and 60 does not.
		assertTrue(width > 0);
		dragFromEdge(page, width * 0.8f);
		assertTrue("a long drag closes the page", page.isFinishing());

		page = page();
		dragFromEdge(page, width * 0.2f);
		assertFalse("a short drag does not", page.isFinishing());
		assertEquals("and the page springs back", 0f,
				page.getSwipeBackLayout().getChildAt(0).getTranslationX(), 0f);

		page = page();
		page.setSwipeBackEnable(false);
		dragFromEdge(page, width * 0.8f);
		assertFalse("a disabled gesture does nothing", page.isFinishing());
		assertEquals(0f, page.getSwipeBackLayout().getChildAt(0).getTranslationX(), 0f);
	}

	@Test
	public void scrollToFinishActivitySlidesOutAndCloses() {
		WwwAutoTitleActivity page = page();
		page.scrollToFinishActivity();
		// The slide runs as an animation first, so the page only starts finishing once the looper
		// has run it.
		assertFalse(page.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(page.isFinishing());
	}
}
