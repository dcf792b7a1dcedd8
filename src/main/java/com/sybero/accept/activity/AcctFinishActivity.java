/*
 * Screen that completes a pickup run. On creation it fills counters and a waybill list from
 * AcctFinishStats.newShowAll and warns once if any row has zero pieces. Submitting first counts
 * outstanding work: unsynced data, photos not entered, labels not printed, orders not billed and
 * images not uploaded. If any count is positive, a confirm dialog lists them; otherwise, or after
 * confirming, SubmitTask runs on a new thread. There it posts "ACCT_09" with the truck code and
 * the current time, updates local billing and GPS records, retries once if the finish check fails,
 * and then finishes the screen. progressDialog is shared by startSubmit, submit, SubmitTask and
 * onDestroy.
 */
package com.sybero.accept.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.accept.domain.AcctFinishEntity;
import com.sybero.accept.domain.AcctFinishStats;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import unnamed.AcctService;
import unnamed.AlertDialog2;
import unnamed.AsyncChecker;
import unnamed.DialogUtil;
import unnamed.Logger;
import unnamed.NetworkException;
import unnamed.NetworkService;
import unnamed.ResponseEntity;
import unnamed.ScanRowManager;
import unnamed.ToastUtils;
import unnamed.ViewInject;

@SuppressLint("HandlerLeak")
public class AcctFinishActivity extends BasicActivity {
	static private final String TAG = "AcctFinishActivity";

	@ViewInject(R.id.acct_finish_reminder_id)
	TextView reminderText;

	@ViewInject(R.id.acct_finish_wddkd_id)
	TextView noOrderText;

	@ViewInject(R.id.acct_finish_already_acct_id)
	TextView finishedText;

	@ViewInject(R.id.acct_finish_without_billing_id)
	TextView noBillingText;
	@ViewInject(R.id.acct_finish_no_treatment_id)
	TextView noDealText;
	@ViewInject(R.id.acct_finish_hbr_id)
	TextView returnText;
	@ViewInject(R.id.acct_finish_statistics_id)
	TextView freightText;
	@ViewInject(R.id.ll_act_finish_list)
	LinearLayout listLayout;

	private ProgressDialog progressDialog;

	/**
	 * Appends one row view to listLayout for each waybill passed to addRow.
	 */
	private ScanRowManager itemAdder = new ScanRowManager();

	AcctService acctService = new AcctService();

