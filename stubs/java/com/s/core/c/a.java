// Stand-in for the publisher's sign-in and billing SDK (README.md).
package com.s.core.c;

import java.util.Map;

/** The SDK's config: the app info handed to init. */
public final class a {
	public final Map<String, String> params;

	public a(Map<String, String> params) {
		this.params = params;
	}
}
