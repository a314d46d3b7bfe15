/*
 * Starts the auto-title web page with the app name as its title and the url resource as its
 * address, then finishes so the launcher leaves nothing behind to return to.
 */
package com.lorvevio.xiwangou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import zzz.tzg.www.WwwAutoTitleActivity;

/**
 * The launcher: opens the home page in the auto-title page and closes.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, WwwAutoTitleActivity.class);
		intent.putExtra("sys", "");
		intent.putExtra("screen", "");
		intent.putExtra("PageTitle", getString(R.string.app_name));
		intent.putExtra("Url", getString(R.string.url));
		startActivity(intent);
		finish();
	}
}
