/*
 * Declares, without implementing, the operations a host uses to drive one web page view, on top of
 * those inherited from WebViewContainer. They cover wiring native modules (manager, handler,
 * bridge and module method calls), loading pages and running script, scroll, zoom and layer
 * settings, and resume, pause and destroy hooks. The interface keeps no state, so implementations
 * own whatever these calls read and change.
 */
package com.uzmap.pkg.uzcore;

import android.graphics.Bitmap;
import android.view.View;

import com.uzmap.pkg.common.util.LoadCallback;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.event.WebViewListener;
import com.uzmap.pkg.uzcore.uzmodule.ModuleManager;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.internal.ModuleBridge;
import com.uzmap.pkg.uzcore.uzmodule.internal.ModuleHandler;

public interface WebViewController extends WebViewContainer {
	void setWebViewListener(WebViewListener listener);

	WebViewProvider getProvider();

	ModuleManager getModuleManager();

	void setModuleHandler(ModuleHandler moduleHandler);

	void attachModuleBridge(ModuleBridge moduleBridge, boolean isMainPage);

	void setModuleManager(ModuleManager manager);

	void saveSnapshot(final String savePath, Bitmap bitmap, boolean autoDel);

	void setBackgroundImage(final String url, boolean upScroll);

	void attachOverlayView(View view, boolean upScroll);

    /**
     * evaluateJs, runScript and execute all take script text, and only execute also takes a scheme
     * string.
     */
    void evaluateJs(String code);

	void onDestroyView();

	void reloadPage();

    void stopLoadingPage();

	boolean isFullscreen();

    String getPageUrl();

    int getLoadState();

	boolean hasBackHistory();

    WebViewListener getEventListener();

	String resolveUrl(String url);

    boolean isDestroyed();

    void onResume();

    void onPause();

    void runScript(String script);

	void loadPageUrl(String url);

	void scrollTo(int x, int y);

	ModuleManager getRootModule();

	/**
	 * The Object result means callers must cast it to whatever type the named module method
	 * yields.
	 */
	Object execModuleMethod(String modId, String funName, UZModuleContext cxt);

    boolean isInitialized();

	/**
	 * Unlike most setters here, this and setZoomEnabled return a boolean, so callers can read back
	 * an outcome.
	 */
	boolean setDrawCacheEnabled(boolean enabled);

	boolean setZoomEnabled(boolean enabled);
	
	void setInitialScale(int initSc);

	void setPageVisibility(int visibility);

	void setScrollEnabled(boolean enabled);

	boolean isScrollAllowed(int curX, int curY);

	boolean hasFeatureFlag(int flag);

	String getCurrentUrl();

	void setCacheEnabled(final boolean enable);

	int getPageState();

	int getCurrentIndex();

	int getContentHeight();

	int getScrollY();

    int getHeight();

	void setLayerType(int type);

	int getLayerType();

	boolean canScrollVertically(int direction);

	boolean isScrolling();

	boolean isWithinBounds(int x, int y);

	String getName();

	void addChildView(View view, boolean front);

	void execute(String jsCode, String scheme);

	void finishSetup();

	/**
	 * Unlike loadPageUrl, this overload also takes a LoadCallback to pass along with the URL.
	 */
	void loadUrl(String url, LoadCallback callback);
}
