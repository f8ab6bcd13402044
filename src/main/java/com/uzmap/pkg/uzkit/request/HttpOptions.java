/*
 * Creates a request for a URL, passing a fixed method code upward.
 */
package com.uzmap.pkg.uzkit.request;

public class HttpOptions extends Request {
	public HttpOptions(String url) {
		super(5, url);
	}
}
