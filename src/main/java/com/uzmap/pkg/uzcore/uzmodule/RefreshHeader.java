/*
 * Abstract pull-to-refresh header. A subclass builds the view, gives its height and refreshing
 * threshold, and reacts to visibility, scroll, state, release and refresh events.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.view.View;

public abstract class RefreshHeader {

	public static final  int  STATE_DRAG = 0;
	public static final  int  STATE_RELEASE  = 1;

	public abstract View onCreateView(Context ctx);

	public abstract int  getViewHeight( Context ctx);

	public abstract int  getRefreshingThreshold(Context ctx);

	public abstract void onSetVisibility(int vis);

	public abstract void onStateChange(int state);

	public abstract void onScrollY(int nextY);

	public abstract void onRelease();

	public abstract void onRefresh();

	public abstract void onForceRefresh();

	public abstract void onSetRefreshInfo( UZModuleContext context);

	public abstract void onDestroyView();

	/**
	 * Returns false unless a subclass overrides it.
	 */
	public boolean  isDefault(){
		return false;
	}
}
