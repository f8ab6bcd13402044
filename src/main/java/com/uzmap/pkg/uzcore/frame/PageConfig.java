package com.uzmap.pkg.uzcore.frame;

import com.uzmap.pkg.uzcore.config.AppConfigInfo;

/**
 * What a web view gets from the window that creates it (its callback bridge): the page config.
 */
public interface PageConfig {

	AppConfigInfo getAppConfig();

	/** The url policy of its pages: nothing reads it back. */
	default void setPolicy(int policy) {
	}
}
