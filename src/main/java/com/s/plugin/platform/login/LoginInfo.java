/*
 * Holds one platform login result and flattens it into string pairs, turning the two numeric ids
 * into decimal text and the extend JSON into its string form.
 */
package com.s.plugin.platform.login;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.s.core.model.BaseModel;

public final class LoginInfo extends BaseModel {
	public int appId;// 平台下 子应用 的id
	public int platformId;// 平台id
	public String userId; // 平台账号
	public String token;// 登陆凭证
	public String platformUserId;// 账号id

	public JSONObject extend;

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();

		map.put("userId", userId);
		map.put("platformUserId", platformUserId);
		map.put("token", token);
		map.put("platformId",String.valueOf(platformId));
		map.put("appId", String.valueOf(appId));
		// A missing extend object still gets its key, mapped to a null value, so the map always
		// carries all six keys.
		map.put("extend", extend!=null?extend.toString():null);
		return map;
	}
}
