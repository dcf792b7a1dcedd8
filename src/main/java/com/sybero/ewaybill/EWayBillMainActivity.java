/*
 * Shows the waybill grid menu with two image/title entries, adds a header bar with a title and a
 * refresh button, and registers itself in the shared activity stack. The return handler finishes
 * it through that stack, and the submit handler finishes it and then starts a new instance so the
 * screen is rebuilt.
 */
package com.sybero.ewaybill;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.GridActivity;

public class EWayBillMainActivity extends GridActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The image and title arrays are handed to the parent before super.onCreate, so they are
		// already in place when the parent's onCreate runs. Both arrays hold two entries in the
		// same order.
		super.setImageIds(new int[] { R.drawable.ewaybill_scan,R.drawable.eway_list });
		super.setTitleTexts(new int[] { R.string.ewaybill_scan,R.string.acct_ewaybill_list });
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(
				R.layout.top_menu_submit, null);
		// Looked up only after super.onCreate, so the layout the parent sets up can supply this
		// container.
		LinearLayout headerContainer = (LinearLayout) findViewById(R.id.eway_test);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		headerContainer.addView(view, params);
		Button refreshButton = (Button) findViewById(R.id.top_submit);
		TextView titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText("电子面单");
		refreshButton.setText("刷新");
		ActivityStack.get().addActivity(this);
	}

	public void onClickedReturnbtn(View view) {
		ActivityStack.get().finishActivity(this);
	}

	public void onClickedSubmitbtn(View view) {
		// Refresh removes this instance from the stack and starts a new one, so onCreate runs
		// again from scratch.
		ActivityStack.get().finishActivity(this);
		Intent i = new Intent(this, EWayBillMainActivity.class);
		startActivity(i);
	}

}
