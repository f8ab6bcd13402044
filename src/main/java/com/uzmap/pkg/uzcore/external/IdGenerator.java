package com.uzmap.pkg.uzcore.external;

import java.util.concurrent.atomic.AtomicInteger;

public final class IdGenerator {
	
	private static final AtomicInteger counter = new AtomicInteger(10000);

	/** The bridge's name: the JavaScript interface of each page and its module name. */
	private static final String BRIDGE_NAME = "uzbridge";

	public static String getInterfaceName() {
		return BRIDGE_NAME;
	}

	public static String moduleName() {
		return BRIDGE_NAME;
	}
	
	/**
	 * Returns the value before the increment: 10000 first, then up to 0xFFFFFF (16777215), after
	 * which it wraps to 1.
	 */
	public static int nextId() {
		int id;
		do {
			id = counter.get();
			int newId = id + 1;
			if (newId > 0xFFFFFF) {
				newId = 1;
			}
			// Retries if another thread changed the counter in between.
			if (counter.compareAndSet(id, newId)) {
				break;
			}
		} while (true);
		
		return id;
	}

}
