/*
 * Records a delivery that could not be completed as a pull-back. The courier scans or is handed an
 * arrive-sheet number, picks an exception cause and, for some causes, adds a remark or a later
 * delivery date, then submits. The number is looked up through SignService into signDetail, which
 * the confirm step requires and compares with the edited text. validateSignForm copies signDetail
 * and the form into signRecord, and SignService sends it while a progress dialog is shown.
 * SignService answers through handler, which closes the dialog and then either finishes the
 * activity or leaves it open for another try.
 */
package com.sybero.delivery.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;
import com.zbar.ScanCameraActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.BarcodeUtil;
import unnamed.DateUtils;
import unnamed.DialogUtil;
import unnamed.DictItem;
import unnamed.Logger;
import unnamed.PropertiesUtil;
import unnamed.SignDetailEntity;
import unnamed.SignRecordEntity;
import unnamed.SignService;
import unnamed.SpinnerUtils;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.UuidUtil;
import unnamed.ViewInject;

public class ExceptionSignSendBackActivity extends BasicActivity {	
	private final String tag = ExceptionSignSendBackActivity.class.getSimpleName();
	@ViewInject(R.id.sp_exception_exceptionCause)
	Spinner causeSpinner;
	@ViewInject(R.id.ll_senddate)
	LinearLayout sendDateLayout;
	@ViewInject(R.id.sp_exception_senddate)
	Spinner sendDateSpinner;
	@ViewInject(R.id.et_exception_sign_arrive_sheet)
	EditText arriveSheetEdit;
	@ViewInject(R.id.sp_exception_EditText_1)
	EditText reasonEdit;
	@ViewInject(R.id.et_exception_sign_arrive_Button)
	Button confirmButton;
	
	/**
	 * Created anew on each submission; handler checks it for null because it exists only after the
	 * first submission.
	 */
	public DialogUtil loadingDialog;
	/**
	 * Detail found for the current arrive sheet; it stays null until a lookup succeeds, and
	 * confirmation refuses to submit while it is null.
	 */
	private SignDetailEntity signDetail;
	private SignRecordEntity signRecord;
	private SignService signService;
	
