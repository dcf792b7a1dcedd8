/*
 * Hosts the driver's home screen. The screen is a four-page ViewPager whose pages are the decor
 * views of child grid activities run by a LocalActivityManager, plus five bottom buttons that
 * switch pages or open settings, and a back-key logout flow. onCreate wires these up in order: it
 * starts the async init service on a thread, creates the activity manager, looks up the header and
 * tab views, registers the TabHost tabs, attaches click listeners, shows login info and builds the
 * pager. Tab clicks and swipes both reach PageChangeListener, which updates the title, colours,
 * icons and currentPage. Logout runs LogoutTask on a worker thread, which uploads today's traffic
 * and a logout scan and reports progress to the main thread through handler message codes 0 to 3.
 */
package com.sybero.sysfunction.activity;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.async.service.AsyncInitService;
import com.sybero.login.activity.LoginActivity;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.system.activity.NewBluetoothActivity;
import com.sybero.system.flowstatistics.FlowStatisticsDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AlertDialog2;
import unnamed.AppHandlers;
import unnamed.AsyncDataChecker;
import unnamed.DialogUtil;
import unnamed.FlowCount;
import unnamed.NetworkException;
import unnamed.NetworkService;
import unnamed.PdaInfo;
import unnamed.PropertiesUtil;
import unnamed.ResponseResult;
import unnamed.ScanEntity;
import unnamed.ToastUtils;

public class HomeMainActivity extends TabActivity {

	/** 常用功能 */
	public static final String commonUseLabel = "常用功能";

	/** 接货 */
	public static final String receiveLabel = "接货";

	/** 送货 */
	public static final String deliverLabel = "送货";

	/** 设置 */
	public static final String settingsLabel = "设置";

	/** 查询 */
	public static final String queryLabel = "查询";
	/**
	 * 使用TabHost的对象
	 */
	public TabHost tabHost;
	/**
	 * 当前页卡编号
	 */
	private int currentPage = 0;
	/**
	 * ExpressApplication实例
	 */
	private ExpressApplication app;

	/**
	 * LocalActivityManager实例
	 */
	private LocalActivityManager localActivityManager = null;


	/**
	 * ViewPager
	 */
	private ViewPager viewPager; // 页卡内容

	/**
	 * Decor views of the four child activities in page order 0 to 3; setupPager replaces this list
	 * each time it runs and shares it with the adapter.
	 */
	private List<View> pageViews;

	/**
	 * 为true时点击页签会重新绑定ViewPager
	 */
	private boolean needsRebuild = false;

