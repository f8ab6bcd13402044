/*
 * Callback for receiving an Android activity's request code, result code and intent.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Intent;

public interface ActivityResult {

	public void onActivityResult(int requestCode, int resultCode,
			Intent data);
}
