/*
 * Abstract base screen that hides the title bar, keeps the soft keyboard hidden on start and
 * dismisses it on any touch-down. It manages one ProgressDialog per activity, created lazily
 * through DialogUtil by showDialog or setDialogMessage and reused after that. The menu key opens
 * the settings screen instead of a menu. Every startActivity and startActivityForResult overload
 * adds REORDER_TO_FRONT, so an existing instance of the target is brought forward.
 */
package com.sybero.sysfunction.activity.basic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.afinal.FinalActivity;
import com.sybero.R;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.SettingActityty;
import com.sybero.sysfunction.activity.SystemActivity;
import com.sybero.system.activity.NewBluetoothActivity;

import unnamed.PdaInfo;
import unnamed.DialogUtil;

/**
 * 
 * 最基础的Activity,封装了一些常用的方法，方便子Activity调用
 * 
 */
public abstract class BasicActivity extends FinalActivity {
	
	/**
	 * Static, so all subclasses share the same application instance, captured when the class
	 * loads.
	 */
	protected static ExpressApplication application = ExpressApplication.getInstance();
	//提示框
	public ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Placed before super.onCreate so it precedes any setContentView in subclasses, as window
		// features require.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 默认隐藏输入法面板
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}


	public PdaInfo getPdaInfo() {
		return ExpressApplication.getInstance().getPdaInfo();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Acts only on touch-down with a focused view that is attached to a window.
		// HIDE_NOT_ALWAYS leaves a keyboard that was shown forcibly.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& this.getCurrentFocus() != null
				&& this.getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 彈出加載圓形進度條的提示框
	 */
	public void showDialog(String title,String message) {
		
		// Reuses the existing dialog, updating its texts, instead of creating a second one.
		if (progressDialog != null) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			progressDialog.show();
		} else {
			progressDialog = DialogUtil.show(BasicActivity.this,
					title, message, true, true);
		}

	}

	/**
	 * 关闭提示框
	 */
	public void cancelDialog() {
		// Does nothing if no dialog has been created yet.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 彈出圓形進度條提示框并更新提示信息
	 */
	public void setDialogMessage(String title,String message) {
		
		if (progressDialog != null) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			progressDialog.show();
		} else {
			progressDialog = DialogUtil.show(BasicActivity.this,
					title, message, true, true);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Opening the menu launches the settings screen instead. Returning false keeps any menu
		// from being displayed.
		Intent in = new Intent(this,SettingActityty.class);
		
		in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		startActivity(in);
		
		return false;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		// Only the two known ids launch a screen. Every item is still passed to super.
		switch (item.getItemId()) {
		case R.id.action_setting_server:
			Intent settingIntent =  new Intent(this,SystemActivity.class);
			startActivity(settingIntent);
			break;
		case R.id.action_setting_bluetooth:
			Intent btIntent = new Intent(this,NewBluetoothActivity.class);
			startActivity(btIntent);
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}
	
	
	// 跳转界面时将已存在的界面移到前台
	@Override
	public void startActivity(Intent intent) {
		// REORDER_TO_FRONT moves an existing instance of the target activity to the top instead of
		// creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		super.startActivity(intent);
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		super.startActivity(intent, options);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {

		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		super.startActivityForResult(intent, requestCode, options);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {

		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		super.startActivityForResult(intent, requestCode);
	}
}
