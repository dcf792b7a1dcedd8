/*
 * Shows one waybill's details, looked up in onCreate by the "wblcode" extra, and offers return,
 * reprint, sign-waybill printing and a phone call to the billing user. onCreate fills the views
 * and keeps the loaded WaybillDetail and the billing phone in fields that the click handlers read
 * later. Sign-waybill printing runs on a worker thread, which re-enables its button through
 * reprintHandler on the UI thread. Reprint passes the same extras on to ReLabelPrintActivity.
 */
package com.sybero.accept.printlist;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.accept.activity.ReLabelPrintActivity;
import com.sybero.accept.domain.AppreciationCost;
import com.sybero.accept.domain.WaybillDetail;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ModuleDataAccess;
import unnamed.Printer;
import unnamed.PrinterManager;
import unnamed.LabelPrintUtils;
import unnamed.ServiceException;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.ViewInject;

public class ImgWaybileDetailActivity extends BasicActivity {

	@ViewInject(R.id.img_detail_waybillCode)
	private TextView waybillCodeView;

	@ViewInject(R.id.img_detail_departDeptName)
	private TextView departDeptNameView;

	@ViewInject(R.id.img_detail_destinationDeptName)
	private TextView destinationDeptNameView;
	
	@ViewInject(R.id.img_detail_shipperName)
	private TextView shipperNameView;
	
	@ViewInject(R.id.img_detail_shipperPhone)
	private TextView shipperPhoneView;
	
	@ViewInject(R.id.img_detail_shipperAddress)
	private TextView shipperAddressView;

	@ViewInject(R.id.img_detail_consigneeName)
	private TextView consigneeNameView;
	
	@ViewInject(R.id.img_detail_consigneeAddress)
	private TextView consigneeAddressView;
	    
	@ViewInject(R.id.img_detail_consigneePhone)
	private TextView consigneePhoneView;
	
	@ViewInject(R.id.img_detail_appreciationCost)
	private TextView appreciationCostView;
	
	@ViewInject(R.id.img_detail_printsignwaybill)
	private Button printSignWaybillButton;
	
	@ViewInject(R.id.img_detail_backwaybillType)
	private EditText backWaybillTypeEdit;
	
	@ViewInject(R.id.img_detail_destination)
	private EditText destinationEdit;
	
	@ViewInject(R.id.img_detail_billinfo)
	protected Button billInfoButton;
	
