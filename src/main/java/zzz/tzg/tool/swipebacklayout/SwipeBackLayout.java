package zzz.tzg.tool.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content and moves it with a drag that starts at the left edge. Released
 * past a third of the width, the content slides out and the activity finishes; released short,
 * it springs back. Any other touch goes to the content as before.
 */
public class SwipeBackLayout extends FrameLayout {
	private static final int EDGE_SIZE_DP = 20;
	private static final float FINISH_FRACTION = 1f / 3;

	private Activity mActivity;
	private View mContentView;
	private boolean mEnable = true;
	private boolean mTracking;
	private float mDownX;
	private final int mEdgeSize;
	private final int mTouchSlop;

	public SwipeBackLayout(Context context) {
		super(context);
		// Converts dp to px with rounding. For example, 20 dp at density 3 gives 60 + 0.5, which
		// truncates to 60 px.
		mEdgeSize = (int) (EDGE_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Moves the activity's content view into this layout, and this layout into its place.
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Only the first child is moved. Any later children of the content frame stay outside this
		// layout.
		mContentView = content.getChildAt(0);
		content.removeView(mContentView);
		addView(mContentView);
		content.addView(this);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Each gesture decides afresh on its down. Only an enabled layout touched within the edge
		// strip starts tracking.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mTracking = mEnable && mDownX < mEdgeSize;
		}
		// The stream is taken only after a rightward move beyond touch slop. Taps and small moves
		// stay with the content.
		return mTracking && ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& ev.getX() - mDownX > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false leaves events that are not part of an edge drag unhandled here.
		if (!mTracking) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Clamped at 0, so dragging back left of the start never pulls the content past its
			// resting place.
			mContentView.setTranslationX(Math.max(0, ev.getX() - mDownX));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			// CANCEL always springs back. Only an UP past a third of the width finishes; on a 1080
			// px wide layout that means more than 360 px.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP
					&& mContentView.getTranslationX() > getWidth() * FINISH_FRACTION) {
				scrollToFinishActivity();
			} else {
				mContentView.animate().translationX(0);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Slides the content out to the right, then finishes the activity without a closing
	 * animation of its own.
	 */
	public void scrollToFinishActivity() {
		mContentView.animate().translationX(getWidth()).withEndAction(new Runnable() {
			@Override
			public void run() {
				mActivity.finish();
				// No transition is played, since the content has already slid off screen.
				mActivity.overridePendingTransition(0, 0);
			}
		});
	}
}
