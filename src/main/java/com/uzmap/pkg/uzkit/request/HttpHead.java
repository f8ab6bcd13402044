/*
 * Creates a request for a URL, passing a fixed method code upward.
 */
package com.uzmap.pkg.uzkit.request;

public class HttpHead extends Request {
	public HttpHead(String url) {
		super(4, url);
	}
}