	/**
	 * Success closes this screen through ActivityStack; failure only shows a toast, so the filled
	 * form stays for another attempt.
	 */
	public void showSignMsg(boolean success) {
		if(success){
			ToastUtils.showToast(this, "提交成功 !");
			ActivityStack.get().finishActivity(this);
		}		
			else
				ToastUtils.showToast(this, "提交失败!");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception_sign_send_back);
		signRecord = new SignRecordEntity();
		// The handler is given to SignService so that its result messages arrive in handleMessage
		// below.
		signService = new SignService(handler);
		// The date row starts hidden and is shown only when the cause listener sees
		// OTHER_TIME_DELIVERY.
		sendDateLayout.setVisibility(View.GONE);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// A number passed by the caller under wblcode is looked up at once, the same way a
			// scanned one is.
			String arrCode = (String) bundle.getSerializable("wblcode");			
			if (StringUtils2.isNotBlank(arrCode)) {
				arriveSheetEdit.setText(arrCode);
				signDetail = signService.qureryDeryCrgDetailEntity(arrCode,PropertiesUtil.getProperties("loginInfo.userCode"));
			}
		}
		@SuppressWarnings("unchecked")
		List<DictItem> dictList = (List<DictItem>)application.getAttribute(ExpressApplication.AppAttributeKey.PKP_PULLBACK_REASON);
	    SpinnerUtils.setSpinnerValues(this, causeSpinner, dictList);
	    // Offers the dates 1 through 15 days after the current date; each code is the
	    // year-month-day date that validateSignForm later parses with yyyy-MM-dd, and each label
	    // is month-day followed by the weekday in full-width parentheses.
	    List<DictItem> dateList = new ArrayList<DictItem>();
	    for (int i = 1; i <= 15; i++) {
	    	DictItem item = new DictItem();
	    	item.setDictCode(DateUtils.convertDateToStringYMD(DateUtils.getDateAfter(new Date(), i)));
	        item.setDictName(DateUtils.convertDateToStringMD(DateUtils.getDateAfter(new Date(), i))+"（"+DateUtils.getDayOfWeek(DateUtils.getDateAfter(new Date(), i))+"）");
	    	dateList.add(item);
		}
	    SpinnerUtils.setSpinnerValues(this, causeSpinner, dictList);
		SpinnerUtils.setSpinnerValues(this, sendDateSpinner, dateList);
		causeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the OTHER cause allows a free-text reason; any other cause disables the box
				// and clears it, so a remark typed earlier is not submitted.
				DictItem dict = (DictItem)causeSpinner.getSelectedItem();
				if (dict.getDictCode().equals("OTHER")) {
					reasonEdit.setEnabled(true);
				}else {
					reasonEdit.setEnabled(false);
					reasonEdit.setText("");
				}
				// Only OTHER_TIME_DELIVERY shows the date picker, although validateSignForm reads
				// the chosen date for every cause.
				if (dict.getDictCode().equals("OTHER_TIME_DELIVERY")) {
					sendDateLayout.setVisibility(View.VISIBLE);
				}else {
					sendDateLayout.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	public void onClickedReturn(View view) {
		Logger.i(tag, tag + "------>>onClickedReturn");
		// -10 is the same result code that onActivityResult ignores.
		this.setResult(-10);
		finish();
	}
	
	public void onClickedConfirm(View view) {
		Logger.i(tag, tag + "------>>onClickedConfirm");
		String arriveSheetNo = arriveSheetEdit.getText().toString();		
		if (StringUtils2.isBlank(arriveSheetNo)) {
			arriveSheetEdit.setError("到达联号还没有扫描哦！");
			return;
		}else if (!BarcodeUtil.isArriveSheet(arriveSheetNo)) {		
			ToastUtils.showToast(this, "到达联号不正确哦！");		
			return;
		}
		// Each attempt starts from a new record, which validateSignForm then fills.
		signRecord = new SignRecordEntity();
		// signDetail must be checked before validateSignForm, which reads it without a null check;
		// if the text no longer matches the looked-up sheet, the scanned value is restored and
		// nothing is submitted.
		if (signDetail == null) {	
			ToastUtils.showToast(this, "你还没有扫描到达联！");						
		}else if(!signDetail.getArriveSheetNo().equals(arriveSheetNo)){
			ToastUtils.showToast(this, "请不要修改已扫描的到达联,/n已自动恢复到扫描状态！");	
			arriveSheetEdit.setText(signDetail.getArriveSheetNo());			
			return;
		} 
		else if (validateSignForm()) {
			return;
		}else {
			// The dialog stays open until handler receives the service's reply.
			loadingDialog = new DialogUtil(ExceptionSignSendBackActivity.this);
	        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        loadingDialog.setTitle("请稍等");
	        loadingDialog.setMessage("正在提交拉回数据......");
	        loadingDialog.show();
	        signService.sendAndSaveSignDetail(signRecord,"DERY_05",signDetail);  
		}
	}
	
	/**
	 * 填充签收记录；异常原因为其他且未填写备注时返回 true
	 * 
	 * @return
	 */
	private boolean validateSignForm() {
		// The record is filled completely even when the remark is missing, and true means stop;
		// for example, cause OTHER with an empty box puts an error on the reason field and returns
		// true.
		boolean remarkMissing = false;
		signRecord.setId(UuidUtil.getUUID());
		signRecord.setWblCode(signDetail.getWblCode());
		signRecord.setScanFlag("Y");
		signRecord.setScanTime(new Date());
		signRecord.setPieces(signDetail.getPieces());
		signRecord.setArrInfoCode(signDetail.getArriveSheetNo());
		signRecord.setTruckCode((String)application.getAttribute(ExpressApplication.AppAttributeKey.truckCode));
		signRecord.setScanTime(new Date());
		signRecord.setSourceSystem(signDetail.getSourceSystem());
		DictItem dict = (DictItem)causeSpinner.getSelectedItem();
		DictItem dictDate = (DictItem)sendDateSpinner.getSelectedItem();
		if (dict != null) {
			// The cause code serves both as sign status and as exception reason.
			signRecord.setSignStatus(dict.getDictCode());
			signRecord.setExcpReason(dict.getDictCode());
			if(StringUtils2.isNotBlank(signRecord.getExcpReason()) 
					&& signRecord.getExcpReason().equals("OTHER")
					&& StringUtils2.isBlank(reasonEdit.getText().toString())){
				reasonEdit.setError("异常原因为其他的必须填写备注原因哦!");
				remarkMissing = true;
			}
		}
		if (dictDate != null) {
			// Set whenever the date spinner has a selection, even while its row is hidden.
			signRecord.setNextDeliverTime(DateUtils.convertStringToDatePattern(dictDate.getDictCode(), "yyyy-MM-dd"));
		}
		// For any cause but OTHER the listener has cleared the box, so the remark is empty.
		signRecord.setRemark(reasonEdit.getText().toString());		
		return remarkMissing;
	}
	
	/**
	 * Message what 1 means success and 0 means failure; any other value only closes the dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
			switch (msg.what) {
			case 0:
				showSignMsg(false);
				break;
			case 1:
				showSignMsg(true);
				break;
			}
		};
	};
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data ){
 		// Only result code 4 carries a scanned barcode, under the barCode extra; the request code
 		// is not checked.
 		if(-10 == resultCode){
 			return;
 		}
 		switch (resultCode) {
		case 4:
			Bundle bundle = data.getExtras();
 			if(null!= bundle){
 				String scanBarcode = bundle.getString("barCode");
 				handleScanResult(scanBarcode);
 			}
			break;
		default:
			break;
		}
	}
	
	public void onClickedScan(View view) {
		Intent intent = new Intent(this, ScanCameraActivity.class);
		// The scanner is started with photo set to false, and its answer returns through
		// onActivityResult.
		intent.putExtra("photo", false);
		startActivityForResult(intent,4);
	}
	
	private void handleScanResult(String barcode){		
		// A blank scan is ignored. A valid arrive sheet replaces both the field and signDetail; if
		// the lookup finds nothing, signDetail becomes null, so confirmation refuses until a good
		// scan.
		if (StringUtils2.isBlank(barcode)) {
			return ;
		}
		if(BarcodeUtil.isArriveSheet(barcode)){	
			arriveSheetEdit.setText(barcode);
			signDetail = signService.qureryDeryCrgDetailEntity(barcode,PropertiesUtil.getProperties("loginInfo.userCode"));
			if (signDetail == null) {
				arriveSheetEdit.setError("扫描的到达联不存在哦,请重新扫描！");
				return;
			}else if (signDetail != null) {
				// The field shows the sheet number as stored in the detail, which is the value
				// confirmation compares against.
				arriveSheetEdit.setText(signDetail.getArriveSheetNo());
			}
			
		}else{
			// A scan of another barcode type only warns when no arrive sheet has been entered yet,
			// so an existing one is kept silently.
			if(StringUtils2.isBlank(arriveSheetEdit.getText().toString()))
				ToastUtils.showToast(this, "扫描的不是到达联请扫描到达联哦！");
		}
	}
}