	/**
	 * Activity reference used where inner classes or pager setup need a Context without writing
	 * HomeMainActivity.this.
	 */
	private final Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = ExpressApplication.getInstance();

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_home);

		// The service is started from a separate thread, and onCreate carries on without waiting
		// for it.
		new Thread(new StartServiceTask()).start();

		// Must exist before setupPager, because startChildActivity launches every page through
		// this manager; the true argument selects single mode, where only one child activity is
		// kept resumed at a time.
		localActivityManager = new LocalActivityManager(this, true);
		// Hands the saved bundle to the manager before any child is started, so it can restore
		// child state.
		localActivityManager.dispatchCreate(savedInstanceState);

		// LogoutTask reads this to total today's traffic, so it must be set before logout can run.
		flowStatistics = new FlowStatisticsDao();
		// Finds the header and the five button views; bindTabClicks below dereferences them, so
		// this call has to come first.
		bindTopViews();

		addTabs();
		bindTabClicks();
		showUserInfo();

		// 绑定切换监听器
		setupPager();


	}

	private void showUserInfo() {
		userCodeText = (TextView) findViewById(R.id.main_top_usercode);
		truckCodeText = (TextView) findViewById(R.id.main_top_truckcode);
		// Work number and plate are read from the persisted login properties under loginInfo keys
		// and prefixed with fixed labels.
		userCodeText.setText("工号：" + PropertiesUtil.getProperties("loginInfo.userCode"));
		userCodeText.setTextColor(getResources().getColor(R.color.black));
		truckCodeText.setText("车牌：" + PropertiesUtil.getProperties("loginInfo.truckCode"));
		truckCodeText.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * Runnable used by onCreate to issue startService for AsyncInitService off the main thread.
	 */
	private class StartServiceTask implements Runnable{

		@Override
		public void run() {
			 
			 startService(new Intent(HomeMainActivity.this, AsyncInitService.class));
		}
		
	}
	/**
	 * 绑定Top的view
	 */
	private void bindTopViews() {

		// 主页功能选择
		titleText = (TextView) findViewById(R.id.main_top_view);
		// Caches the header title and the five bottom buttons in fields; the title starts on the
		// common-functions label to match page 0.
		titleText.setTextColor(getResources().getColor(R.color.black));
		titleText.setText(commonUseLabel);

		radioButton0 = (TextView) findViewById(R.id.radio_button0);
		radioButton1 = (TextView) findViewById(R.id.radio_button1);
		radioButton2 = (TextView) findViewById(R.id.radio_button2);
		radioButton3 = (TextView) findViewById(R.id.radio_button3);
		radioButton4 = (TextView) findViewById(R.id.radio_button4);
	}

	/**
	 * 绑定Tab的监听
	 */
	private void bindTabClicks() {
		// Buttons 0 to 3 map to pager pages of the same index; index 4 is the settings button,
		// which TabClickListener handles without moving the pager.
		radioButton0.setOnClickListener(new TabClickListener(0));
		radioButton1.setOnClickListener(new TabClickListener(1));
		radioButton2.setOnClickListener(new TabClickListener(2));
		radioButton3.setOnClickListener(new TabClickListener(3));
		radioButton4.setOnClickListener(new TabClickListener(4));
	}

	/**
	 * 页面切换事件监听器
	 *
	 */
	public class PageChangeListener implements OnPageChangeListener {

		/**
		 * The three offsets are computed once, when the listener is constructed, from baseOffset
		 * and tabSpacing at that moment, so later changes to those fields do not reach an existing
		 * listener. Example: baseOffset 5 and tabSpacing 10 give (5*2)+10 = 20, then 40 and 60.
		 */
		int tabOffset1 = (baseOffset * 2) + tabSpacing;
		int tabOffset2 = tabOffset1 * 2;
		int tabOffset3 = tabOffset1 * 3;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Called by ViewPager after a swipe or setCurrentItem; position is 0 to 3, one per page
		 * added in setupPager.
		 */
		@Override
		public void onPageSelected(int position) {
			// Resets every button to black first; the matching case below then repaints the
			// selected one blue.
			radioButton0.setTextColor(radioButton0.getResources().getColor(R.color.black));
			radioButton1.setTextColor(radioButton0.getResources().getColor(R.color.black));
			radioButton2.setTextColor(radioButton0.getResources().getColor(R.color.black));
			radioButton3.setTextColor(radioButton0.getResources().getColor(R.color.black));
			radioButton4.setTextColor(radioButton0.getResources().getColor(R.color.black));

			// Each case picks a translation from the previous page's offset, read from currentPage
			// before it is overwritten, to the new page's offset. Leaving page 0 starts at
			// baseOffset, while arriving at page 0 ends at 0.
			Animation animation = null;
			Intent i = new Intent();
			switch (position) {
			case 0:
				titleText.setText(commonUseLabel);

				if (currentPage == 1) {
					animation = new TranslateAnimation(tabOffset1, 0, 0, 0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(tabOffset2, 0, 0, 0);
				} else if (currentPage == 3) {
					animation = new TranslateAnimation(tabOffset3, 0, 0, 0);
				}

				radioButton0.setTextColor(radioButton0.getResources().getColor(R.color.blue));
				radioButton1.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton2.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton3.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton4.setTextColor(radioButton0.getResources().getColor(R.color.black));

				// Button 0 gets icon_1_n2 here while every other case gives it icon_1_n, so each
				// button's icon changes with selection; the settings button keeps icon_4_n in all
				// cases.
				radioButton0.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_1_n2), null, null);
				radioButton1.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_2_n), null, null);
				radioButton2.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_3_n), null, null);
				radioButton3.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_query), null, null);
				radioButton4.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_4_n), null, null);
				break;
			case 1:
				titleText.setText(receiveLabel);

				if (currentPage == 0) {
					animation = new TranslateAnimation(baseOffset, tabOffset1, 0, 0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(tabOffset2, tabOffset1, 0, 0);
				} else if (currentPage == 3) {
					animation = new TranslateAnimation(tabOffset3, tabOffset1, 0, 0);
				}

				radioButton0.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton1.setTextColor(radioButton0.getResources().getColor(R.color.blue));
				radioButton2.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton3.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton4.setTextColor(radioButton0.getResources().getColor(R.color.black));

				radioButton0.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_1_n), null, null);
				radioButton1.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_2_n2), null, null);
				radioButton2.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_3_n), null, null);
				radioButton3.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_query), null, null);

				radioButton4.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_4_n), null, null);
				break;
			case 2:
				titleText.setText(deliverLabel);
				if (currentPage == 0) {
					animation = new TranslateAnimation(baseOffset, tabOffset2, 0, 0);
				} else if (currentPage == 1) {
					animation = new TranslateAnimation(tabOffset1, tabOffset2, 0, 0);
				} else if (currentPage == 3) {
					animation = new TranslateAnimation(tabOffset3, tabOffset2, 0, 0);
				}

				radioButton0.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton1.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton2.setTextColor(radioButton0.getResources().getColor(R.color.blue));
				radioButton3.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton4.setTextColor(radioButton0.getResources().getColor(R.color.black));

				radioButton0.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_1_n), null, null);
				radioButton1.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_2_n), null, null);
				radioButton2.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_3_n2), null, null);
				radioButton3.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_query), null, null);

				radioButton4.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_4_n), null, null);
				break;
			case 3:
				titleText.setText(queryLabel);
				if (currentPage == 0) {
					animation = new TranslateAnimation(baseOffset, tabOffset3, 0, 0);
				} else if (currentPage == 1) {
					animation = new TranslateAnimation(tabOffset1, tabOffset3, 0, 0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(tabOffset2, tabOffset3, 0, 0);
				}

				radioButton0.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton1.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton2.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton3.setTextColor(radioButton0.getResources().getColor(R.color.blue));
				radioButton4.setTextColor(radioButton0.getResources().getColor(R.color.black));

					radioButton0.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_1_n), null, null);
					radioButton1.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_2_n), null, null);
					radioButton2.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_3_n), null, null);
					radioButton3.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_query_2), null, null);

				radioButton4.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_4_n), null, null);
				break;
			}

			// Stored after the switch, so the next selection computes its animation starting from
			// this page.
			currentPage = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
		}
	}

	/**
	 * One instance per bottom button, holding that button's index; a click moves the pager and
	 * also updates the header and colours directly.
	 */
	public class TabClickListener implements OnClickListener {
		private int tabIndex = 0;

		public TabClickListener(int index) {
			tabIndex = index;
		}

		@Override
		public void onClick(View v) {
			// When needsRebuild is set, the pager and its child pages are rebuilt before the page
			// change, and the flag is then cleared so the rebuild happens once.
			if (needsRebuild) {
				setupPager();
				needsRebuild = false;
			}

			// The pager only has pages 0 to 3, so index 4 never reaches setCurrentItem; that
			// button opens settings instead.
			if (tabIndex != 4) {
				viewPager.setCurrentItem(tabIndex);
			}

			// Branches on the view id rather than tabIndex; bindTabClicks pairs each button with
			// the listener of its own index, so the two agree. These updates repeat what
			// onPageSelected sets and still apply on a click on the page already shown, where the
			// pager may not report a selection.
			switch (v.getId()) {
			case R.id.radio_button0:
				radioButton0.setTextColor(radioButton0.getResources().getColor(R.color.blue));
				radioButton1.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton2.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton3.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton4.setTextColor(radioButton0.getResources().getColor(R.color.black));


				titleText.setText(commonUseLabel);
				break;
			case R.id.radio_button1:
				radioButton0.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton1.setTextColor(radioButton0.getResources().getColor(R.color.blue));
				radioButton2.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton3.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton4.setTextColor(radioButton0.getResources().getColor(R.color.black));

				titleText.setText(receiveLabel);
				break;
			case R.id.radio_button2:

				radioButton0.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton1.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton2.setTextColor(radioButton0.getResources().getColor(R.color.blue));
				radioButton3.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton4.setTextColor(radioButton0.getResources().getColor(R.color.black));

				titleText.setText(deliverLabel);
				break;
			case R.id.radio_button3:
				radioButton0.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton1.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton2.setTextColor(radioButton0.getResources().getColor(R.color.black));
				radioButton3.setTextColor(radioButton0.getResources().getColor(R.color.blue));
				radioButton4.setTextColor(radioButton0.getResources().getColor(R.color.black));

				titleText.setText(queryLabel);
				break;
			case R.id.radio_button4:
				// Settings screen, built with the application instance as the context for the
				// intent.
				Intent i = new Intent(ExpressApplication.getInstance(), SettingActityty.class);

				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				break;
			}

		}
	}

	/**
	 * 添加页卡事件
	 */
	private void addTabs() {
		// Registers four tabs with the TabHost, each with a child activity intent; the visible
		// pages themselves come from the pager built in setupPager.
		tabHost = this.getTabHost();


		Intent i = new Intent(this, CommonUseGridActivity.class);
		TabSpec chSpec = tabHost.newTabSpec(commonUseLabel).setIndicator(commonUseLabel);
		chSpec.setContent(i);
		tabHost.addTab(chSpec);

		i = new Intent(this, AccpetGridActivity.class);
		TabSpec rlSpec = tabHost.newTabSpec(receiveLabel).setIndicator(receiveLabel);
		rlSpec.setContent(i);
		tabHost.addTab(rlSpec);

		i = new Intent(this, DeliveryGridActivity.class);
		TabSpec deliverSpec = tabHost.newTabSpec(deliverLabel).setIndicator(deliverLabel);
		deliverSpec.setContent(i);
		tabHost.addTab(deliverSpec);

		i = new Intent(this, AssistGridActivity.class);
		TabSpec querySpec = tabHost.newTabSpec(commonUseLabel).setIndicator(commonUseLabel);
		querySpec.setContent(i);
		tabHost.addTab(querySpec);

	}

	/**
	 * 绑定viewPage 设置监听
	 */
	private void setupPager() {
		// Builds a fresh page list and adapter each time; it runs from onCreate and again from a
		// tab click when needsRebuild is set.
		viewPager = (ViewPager) findViewById(R.id.vPager);
		pageViews = new ArrayList<View>();
		// The adapter keeps a reference to this list, so the pages added below are present when
		// setAdapter runs.
		PageListAdapter adapter = new PageListAdapter(pageViews);
		Intent i = new Intent(context, CommonUseGridActivity.class);
		// Page order 0 common, 1 receive, 2 deliver, 3 query must match the button indices and the
		// cases in onPageSelected; each label is the manager's id for that child activity.
		pageViews.add(startChildActivity(commonUseLabel, i));
		i = new Intent(context, AccpetGridActivity.class);
		pageViews.add(startChildActivity(receiveLabel, i));
		i = new Intent(context, DeliveryGridActivity.class);
		pageViews.add(startChildActivity(deliverLabel, i));
		i = new Intent(context, AssistGridActivity.class);
		pageViews.add(startChildActivity(queryLabel, i));
		viewPager.setAdapter(adapter);
		// Starts on page 0, matching the header title set in bindTopViews.
		viewPager.setCurrentItem(0);

		// 绑定监听器
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * 获取view
	 */
	private View startChildActivity(String id, Intent intent) {
		// Starts or looks up the child activity under the given id and returns its window decor
		// view, which becomes a pager page.
		return localActivityManager.startActivity(id, intent).getDecorView();
	}

	/**
	 * 添加扫描信息
	 */
	private ScanEntity buildScanEntity() {
		// Builds the logout scan record: a yyyy-MM-dd HH:mm:ss timestamp, the truck code from the
		// application attributes and the fixed user type DRIVER.
		ScanEntity scanEntity = new ScanEntity();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The current time, formatted in the device time zone.
		String nowDate = sf.format(new Date());

		scanEntity.setScanTime(nowDate);
		// The truck code here comes from the application attribute, while FlowCount in LogoutTask
		// reads it from the login properties.
		String truckCode = (String) ExpressApplication.getInstance().getAttribute(ExpressApplication.AppAttributeKey.truckCode);
		scanEntity.setTruckCode(truckCode);
		scanEntity.setUserType("DRIVER");
		return scanEntity;
	}

	/**
	 * @return 检查异步数据
	 */
	public int checkAsyncData() {
	    // Returns the number of async records still pending from AsyncDataChecker; confirmLogout
	    // uses it to warn before logging out.
	    return AsyncDataChecker.checkAsyncData();
	}

	/**
	 * Worker-thread logout: uploads today's traffic, then sends a logout scan, and reports each
	 * stage to the main thread through handler.
	 */
	public class LogoutTask implements Runnable {

		@Override
		public void run() {
			// A Looper is prepared on this worker thread so the Toast in the NetworkException
			// branch can be created here; Looper.loop at the end then blocks, processing this
			// thread's queue.
			Looper.prepare();
			// Today's date in yyyy-MM-dd is the key for the day's traffic total.
			String dateTime = currentDateString();
			long total = flowStatistics.queryIntraDayFlow(dateTime);
			System.out.println(String.valueOf(total));
			// Converts the byte total to megabytes, e.g. 3145728 / 1024 / 1024 = 3.0. The float
			// cast makes the division fractional, so 524288 bytes gives 0.5 rather than 0.
			double sum = (float) total / 1024 / 1024;
			PdaInfo info = ExpressApplication.getInstance().getPdaInfo();
			FlowCount count = new FlowCount();
			count.setFlow(sum);
			count.setPhoneNum((String) app.getAttribute(ExpressApplication.AppAttributeKey.driverPhone));
			count.setDeptCode(info.getDeptCode());
			count.setUserCode(info.getUserCode());
			count.setVersionCode(info.getPgmVer());
			count.setTruckCode(PropertiesUtil.getProperties("loginInfo.truckCode"));
			count.setSendDate(new Date());

			ResponseResult responseResult = null;

			ScanEntity scanEntity = buildScanEntity();
			// A failed traffic upload sends code 3 to change the dialog text but does not stop the
			// logout; the response from this upload is overwritten below.
			try {
				responseResult = NetworkService.postDataBySync(
	                        "OCB_05", count, ResponseResult.class);
			} catch (Exception e) {
				handler.sendEmptyMessage(3);
			}
			try {
				// Code 2 switches the dialog text to the logging-out message before the logout
				// call.
				handler.sendEmptyMessage(2);
				responseResult = NetworkService.postDataBySync(
						"SYS_02", scanEntity, ResponseResult.class);

				// Reached only after the SYS_02 post returns: it cancels notification id 0, stops
				// the async service thread and the service, then code 1 takes the main thread to
				// login.
				NotificationManager notificationManager = (NotificationManager) getSystemService(
						Context.NOTIFICATION_SERVICE);

				notificationManager.cancel(0);
				AsyncInitService.closeThread();
				Intent intent = new Intent(HomeMainActivity.this, AsyncInitService.class);
				stopService(intent);

				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			} catch (NetworkException e) {
				// On NetworkException the error is toasted and code 0 closes the dialog, leaving
				// the user on this screen.
				ToastUtils.showToast(context, e.getMessage());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
			Looper.loop();
		}
	}

	/**
	 * Created during activity construction on the main thread, so its messages run there, where
	 * dialogs and activities can be touched. Codes: 0 dismisses the dialog, 1 dismisses it and
	 * goes to login, 2 and 3 change the dialog text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				break;
			case 1:

				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				Intent in = new Intent(context, LoginActivity.class);

				// Clears the stored session key before showing login, then finishes this activity
				// so back does not return to it.
				PropertiesUtil.setProperties(NetworkService.sessionKey, "");
				HomeMainActivity.this.startActivity(in);
				HomeMainActivity.this.finish();
				break;
			case 2:
				if (progressDialog != null) {
					progressDialog.setMessage("正在注销....");
				}
				break;
			case 3:
				if (progressDialog != null) {
					progressDialog.setMessage("流量上传失败！");
				}
				break;
			default:
				break;
			}
		}
	};
	private FlowStatisticsDao flowStatistics;
	private TextView userCodeText;
	private TextView truckCodeText;
	private TextView titleText;
	private TextView radioButton0;
	private TextView radioButton1;
	private TextView radioButton2;
	private TextView radioButton3;
	private TextView radioButton4;

	/**
	 * baseOffset and tabSpacing feed the offsets computed in PageChangeListener.
	 */
	private int baseOffset = 0;
	private int tabSpacing;
	
	 

	public void showFlowCount () {
 
		
	}

	/**
	 * Back-key prompt: counts the records not yet uploaded and puts the number in the message,
	 * e.g. 3 gives 有3条数据还没有上传完成; a count of 0 or less gives the plain question. Confirm calls
	 * logout, and cancel only closes the dialog.
	 */
	protected void confirmLogout() {
		AlertDialog2.Builder builder = new AlertDialog2.Builder(this);
		int iCount = checkAsyncData();
		String msgTitle;
		if (iCount > 0) {
			msgTitle = "有" + String.valueOf(iCount) + "条数据还没有上传完成,\n确定要注销吗?";
		} else {
			msgTitle = "确定要注销吗?";
		}
		builder.setMessage(msgTitle);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				logout();

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();
	}

	/**
	 * Set by logout and read by handler, which null-checks it before each use.
	 */
	private ProgressDialog progressDialog;

	public void logout() {
		// The dialog is shown before the worker thread starts, so handler messages have a dialog
		// to update or dismiss.
		progressDialog = DialogUtil.show(this, "请稍等", "正在上传流量信息......", true, true);

		new Thread(new LogoutTask()).start();

	}

	/**
	 * Day key for FlowStatisticsDao, formatted yyyy-MM-dd in the default locale and time zone.
	 */
	@SuppressLint("SimpleDateFormat")
	private String currentDateString() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date();
		return sdf.format(now);
	}

	/**
	 * Only the first back press event opens the logout prompt, and repeats from holding the key
	 * are ignored. It returns false without calling super, so Activity's own back handling is not
	 * invoked from this method.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			confirmLogout();
		}
		return false;
	}

	/**
	 * Opens the settings screen whenever the framework asks for the options menu; returning false
	 * means no menu is displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 显示设置界面
		Intent in = new Intent(this, SettingActityty.class);
		in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		return false;
	}

	/**
	 * Handles the server and Bluetooth settings ids, then defers to super for every item.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_setting_server:
			// 显示服务设置界面
			Intent in = new Intent(this, SystemActivity.class);
			startActivity(in);
			break;
		case R.id.action_setting_bluetooth:
			// 显示蓝牙设备设置界面
			in = new Intent(this, NewBluetoothActivity.class);
			startActivity(in);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Adapter
	 */
	public class PageListAdapter extends PagerAdapter {

		/**
		 * Shared with setupPager, which fills it; the adapter only reads from the list.
		 */
		public List<View> pageViews;

		public PageListAdapter(List<View> pageViews) {
			this.pageViews = pageViews;
		}

		/**
		 * Removes the page view from the pager but leaves it in the list, so instantiateItem can
		 * add the same view back later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		/**
		 * Adds the prebuilt view at child index 0 and returns the view itself as the page key,
		 * which isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position), 0);
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * No adapter state is saved, so restoreState has nothing to read.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}
}
