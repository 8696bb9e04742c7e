// Stand-in for the publisher's sign-in and billing SDK (README.md).
package com.sy.framework.platform;

import android.util.Log;

import com.s.core.plugin.b;
import com.s.plugin.platform.login.LoginInfo;
import com.sy.framework.SYSDKListener;

import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public final class SYSDKPlatform {
	private static final String TAG = "SYSDK";
	private static final SYSDKPlatform sInstance = new SYSDKPlatform();
	/** The guest account's id, stable for the process. */
	private final int guestId = 100000 + new Random().nextInt(900000);
	private Map<String, String> role;
	private int roleLevel;

	public static SYSDKPlatform getInstance() {
		return sInstance;
	}

	public void setListener(SYSDKListener listener) {
		b.H().setListener(listener);
	}

	/** Signs in a guest with a fresh token and answers 3 with its login info. */
	public void doLogin() {
		LoginInfo info = new LoginInfo();
		info.appId = 1;
		info.platformId = 4280;
		info.userId = "guest" + guestId;
		info.platformUserId = String.valueOf(guestId);
		info.token = UUID.randomUUID().toString();
		info.extend = new JSONObject(Collections.singletonMap("accountType", "guest"));
		Log.d(TAG, "doLogin userId=" + info.userId);
		b.H().answer(3, info.toMap());
	}

	/** No payment is taken here: the order always comes back unpaid (8). */
	public void doPay(Map<String, String> order) {
		Log.d(TAG, "doPay " + order);
		b.H().answer(8, order);
	}

	/** Leaves the exit to the game's own dialog (10). */
	public void doExit() {
		Log.d(TAG, "doExit");
		b.H().answer(10, null);
	}

	public void setRoleInfo(Map<String, String> role) {
		this.role = role;
		Log.d(TAG, "setRoleInfo " + role);
	}

	public void onRoleLevelUpgrade(int level) {
		roleLevel = level;
		Log.d(TAG, "onRoleLevelUpgrade " + level);
	}
}
