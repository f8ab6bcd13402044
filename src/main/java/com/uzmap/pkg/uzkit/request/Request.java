/*
 * Concrete HTTP request that makes its base class's configuration methods public and also serves
 * as a Runnable timeout check. The cache, encoding and tag setters return this, so calls can be
 * chained. When run() executes on an unfinished request that has seen no I/O, it delivers a
 * timeout error, cancels, finishes with "abort" and installs a callback that only logs.
 */
package com.uzmap.pkg.uzkit.request;

import android.util.Log;

import com.uzmap.pkg.core.net.http.BaseHttpRequest;

import java.util.Map;

public class Request extends BaseHttpRequest implements Runnable{
	
	public Request(int method, String url){
		super(method, url);
	}
	
	@Override
	public void setTimeout(int ms) {
		super.setTimeout(ms);
	}

	@Override
	public void setSafeMode(int mode) {
		super.setSafeMode(mode);
	}

	@Override
	public void setCertificate(String name, String password) {
		super.setCertificate(name, password);
	}

	@Override
	public void setNeedReport(boolean needReport) {
		super.setNeedReport(needReport);
	}

	/**
	 * Returning this lets callers chain the setter, e.g. setShouldCache(true).setTag(t).
	 */
	@Override
	public Request setShouldCache(boolean shouldCache) {
		super.setShouldCache(shouldCache);
		return this;
	}

	@Override
	public Request setNeedEncode(boolean needEncode) {
		super.setNeedEncode(needEncode);
		return this;
	}

	@Override
	public void addHeader(String key, String value) {
		super.addHeader(key, value);
	}

	@Override
	public void addHeader(Map<String, String> headers) {
		super.addHeader(headers);
	}

	@Override
	@Deprecated
	public void setCallback(RequestCallback callback) {
		super.setCallback(callback);
	}

	@Override
	public void addCallback(RequestCallback callback) {
		super.addCallback(callback);
	}

	@Override
	public void setCharset(String charset) {
		super.setCharset(charset);
	}

	@Override
	public Request setTag(Object tag) {
		super.setTag(tag);
		return this;
	}

	// Runs when the timeout fires: aborts the request if it has not finished and no I/O happened.
	@Override
	public void run() {
		if(!isFinished() && !ioHappened()){
			Log.e("ldx", "Request Accurate timeout: " + getTag());
			deliverError(makeTimeoutError());
			cancel();
			finish("abort");
			setCallback(timeoutCallback);
		}
	}
	
	/**
	 * One static instance is shared by every Request; its onFinish only logs the result under the
	 * "ldx" tag.
	 */
	static RequestCallback timeoutCallback = new RequestCallback() {
		@Override
		public void onFinish(HttpResult response) {
			Log.e("ldx", "Request Accurate timeout onFinish: " + response);
		}
	};
}
