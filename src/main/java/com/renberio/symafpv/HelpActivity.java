/*
 * A screen that does nothing but show the help layout on BaseActivity.
 */
package com.renberio.symafpv;

import android.os.Bundle;

/**
 * Shows the help picture.
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
