/*
 * Carries an update check result as an HttpResult built from a status code.
 */
package com.uzmap.pkg.openapi.mam;

import com.uzmap.pkg.uzkit.request.HttpResult;

public class Results extends HttpResult {

	public Results(int status) {
		super(status);
	}

}
