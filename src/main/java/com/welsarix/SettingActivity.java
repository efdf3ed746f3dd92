/*
 * Builds one check box as the whole screen, starts it from the stored force-mobile flag and writes
 * each change straight back through DataMgr.
 */
package com.welsarix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Shows and stores DataMgr's force-mobile flag; MainActivity reads it when it is created.
 */
public class SettingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckBox forceMobile = new CheckBox(this);
		forceMobile.setText("Force mobile site");
		// Set before the listener is attached, so loading the stored value does not write it back.
		forceMobile.setChecked(DataMgr.isForcemobile(this));
		forceMobile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				DataMgr.setForcemobile(SettingActivity.this, isChecked);
			}
		});
		setContentView(forceMobile);
	}
}