	private PrintListService  waybillDetailQuery;
	/**
	 * Extras of the starting intent, kept so the reprint path can forward them unchanged; null
	 * when the intent had none.
	 */
	private Bundle intentExtras = null;
	/**
	 * Set only when the lookup succeeds; printSignWaybill prints from it.
	 */
	private WaybillDetail waybillDetail = null;
	private String billUserPhone;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_bill_detail);
		ActivityStack.get().addActivity(this);
		waybillDetailQuery = new PrintListService();
		intentExtras = getIntent().getExtras();
		// With no extras at all, the lookup still runs with this empty number.
		String waybillNo = "";
		if(intentExtras != null){
			waybillNo = (String)intentExtras.getSerializable("wblcode");
			// Extras are present but lack the key, so no lookup is made and every view stays
			// blank.
			if(waybillNo == null){
				ToastUtils.showShortToast(this, "不知道咋了");
				return;
			}
		}
		WaybillDetail waybillDetailEntity = waybillDetailQuery.queryWaybillDetail(waybillNo);
		// A failed lookup leaves every view empty and waybillDetail null.
		if(waybillDetailEntity == null){
			ToastUtils.showShortToast(this, "不知道咋了");
		}else{
			this.waybillDetail = waybillDetailEntity;
			this.waybillCodeView.setText(waybillDetailEntity.getWaybillCode());
			this.departDeptNameView.setText(waybillDetailEntity.getDepartDeptName());
			this.destinationDeptNameView.setText(waybillDetailEntity.getCustomerPickupOrgName());
			this.destinationEdit.setText(waybillDetailEntity.getDestinationDeptName());
			ModuleDataAccess moduleDataAccess = new ModuleDataAccess();
			try {
				// Shows the display value looked up for the return-bill type code; a lookup
				// failure is only logged and the field stays empty.
				this.backWaybillTypeEdit.setText(moduleDataAccess.queryValue(waybillDetailEntity.getReturnBillType()));
			} catch (ServiceException e) {
				e.printStackTrace();
			}
			// Type NONE disables sign-waybill printing for this waybill.
			if ("NONE".equals(waybillDetailEntity.getReturnBillType())) {
				this.printSignWaybillButton.setEnabled(false);
			}
			this.shipperNameView.setText(waybillDetailEntity.getShipperName());
			this.shipperAddressView.setText(waybillDetailEntity.getShipperAddress());
			this.shipperPhoneView.setText(waybillDetailEntity.getShipperPhone());
			
			this.consigneeAddressView.setText(waybillDetailEntity.getConsigneeAddress());
			this.consigneeNameView.setText(waybillDetailEntity.getConsigneeName());
			this.consigneePhoneView.setText(waybillDetailEntity.getConsigneePhone());
			// Without a billing user name the button keeps its layout text, but the phone is
			// stored below anyway, so the call path can still check it.
			if(!StringUtils2.isEmpty(waybillDetailEntity.getBillUserName())){
				billInfoButton.setText(waybillDetailEntity.getBillUserName() + "（" + waybillDetailEntity.getBiilUserPhone() + "）");
			}
			this.billUserPhone = waybillDetailEntity.getBiilUserPhone();
			
			List<AppreciationCost> appreciationCostList = waybillDetailEntity.getAppreciationCost();
			// Builds one name:cost line per surcharge plus a total line; e.g. costs 5 and 3 give
			// "A:5\n\rB:3\n\r合计 : 8.0", since the sum is a double.
			StringBuffer sb = new StringBuffer();
			double sum = 0.0;
			for ( int i = 0 ; i < appreciationCostList.size() ; i++) {
				sb.append(appreciationCostList.get(i).getAppreciationName());
				sb.append(":");
				sb.append(appreciationCostList.get(i).getAppreciationCost());
				sum +=appreciationCostList.get(i).getAppreciationCost().doubleValue();
				// The separator goes only between entries, because the total line adds its own.
				if(i < appreciationCostList.size()-1){
					sb.append("\n\r");
				}
				
			}
			// An empty surcharge list shows only the total line, with 0.0.
			sb.append("\n\r合计 : " + sum);
			this.appreciationCostView.setText(sb.toString());
		}
	}
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_return:
			ActivityStack.get().finishActivity(this);
			break;
			
		case R.id.img_detail_reprint:
			Intent intent = new Intent(ExpressApplication.getInstance(),ReLabelPrintActivity.class);
			// Forwards the extras this screen received, so the reprint screen gets the same
			// waybill key.
			intent.putExtras(intentExtras);
			startActivity(intent);
			break;
			
		case R.id.img_detail_printsignwaybill:
			printSignWaybill();
			break;
			
		case R.id.img_detail_billinfo:
			// 手机号码验证的正则表达式
			String phoneRegExp = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}|[0]{1}[0-9]{2,3}-[0-9]{7,8}$"; // 检查手机号码是否为正确格式
			boolean phoneValid = true;
			if (StringUtils2.isBlank(billUserPhone)) {
				phoneValid = false;
			} else {
				// A trimmed copy is validated, but the call below dials the untrimmed value.
				phoneValid = matchesRegex(phoneRegExp, billUserPhone.trim());
			}
			if (!phoneValid) {
				String message = "手机号码错误！";
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("温馨提示");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(message);
				builder.show();
				// Leaving the switch here means no call is placed.
				break;
			}
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + billUserPhone));
			startActivity(callIntent);
			break;
			
		}
	}
	
	/**
	 * Compiles regx on each call and needs a whole-string match; an empty number returns false
	 * without compiling.
	 */
	private boolean matchesRegex(String regx, String number) {
		if (StringUtils2.isEmpty(number)) {
			return false;
		}
		Pattern pattern = Pattern.compile(regx);
		Matcher m = pattern.matcher(number);
		return m.matches();
	}

	/**
	 * Created during construction on the UI thread, so its messages run there and can touch the
	 * button; any message re-enables it.
	 */
	private Handler reprintHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			printSignWaybillButton.setEnabled(true);
		}
	};
	
	private void printSignWaybill() {
		// Disabled before the thread starts, so further taps can't start a second print until
		// reprintHandler runs.
		printSignWaybillButton.setEnabled(false);
		new Thread() {
			public void run() {
				super.run();
				// Gives this worker thread a Looper before the toast and printer calls run on it.
				Looper.prepare();
				Printer printer = PrinterManager.getPriter(ImgWaybileDetailActivity.this);
				if (printer == null) {
					// No printer found: the user is told and the button is re-enabled, with no
					// print attempted.
					ToastUtils.showThreadToast(ExpressApplication.getInstance(),"没有找到打印机,请连接 !");
					reprintHandler.sendEmptyMessage(0);
				} else {
					LabelPrintUtils labelPrintUtils = new LabelPrintUtils(printer);
					// Two prints of the same detail; the button is re-enabled only after both
					// return.
					labelPrintUtils.signWaybillPrint(waybillDetail);
					labelPrintUtils.signWaybillPrint(waybillDetail);
					reprintHandler.sendEmptyMessage(0);
					// The message loop quits once printing is done, so loop() returns and the
					// thread ends.
					Looper.myLooper().quitSafely();
					Looper.loop();
				}
			}
		}.start();
	}
	
}
