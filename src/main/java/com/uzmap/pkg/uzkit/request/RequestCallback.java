/*
 * Receives a request's result; progress updates are optional and ignored by default.
 */
package com.uzmap.pkg.uzkit.request;

public abstract class RequestCallback {
	public void onProgress(long total, double progress) {

	}

	public abstract void onFinish(HttpResult result);
}
