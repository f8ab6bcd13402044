package com.uzmap.pkg.uzkit.data;

import java.io.Serializable;

/** Where a widget (an app) lies: its id and the folder URL its pages are under. */
public class UZWidgetInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;

	public String widgetPath;
}
