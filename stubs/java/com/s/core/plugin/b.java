// Stand-in for the publisher's sign-in and billing SDK (README.md).
package com.s.core.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sy.framework.SYSDKListener;

import java.util.Map;

/** The plugin manager: keeps the activity and posts each answer to the listener on the main thread. */
public final class b {
	private static final b sInstance = new b();
	private Handler handler;
	private SYSDKListener listener;
	private Activity activity;

	public static b H() {
		return sInstance;
	}

	public void I() {
		handler = new Handler(Looper.getMainLooper());
	}

	public void init(Activity activity) {
		this.activity = activity;
		Log.d("SYSDK", "init " + com.s.core.b.b.c().config.params);
		answer(1, null);
	}

	public void release() {
		activity = null;
		com.s.core.b.b.c().a(null);
	}

	public void setListener(SYSDKListener listener) {
		this.listener = listener;
	}

	/** Answers after the asking call has returned, never inside it. */
	public void answer(final int action, final Map<String, String> result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onCallBack(action, result);
				}
			}
		});
	}
}
