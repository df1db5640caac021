/*
 * Process-wide holder for the Application, created eagerly in a static block. setApplication must
 * run before getApplication or getContext, which otherwise throw IllegalStateException. getContext
 * hands out the application context rather than the Application itself.
 */
package com.meldavex.sdk.util;

import android.app.Application;
import android.content.Context;

public class AppContext {
	private Application application;
	private static AppContext INSTANCE;

	static {
		INSTANCE = new AppContext();
	}

	public static AppContext getInstance() {
		return INSTANCE;
	}

	private AppContext() {

	}

	public void setApplication(Application app) {
		this.application = app;
	}

	public Application getApplication() {
		if (null == application) {
			throw new IllegalStateException(
					"For getApp should setApplicationContext first!");
		} else {
			return application;
		}
	}

	public Context getContext() {
		if (null == application) {
			throw new IllegalStateException(
					"should setApplicationContext first!");
		} else {
			return application.getApplicationContext();
		}
	}
}
