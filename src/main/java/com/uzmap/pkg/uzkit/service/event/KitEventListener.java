package com.uzmap.pkg.uzkit.service.event;

/** Gets the kit service's lifecycle events (KitService.EVENT_*). */
public interface KitEventListener {
	void onEvent(int event);
}
