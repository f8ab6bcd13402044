/*
 * Reuses HttpPost construction with params, changing only the method code passed up.
 */
package com.uzmap.pkg.uzkit.request;

public class HttpPut extends HttpPost {
	public HttpPut(String url, Params params) {
		super(2, url, params);
	}
}
