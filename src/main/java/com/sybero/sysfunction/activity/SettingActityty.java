/*
 * Runs the settings screen. It opens other screens, stores the address collection type ("bd" or
 * "gd") both in properties and in two radio buttons, toggles a view held statically by
 * GridActivity, clears the stored base data version, and deletes cached files. Taps arrive in
 * onClick, which either starts an activity or shows a confirm dialog before changing data. Cache
 * clearing runs on a worker thread that deletes files and reports to messageHandler with codes 0,
 * 1 and 2. The thread passes its progress text through the shared field tip, which the handler
 * reads when it shows the wait dialog.
 */
package com.sybero.sysfunction.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.activity.basic.BasicActivity;
import com.sybero.system.activity.NewBluetoothActivity;
import com.sybero.system.activity.PushNoticeListActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AlertDialog2.Builder;
import unnamed.FileUtil;
import unnamed.Logger;
import unnamed.PropertiesUtil;
import unnamed.PropertiesUtil.Key;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.ViewInject;

/**
 * 系统设置界面
 *
 */
public class SettingActityty extends BasicActivity {

	private static final String TAG = "SettingActityty";
	@ViewInject(R.id.radio_button_gd)
	private RadioButton gdRadioButton;
	@ViewInject(R.id.radio_button_bd)
	private RadioButton bdRadioButton;
	@ViewInject(R.id.bigcustomer_text)
	private TextView bigCustomerText;

