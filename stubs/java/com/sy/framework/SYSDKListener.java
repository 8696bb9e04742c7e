// Stand-in for the publisher's sign-in and billing SDK (README.md).
package com.sy.framework;

import java.util.Map;

public interface SYSDKListener {
	void onCallBack(int action, Map<String, String> result);
}
