package com.sybero.accept.uploadList;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.accept.newimgbilling.ImgBillingActivity;
import com.sybero.accept.newimgbilling.ImgBillingLocalCleaner;
import com.sybero.accept.newimgbilling.ImageBillingService;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import unnamed.UploadFileAdapter;
import unnamed.UploadResult;
import unnamed.UploadFile;
import unnamed.DialogUtil;
import unnamed.ViewInject;
import unnamed.ServiceException;
import unnamed.NetworkException;
import unnamed.Logger;
import unnamed.NetworkService;
import unnamed.PropertiesUtil;
import unnamed.ToastUtils;

/**
 * 上传任务列表界面
 *
 */
@SuppressLint("HandlerLeak")
public class UploadFileProListActivity extends BasicActivity {

	protected static final String TAG = "UploadFileProListActivity";

	@ViewInject(R.id.upload_task_detail)
	private ListView taskDetailList;
	@ViewInject(R.id.tv_upload_count)
	private TextView uploadCountView;
	@ViewInject(R.id.tv_unupload_count)
	private TextView unUploadCountView;

	UploadFileAdapter uploadAdapter = null;
	/**
	 * 已经处理的 运单数据
	 */
	List<UploadFile> uploadFiles = null;
	public ImageBillingService uploadFileDao = null;
/***
 * 显示总上传数和未上传数
 */
	public void updateCount() {
		int iUpload = 0;
		int iUnUpload = 0;
		if (uploadFiles != null) {
			for (UploadFile file : uploadFiles) {

				// A file counts as uploaded when its status is 1 or its progress reaches 100, so a
				// file can count either way; e.g. 5 files with 2 such give 2 uploaded and 3 not
				// uploaded.
				if (file.getStatus() == 1 || file.getProgress() >= 100) {
					iUpload++;
				}
			}
			iUnUpload = uploadFiles.size() - iUpload;
		}
		String upload = this.getResources().getString(R.string.uploadcount) + iUpload;
		String unUpload = this.getResources().getString(R.string.unuploadcount) + iUnUpload;
		uploadCountView.setText(upload);
		unUploadCountView.setText(unUpload);

	}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	uploadFiles = new ArrayList<UploadFile>();
	this.setContentView(R.layout.activity_upload_task);
	if (uploadFileDao == null) {
		uploadFileDao = new ImageBillingService();
	}
	if (uploadAdapter == null) {
		uploadAdapter = new UploadFileAdapter(this, loadUploadFiles(), messageHandler);
		taskDetailList.setAdapter(uploadAdapter);
	}
	updateCount();
	// Starts the 3-second refresh cycle; refreshTask posts itself again each run, so it keeps
	// going until onDestroy removes it.
	messageHandler.postDelayed(refreshTask, 3000);
}
/***
 * 每隔3秒 刷新一次数据
 */
private Runnable refreshTask = new Runnable() {
	@Override
	public void run() {
		if (uploadFileDao == null) {
			uploadFileDao = new ImageBillingService();
		}
		// An existing adapter, empty or not, is refreshed; only a null adapter is created anew.
		if (uploadAdapter != null) { // 更新界面上的数据
			loadUploadFiles();
			uploadAdapter.notifyDataSetChanged();
			updateCount();
		} else if (uploadAdapter == null) { // 更新列表、
			uploadAdapter = new UploadFileAdapter(application, loadUploadFiles(), messageHandler);
			taskDetailList.setAdapter(uploadAdapter);
		}
		messageHandler.postDelayed(refreshTask, 3000);// 此方法延时指定时间调用Runnable中的run()方法
	}
};

/**
 * 停止定时刷新并清除待处理的消息
 */
@Override
protected void onDestroy() {
	super.onDestroy();
	if (messageHandler != null) {
		messageHandler.removeMessages(-3);
		messageHandler.removeMessages(3);
	}
	// Without this removal the self-reposting refresh would keep running after the screen is gone.
	messageHandler.removeCallbacks(refreshTask);
}
/****
 * 通过handler 跳转页面或刷新列表
 */
Handler messageHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Bundle bundle = msg.getData();
			if (bundle != null) {
				Intent intent = new Intent(UploadFileProListActivity.this, ImgBillingActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				// Closes this list once the detail screen for the bundle is opened.
				doDestroy();
			}
			break;
		/***
		 * 重新加载数据并刷新显示
		 */
		case 2:
			loadUploadFiles();
			uploadAdapter.notifyDataSetChanged();
			updateCount();
			break;
		/***
		 * 刷新显示
		 */
		case 3:
			if (uploadAdapter != null) {
				uploadAdapter.notifyDataSetChanged();
				updateCount();
			}
			break;

		}
	}
};
/***
 * 关闭进度对话框
 */
Handler dismissHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 4:
			if (recallDialog != null) {
				recallDialog.dismiss();
			}
			break;
		}
	}

};

public void doDestroy() {
	this.finish();
}

