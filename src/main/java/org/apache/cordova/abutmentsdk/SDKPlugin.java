/*
 * Cordova plugin that takes a JSON string as the first argument, copies chosen fields into string
 * maps and hands them to the SYSDKPlatform singleton for payment, role reporting or level-up
 * notice. Any action, known or not, returns true, so Cordova sees every call as handled; the
 * callback context is not used.
 */
package org.apache.cordova.abutmentsdk;

import android.util.Log;

import com.sy.framework.platform.SYSDKPlatform;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKPlugin extends CordovaPlugin {
	private static final String TAG = "SDKPlugin";

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		Log.d(TAG, args.toString());
		switch (action) {
		case "pay":
			// Every key is read with getString, so one missing key throws JSONException before
			// doPay is reached.
			JSONObject payInfo = new JSONObject(args.getString(0));
			Map<String, String> payParams = new HashMap<>();
			payParams.put("productId", payInfo.getString("productId"));
			payParams.put("productName", payInfo.getString("productName"));
			payParams.put("productDesc", payInfo.getString("productDesc"));
			payParams.put("productPrice", payInfo.getString("productPrice"));
			payParams.put("productCount", payInfo.getString("productCount"));
			payParams.put("productType", payInfo.getString("productType"));
			
			payParams.put("coinName", payInfo.getString("coinName"));
			payParams.put("coinRate", payInfo.getString("coinRate"));
			payParams.put("extendInfo", payInfo.getString("extendInfo"));
			payParams.put("roleId", payInfo.getString("roleId"));
			payParams.put("roleName", payInfo.getString("roleName"));
			payParams.put("zoneId", payInfo.getString("zoneId"));
			payParams.put("zoneName", payInfo.getString("zoneName"));
			payParams.put("partyName", payInfo.getString("partyName"));
			payParams.put("roleLevel", payInfo.getString("roleLevel"));
			payParams.put("roleVipLevel", payInfo.getString("roleVipLevel"));
			payParams.put("balance", payInfo.getString("balance"));
			SYSDKPlatform.getInstance().doPay(payParams);
			break;
		case "role" :
			JSONObject roleInfo = new JSONObject(args.getString(0));
			Map<String, String> roleParams = new HashMap<>();
			// Integer.valueOf throws NumberFormatException for a non-numeric level such as "10a",
			// which stops the call before setRoleInfo.
			int roleLevel = Integer.valueOf(roleInfo.getString("GameRoleLevel"));
			// ExtParams is a JSON object stored as a string inside the outer object, so it is
			// parsed a second time.
			JSONObject extParams = new JSONObject(roleInfo.getString("ExtParams"));
			roleParams.put("roleId", roleInfo.getString("GameRoleID"));
			roleParams.put("roleName", roleInfo.getString("GameRoleName"));
			roleParams.put("zoneId", roleInfo.getString("GameServerID"));
			roleParams.put("zoneName", extParams.getString("serverName"));
			roleParams.put("partyName", extParams.getString("partyName"));
			roleParams.put("roleLevel", roleInfo.getString("GameRoleLevel"));
			// vipLevel must read as an int and is stored back as its decimal text, e.g. 3 becomes
			// "3".
			roleParams.put("roleVipLevel", String.valueOf(extParams.getInt("vipLevel")));
			// balance is optional; when it is absent the map gets "0".
			roleParams.put("balance", String.valueOf(extParams.optInt("balance", 0)));
			// newRole is required and is stored as "1" for true or "0" for false.
			if (extParams.getBoolean("newRole")) {
				roleParams.put("isNewRole", "1");
			}else {
				roleParams.put("isNewRole", "0");
			}
			SYSDKPlatform.getInstance().setRoleInfo(roleParams);
			break;
		case "roleUpgrade" :
			JSONObject levelInfo = new JSONObject(args.getString(0));
			// The level text is turned into an int, e.g. "15" becomes 15, and a non-numeric value
			// throws before the upgrade call.
			int level = Integer.valueOf(levelInfo.getString("GameRoleLevel"));
			SYSDKPlatform.getInstance().onRoleLevelUpgrade(level);
			break;
		}
		return true;
	}
}
