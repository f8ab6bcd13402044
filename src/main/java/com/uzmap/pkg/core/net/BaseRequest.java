package com.uzmap.pkg.core.net;

/**
 * A request the http client queues; higher priorities are taken first.
 */
public abstract class BaseRequest {

	public enum Priority {
		LOW, NORMAL, HIGH
	}

	public Priority getPriority() {
		return Priority.NORMAL;
	}
}
