/*
 * Looks up the tracking history of one waybill, whose number comes from typing or from a barcode
 * scan. queryWblinfo clears the previous result, validates the number, shows a progress dialog and
 * runs the service call on a background thread. That thread stores the reply in traceResult and
 * posts a message to handler. handler runs on the main thread and fills the summary fields plus
 * one table row per trace step. traceRequest is a single reused object whose waybill code is set
 * before each query starts.
 */
package com.sybero.query.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sybero.R;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;
import com.zbar.ScanCameraActivity;

import unnamed.CargoTraceResult;
import unnamed.ViewInject;
import unnamed.CargoTraceRequest;
import unnamed.CargoTraceInfo;
import unnamed.CargoTraceService;
import unnamed.BarcodeUtil;
import unnamed.DateUtils;
import unnamed.StringUtils2;
import unnamed.ScanRowManager;
import unnamed.ToastUtils;

/**
 * 货物追踪
 */
public class GoodsTraceActivity extends BasicActivity {

	@ViewInject(R.id.et_goodsTrace_wblcode)
	private EditText wblCodeEdit;

	@ViewInject(R.id.ll_table_body_goods_trace)
	private LinearLayout traceTableBody;

	// 目的地
	@ViewInject(R.id.et_goodsTrace_DeptAddress)
	private EditText deptAddressEdit;

	@ViewInject(R.id.et_goodsTrace_takeType)
	private EditText takeTypeEdit;

	@ViewInject(R.id.et_goodsTrace_transType)
	private EditText transTypeEdit;

	@ViewInject(R.id.et_goodsTrace_pieces)
	private EditText piecesEdit;

	@ViewInject(R.id.et_goodsTrace_cargoName)
	private EditText cargoNameEdit;

	@ViewInject(R.id.et_goodsTrace_volume)
	private EditText volumeEdit;

	@ViewInject(R.id.et_goodsTrace_weight)
	private EditText weightEdit;

	// 等待的进度条
	private ProgressDialog queryDialog;

	// 接口对象
	CargoTraceService service;

	// 货物追踪返回数据
	CargoTraceResult traceResult = null;

	// 处理表格生成
	ScanRowManager tableHelper = new ScanRowManager();

	// 请求参数对象
	CargoTraceRequest traceRequest = new CargoTraceRequest();

	/**
	 * Runs the blocking service call off the UI thread. Message 1 means traceResult is ready;
	 * message 0 carries the exception text under "errMsg".
	 */
	public class TraceQueryThread extends Thread {

		@Override
		public void run() {
			try {
				traceResult = service.queryCargoTraceInfo(traceRequest);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
				if (queryDialog != null) {
					queryDialog.dismiss();
				}
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("errMsg", e.getMessage());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to the
	 * main thread's looper and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The result is only shown while a dialog exists. Dismissing it first clears the
				// spinner before the fields are filled.
				if (queryDialog != null) {
					queryDialog.dismiss();

					if (traceResult != null) {
						show(traceResult);
					}
				}
				break;

			case 0:
				// A failure without a message gives no toast; the worker thread has already
				// dismissed the dialog in its catch block.
				String str = msg.getData().getString("errMsg");
				if (StringUtils2.isNotBlank(str)) {
					ToastUtils.showToast(ExpressApplication.getInstance(), str);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 这是onCreate（）方法重写，在创建对象时只执行一次
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_trace);

		service = new CargoTraceService();
	}

	/**
	 * 点击返回按钮后执行
	 */
	public void returnBack(View v) {
		// 返回上一个界面
		this.finish();
	}

	public void queryWblinfo(View v) {
		// Fields and table are cleared before validation, so an invalid number also leaves an
		// empty screen behind the error.
		this.clearFields();
		String wblcode = this.wblCodeEdit.getText().toString();
		if (BarcodeUtil.isNotWblCode(wblcode)) {
			wblCodeEdit.setError("请输入正确的运单号 !");
		} else {
			traceRequest.setWblCode(wblcode);

			queryDialog = new ProgressDialog(this);
			queryDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			queryDialog.setTitle("请稍等");
			queryDialog.setMessage("正在联网查询......");
			queryDialog.show();

			// TraceQueryThread is used here only as a Runnable; its run method executes on the new
			// thread t.
			Thread t = new Thread(new TraceQueryThread());
			t.start();

		}

	}

	/**
	 * 清空之前的服务信息
	 */
	private void clearFields() {
		deptAddressEdit.setText("");
		takeTypeEdit.setText("");
		transTypeEdit.setText("");
		this.piecesEdit.setText("");
		cargoNameEdit.setText("");
		volumeEdit.setText("");
		weightEdit.setText("");

		tableHelper.removeAll(traceTableBody);

	}

	/**
	 * onClick="onClickScan" 扫描条码获取运单号
	 */
	public void onClickScan(View v) {
		Intent cameraIntent = new Intent(this, ScanCameraActivity.class);
		cameraIntent.putExtra("photo", false);
		startActivityForResult(cameraIntent, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode, not requestCode: -10 is ignored and only 4 is handled, reading
		// the scanned text from the "barCode" extra.
		if (-10 != resultCode) {
			switch (resultCode) {
			case 4:
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String scanBarcode = bundle.getString("barCode");
					if (BarcodeUtil.isWblCode(scanBarcode)) {
						this.wblCodeEdit.setText(scanBarcode);
						// A freshly built View only satisfies the click-handler signature.
						// queryWblinfo never reads its argument, and it validates the code again
						// before querying.
						queryWblinfo(new View(this));
					} else {
						ToastUtils.showToast(this, "扫描的不是运单号 !");
					}
				}
				break;

			default:
				break;
			}

		}
	}

	/**
	 * 显示联网查询的结果
	 */
	public void show(CargoTraceResult rturnEntity) {
		// 填充查询服务的结果
		deptAddressEdit.setText(rturnEntity.getDestinationCity());
		takeTypeEdit.setText(this.service.queryTakeTypeName(rturnEntity.getTakeType()));
		transTypeEdit.setText(rturnEntity.getTransType());
		piecesEdit.setText(String.valueOf(rturnEntity.getCrgPieces()));
		cargoNameEdit.setText(rturnEntity.getCrgName());
		volumeEdit.setText(String.valueOf(rturnEntity.getCrgVolume()));
		weightEdit.setText(String.valueOf(rturnEntity.getCrgWeight()));

		// Each trace step becomes one row of two cells, the formatted operation time and the cargo
		// status, appended in the order the result lists them.
		Object[] values = null;
		for (CargoTraceInfo traceInfo : rturnEntity.getTraceInfos()) {
			values = new Object[] { DateUtils.convertDateToString(traceInfo.getOperTime()), traceInfo.getCrgStatus() };
			tableHelper.addRowWithoutLine(this, traceTableBody, values);

		}

	}
}
