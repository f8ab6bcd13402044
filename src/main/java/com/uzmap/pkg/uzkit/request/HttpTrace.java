/*
 * Creates a request for a URL, passing a fixed method code upward.
 */
package com.uzmap.pkg.uzkit.request;

public class HttpTrace extends Request {
	public HttpTrace(String url) {
		super(6, url);
	}
}
