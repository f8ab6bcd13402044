package com.uzmap.pkg.uzcore.frame;

import android.content.Context;
import android.view.View;

import com.uzmap.pkg.common.util.LoadCallback;
import com.uzmap.pkg.uzcore.Refreshable;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.uzmodule.params.ContextBase;

/**
 * A web frame: it shows the one web view bound to it (bindWebView) and reloads its page on
 * refresh().
 */
public abstract class BaseFrameLayout extends FrameView implements Refreshable {

	public BaseFrameLayout(Context context) {
		super(context);
	}

	/** Adds view to this frame (realAttach) or into the web view, in front or behind. */
	public abstract void attachView(View view, boolean realAttach, boolean front);

	public abstract void bindWebView(WebViewController web, String frameName);

	public abstract void loadUrl(String url, LoadCallback callback);

	public abstract void execute(String jsCode, String scheme);

	public abstract void setCacheEnabled(boolean enable);

	public abstract WebViewController getWebView();

	@Override
	public WebViewController getController() {
		return getWebView();
	}

	@Override
	public void attach(WebViewController wvc, String name) {
		bindWebView(wvc, name);
		setFrameName(name);
	}

	@Override
	public void reopen(ContextBase... params) {
		if (params.length > 0 && params[0] != null) {
			loadUrl(params[0].url, null);
		}
	}

	/** view becomes the frame's only child, filling it. */
	public void setContentView(View view) {
		removeAllViews();
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
