// Stand-in for Enslecb, the codec that hides the app's own strings and checks its signature.
// It decodes and encodes nothing, and the signature check always refuses.
package com.uzmap.pkg.uzcore.external;

public final class Enslecb {

	public static String xoc(Object object) {
		return null;
	}

	public static byte[] xohs(byte[] b, String key) {
		return new byte[0];
	}

	/** The signature check: refused. */
	public static boolean xsm(Object inputHost) {
		return false;
	}

	public static String xpm(Object object) {
		return null;
	}

	public static String xkm(Object object) {
		return null;
	}
}
