/*
 * Startup screen that decides where the app goes after launch. In debug mode it first deletes the
 * temp, base and database files. Without a URL_FACUS property it opens SystemActivity and closes.
 * Otherwise it runs the database, config and table updaters, rewrites port 81 to 80, starts a
 * background cleanup of the base folder and asks UpdateManager to check for an update, whose
 * results return through updateCallback. An available update is downloaded behind a progress
 * dialog and installed on success; with none, playStartAnimation fades the welcome image and then
 * opens WelcomeActivity or LoginActivity, depending on the stored welcome-page flag.
 */
package com.sybero;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.login.activity.LoginActivity;
import com.sybero.login.activity.RegisterActivity;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.SystemActivity;
import com.sybero.sysfunction.activity.WelcomeActivity;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.io.File;

import unnamed.ConfigUpdater;
import unnamed.DatabaseHelper;
import unnamed.DeviceUtil;
import unnamed.DialogUtil;
import unnamed.DownloadException;
import unnamed.FileUtil;
import unnamed.Logger;
import unnamed.NetworkService;
import unnamed.PropertiesUtil;
import unnamed.ServiceException;
import unnamed.StringUtils2;
import unnamed.TableUpdater;
import unnamed.ToastUtils;
import unnamed.UpdateManager;
import unnamed.ViewInject;

public class MainActivity extends BasicActivity {
	private static final String TAG = MainActivity.class.getSimpleName();

	private UpdateManager updater;// 更新管理器
	private DialogUtil downloadDialog;// 进度条对话框
	/**
	 * Shown by checkUpdating and dismissed in checkUpdateCompleted; the device-not-found branch
	 * also assigns it.
	 */
	private ProgressDialog waitDialog;
	@ViewInject(R.id.welcome_image)
	LinearLayout welcomeImage;
	/**
	 * Created in playStartAnimation; it applies the alpha value that the animation thread changes.
	 */
	private Handler alphaHandler = null;
	/**
	 * Starts fully opaque: setAlpha receives alpha / 255f, so 255 gives 1.0 and 128 gives about
	 * 0.5.
	 */
	int alpha = 0xFF;
	/**
	 * 0 while the welcome image is held, 1 while it fades, 2 once the next screen has been started
	 * and the loop must stop.
	 */
	int phase = 0;

	TextView titleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The wipe runs before any property below is read.
		if (ExpressApplication.getInstance().isDebug()) {// 如果当前是DEBUG模式,清除掉所有的临时文件
			Logger.d(TAG, "当前DEBUG模式自动删除所有临时文件(数据库,配置文件等)");
			ToastUtils.showToast(this, "当前DEBUG模式自动删除所有临时文件(数据库,配置文件等)");// 显示
			FileUtil.delete(PropertiesUtil.TEMP_DIR);
			FileUtil.delete(FileUtil.baseFile());
			FileUtil.delete(FileUtil.baseDBFile());
		}
		// Android requires requestWindowFeature to be called before setContentView, so these two
		// lines must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		String url_facus = PropertiesUtil.getProperties(NetworkService.UrlKey.URL_FACUS.toString());