private List<UploadFile> loadUploadFiles() {
	this.uploadFiles = new ArrayList<UploadFile>();
	try {
		this.uploadFiles = uploadFileDao.queryUploadFileProgress(PropertiesUtil.getProperties("loginInfo.userCode"));
	} catch (ServiceException e) {
		Logger.e(this.getClass().getSimpleName(), e.toString());
		e.printStackTrace();
	}
	if (CollectionUtils.isNotEmpty(this.uploadFiles)) {
		// The adapter's list is replaced when the new result is non-empty, so an adapter that
		// started empty shows the files added later.
		if (uploadAdapter != null) {
			uploadAdapter.fileList = uploadFiles;
		}
	}
	return uploadFiles;
}

public void onClickListener(View v) {
	switch (v.getId()) {
	case R.id.driver_imgbilling_return:
		 finish();
		break;
	case R.id.driver_imgbilling_imgback:
		callWblReCall();
		break;
	default:
		break;
	}
}
/**
 * 
 * @Title: callWblReCall
 * @Description: 多条撤回方法定义
 */
public void callWblReCall() {
	// The dialog is shown and the thread started only once, on the first checked row; the thread
	// itself handles every checked row.
	for (int i = 0; i < uploadFiles.size(); i++) {
		if (uploadAdapter.checkedStates.get(i)) {
			recallDialog = DialogUtil.show(this, "请稍等", "正在撤销运单......", true, true);
			new ReCallThread().start();
			break;
		}
	}
}

/**
 * @ClassName: ReCallThread
 * @Description: 异步撤回线程
 */
public class ReCallThread extends Thread {

	@Override
	public void run() {
		// The background thread needs its own Looper so the toasts shown from
		// cancelSelectedWaybills can be created here; it quits once the recall is done, so loop()
		// returns and the thread ends.
		Looper.prepare();
		// 调用撤回接口
		cancelSelectedWaybills();
		Message msg = new Message();
		msg.what = 4;
		// Message 4 lets dismissHandler close the progress dialog after all selected waybills have
		// been handled.
		dismissHandler.sendMessage(msg);
		Looper.myLooper().quitSafely();
		Looper.loop();// 进入loop中的循环，查看消息队列
	}
}

/*****
 * 选择多个运单执行撤回操作
 */
private void cancelSelectedWaybills() {
	// One request object is reused for every selected waybill; only its waybill code changes per
	// call.
	UploadFile request = new UploadFile();
	// Row index i is used both into the list and into the adapter's checkedStates; the list is
	// taken once here, so a reload on the UI thread during this loop cannot shift which waybill a
	// checked row means.
	List<UploadFile> files = uploadFiles;
	if (files != null) {
		for (int i = 0; i < files.size(); i++) {
			if (uploadAdapter.checkedStates.get(i)) {
				String wblcode = files.get(i).getWblcode();
				request.setWblcode(wblcode.trim());
				try {
					UploadResult result = NetworkService.postDataBySync("OCB_06", request,
							UploadResult.class);
					if (null != result) {
						String code = result.getCode();
						String message = result.getMsg();
						// 判断运单是否可以撤回
						if (code.equals("0")) {
							// 判断运单是否存在
							if (message.indexOf("运单不存在") >= 0) {
								try {
									ImgBillingLocalCleaner cleaner = new ImgBillingLocalCleaner();// 强行删除
									cleaner.deleteOldDataWithWaybillCode(wblcode);
									ToastUtils.showToast(this, "手机端撤销成功");
								} catch (ServiceException e) {
									e.printStackTrace();
									ToastUtils.showToast(this, "手机端删除异常");
								}
							} else {
								ToastUtils.showToast(this, message);
							}
						} else if (code.equals("1")) {
							// 撤回成功 更新本地状态
							if (uploadFileDao.updateFileUploadInfoBack(wblcode)) {
								// 如果有打勾状态 还原勾
								uploadAdapter.checkedStates.put(i, false);
								// 刷新UI
								Message msg = new Message();
								// Message 2 reloads the list from the service so the recalled
								// waybill shows its reset state.
								msg.what = 2;
								Bundle bundle = new Bundle();
								bundle.putSerializable("wblcodes", wblcode);
								msg.setData(bundle);
								messageHandler.sendMessage(msg);
								ToastUtils.showToast(this, "手机端撤销成功");
							} else {
								ToastUtils.showToast(this, "本地更新状态时出现异常！");
							}
						}
					} else {
						ToastUtils.showToast(this, "未接收到BDM返回的数据！");
					}
				} catch (NetworkException e) {
					// A refusal from the server is handled like an unknown waybill: local data for
					// the code is deleted. With no answer (no error code) the server recalled
					// nothing, so the data stays and the failure is shown. The exception text is
					// shown as well.
					try {
						if (e.getErrCode() == null) {
							ToastUtils.showToast(this, "手机端撤回失败");
						} else {
							ImgBillingLocalCleaner cleaner = new ImgBillingLocalCleaner();// 强行删除
							cleaner.deleteOldDataWithWaybillCode(wblcode);
							ToastUtils.showToast(this, "手机端撤销成功");
						}
					} catch (ServiceException ex) {
						ToastUtils.showToast(this, "手机端撤回失败");
					}
					ToastUtils.showToast(this, e.getMessage());
				}
			}
		}
	} else {
		ToastUtils.showToast(this, "数据显示异常,请返回后重新进入");
	}
}

public ProgressDialog recallDialog;
}
