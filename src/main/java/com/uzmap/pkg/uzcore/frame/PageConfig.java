package com.uzmap.pkg.uzcore.frame;

import com.uzmap.pkg.uzcore.config.AppConfigInfo;

/**
 * What a web view gets from the window that creates it (its callback bridge): the page config
 * and the url policy of its pages.
 */
public interface PageConfig {

	AppConfigInfo getAppConfig();

	void setPolicy(int policy);

	int getPolicy();
}