	/**
	 * Progress text written by the cleaning thread and read by messageHandler for code 2; the
	 * dialog shows whatever value was written last before the message is handled.
	 */
	private String tip = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initCollectType();
	}

	/**
	 * A blank property is first stored as "bd", so the check below always sees a non-blank value.
	 * Any stored value other than "bd" checks the gd button.
	 */
	private void initCollectType() {
		String type = PropertiesUtil.getProperties("address_coll_type");
		if (StringUtils2.isBlank(type)) {
			PropertiesUtil.setProperties("address_coll_type", "bd");
			this.bdRadioButton.setChecked(true);
			this.gdRadioButton.setChecked(false);
			type = "bd";
		}
		if (type.equals("bd")) {
			this.bdRadioButton.setChecked(true);
			this.gdRadioButton.setChecked(false);
		} else {
			this.bdRadioButton.setChecked(false);
			this.gdRadioButton.setChecked(true);
		}
	}

	/**
	 * Screen actions start activities directly, while actions that change data go through a
	 * confirm dialog first. Radio taps store the new type immediately, and ids not listed here are
	 * ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_online_study:
			Intent in = new Intent(this, OnlineLearningActivity.class);
			startActivity(in);
			break;
		case R.id.action_setting_server:
			in = new Intent(this, SystemActivity.class);
			startActivity(in);
			break;
		case R.id.action_setting_bluetooth:
			in = new Intent(this, NewBluetoothActivity.class);
			startActivity(in);
			break;
		case R.id.action_clear_data_version:
			confirmClearDataVersion("确定要清除基础资料版本号吗?");
			break;
		case R.id.action_clear_cache:
			confirmClearCache("确定要清除缓存吗");
			break;
		case R.id.radio_button_gd:
			this.setCollectType("gd");
			break;
		case R.id.radio_button_bd:
			this.setCollectType("bd");
			break;
		case R.id.two_dimension_code:
			in = new Intent(this, CreateQRcodeActivity.class);
			startActivity(in);
			break;
		case R.id.about_ournotice:
			in = new Intent(this, PushNoticeListActivity.class);
			startActivity(in);
			break;
		case R.id.about_bigcustomer:
			showBigCustomerDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * On confirm, visibility flips between VISIBLE and GONE; a view that is INVISIBLE counts as
	 * not visible and becomes VISIBLE.
	 */
	private void showBigCustomerDialog() {
		String msgTitle = "确定开启/关闭大客户合票功能？";
		Builder builder = new Builder(this);
		builder.setMessage(msgTitle);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This toggles a static view owned by GridActivity; before any grid is built there is
				// none, and confirming changes nothing.
				if (GridActivity.bigCustomerView != null && GridActivity.bigCustomerView.getVisibility() == View.VISIBLE) {
					GridActivity.bigCustomerView.setVisibility(View.GONE);
				} else if (GridActivity.bigCustomerView != null) {
					GridActivity.bigCustomerView.setVisibility(View.VISIBLE);
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 设置采集方式
	 *
	 * @param type
	 *            gd 或 bd
	 */
	private void setCollectType(String type) {
		// Both buttons are set explicitly so exactly one is checked. A value other than "bd"
		// checks gd here but is still stored exactly as given.
		if (type.equals("bd")) {
			this.bdRadioButton.setChecked(true);
			this.gdRadioButton.setChecked(false);
		} else {
			this.bdRadioButton.setChecked(false);
			this.gdRadioButton.setChecked(true);
		}
		PropertiesUtil.setProperties("address_coll_type", type);

	}

	private void showWaitDialog(String message) {
		this.showDialog("请等待", message);
	}

	private void startClearCache() {
		// The wait dialog is shown on the calling thread before the worker starts, so it is
		// already up while the first files are removed.
		showDialog("请等待", "正在清除缓存数据");
		new Thread(new Runnable() {
			@Override
			public void run() {
				clearCacheFiles();
			}
		}).start();
	}

	// 清理缓存
	private void clearCacheFiles() {

		// Under FileUtil.baseFile(), every entry in "base" is deleted except "text" and the
		// crashlog files whose names contain today's date as yyyy-MM-dd. In "waybill_pic", only
		// names containing today's date as yyyyMMdd are kept. For example, a crash log named with
		// the previous day's date is removed, while one named with today's date stays. Any
		// exception ends the run with code 0 instead of 1.
		try {
			setDialogMessage("请等待", "开始清理");

			// Two formats are needed because log names and picture names embed the date in
			// different forms.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String today = df.format(new Date());// new Date()为获取当前系统时间
			df = new SimpleDateFormat("yyyyMMdd");
			String picDate = df.format(new Date());// new Date()为获取当前系统时间

			String basePath = FileUtil.baseFile();
			String picPath = basePath + "/waybill_pic";
			basePath = basePath + "/base";
			File baseF = new File(basePath);
			if (baseF != null) {

				String[] fileNames = baseF.list();
				for (String base : fileNames) {

					// 单独处理crashlog
					if (base.equals("text")) {
						// text 目录保留
					} else if (base.equals("crashlog")) {
						File crashLog = new File(basePath + "/" + "crashlog");
						String[] crashLogList = crashLog.list();
						for (String file : crashLogList) {
							// 只保留当天的日志
							if (-1 == file.indexOf(today)) {
								FileUtil.delete(basePath + "/" + base + "/" + file);
								tip = "正在清理" + file;
								// Each deletion posts code 2, so the UI thread replaces the wait
								// dialog text with the name of the file just removed.
								messageHandler.sendEmptyMessage(2);
							}
						}
					} else {
						FileUtil.delete(basePath + "/" + base);
						tip = "正在清理" + base;
						messageHandler.sendEmptyMessage(2);
					}
				}
				baseF = null;
			}
			// waybill_pic is scanned even when the base loop finishes; a missing folder (no photo
			// taken yet) leaves nothing to clean.
			baseF = new File(picPath);
			String[] fileNames = baseF.exists() ? baseF.list() : new String[0];
			tip = "正在清理图片";
			// 只保留当天的图片
			for (String pic : fileNames) {
				if (-1 == pic.indexOf(picDate)) {
					FileUtil.delete(picPath + "/" + pic);
				}
			}
			baseF = null;
			// Code 1 is sent only after both folders are processed, so the success toast comes
			// last.
			messageHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			tip = "清理出现异常";
			messageHandler.sendEmptyMessage(0);
			Logger.e(TAG, "清除缓存异常" + e.getMessage());
		}
	}

	/**
	 * Built while the activity is constructed, so it handles messages on the main thread. Every
	 * message first closes the current dialog: code 2 then opens a fresh wait dialog, and codes 0
	 * and 1 leave none open before their toast.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelDialog();
			switch (msg.what) {
			case 0:
				ToastUtils.showToast(application, "清理失败");
				break;
			case 1:
				ToastUtils.showToast(application, "清理成功");
				break;
			case 2: // 显示等待提示框
				showWaitDialog(tip);
				break;
			default:
				break;
			}

		}
	};

	// 清除基础资料版本号
	private void clearBaseDataVersion() {
		// The version is stored as an empty string rather than removed, and the toast tells the
		// user to restart.
		PropertiesUtil.setProperties(Key.BASE_DATA_VERSION, "");
		ToastUtils.showToast(this, "版本号已清除, 请重新启动");
	}

	/**
	 * Clearing starts only from the positive button. That dialog is dismissed first, so only the
	 * wait dialog remains on screen.
	 */
	protected void confirmClearCache(String msgTitle) {
		Builder builder = new Builder(this);
		builder.setMessage(msgTitle);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				startClearCache();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Same confirm pattern as the cache dialog: the version is cleared only when the positive
	 * button is pressed.
	 */
	protected void confirmClearDataVersion(String msgTitle) {
		Builder builder = new Builder(this);
		builder.setMessage(msgTitle);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				clearBaseDataVersion();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
