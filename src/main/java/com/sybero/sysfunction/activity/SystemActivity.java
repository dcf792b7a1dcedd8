/*
 * Lets the user view and edit the addresses and ports of four server groups (base, bdm, wk and
 * wics), each with a primary set and a "bak" set, plus a two-radio switch stored under URL_FACUS.
 * onCreate fills the fields from stored properties, or from application defaults when URL_FACUS is
 * blank (first-time setup). The "flag" extra can start a background thread that clears the cached
 * base-data directory, and basicDataReady keeps the save button from saving until that thread
 * ends. On save, the set picked by the radios is checked for blanks, then URL_FACUS and the
 * addresses are written, MainActivity is started on first setup, and the screen closes.
 */
package com.sybero.sysfunction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.sybero.MainActivity;
import com.sybero.R;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.io.File;

import unnamed.ViewInject;
import unnamed.FileUtil;
import unnamed.NetworkService;
import unnamed.PropertiesUtil;
import unnamed.StringUtils2;
import unnamed.ToastUtils;

/**
 * 系统配置
 */
public class SystemActivity extends BasicActivity {

	/**
	 * facus开关
	 */
	@ViewInject(R.id.system_radioButton1)
	RadioButton	facusEnabledRadio;

	/**
	 * facus关闭
	 */
	@ViewInject(R.id.system_radioButton2)
	RadioButton	facusDisabledRadio;

	/**
	 * bak基础数据端口
	 */
	@ViewInject(R.id.system_editText_bak_port1)
	EditText	bakBasePortEdit;

	/**
	 * bak业务服务端口
	 */
	@ViewInject(R.id.system_editText_bak_port2)
	EditText	bakBdmPortEdit;

	/**
	 * bak悟空服务端口
	 */
	@ViewInject(R.id.system_editText_bak_port3)
	EditText	bakWkPortEdit;

	/**
	 * bak图片服务端口
	 */
	@ViewInject(R.id.system_editText_bak_port4)
	EditText	bakWicsPortEdit;

	/**
	 * bak基础数据地址
	 */
	@ViewInject(R.id.system_editText_bak_url1)
	EditText	bakBaseUrlEdit;

	/**
	 * bak业务服务地址
	 */
	@ViewInject(R.id.system_editText_bak_url2)
	EditText	bakBdmUrlEdit;

	/**
	 * bak悟空服务地址
	 */
	@ViewInject(R.id.system_editText_bak_url3)
	EditText	bakWkUrlEdit;

	/**
	 * bak图片服务地址
	 */
	@ViewInject(R.id.system_editText_bak_url4)
	EditText	bakWicsUrlEdit;

	/**
	 * 基础数据端口
	 */
	@ViewInject(R.id.system_editText_port1)
	EditText	basePortEdit;

	/**
	 * 业务服务端口
	 */
	@ViewInject(R.id.system_editText_port2)
	EditText	bdmPortEdit;

	/**
	 * 悟空服务端口
	 */
	@ViewInject(R.id.system_editText_port3)
	EditText	wkPortEdit;

	/**
	 * 图片服务端口
	 */
	@ViewInject(R.id.system_editText_port4)
	EditText	wicsPortEdit;

	/**
	 * 基础数据地址
	 */
	@ViewInject(R.id.system_editText_url1)
	EditText	baseUrlEdit;

	/**
	 * 业务服务地址
	 */
	@ViewInject(R.id.system_editText_url2)
	EditText	bdmUrlEdit;

	/**
	 * 悟空服务地址
	 */
	@ViewInject(R.id.system_editText_url3)
	EditText	wkUrlEdit;

	/**
	 * 图片服务地址
	 */
	@ViewInject(R.id.system_editText_url4)
	EditText	wicsUrlEdit;

	/**
	 * 保存按钮
	 */
	@ViewInject(R.id.system_button1)
	Button		saveButton;

	/**
	 * true:基础数据已经处理好 false:基础数据还在处理中
	 */
	private boolean	basicDataReady						= false;

