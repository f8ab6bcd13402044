/*
 * A thin static facade over Enslecb. Every method is synchronized on the SyncCodec class, so calls
 * through it run one at a time. encodeBytes returns an empty array for null input instead of
 * calling through.
 */
package com.uzmap.pkg.uzcore.external;

public class SyncCodec {
	
	public synchronized static String encodeText(Object object) {
		return Enslecb.xoc(object);
	}
	
	public synchronized static byte[] encodeBytes(byte[] b, String key) {
		byte[] res = new byte[0];
		
		if (null != b) {
			res = Enslecb.xohs(b, key);
		}
		
		return res;
	}

	public synchronized static boolean verify(Object inputHost) {
		return Enslecb.xsm(inputHost);
	}

	public synchronized static String decodeText(Object object) {
		return Enslecb.xpm(object);
	}

	public synchronized static String decodeKey(Object object) {
		return Enslecb.xkm(object);
	}

}