		if (StringUtils2.isBlank(url_facus)) {// 如果没有配置URL_FACUS,则直接进入设置界面
			Intent in = new Intent(this, SystemActivity.class);
			in.putExtra("flag", false);
			startActivity(in);
			// Finishing keeps this screen off the back stack, so Back from settings does not
			// return here.
			finish();
		} else {
			// These updaters run before updatePort and the update check, so stored tables and
			// config exist before anything later reads them.
			DatabaseHelper.updateDB();// 安装数据库
			ConfigUpdater.updateDB();// 安装数据库
			TableUpdater.updateDB();
			updatePort();
			// updateCallback is a field initializer, so it already exists when the manager is
			// built here.
			updater = new UpdateManager(this, updateCallback);
			updater.checkUpdate();
			Logger.v("ColaBox", "ColaBox start ...");
			// The cleanup runs on its own thread, alongside the update check.
			clearBaseFiles();
		}
	}

	/**
	 * Deletes every entry directly under baseFile()/base except the ones named "text" and
	 * "crashlog".
	 */
	private void clearBaseFiles() {// 清理base下面的文件
		new Thread(new Runnable() {
			@Override
			public void run() {
				String basePath = FileUtil.baseFile();
				basePath += "/base";
				File file = new File(basePath);
				if (null != file && file.exists()) {
					String[] baseList = file.list();
					for (String path : baseList) {// 将不是文本和崩溃日志的文件全部清空掉
						if (path.equals("text") || path.equals("crashlog")) {
							continue;
						}
						FileUtil.delete(basePath + "/" + path);
					}
				}
			}
		}).start();
	}

	/**
	 * Only the exact value "81" is replaced with "80", for the main port and the backup port
	 * separately; "8081", blank or any other value stays as stored.
	 */
	public void updatePort() {
		String base_url_port = PropertiesUtil.getProperties(NetworkService.UrlKey.BASE_URL_PORT.toString());
		if (StringUtils2.isNotBlank(base_url_port) && base_url_port.equals("81")) {
			PropertiesUtil.setProperties(NetworkService.UrlKey.BASE_URL_PORT.toString(), "80");
		}

		String base_url_port_back = PropertiesUtil.getProperties(NetworkService.UrlKey.BASE_URL_PORT_BAK.toString());
		if (StringUtils2.isNotBlank(base_url_port_back) && base_url_port_back.equals("81")) {
			PropertiesUtil.setProperties(NetworkService.UrlKey.BASE_URL_PORT_BAK.toString(), "80");
		}
	}

	/**
	 * Receives the update manager's events: checkUpdating, then checkUpdateCompleted, then
	 * download progress and completion when an update exists.
	 */
	UpdateManager.UpdateCallback updateCallback = new UpdateManager.UpdateCallback() {
		@Override
		public void downloadProgressChanged(int percent) {
			// Progress is applied only while the download dialog is on screen.
			if (downloadDialog != null && downloadDialog.isShowing()) {
				downloadDialog.setProgress(percent);
			}
		}

		@Override
		public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
			if (downloadDialog != null && downloadDialog.isShowing()) {
				downloadDialog.dismiss();
			}
			// On success the welcome flag is set to SHOW, so the next start after installing opens
			// WelcomeActivity from playStartAnimation.
			if (sucess) {
				// 设置显示欢迎页面
				PropertiesUtil.setProperties(PropertiesUtil.PropertyKey.WELCOME_PAGE_SHOW,
						PropertiesUtil.WelcomeFlag.SHOW.toString());
				updater.install();
			} else {
				try {
					// The DownloadException is caught straight away as a ServiceException. The
					// branch below therefore handles every failed download, and the printed stack
					// trace comes from this throw.
					throw new DownloadException(String.valueOf(errorMsg));
				} catch (ServiceException e) {
					String errMeg = String.valueOf(errorMsg);
					Logger.e(TAG, errMeg + "下载安装包报错,请退出之后重新操作或者上报IT服务台");
					e.printStackTrace();
					// 判断是否找不到设备,进入设备注册页面
					if (errMeg.contains("设备信息不存在")) {// 无此设备
						String msg = "设备信息为: " + DeviceUtil.getAndroidID(ExpressApplication.getInstance())
								+ " 即将进入设备注册页面!";
						waitDialog = DialogUtil.show(MainActivity.this, "设备号信息", msg, true, true);
						waitDialog.dismiss();
						// After 1000 ms RegisterActivity is opened and this screen finishes.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
								startActivity(intent);
								finish();
							}
						}, 1000);
					} else {
						ToastUtils.showToast(MainActivity.this, errMeg + " 下载安装包报错,请退出之后重新操作或者上报IT服务台");
					}
				}
			}
		}

		@Override
		public void downloadCanceled() {
		}

		@Override
		public void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo) {
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			// The download dialog is a horizontal bar from 0 to 100, matching the percent values
			// that downloadProgressChanged passes in.
			if (hasUpdate) {// 需要升级则下载安装包
				downloadDialog = ToastUtils.getProgressDialog(MainActivity.this);
				downloadDialog.setTitle("程序更新");
				downloadDialog.setMessage("正在下载更新....");
				downloadDialog.setIndeterminate(false);
				downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				downloadDialog.setMax(100);
				downloadDialog.setProgress(0);
				downloadDialog.show();
				updater.downloadPackage();
			} else {// 不需要升级则执行启动动画
				playStartAnimation();
			}
		}

		@Override
		public void checkUpdating() {
			// This assignment is what lets checkUpdateCompleted find and dismiss the wait dialog.
			waitDialog = DialogUtil.show(MainActivity.this, "程序更新", "检查更新中,请稍后........", true, true);
		}
	};

	/**
	 * The image is held for 2000 ms, then alpha drops by one every 10 ms. The first step happens
	 * right after the hold (255 to 254), and the remaining 254 steps take about 2540 ms, so the
	 * next screen opens about 4.5 s after the call.
	 */
	@SuppressLint({ "NewApi", "HandlerLeak" })
	public void playStartAnimation() {
		// 执行动画表演用的代码
		welcomeImage.setAlpha(alpha / 255f);
		// The no-argument Handler binds to the looper of the thread that calls this method, so the
		// view updates run on that thread and not on the sleeping thread.
		alphaHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				welcomeImage.setAlpha(alpha / 255f);// 更新透明度
				welcomeImage.invalidate();// 更新视图
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (phase < 2) {// 分成两个阶段
					try {
						if (phase == 0) {// 弹出欢迎页面
							Thread.sleep(2000);
							phase = 1;
						} else {// 开始执行动画
							Thread.sleep(10);
						}
						alpha--;// 这个地方-1 说明完全消失需要 alpha * 10毫秒的时间
						if (alpha <= 0) {// 动画结束
							phase = 2;
							Intent in;
							String isShowWelcome = PropertiesUtil
									.getProperties(PropertiesUtil.PropertyKey.WELCOME_PAGE_SHOW);
							// The welcome screen is chosen when the stored flag is SHOW or blank;
							// any other value goes to login.
							if (isShowWelcome.equals(PropertiesUtil.WelcomeFlag.SHOW.toString())
									|| StringUtils2.isBlank(isShowWelcome)) {
								in = new Intent(MainActivity.this, WelcomeActivity.class);
							} else {
								in = new Intent(MainActivity.this, LoginActivity.class);
							}
							startActivity(in);
							finish();
						}
						// A redraw message is posted after every step, including the last one with
						// alpha at 0.
						alphaHandler.sendMessage(alphaHandler.obtainMessage());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

}
