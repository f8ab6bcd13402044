/*
 * Describes what a request sends: a body entity, extra headers and a contentSafe flag.
 */
package com.uzmap.pkg.uzkit.request;

import com.uzmap.pkg.core.net.http.entity.RequestEntity;

import java.util.Map;

public interface Params {
	RequestEntity getHttpEntity();

	Map<String, String> getAdditionalHeaders();

	public boolean contentSafe();
}
