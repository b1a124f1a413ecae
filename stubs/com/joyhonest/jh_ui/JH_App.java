// Stand-in for the FPV SDK's application setup (com.joyhonest.jh_ui.JH_App): it only keeps the
// application context.
package com.joyhonest.jh_ui;

import android.content.Context;

public class JH_App {

	private static Context context;

	public static void init(Context appContext, Object a, Object b, Object c, Object d) {
		context = appContext;
	}
}