	AcctFinishEntity finishData = new AcctFinishEntity();

	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acct_finish);
		loadDate();
	}

	public void loadDate() {
		AcctFinishStats stats = AcctFinishStats.newShowAll();
		reminderText.setText(String.valueOf(stats.getReminderorderCount()));
		noOrderText.setText(String.valueOf(stats.getNoOrderCount()));
		finishedText.setText(String.valueOf(stats.getIsFinishCount()));
		noBillingText.setText(String.valueOf(stats.getNoBillingCount()));
		noDealText.setText(String.valueOf(stats.getNoDealCount()));
		returnText.setText(String.valueOf(stats.getIsReturnCount()));
		freightText.setText(String.valueOf(stats.getFrightTotal()));
		ArrayList<HashMap<String, Object>> listItem = stats.getListItem();
		// Set by any matching row, so the warning below appears once rather than once per row.
		boolean hasZeroPieces = false;
		for (int i = 0; i < listItem.size(); i++) {
			HashMap<String, Object> item = listItem.get(i);
			// Only a stored value equal to the String "0" counts as zero pieces.
			if (item.get("pieces").equals("0")) {
				hasZeroPieces = true;
			}
			// Columns are given in this order: waybill code first, then pieces.
			Object[] values = { item.get("wblcode"), item.get("pieces") };
			itemAdder.addRow(this, listLayout, values);
		}
		if (hasZeroPieces) {
			ToastUtils.showToast(this, "有件数为0的单, 注意核实!!!");
		}
	}

	public void onClickedReturn(View view) {// 点击返回按钮
		finish();
	}

	public void onClickedUntreated(View view) {// 跳转至待处理界面
		Intent in = new Intent(this, OrderListActivity.class);
		startActivity(in);
		// Finishing here means Back from the order list does not return to this screen.
		finish();
	}

	public void onClickedSubmit(View view) throws NetworkException {// 提交完成接货
		checkBeforeSubmit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog exists only after a submit has started, hence the null check.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void submit() {
		AcctFinishEntity su = new AcctFinishEntity();
		// The truck code is read from an application-wide attribute and sent with the finish
		// request.
		String truckCode = (String) ExpressApplication.getInstance().getAttribute(ExpressApplication.AppAttributeKey.truckCode);
		su.setTruckCode(truckCode);
		su.setAcctFinishTime(new Date());
		try {
			// Any exception from either post or the service updates goes to the catch, which
			// closes the dialog and shows the exception message.
			NetworkService.postDataBySync("ACCT_09", su, ResponseEntity.class);
			Logger.e(TAG, "完成接货已经结束");
			acctService.updateNoFinishBilling();
			acctService.updateAllGps();
			// A failed finish check triggers at most one more post and billing update; the dialog
			// text is changed to tell the user that a second attempt is running.
			if (!acctService.checkFinishFull()) {
				progressDialog.setTitle("提示");
				progressDialog.setMessage("第一次完成接货失败,正在进行第二次" );
				NetworkService.postDataBySync("ACCT_09", su, ResponseEntity.class);
				acctService.updateNoFinishBilling();
			}
			ToastUtils.showToast(getApplication(), "完成接货成功");
			progressDialog.dismiss();
			finish();
		} catch (Exception e) {
			progressDialog.dismiss();
			ToastUtils.showToast(getApplication(), e.getMessage());
		}
	}

	public int checkAsyncData() {
		return AsyncChecker.checkAsyncData();
	}

	private void startSubmit() {
		progressDialog = DialogUtil.show(this, "请稍等", "正在完成接货......", true, true);
		submit();
	}

	protected void checkBeforeSubmit() {
		// 检查提交的合法性，合法则直接提交，不合法，弹出消息提示进行用户确认
		String msgTitle = "";
		boolean showflag = false;
		// Each positive count adds its own line. For example, 2 unsynced rows and 1 unprinted
		// label give two lines followed by the confirm question, while all zeros skip the dialog.
		int iCount = checkAsyncData();
		int jCount = countUnbilledPhotos();
		int kCount = countUnprintedLabels();
		int lCount = countUnbilledOrders();
	    int mCount = countUnuploadedImages();
		if (iCount > 0) {
			msgTitle += "有" + String.valueOf(iCount) + "条数据未上传.\n";
			showflag = true;
		}
		if (jCount > 0) {
			msgTitle += "有" + String.valueOf(jCount) + "票拍照未录入.\n";
			showflag = true;
		}
		if (kCount > 0) {
			msgTitle += "有" + String.valueOf(kCount) + "票标签未打印.\n";
			showflag = true;
		}
		if (lCount > 0) {
			msgTitle += "有" + String.valueOf(lCount) + "个订单未开单.\n";
			showflag = true;
		}
		if (mCount > 0) {// 有图片未上传
			msgTitle += "有" + String.valueOf(mCount) + "张图片未上传.\n";
			showflag = true;
		}
		if (showflag) {
			msgTitle += "确定要完成接货吗?";
			showConfirm(msgTitle);
		} else {
			// With nothing outstanding, the submit starts without asking.
			new Thread(new SubmitTask(messageHandler)).start();
		}
	}

	private int countUnbilledPhotos() {
		return acctService.checkImgUnImgBilling();
	}

	private int countUnuploadedImages() {//  计算尚未上传的图片
		return acctService.checkUnUploadImg();
	}
	
	private int countUnprintedLabels() {
		return acctService.checkUnPrintLabel();
	}

	private int countUnbilledOrders() {
		return acctService.checkImgUnBilling();
	}

	protected void showConfirm(String msgTitle) {
		AlertDialog2.Builder builder = new AlertDialog2.Builder(this);
		builder.setMessage(msgTitle);
		builder.setTitle("提示");

		// Confirming starts the same submit path as an empty check; cancelling only closes the
		// dialog, and nothing is sent.
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new Thread(new SubmitTask(messageHandler)).start();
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
	 * Runs the submit on a background thread. Looper.prepare lets the dialogs and toasts created
	 * in startSubmit run here. Looper.loop then runs what they left queued and ends the thread.
	 */
	public class SubmitTask implements Runnable {
		private Handler replyHandler;

		/**
		 * The handler may be null; the completion message is sent only when it is not.
		 */
		public SubmitTask(Handler hdl) {
			replyHandler = hdl;
		}

		public void run() {
			Looper.prepare();
			startSubmit();
			// The dialog is dismissed again after submit has already dismissed it. This depends on
			// progressDialog having been set in startSubmit.
			progressDialog.dismiss();
			if (replyHandler != null) {
				Message msg = new Message();
				// The completion message always carries what = 0.
				msg.what = 0;
				replyHandler.sendMessage(msg);
			}
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}

}
