package com.uzmap.pkg.uzkit.service;

import android.app.Application;

/** Gives the kit the application in every process of the app. */
public final class KitInitializer {

	private static Application application;

	public static void init(Application app) {
		application = app;
	}
}
