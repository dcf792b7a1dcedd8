package com.sybero.ewaybill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;
import com.zbar.ScanCameraActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.BarcodeUtil;
import unnamed.DateUtils;
import unnamed.DictItem;
import unnamed.EwayBillRecord;
import unnamed.Logger;
import unnamed.NetworkException;
import unnamed.NetworkService;
import unnamed.TaskDao;
import unnamed.TaskSummary;
import unnamed.ToastUtils;
import unnamed.ViewInject;
import unnamed.Waybill;

/**
 * 扫描任务: the open scan task. It is opened here for the department and task code that
 * EWayBillScanActivity chose (bus drivers come with neither, and get a new code), or resumed.
 * Waybill labels are typed or scanned into it; a waybill's row leads to its weight and size, and
 * the task is submitted to the server (EWAY_02), which answers the label data of its e-waybills.
 */
public class CreatScanJobActivity extends BasicActivity {
	private static final String TAG = CreatScanJobActivity.class.getSimpleName();
	@ViewInject(R.id.tv_scan_job_task)
	private TextView taskText;
	@ViewInject(R.id.et_scan_job_label)
	private EditText labelEdit;
	@ViewInject(R.id.tv_scan_job_count)
	private TextView countText;
	@ViewInject(R.id.lv_scan_job_waybill)
	private ListView waybillList;
	TaskDao taskDao = new TaskDao();
	TaskSummary task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_scan_job);
		ActivityStack.get().addActivity(this);
		if (taskDao.isNull()) {
			String taskCode = getIntent().getStringExtra("taskCode");
			taskDao.createTask(taskCode != null ? taskCode : new EWayBillScanActivity().createTaskCode(),
					(DictItem) getIntent().getSerializableExtra("departbean"));
		}
		waybillList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CreatScanJobActivity.this, AddWeghitSizeActivity.class);
				intent.putExtra("entity", task.getList().get(position));
				intent.putExtra("taskCode", task.getTaskCode());
				startActivity(intent);
				// AddWeghitSizeActivity opens this screen again when it is done.
				ActivityStack.get().finishActivity(CreatScanJobActivity.this);
			}
		});
		showTask();
	}

	/** Shows the open task: one row a waybill with its scanned and expected pieces. */
	void showTask() {
		task = taskDao.openTask();
		taskText.setText(getString(R.string.scan_job_task, task.getTaskCode(),
				task.getDeptName() == null ? "" : task.getDeptName()));
		List<String> rows = new ArrayList<String>();
		int pieces = 0;
		for (Waybill waybill : task.getList()) {
			rows.add(waybill.getWblCode() + "    " + waybill.getPieces() + "/"
					+ (waybill.getTotalPieces() == null ? "-" : waybill.getTotalPieces()));
			pieces += waybill.getPieces();
		}
		countText.setText(getString(R.string.scan_job_count, rows.size(), pieces));
		waybillList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	public void onClickAdd(View view) {
		addLabel(labelEdit.getText().toString().trim());
	}

	public void onClickScan(View view) {
		Intent intent = new Intent(this, ScanCameraActivity.class);
		intent.putExtra("photo", false);
		startActivityForResult(intent, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera screens answer result code 4 with the code under "barCode".
		if (resultCode == 4 && data != null) {
			labelEdit.setText(data.getStringExtra("barCode"));
			onClickAdd(labelEdit);
		}
	}

	/**
	 * Adds a label (waybill code and serial number) to the task. The pieces a waybill should have
	 * are asked of the server (EWAY_01) until they are known; without an answer they stay unknown.
	 */
	void addLabel(String code) {
		if (BarcodeUtil.isNotBarcode(code)) {
			labelEdit.setError("请输入正确的标签号 !");
			return;
		}
		final String wblCode = BarcodeUtil.splitWblcode(code);
		final String labelCode = wblCode + BarcodeUtil.splitSeriCode(code);
		final String taskCode = task.getTaskCode();
		if (taskDao.hasLabel(taskCode, labelCode)) {
			ToastUtils.showToast(this, "该标签已扫描");
			return;
		}
		labelEdit.setText("");
		String known = null;
		for (Waybill waybill : task.getList()) {
			if (waybill.getWblCode().equals(wblCode)) {
				known = waybill.getTotalPieces();
			}
		}
		final String totalPieces = known;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String total = totalPieces;
				if (total == null) {
					try {
						total = NetworkService.postDataBySync("EWAY_01", wblCode, Waybill.class).getTotalPieces();
					} catch (NetworkException e) {
						Logger.e(TAG, e.getMessage());
					}
				}
				taskDao.addLabel(taskCode, wblCode, labelCode, total);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showTask();
					}
				});
			}
		}).start();
	}

	/** Submits the task; once the server took it, it is closed and the task list shows it. */
	public void onClickSubmit(View view) {
		if (task.getList().isEmpty()) {
			ToastUtils.showToast(this, "请先扫描运单");
			return;
		}
		showDialog("请稍等", "任务提交中......");
		task.setFinishTime(DateUtils.convertDateToString(new Date()));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final List<EwayBillRecord> records = NetworkService.postDataBySyncForList("EWAY_02", task,
							EwayBillRecord.class);
					taskDao.finishTask(task, records);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							cancelDialog();
							startActivity(new Intent(CreatScanJobActivity.this, AcctListActivity.class));
							ActivityStack.get().finishActivity(CreatScanJobActivity.this);
						}
					});
				} catch (final NetworkException e) {
					task.setFinishTime(null);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							cancelDialog();
							ToastUtils.showToast(CreatScanJobActivity.this, e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	public void onClickedReturnbtn(View view) {
		ActivityStack.get().finishActivity(this);
	}
}
