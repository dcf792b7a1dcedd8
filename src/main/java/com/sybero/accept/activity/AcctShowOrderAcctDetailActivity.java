/*
 * Shows one billing record in EditText fields, turning codes into names through DictionaryService
 * and the helper utilities; the list screen passes the record in under acctDetailEntity. onCreate
 * must create dataService before fillForm, because fillForm and resolveDeptName both query it. The
 * update and reprint handlers each require a non-blank paid type on the record and a non-blank
 * waybill number in the form. They then open DriverBillingActivity or ReLabelPrintActivity with
 * the waybill under wblcode and finish this screen.
 */
package com.sybero.accept.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sybero.R;
import com.sybero.accept.domain.BillingEntity;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import unnamed.DateUtils;
import unnamed.DictionaryService;
import unnamed.PackageTypeUtils;
import unnamed.ServiceException;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.ViewInject;

public class AcctShowOrderAcctDetailActivity extends BasicActivity{
	
	@ViewInject(R.id.acctshow_edit_order_no)
	EditText orderNoEdit;
	@ViewInject(R.id.acctshow_edit_hurry_order)
	EditText hurryOrderEdit;
	@ViewInject(R.id.acctshow_edit_dept)
	EditText deptEdit;
	@ViewInject(R.id.acctshow_edit_wbl_no)
	EditText wblNoEdit;
	@ViewInject(R.id.acctshow_edit_transtype)
	EditText transTypeEdit;
	@ViewInject(R.id.acctshow_edit_accept_crgtype)
	EditText cargoTypeEdit;
	@ViewInject(R.id.acctshow_edit_accept_paytype)
	EditText payTypeEdit;
	@ViewInject(R.id.acctshow_edit_accept_submittime)
	EditText submitTimeEdit;
	@ViewInject(R.id.acctshow_edit_destnation)
	EditText destEdit;
	@ViewInject(R.id.acctshow_edit_packing)
	EditText packingEdit;
	@ViewInject(R.id.acctshow_edit_weight)
	EditText weightEdit;
	@ViewInject(R.id.acctshow_edit_pieces)
	EditText piecesEdit;
	@ViewInject(R.id.acctshow_edit_volumn)
	EditText volumeEdit;
	@ViewInject(R.id.acctshow_edit_take_method)
	EditText takeMethodEdit;
	@ViewInject(R.id.acctshow_edit_accept_billingMoney)
	EditText billingMoneyEdit;
	
	DictionaryService dataService;
	
	/**
	 * Set once in onCreate from the intent; the button handlers and checkOrderIsTransfer read it
	 * later.
	 */
	BillingEntity acctDetail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acct_order_detail);
		dataService = new DictionaryService();
		
		// getExtras() returns null when the intent carries no extras, so this line relies on the
		// caller attaching the bundle with this key.
		acctDetail = (BillingEntity) getIntent().getExtras().getSerializable("acctDetailEntity");
		fillForm(acctDetail);
	}
	
	private void fillForm(BillingEntity acctDetailEntity){
		orderNoEdit.setText(acctDetailEntity.getOrderCode());
		// Filled with the constant 10, not with any value from the record.
		hurryOrderEdit.setText(String.valueOf(10));
		// Both department fields go through resolveDeptName, so a failed lookup leaves the field
		// empty and the rest of the form still fills.
		deptEdit.setText(resolveDeptName(acctDetailEntity.getDepartDeptCode()));
		wblNoEdit.setText(acctDetailEntity.getWblCode());
		transTypeEdit.setText(dataService.queryTrnasType(acctDetailEntity.getTransType()));
		cargoTypeEdit.setText(acctDetailEntity.getCargoType());
		payTypeEdit.setText(dataService.queryPayTypeName(acctDetailEntity.getPaidType()));
		submitTimeEdit.setText(DateUtils.convertDateToString(acctDetailEntity.getSubmitTime()));
		destEdit.setText(resolveDeptName(acctDetailEntity.getDestDept()));
		packingEdit.setText(PackageTypeUtils.analysisPackgeType(acctDetailEntity.getWrapType()));
		weightEdit.setText(String.valueOf(acctDetailEntity.getWeight()));
		piecesEdit.setText(String.valueOf(acctDetailEntity.getPieces()));
		volumeEdit.setText(String.valueOf(acctDetailEntity.getCountVolume()));
		takeMethodEdit.setText(dataService.queryTakeTypeName(acctDetailEntity.getTakeType()));
		billingMoneyEdit.setText(String.valueOf((acctDetailEntity.getPaidFreight())));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * 判断订单号是否等于 TRANSFER_ORDER
	 * @return
	 */
	public boolean checkOrderIsTransfer(){
		// equals is called on the constant, so a null order code yields false instead of throwing.
		final String strType = "TRANSFER_ORDER";
		String orderCode = acctDetail.getOrderCode();
		return strType.equals(orderCode);
	}
	
	/**
	 * Returns an empty string when the lookup throws ServiceException, after printing the stack
	 * trace.
	 */
	private String resolveDeptName(String deptCode) {
		String deptName = "";
		try {
			deptName = dataService.queryDeptName(deptCode);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		return deptName;
	}
	
	public void updateBilling(View v){
		// A blank paid type on the record means billing was not entered, so editing is refused
		// before the waybill is read.
		String paidType = acctDetail.getPaidType();
		if(StringUtils2.isBlank(paidType)){
			ToastUtils.showToast(this, "未开单录入的运单不能修改 !");
		}
		else{
			// The waybill comes from the form field that fillForm filled from getWblCode.
			String strWblcode = wblNoEdit.getText().toString();
			if(StringUtils2.isBlank(strWblcode)){
				ToastUtils.showToast(this, "获取运单号失败 !");
			}
			else{		
				Intent intent = new Intent(this, DriverBillingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("wblcode", strWblcode);
				intent.putExtras(bundle);
				startActivity(intent);
				// Because this screen finishes here, Back from the billing screen returns to the
				// screen that came before this one.
				finish();
			}	
		}
	}
	
	public void onClientBack(View v){
		finish();
	}
	
	public void rePrintLabelClienker(View v){
		// Makes the same two checks as updateBilling, in the same order, but leads to label
		// reprinting.
		String paidType = acctDetail.getPaidType();
		if(StringUtils2.isBlank(paidType)){
			ToastUtils.showToast(this, "未开单录入的运单不能重打标签 !");
		}
		else{
			String strWblcode = wblNoEdit.getText().toString();
			if(StringUtils2.isBlank(strWblcode)){
				ToastUtils.showToast(this, "获取运单号失败 !");
			}
			else{	
				Intent intent = new Intent(this, ReLabelPrintActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("wblcode", strWblcode);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}	
		}
	}
	
}
