// Stand-in for the publisher's sign-in and billing SDK (README.md).
package com.s.core.b;

/** Keeps the SDK's config and debug flag. */
public final class b {
	private static final b sInstance = new b();
	public com.s.core.c.a config;
	public boolean debug;

	public static b c() {
		return sInstance;
	}

	public void a(com.s.core.c.a config) {
		this.config = config;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
