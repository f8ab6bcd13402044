/*
 * Wraps a URL in a request with a fixed method code, always reporting high priority.
 */
package com.uzmap.pkg.uzkit.request;

import com.uzmap.pkg.core.net.BaseRequest;

public class HttpGet extends Request {
	public HttpGet(String url) {
		super(0, url);
	}

	@Override
	public BaseRequest.Priority getPriority() {
		return BaseRequest.Priority.HIGH;
	}
}
