package com.uzmap.pkg.uzkit.request;

import java.util.List;
import java.util.Map;

/**
 * The answer to a request: the HTTP status (0 when no answer came, with error saying why),
 * the headers and the body text.
 */
public class HttpResult {
	public int status;
	public Map<String, List<String>> headers;
	public String data;
	public String error;

	public HttpResult(int status) {
		this.status = status;
	}

	/** The first value of a header, its name matched without regard to case. */
	public String getHeader(String name) {
		if (headers != null) {
			for (Map.Entry<String, List<String>> h : headers.entrySet()) {
				if (name.equalsIgnoreCase(h.getKey()) && !h.getValue().isEmpty())
					return h.getValue().get(0);
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "HttpResult{status=" + status + (error != null ? ", error=" + error : "") + "}";
	}
}
