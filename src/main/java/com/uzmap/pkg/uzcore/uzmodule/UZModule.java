package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.common.util.MainThreadPoster;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.WebViewCore;

/**
 * Base of a module that serves the pages of one web view. destroy() unbinds it, after which
 * valid() is false.
 */
public abstract class UZModule {

	protected UZWebView mWebView;

	protected WebViewCore mEngine;

	private String moduleName;

	public UZModule(UZWebView webView) {
		mWebView = webView;
		mEngine = WebViewCore.obtain((Activity) webView.getContext());
	}

	public final void setModuleName(String name) {
		moduleName = name;
	}

	public final Context getContext() {
		return mWebView.getContext();
	}

	public final boolean valid() {
		return mWebView != null;
	}

	/**
	 * Runs the action at once on the main thread, else posts it there.
	 */
	public final void runOnUiThread(Runnable action) {
		MainThreadPoster.runOnMainThread(action);
	}

	/**
	 * Called when the page is left, so the module drops what it holds for that page.
	 */
	protected void onClean() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void destroy() {
		mWebView = null;
		mEngine = null;
	}
}