	/**
	 * true 需要执行重置数据 false 不需要执行重置数据
	 */
	private boolean	needsBaseDataReset					= false;

	/**
	 * Builds the whole screen in one pass: a possible background reset, fields filled from
	 * PropertiesUtil, a possible override by application defaults, then the radio and save
	 * listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_system);

		// "flag":true 需要执行重置数据 false 不需要执行重置数据
		needsBaseDataReset = getIntent().getBooleanExtra("flag", false);
		// The reset thread is started before the fields are filled, so the screen stays usable
		// while files are deleted; basicDataReady stays false until clearBaseData returns.
		if (needsBaseDataReset) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 重置前清空本地缓存数据
					clearBaseData();
					basicDataReady = true;// 基础数据处理完毕
				}
			}).start();
		} else {
			// With no reset requested there is nothing to wait for, so saving is allowed at once.
			basicDataReady = true;// 基础数据处理完毕
		}

		// A blank URL_FACUS means the settings have never been saved on this screen; this decides
		// below whether the stored values or the application defaults are shown.
		String url_facus = PropertiesUtil.getProperties(NetworkService.PropertyKey.URL_FACUS.toString());

		String base_url = PropertiesUtil.getProperties(NetworkService.PropertyKey.BASE_URL.toString());
		String base_url_port = PropertiesUtil.getProperties(NetworkService.PropertyKey.BASE_URL_PORT.toString());
		String bdm_url = PropertiesUtil.getProperties(NetworkService.PropertyKey.BDM_URL.toString());
		String bdm_url_port = PropertiesUtil.getProperties(NetworkService.PropertyKey.BDM_URL_PORT.toString());
		String wk_url = PropertiesUtil.getProperties(NetworkService.PropertyKey.WK_URL.toString());
		String wk_url_port = PropertiesUtil.getProperties(NetworkService.PropertyKey.WK_URL_PORT.toString());
		String wics_url = PropertiesUtil.getProperties(NetworkService.PropertyKey.WICS_URL.toString());
		String wics_url_port = PropertiesUtil.getProperties(NetworkService.PropertyKey.WICS_URL_PORT.toString());
		// Stored primary values are shown first; on first-time setup the block further down
		// replaces them.
		basePortEdit.setText(base_url_port);
		bdmPortEdit.setText(bdm_url_port);
		wkPortEdit.setText(wk_url_port);
		wicsPortEdit.setText(wics_url_port);

		baseUrlEdit.setText(base_url);
		bdmUrlEdit.setText(bdm_url);
		wkUrlEdit.setText(wk_url);
		wicsUrlEdit.setText(wics_url);

		// The backup set is read and shown the same way as the primary set.
		String base_url_bak = PropertiesUtil.getProperties(NetworkService.PropertyKey.BASE_URL_BAK.toString());
		String base_url_port_bak = PropertiesUtil.getProperties(NetworkService.PropertyKey.BASE_URL_PORT_BAK.toString());
		String bdm_url_bak = PropertiesUtil.getProperties(NetworkService.PropertyKey.BDM_URL_BAK.toString());
		String bdm_url_port_bak = PropertiesUtil.getProperties(NetworkService.PropertyKey.BDM_URL_PORT_BAK.toString());
		String wk_url_bak = PropertiesUtil.getProperties(NetworkService.PropertyKey.WK_URL_BAK.toString());
		String wk_url_port_bak = PropertiesUtil.getProperties(NetworkService.PropertyKey.WK_URL_PORT_BAK.toString());
		String wics_url_bak = PropertiesUtil.getProperties(NetworkService.PropertyKey.WICS_URL_BAK.toString());
		String wics_url_port_bak = PropertiesUtil.getProperties(NetworkService.PropertyKey.WICS_URL_PORT_BAK.toString());
		bakBasePortEdit.setText(base_url_port_bak);
		bakBdmPortEdit.setText(bdm_url_port_bak);
		bakWkPortEdit.setText(wk_url_port_bak);
		bakWicsPortEdit.setText(wics_url_port_bak);

		bakBaseUrlEdit.setText(base_url_bak);
		bakBdmUrlEdit.setText(bdm_url_bak);
		bakWkUrlEdit.setText(wk_url_bak);
		bakWicsUrlEdit.setText(wics_url_bak);

		// 初始化FACUS开关
		if (StringUtils2.isBlank(url_facus)) {
			// 未设置过时，取系统配置中的默认值
			if (!"false".equals(ExpressApplication.getInstance().getSystemProperties("URL_BAK"))) {
				// Only the exact lowercase string "false" for URL_BAK selects the disabled radio;
				// a missing value, "true" or "FALSE" all select the enabled radio, because the
				// test is a case-sensitive equals.
				facusEnabledRadio.setChecked(true);
				facusDisabledRadio.setChecked(false);
			} else {
				facusEnabledRadio.setChecked(false);
				facusDisabledRadio.setChecked(true);
			}

			// On first setup every field, primary and backup, is overwritten with the
			// application's system-property defaults, so values read from PropertiesUtil above are
			// never shown in this case.
			base_url = ExpressApplication.getInstance().getSystemProperties(NetworkService.PropertyKey.BASE_URL.toString());// 基础数据系统URL
			base_url_port = ExpressApplication.getInstance().getSystemProperties(NetworkService.PropertyKey.BASE_URL_PORT.toString());// 基础数据系统端口号
			bdm_url = ExpressApplication.getInstance().getSystemProperties(NetworkService.PropertyKey.BDM_URL.toString());// 业务数据系统URL
			bdm_url_port = ExpressApplication.getInstance().getSystemProperties(NetworkService.PropertyKey.BDM_URL_PORT.toString());// 业务数据系统端口号
			wk_url = ExpressApplication.getInstance().getSystemProperties(NetworkService.PropertyKey.WK_URL.toString());// 悟空服务系统URL
			wk_url_port = ExpressApplication.getInstance().getSystemProperties(NetworkService.PropertyKey.WK_URL_PORT.toString());// 悟空服务系统端口号
			wics_url = ExpressApplication.getInstance().getSystemProperties(NetworkService.PropertyKey.WICS_URL.toString());// 图片服务系统URL
			wics_url_port = ExpressApplication.getInstance().getSystemProperties(NetworkService.PropertyKey.WICS_URL_PORT.toString());// 图片服务系统端口号

			base_url_bak = ExpressApplication.getInstance().getSystemProperties(NetworkService.PropertyKey.BASE_URL_BAK.toString());// 基础数据系统URL
			base_url_port_bak = ExpressApplication.getInstance().getSystemProperties(NetworkService.PropertyKey.BASE_URL_PORT_BAK.toString());// 基础数据系统端口号
			bdm_url_bak = ExpressApplication.getInstance().getSystemProperties(NetworkService.PropertyKey.BDM_URL_BAK.toString());// 业务数据系统URL
			bdm_url_port_bak = ExpressApplication.getInstance().getSystemProperties(NetworkService.PropertyKey.BDM_URL_PORT_BAK.toString());// 业务数据系统端口号
			wk_url_bak = ExpressApplication.getInstance().getSystemProperties(NetworkService.PropertyKey.WK_URL_BAK.toString());// 悟空服务系统URL
			wk_url_port_bak = ExpressApplication.getInstance().getSystemProperties(NetworkService.PropertyKey.WK_URL_PORT_BAK.toString());// 悟空服务系统端口号
			wics_url_bak = ExpressApplication.getInstance().getSystemProperties(NetworkService.PropertyKey.WICS_URL_BAK.toString());// 图片服务系统URL
			wics_url_port_bak = ExpressApplication.getInstance().getSystemProperties(NetworkService.PropertyKey.WICS_URL_PORT_BAK.toString());// 图片服务系统端口号

			// Addresses and ports are set again here because the earlier setText calls used the
			// stored values that these defaults replace.
			baseUrlEdit.setText(base_url);
			bdmUrlEdit.setText(bdm_url);
			wkUrlEdit.setText(wk_url);
			wicsUrlEdit.setText(wics_url);
			bakBaseUrlEdit.setText(base_url_bak);
			bakBdmUrlEdit.setText(bdm_url_bak);
			bakWkUrlEdit.setText(wk_url_bak);
			bakWicsUrlEdit.setText(wics_url_bak);

			basePortEdit.setText(base_url_port);
			bdmPortEdit.setText(bdm_url_port);
			wkPortEdit.setText(wk_url_port);
			wicsPortEdit.setText(wics_url_port);
			bakBasePortEdit.setText(base_url_port_bak);
			bakBdmPortEdit.setText(bdm_url_port_bak);
			bakWkPortEdit.setText(wk_url_port_bak);
			bakWicsPortEdit.setText(wics_url_port_bak);
		} else {
			// The match ignores case, so "TRUE" or "False" still selects a radio; any other
			// non-blank value checks neither radio from code, leaving their state to the layout.
			if (StringUtils2.equalsIgnoreCase(url_facus, "false")) {
				facusEnabledRadio.setChecked(false);
				facusDisabledRadio.setChecked(true);
			} else if (StringUtils2.equalsIgnoreCase(url_facus, "true")) {
				facusEnabledRadio.setChecked(true);
				facusDisabledRadio.setChecked(false);
			}
		}

		// Each click sets both radios, so after any click exactly one of the pair is checked; the
		// save logic relies on that to pick which set to check for blanks.
		facusEnabledRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				facusEnabledRadio.setChecked(true);
				facusDisabledRadio.setChecked(false);
			}
		});

		facusDisabledRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				facusEnabledRadio.setChecked(false);
				facusDisabledRadio.setChecked(true);
			}
		});

		// Save runs in a fixed order: wait check, read the old URL_FACUS, read fields, check
		// blanks, write URL_FACUS, write addresses, then navigate and finish.
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 基础数据还在处理中时只提示，处理好后才保存配置
				if (!basicDataReady) {
					// No state changes while the reset thread is still running; the user has to
					// press save again later.
					ToastUtils.showToast(getApplicationContext(), "正在处理基础数据,请稍后再试。");
				} else {

					// The old URL_FACUS is read before it is written below, so the first-setup
					// test near the end still sees the value from before this save.
					String url_facus = PropertiesUtil.getProperties(NetworkService.PropertyKey.URL_FACUS.toString());

					// Field text is read unchanged, so surrounding spaces are saved as typed;
					// StringUtils2.isBlank decides below which values count as empty.
					String base_url_port = basePortEdit.getText().toString();
					String bdm_url_port = bdmPortEdit.getText().toString();
					String wk_url_port = wkPortEdit.getText().toString();
					String wics_url_port = wicsPortEdit.getText().toString();

					String base_url = baseUrlEdit.getText().toString();
					String bdm_url = bdmUrlEdit.getText().toString();
					String wk_url = wkUrlEdit.getText().toString();
					String wics_url = wicsUrlEdit.getText().toString();

					String base_url_port_bak = bakBasePortEdit.getText().toString();
					String bdm_url_port_bak = bakBdmPortEdit.getText().toString();
					String wk_url_port_bak = bakWkPortEdit.getText().toString();
					String wics_url_port_bak = bakWicsPortEdit.getText().toString();

					String base_url_bak = bakBaseUrlEdit.getText().toString();
					String bdm_url_bak = bakBdmUrlEdit.getText().toString();
					String wk_url_bak = bakWkUrlEdit.getText().toString();
					String wics_url_bak = bakWicsUrlEdit.getText().toString();

					// Only the set matching the checked radio is checked, and the first blank
					// field in this order stops the save with its toast; for example, with the
					// enabled radio checked and both base port and wics address blank, only the
					// FOSS port message is shown.
					if (facusEnabledRadio.isChecked() && StringUtils2.isBlank(base_url_port)) {
						ToastUtils.showToast(SystemActivity.this, "FOSS服务器地址端口号不能为空!");
						return;
					} else if (facusEnabledRadio.isChecked() && StringUtils2.isBlank(bdm_url_port)) {
						ToastUtils.showToast(SystemActivity.this, "PDA服务器地址端口号不能为空!");
						return;
					} else if (facusEnabledRadio.isChecked() && StringUtils2.isBlank(wics_url_port)) {
						ToastUtils.showToast(SystemActivity.this, "WICS服务器地址端口号不能为空!");
						return;
					} else if (facusEnabledRadio.isChecked() && StringUtils2.isBlank(base_url)) {
						ToastUtils.showToast(SystemActivity.this, "FOSS服务器地址不能为空!");
						return;
					} else if (facusEnabledRadio.isChecked() && StringUtils2.isBlank(bdm_url)) {
						ToastUtils.showToast(SystemActivity.this, "PDA服务器地址不能为空!");
						return;
					} else if (facusEnabledRadio.isChecked() && StringUtils2.isBlank(wics_url)) {
						ToastUtils.showToast(SystemActivity.this, "WICS服务器地址不能为空!");
						return;
					} else if (facusEnabledRadio.isChecked() && StringUtils2.isBlank(wk_url)) {
						ToastUtils.showToast(SystemActivity.this, "悟空服务器地址不能为空!");
						return;
					} else if (facusEnabledRadio.isChecked() && StringUtils2.isBlank(wk_url_port)) {
						ToastUtils.showToast(SystemActivity.this, "悟空服务器地址端口号不能为空!");
						return;
					} else if (facusDisabledRadio.isChecked() && StringUtils2.isBlank(base_url_port_bak)) {
						ToastUtils.showToast(SystemActivity.this, "FOSS服务器地址端口号不能为空!");
						return;
					} else if (facusDisabledRadio.isChecked() && StringUtils2.isBlank(bdm_url_port_bak)) {
						ToastUtils.showToast(SystemActivity.this, "PDA服务器地址端口号不能为空!");
						return;
					} else if (facusDisabledRadio.isChecked() && StringUtils2.isBlank(wics_url_port_bak)) {
						ToastUtils.showToast(SystemActivity.this, "WICS服务器地址端口号不能为空!");
						return;
					} else if (facusDisabledRadio.isChecked() && StringUtils2.isBlank(base_url_bak)) {
						ToastUtils.showToast(SystemActivity.this, "FOSS服务器地址不能为空!");
						return;
					} else if (facusDisabledRadio.isChecked() && StringUtils2.isBlank(bdm_url_bak)) {
						ToastUtils.showToast(SystemActivity.this, "PDA服务器地址不能为空!");
						return;
					} else if (facusDisabledRadio.isChecked() && StringUtils2.isBlank(wics_url_bak)) {
						ToastUtils.showToast(SystemActivity.this, "WICS服务器地址不能为空!");
						return;
					} else if (facusDisabledRadio.isChecked() && StringUtils2.isBlank(wk_url_bak)) {
						ToastUtils.showToast(SystemActivity.this, "悟空服务器地址不能为空!");
						return;
					} else if (facusDisabledRadio.isChecked() && StringUtils2.isBlank(wk_url_port_bak)) {
						ToastUtils.showToast(SystemActivity.this, "悟空服务器地址端口号不能为空!");
						return;
					}

					// URL_FACUS is written only once the checks pass, so a refused save leaves the
					// next open as first-time setup.
					if (facusEnabledRadio.isChecked()) {
						// If neither radio is checked, no blank check has run and URL_FACUS keeps
						// its old value.
						PropertiesUtil.setProperties(NetworkService.PropertyKey.URL_FACUS.toString(), "true");
					} else if (facusDisabledRadio.isChecked()) {
						PropertiesUtil.setProperties(NetworkService.PropertyKey.URL_FACUS.toString(), "false");
					}

					// When the application property yun.test is "true" in any case, the test
					// addresses replace whatever was typed, and primary and backup get the same
					// values.
					if ("true".equalsIgnoreCase(ExpressApplication.getInstance().getSystemProperties("yun.test"))) {
						PropertiesUtil.setProperties(NetworkService.PropertyKey.BASE_URL.toString(), SystemActivity.application.getSystemProperties("yun.test.base.url"));
						PropertiesUtil.setProperties(NetworkService.PropertyKey.BASE_URL_PORT.toString(), SystemActivity.application.getSystemProperties("yun.test.base.url.port"));
						PropertiesUtil.setProperties(NetworkService.PropertyKey.BDM_URL.toString(), SystemActivity.application.getSystemProperties("yun.test.bdm.url"));
						PropertiesUtil.setProperties(NetworkService.PropertyKey.BDM_URL_PORT.toString(), SystemActivity.application.getSystemProperties("yun.test.bdm.url.port"));
						PropertiesUtil.setProperties(NetworkService.PropertyKey.WICS_URL.toString(), SystemActivity.application.getSystemProperties("yun.test.image.url"));
						PropertiesUtil.setProperties(NetworkService.PropertyKey.WICS_URL_PORT.toString(), SystemActivity.application.getSystemProperties("yun.test.image.url.port"));

						// WK_URL, WK_URL_PORT and their backup keys are not written in this
						// branch, so they keep what was stored before.
						PropertiesUtil.setProperties(NetworkService.PropertyKey.BASE_URL_BAK.toString(), SystemActivity.application.getSystemProperties("yun.test.base.url"));
						PropertiesUtil
								.setProperties(NetworkService.PropertyKey.BASE_URL_PORT_BAK.toString(), SystemActivity.application.getSystemProperties("yun.test.base.url.port"));
						PropertiesUtil.setProperties(NetworkService.PropertyKey.BDM_URL_BAK.toString(), SystemActivity.application.getSystemProperties("yun.test.bdm.url"));
						PropertiesUtil.setProperties(NetworkService.PropertyKey.BDM_URL_PORT_BAK.toString(), SystemActivity.application.getSystemProperties("yun.test.bdm.url.port"));
						PropertiesUtil.setProperties(NetworkService.PropertyKey.WICS_URL_BAK.toString(), SystemActivity.application.getSystemProperties("yun.test.image.url"));
						PropertiesUtil.setProperties(NetworkService.PropertyKey.WICS_URL_PORT_BAK.toString(), SystemActivity.application.getSystemProperties("yun.test.image.url.port"));
					} else {
						// <!--基础数据系统URL-->
						PropertiesUtil.setProperties(NetworkService.PropertyKey.BASE_URL.toString(), base_url);
						PropertiesUtil.setProperties(NetworkService.PropertyKey.BASE_URL_PORT.toString(), base_url_port);
						// <!--业务数据系统URL-->
						PropertiesUtil.setProperties(NetworkService.PropertyKey.BDM_URL.toString(), bdm_url);
						PropertiesUtil.setProperties(NetworkService.PropertyKey.BDM_URL_PORT.toString(), bdm_url_port);
						// <!--图片服务系统URL-->
						PropertiesUtil.setProperties(NetworkService.PropertyKey.WICS_URL.toString(), wics_url);
						PropertiesUtil.setProperties(NetworkService.PropertyKey.WICS_URL_PORT.toString(), wics_url_port);

						// The wk pair is written only in this branch, after base, bdm and wics.
						PropertiesUtil.setProperties(NetworkService.PropertyKey.WK_URL.toString(), wk_url);
						PropertiesUtil.setProperties(NetworkService.PropertyKey.WK_URL_PORT.toString(), wk_url_port);

						// Both sets are written whichever radio is checked, even though only one
						// set passed the blank check, so the other set may be saved with empty
						// values.
						PropertiesUtil.setProperties(NetworkService.PropertyKey.BASE_URL_BAK.toString(), base_url_bak);
						PropertiesUtil.setProperties(NetworkService.PropertyKey.BASE_URL_PORT_BAK.toString(), base_url_port_bak);
						// <!--业务数据系统URL-->
						PropertiesUtil.setProperties(NetworkService.PropertyKey.BDM_URL_BAK.toString(), bdm_url_bak);
						PropertiesUtil.setProperties(NetworkService.PropertyKey.BDM_URL_PORT_BAK.toString(), bdm_url_port_bak);
						// <!--图片服务系统URL-->
						PropertiesUtil.setProperties(NetworkService.PropertyKey.WICS_URL_BAK.toString(), wics_url_bak);
						PropertiesUtil.setProperties(NetworkService.PropertyKey.WICS_URL_PORT_BAK.toString(), wics_url_port_bak);

						PropertiesUtil.setProperties(NetworkService.PropertyKey.WK_URL_BAK.toString(), wk_url_bak);
						PropertiesUtil.setProperties(NetworkService.PropertyKey.WK_URL_PORT_BAK.toString(), wk_url_port_bak);
					}

					// A blank URL_FACUS from before this save means first-time setup, so
					// MainActivity is started; otherwise the screen just closes and returns to
					// whatever opened it.
					if (StringUtils2.isBlank(url_facus)) {
						// 首次设置完成后进入主页
						Intent in = new Intent(SystemActivity.this, MainActivity.class);
						startActivity(in);
					}
					// Finishing in both cases takes this screen off the back stack after a
					// successful save.
					SystemActivity.this.finish();
				}

			}
		});

	}

	/**
	 * 清空本地缓存基础数据
	 */
	private void clearBaseData() {
		// Cached files are removed only when the settings have never been saved, so a "flag" reset
		// on a configured device does nothing except release the save button.
		String url_facus = PropertiesUtil.getProperties(NetworkService.PropertyKey.URL_FACUS.toString());
		if (StringUtils2.isBlank(url_facus)) {

			// The directory comes from FileUtil.baseFile(); it is deleted only if it already
			// exists.
			String path = FileUtil.baseFile();
			File file = new File(path);
			if (file != null && file.exists()) {
				deleteDirectory(file);
			}

		}
	}

