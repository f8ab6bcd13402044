/*
 * Stores this process's uid, then checks whether the current Binder caller shares it; until
 * cacheAppUid runs, the stored -1 matches no caller.
 */
package com.uzmap.pkg.uzapp;

import android.os.Binder;

public final class UidChecker {
	
	private static int appUid = -1;
	
	public static void cacheAppUid() {
		appUid = android.os.Process.myUid();
	}
	
	public static boolean isCallerSameApp() {
		int uid = Binder.getCallingUid();
		return appUid == uid;
	}
	
}
