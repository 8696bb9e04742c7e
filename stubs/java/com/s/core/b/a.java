// Stand-in for the publisher's sign-in and billing SDK (README.md).
package com.s.core.b;

public final class a {
	public static String getSDKVersion() {
		return "stand-in-1.0";
	}
}
