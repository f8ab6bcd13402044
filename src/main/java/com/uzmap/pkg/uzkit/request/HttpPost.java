package com.uzmap.pkg.uzkit.request;

import com.uzmap.pkg.core.net.http.entity.RequestEntity;

import java.util.Map;

/**
 * Sends the entity of its Params with their extra headers. Params whose content is not safe
 * in the clear put the request in safe mode (HTTPS only).
 */
public class HttpPost extends Request {
	private final Params params;

	public HttpPost(String url, Params params) {
		this(1, url, params);
	}

	protected HttpPost(int method, String url, Params params) {
		super(method, url);
		this.params = params;
		if (params != null) {
			Map<String, String> headers = params.getAdditionalHeaders();
			if (headers != null)
				addHeader(headers);
			if (!params.contentSafe())
				setSafeMode(1);
		}
	}

	@Override
	protected RequestEntity getEntity() {
		return params != null ? params.getHttpEntity() : null;
	}
}
