// Stand-in for the FPV SDK's live screen (com.joyhonest.jh_fpv.FpvActivity): the SDK and its
// camera are not here, so it shows a plain screen that says so.
package com.joyhonest.jh_fpv;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class FpvActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("FPV screen: stand-in for the FPV SDK");
		setContentView(text);
	}
}
