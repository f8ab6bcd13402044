/*
 * Reuses HttpPost construction with params, changing only the method code passed up.
 */
package com.uzmap.pkg.uzkit.request;

public class HttpPatch extends HttpPost {
	public HttpPatch(String url, Params params) {
		super(7, url, params);
	}
}
