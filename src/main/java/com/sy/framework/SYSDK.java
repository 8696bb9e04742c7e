/*
 * Lazily creates one shared instance whose constructor first calls b.H().I() and then obtains the
 * SYSDKPlatform and SYSDKShare singletons, then passes init, release, debug and version calls on
 * to core components.
 */
package com.sy.framework;

import android.app.Activity;

import com.s.core.c.a;
import com.s.core.plugin.b;
import com.sy.framework.platform.SYSDKPlatform;
import com.sy.framework.share.SYSDKShare;

import java.util.Map;

public final class SYSDK {

	private static SYSDK sInstance = null;
	
	private SYSDK(){
		b.H().I();
		SYSDKPlatform.getInstance();
		SYSDKShare.getInstance();
	}
	
	public static final SYSDK getInstance(){
		if (sInstance == null) {
			sInstance = new SYSDK();
		}

		return sInstance;
	}
	
	/**
	 * A null map throws before anything else runs; otherwise the map is wrapped and registered
	 * before b.H().init receives the activity.
	 */
	public final void init(Activity activity, Map<String, String> params) {
		if (params == null) {
			throw new RuntimeException("初始化参数为空");
		}
		com.s.core.b.b.c().a(new a(params));
		b.H().init(activity);
	}
	
	public final void release() {
		b.H().release();
	}
	
	public final void setDebug(boolean debug) {
		com.s.core.b.b.c().setDebug(debug);
	}
	
	public final String getSDKVersion() {
		return com.s.core.b.a.getSDKVersion();
	}
}
