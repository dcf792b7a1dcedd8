package com.sybero.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.MainActivity;
import com.sybero.R;

import unnamed.DeviceUtil;
import unnamed.NetworkException;
import unnamed.NetworkService;

/**
 * 设备注册: the server does not know this device yet. Registers its Android id (SYS_05), then goes
 * back to the start.
 */
public class RegisterActivity extends Activity {

	private Button registerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		final String androidId = DeviceUtil.getAndroidID(this);
		((TextView) findViewById(R.id.register_device_id)).setText(getString(R.string.register_device_id, androidId));
		registerButton = (Button) findViewById(R.id.register_button);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registerButton.setEnabled(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						register(androidId);
					}
				}).start();
			}
		});
	}

	private void register(String androidId) {
		String error = null;
		try {
			NetworkService.postDataBySync("SYS_05", androidId, String.class);
		} catch (NetworkException e) {
			error = e.getMessage();
		}
		final String message = error;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (message != null) {
					Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_LONG).show();
					registerButton.setEnabled(true);
					return;
				}
				Toast.makeText(RegisterActivity.this, R.string.register_done, Toast.LENGTH_SHORT).show();
				startActivity(new Intent(RegisterActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
