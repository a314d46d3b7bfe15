package zzz.tzg.tool.swipebacklayout;

import android.app.Activity;
import android.os.Bundle;

/**
 * An activity that a drag from the left edge closes. The page's content is wrapped in the
 * SwipeBackLayout only once the page has set it, so the page may still request window features
 * after super.onCreate.
 */
public class SwipeBackActivity extends Activity implements SwipeBackActivityBase {
	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is only created here. It is attached in onPostCreate, after the subclass's
		// onCreate has set its content view.
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// This moves child 0 of the content frame, so the page must have set a content view by
		// now.
		mSwipeBackLayout.attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		// This needs onCreate to have run first; before that the layout is null.
		mSwipeBackLayout.setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		mSwipeBackLayout.scrollToFinishActivity();
	}
}
