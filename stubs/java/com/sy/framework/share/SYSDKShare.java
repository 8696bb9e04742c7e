// Stand-in for the publisher's sign-in and billing SDK (README.md).
package com.sy.framework.share;

public final class SYSDKShare {
	private static final SYSDKShare sInstance = new SYSDKShare();

	public static SYSDKShare getInstance() {
		return sInstance;
	}
}