	/**
	 * Deletes a directory tree depth first, since File.delete removes a directory only once it is
	 * empty. For a directory A holding file x and directory B with file y: A has a subdirectory,
	 * so x is deleted, B is handled by recursion (y deleted, then B), and finally A. The results
	 * of delete() are not checked, so an entry that cannot be deleted keeps its parent directory
	 * in place.
	 */
	public void deleteDirectory(File file) {

		// When there are no subdirectories, one flat loop removes the contents, with no recursion.
		if (containsOnlyFiles(file)) {
			for (File f : file.listFiles()) {
				f.delete(); // 删除目录中所有的文件。
			}
			file.delete();
		} else {
			// Files are deleted directly and subdirectories are emptied and removed by recursion,
			// so by the final delete the directory should hold nothing.
			for (File f : file.listFiles()) {
				if (f.isFile()) {
					f.delete();
				} else {
					deleteDirectory(f);
				}
			}
			// The directory itself is deleted last, after its contents are gone.
			file.delete();
		}

	}

	/**
	 * Returns true when every entry in the directory is a plain file; an empty directory also
	 * returns true, so deleteDirectory just deletes it.
	 */
	private boolean containsOnlyFiles(File file) {
		boolean onlyFiles = true;
		// The loop stops at the first entry that is not a plain file, since one is enough to
		// choose the recursive branch.
		for (File f : file.listFiles()) {
			if (!f.isFile()) {
				onlyFiles = false;
				break;
			}
		}
		return onlyFiles;
	}
}
