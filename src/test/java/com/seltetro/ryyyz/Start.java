package com.seltetro.ryyyz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app under Robolectric, its host here, and prints its log and where its WebView goes;
 * with -Dback it then presses the back key: mvn -q test -Dtest=Start -DgameServer=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	static ActivityController<MainActivity> launch(String gameServer) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// The gameServer extra tells MainActivity where to sign in. setup runs the activity
		// through create, start and resume.
		return Robolectric.buildActivity(MainActivity.class, intent.putExtra("gameServer", gameServer)).setup();
	}

	static ShadowWebView webView(MainActivity activity) {
		// appView is private to the activity, so it is read by reflection.
		CordovaWebView appView = ReflectionHelpers.getField(activity, "appView");
		return shadowOf((WebView) appView.getView());
	}

	/** Runs the main looper until done holds or millis have passed; tells whether done holds. */
	static boolean runUntil(long millis, BooleanSupplier done) throws InterruptedException {
		// The deadline is wall-clock time. done is checked again after the loop, so a condition
		// met in the last round still counts.
		for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			// The paused looper's clock moves only here, 20 ms per round, running what has come
			// due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Gives real threads, such as the HTTP call to the game server, time to answer.
			Thread.sleep(20);
		}
		return done.getAsBoolean();
	}

	/** Presses the back key and runs the main looper until a dialog shows; gives that dialog. */
	static AlertDialog pressBack(MainActivity activity) throws InterruptedException {
		// onKeyDown must report the back key as handled.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(runUntil(20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void run() throws InterruptedException {
		ShadowLog.stream = System.out;
		// Without -DgameServer this uses port 8080, the port in the run line above.
		MainActivity activity = launch(System.getProperty("gameServer", "http://127.0.0.1:8080")).get();
		ShadowWebView webView = webView(activity);
		boolean reached = runUntil(20000, () -> webView.getLastLoadedUrl().startsWith("javascript:"));
		System.out.println("WebView: " + webView.getLastLoadedUrl());
		assertTrue("the WebView was not sent to the game page", reached);
		if (Boolean.getBoolean("back")) {
			System.out.println("Dialog: " + shadowOf(pressBack(activity)).getMessage());
		}
	}
}
