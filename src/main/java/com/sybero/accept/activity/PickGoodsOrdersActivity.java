/*
 * Activity that only passes creation and destruction on to BasicActivity; it sets no layout and
 * keeps no state.
 */
package com.sybero.accept.activity;

import android.os.Bundle;

import com.sybero.sysfunction.activity.basic.BasicActivity;

public final class PickGoodsOrdersActivity extends BasicActivity {

	private static final String CLASS_NAME = PickGoodsOrdersActivity.class
			.getName();
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
	}
}
