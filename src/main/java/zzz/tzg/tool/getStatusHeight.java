package zzz.tzg.tool;

import android.app.Activity;

/**
 * The status bar's height in pixels, 0 where the system gives none.
 */
public class getStatusHeight {
	public static int Do(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimen, so that case yields 0.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
