/*
 * Abstract module base that passes its web view straight to UZModule.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;

public abstract class APIModule extends UZModule {

	public APIModule(UZWebView webView) {
		super(webView);
	}
}
