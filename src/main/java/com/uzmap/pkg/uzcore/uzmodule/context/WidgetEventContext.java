package com.uzmap.pkg.uzcore.uzmodule.context;

/**
 * An event the app sends to one window (by name) of the current page.
 */
public class WidgetEventContext {

	public String widgetName, eventType, eventData;
}
