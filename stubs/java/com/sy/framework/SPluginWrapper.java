// Stand-in for the publisher's sign-in and billing SDK (README.md).
package com.sy.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

/** Hands the activity's lifecycle to the SDK, which logs each event when debug is on. */
public final class SPluginWrapper {
	private static void on(String event) {
		if (com.s.core.b.b.c().debug) {
			Log.d("SYSDK", event);
		}
	}

	public static void onStart() { on("onStart"); }
	public static void onRestart() { on("onRestart"); }
	public static void onResume() { on("onResume"); }
	public static void onPause() { on("onPause"); }
	public static void onStop() { on("onStop"); }
	public static void onDestroy() { on("onDestroy"); }
	public static void onBackPressed() { on("onBackPressed"); }
	public static void onNewIntent(Intent intent) { on("onNewIntent " + intent); }
	public static void onWindowFocusChanged(boolean hasFocus) { on("onWindowFocusChanged " + hasFocus); }
	public static void onSaveInstanceState(Bundle outState) { on("onSaveInstanceState"); }
	public static void onConfigurationChanged(Configuration newConfig) { on("onConfigurationChanged"); }
}
