/*
 * Android screen where a driver signs for a shipment with exceptions. It loads the sign detail for
 * an arrive sheet through SignService and builds one list row per scanned label, each carrying a
 * refusal flag and an exception reason. On confirm it turns those rows into a SignRecordEntity and
 * checks the piece count, payment, invoice choice, receipt type and photo count before sending the
 * record. The service reports the send result through signHandler. Ten photo slots are kept in
 * photoPaths: slots 0-3 are fixed and 4-9 are extras. The slot paths are loaded per waybill when
 * the screen fills and are saved again on pause until a sign succeeds.
 */
package com.sybero.delivery.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;
import com.sybero.util.image.ImageUtils;
import com.zbar.ScanCameraActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import unnamed.DialogUtil;
import unnamed.DictItem;
import unnamed.LabelSerialEntity;
import unnamed.Logger;
import unnamed.BarcodeUtil;
import unnamed.PayEntity;
import unnamed.PropertiesUtil;
import unnamed.SignDetailEntity;
import unnamed.SignRecordEntity;
import unnamed.SignService;
import unnamed.SpinnerUtils;
import unnamed.StringUtils2;
import unnamed.ScanRowManager;
import unnamed.UuidUtil;
import unnamed.ToastUtils;
import unnamed.ViewInject;

/**
 * 司机签收异常件
 */
@SuppressLint("HandlerLeak")
public class ExceptionSignActivity extends BasicActivity{
	/**
	 * 异常签收图片界面待选界面请求标志
	 */
	private static final int REQUEST_PHOTO_SELECT = 888;
	/**
	 * 异常签收图片预览界面请求标志
	 */
	private static final int REQUEST_PHOTO_PREVIEW = 666;

	/**
	 * Prefix for the log lines written by onClickedReturn and receiptTypeSuccess.
	 */
	private final String TAG = ExceptionSignActivity.class.getSimpleName() ;
	/**
	 * 是否提供定额发票
	 */
	private String isOfferInvoice = null;

	/**
	 * Read from the "sheelNo" extra and used only for the first detail lookup in onCreate.
	 */
	private String sheetNo;
	/**
	 * A new record is created on each confirm attempt in receiptTypeSuccess and is filled by
	 * fillSignRecord before it is sent.
	 */
	private SignRecordEntity signRecord;
	/**
	 * Detail for the current arrive sheet. Scanning another arrive sheet replaces it, and it
	 * becomes null when the lookup finds nothing, which blocks confirm.
	 */
	private SignDetailEntity signDetail;
	/**
	 * Built with signHandler in onCreate so that submit results reach the handler.
	 * onClickedConfirm creates a replacement only when this is null.
	 */
	private SignService deryService ;

	/**
	 * Each entry is the Object[] returned by ScanRowManager.addRow. The code reads index 0 as the
	 * row layout, 1 as its bottom border view, 3 as the label code, 4 as the refusal text "是"/"否"
	 * and 5 as the reason name.
	 */
	private List<Object[]> scannedRows = new  ArrayList<Object[]>() ;
	/**
	 * Rebuilt by getLabelSeriCode to hold only the labels that are not refused. Its size becomes
	 * the signed piece count, and an empty list means every label was refused.
	 */
	private List<LabelSerialEntity> labelSerialList = new ArrayList<LabelSerialEntity>();
	/**
	 * Set from the payment screen's result, which comes back with result code 10.
	 */
	private PayEntity payInfo = null; // 收银的返回值
	private boolean hasPayInfo;
	/**
	 * Copied from payInfo in needsPayment. receiptTypeSuccess defaults it to "CH" when blank and
	 * writes it into the record last.
	 */
	private String payTypeCode;
	/**
	 * Amount still to collect. When it is zero or less, the invoice radios are disabled, the
	 * invoice choice is forced to "N" and no payment is required.
	 */
	private double receivableAmount; // 应收总金额
	/**
	 * Waybill number split out of the arrive sheet in validateAndAddRow, so a scanned waybill can
	 * be compared against it.
	 */
	private String wblCodeFromSheet = "";

	@ViewInject(R.id.exception_sign_list)
	private LinearLayout exceptionSignList;// 签收里列表LinearLayout控件
	/**
	 * 签收选择数据字典信息
	 */
	List<DictItem> dictList = null ;

	@ViewInject(R.id.et_exception_sign_arrive_sheet)
	private EditText arriveSheetInput; // 到达联条码
	@ViewInject(R.id.et_exception_sign_wblCode)
	private EditText wblCodeInput; // 运单号条码

	@ViewInject(R.id.et_exception_sign_labelCode)
	private EditText labelCodeInput; // 标签号条码
	@ViewInject(R.id.exception_amount)
	private TextView exceptionAmountText; // 到付应收总金额
	@ViewInject(R.id.excpSign_scanPieces)
	private TextView scanPiecesText;// 扫描件数

	@ViewInject(R.id.sp_exception_exceptionCause)
	private Spinner exceptionCauseSpinner; // 异常原因
	@ViewInject(R.id.cb_exception_REG)
	private CheckBox regCheckBox; // 拒收
	@ViewInject(R.id.driver_dery_isofferInvoiceY)
	private RadioButton invoiceYesRadio; // 是否定额发票 是
	@ViewInject(R.id.driver_dery_isofferInvoiceN)
	private RadioButton invoiceNoRadio; // 是否定额发票 否


	public ProgressDialog signProgressDialog;
	@ViewInject(R.id.et_exception_signPerson)
	private EditText signPersonInput; // 签收人



	/**
	 * Dismisses the progress dialog opened by sign, then reports the result: what 1 means success
	 * and 0 means failure. Any other code only dismisses the dialog.
	 */
	Handler signHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (signProgressDialog != null)
				signProgressDialog.dismiss();
			switch (msg.what) {
			case 0:
				showSignMsg(false);
				break;
			case 1:
				showSignMsg(true);
				break;
			}
		}
	};
	/**
	 * On success it sets signSucceeded, so onPause stops saving photo paths, and then closes the
	 * screen through ActivityStack. On failure the screen stays open so the user can retry.
	 */
	public void showSignMsg(boolean success){
		if(success){
			ToastUtils.showToast(ExceptionSignActivity.this, "签收成功 !");
			signSucceeded = true;
			ActivityStack.get().finishActivity(ExceptionSignActivity.this);
		}else{
			ToastUtils.showToast(ExceptionSignActivity.this, "签收失败 ,网络异常, 请重新签收!");
		}
	}
	/**
	 * The service must exist before the detail lookup. When extras are present, fillSignDetail
	 * runs before loadSignSituation, so initPhotoViews records the spinner position before the
	 * spinner has any values.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception_sign);
		
		ActivityStack.get().addActivity(ExceptionSignActivity.this);
		Bundle b = getIntent().getExtras();
		deryService = new SignService(signHandler);
		if(b != null){
			sheetNo =b.getString("sheelNo") ;
			signDetail = deryService.qureryDeryCrgDetailEntity(sheetNo,
					PropertiesUtil.getProperties("loginInfo.userCode"));
			fillSignDetail();
		}
		loadSignSituation(); //加载签收情况
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	
	/**
	 * Fills the inputs from signDetail. For ECS sources the ECS to-pay amount is both kept and
	 * shown. Otherwise amount plus paymentAmt is shown while only amount is kept. For example,
	 * amount 50 and paymentAmt 20 show 70 but keep 50.
	 */
	private void fillSignDetail() {
		if (signDetail != null) {
			if(signDetail.getIsVal().equals("Y")){
				ToastUtils.showToast(ExceptionSignActivity.this, "该货物为贵重物品,请核对收货人信息!");
			}
			arriveSheetInput.setText(signDetail.getArriveSheetNo());
			wblCodeInput.setText(signDetail.getWblCode());

			receivableAmount = signDetail.getAmount();
			//需要更新ECS待付金额
			if(StringUtils2.equals("ECS", signDetail.getSourceSystem())){
				 receivableAmount = signDetail.getEcsToPayAmount();
				 exceptionAmountText.setText(String.valueOf(receivableAmount));
			}else{
				 exceptionAmountText.setText(String.valueOf(receivableAmount+signDetail.getPaymentAmt()));
			}
			signPersonInput.setText(signDetail.getCustomerName());
			String title = "共" + String.valueOf(signDetail.getPieces()) + "件";
			scanPiecesText.setText(title);
			// Nothing to collect, so there is no invoice choice; receiptTypeSuccess sets it to "N"
			// itself.
			if(receivableAmount -0.0 <=0.0){
				invoiceYesRadio.setEnabled(false);
				invoiceNoRadio.setEnabled(false);
			}
			initPhotoViews();
		}
	}

	/**
	 * 加载签收情况
	 */
	private void loadSignSituation() {
		// The reason list comes from an application attribute. A "ZERO" placeholder is put at
		// index 0 unless the first item already has that code, which keeps it from being added
		// twice.
		dictList = (List<DictItem>) application
				.getAttribute(ExpressApplication.AppAttributeKey.PKP_SIGN_SITUATION);
		if (!CollectionUtils.isEmpty(dictList)) {
			if (!dictList.get(0).getDictCode().equals("ZERO"))
				dictList.add(0, addNullDictObject());
			SpinnerUtils.setSpinnerValues(ExceptionSignActivity.this, exceptionCauseSpinner, dictList);
		}

	}

	/**
	 * 扫描控件点击
	 * 
	 * @param view
	 */
	public void onClickedScan(View view) {
		// Request code 4. The scanner's barcode comes back in onActivityResult under result code
		// 4.
		Intent intent = new Intent(this, ScanCameraActivity.class);
		//扫一扫
		intent.putExtra("photo", false);
		startActivityForResult(intent, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, not requestCode. Result code -10 is ignored. Codes 4, 10
		// and 11 come from the scanner, the payment screen and a screen that returns an amount.
		// RESULT_OK is used for photos, and handlePhotoResult tells select from preview by
		// requestCode.
		if (-10 == resultCode) {
			return;
		}
		switch (resultCode) {
			case 4:
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String barcode = bundle.getString("barCode");
					handleScannedBarcode(barcode);
				}
				break;
			case 10:
				Bundle payBundle = data.getExtras();
				if (payBundle != null) {
					// A null PayEntity clears hasPayInfo and leaves the amount shown.
					payInfo = (PayEntity) payBundle.getSerializable("payType");
					if(payInfo != null){
						hasPayInfo = true;
						exceptionAmountText.setText(String.valueOf(payInfo.getPayAmount()));
					}else{
						hasPayInfo = false;
					}
				}
				break;
			case RESULT_OK:
				handlePhotoResult(requestCode,data);
				break;
			case 11:
				Bundle returnBundle = data.getExtras();
				if (returnBundle != null) {
					// Replaces the shown amount with the returned string; receivableAmount is not
					// changed.
					String dfAmount =(String) returnBundle.getSerializable("return");
					exceptionAmountText.setText(dfAmount);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * 收银按钮
	 * @param v
	 */
	public void onClickPayType(View v) {
		// Without a detail there is nothing to collect. Otherwise the detail is sent to the
		// payment screen, whose answer arrives under result code 10.
		if(signDetail == null){
			ToastUtils.showToast(ExceptionSignActivity.this, "没有要收款的明细!");
		}else{
			Intent intent = new Intent(this, PaymentActitity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("signDetailEntity", signDetail);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}



	}

	/**
	 * 处理扫描到达联，运单条码
	 *@param barcode 条码
	 */
	private void handleScannedBarcode(String barcode) {
		// Blank barcodes are ignored. An arrive sheet barcode replaces the detail and refills the
		// screen. Any other barcode is treated as a label barcode: it needs an arrive sheet
		// already entered, and its waybill and serial parts fill the inputs before a row is
		// attempted.
		if (!StringUtils2.isBlank(barcode)) {
			if (BarcodeUtil.isArriveSheet(barcode)) {
				//  扫描条码分析为到达联
				arriveSheetInput.setText(barcode);
				//  根据到达联查询签收明细
				signDetail = deryService.qureryDeryCrgDetailEntity(barcode, PropertiesUtil.getProperties("loginInfo.userCode"));
				if (signDetail == null) {
					arriveSheetInput.setError("扫描的到达联不存在哦,请重新扫描！");
				} else {
					fillSignDetail();
				}

			} else {
				//  扫描条码分析为运单条码
				if (StringUtils2.isBlank(arriveSheetInput.getText().toString())) {
					ToastUtils.showToast(ExceptionSignActivity.this, "到达联还没有扫描哦！");
				} else {
					String wblcode = BarcodeUtil.splitWblcode(barcode);
					wblCodeInput.setText(wblcode);
					String seriCode = BarcodeUtil.splitSeriCode(barcode);
					labelCodeInput.setText(seriCode);
					validateAndAddRow();
				}
			}
		}
	}

	/**
	 * 调用此方法来添加<code>LinearLayout</code>列表行
	 * 
	 * @param view
	 */
	public void addRow(View view) {
		validateAndAddRow();
	}

	/**
	 * 进行必要的<code>EditText</code>编辑框检查，然后添加<code>LinearLayout</code>列表行
	 */
	private void validateAndAddRow() {
		String arriveSheetNo = arriveSheetInput.getText().toString();
		if (StringUtils2.isBlank(arriveSheetNo)) {
			arriveSheetInput.setError("到达联号还没有扫描哦！");
		} else if (!BarcodeUtil.isArriveSheet(arriveSheetNo)) {
			ToastUtils.showToast(ExceptionSignActivity.this, "到达联号不正确哦！");
		} else {
			//从到达联条码分割出运单号
			wblCodeFromSheet = BarcodeUtil.splitWblcode(arriveSheetNo);

			String wblcodeValue = wblCodeInput.getText().toString();
			if (StringUtils2.isBlank(wblcodeValue)) {
				wblCodeInput.setError("运单号不允许为空哦！");
			} else if (!BarcodeUtil.isWblCode(wblcodeValue)) {
				wblCodeInput.setError("运单号不正确！");
			} else {
				if (StringUtils2.isBlank(wblCodeFromSheet)) {
					ToastUtils.showToast(ExceptionSignActivity.this, "到达联还没有扫描哦！");
				} else if (!wblCodeFromSheet.equals(wblcodeValue)) {
					ToastUtils.showToast(ExceptionSignActivity.this, "运单号与到达联上的运单号不一致，请重新扫描！");
				} else {
					//新增标签号判断
					String labelCodeValue = labelCodeInput.getText().toString();
					if (StringUtils2.isBlank(labelCodeValue)) {
						labelCodeInput.setError("标签号不允许为空哦！");
					}else if(!isExistLabelCode(labelCodeValue)){
						labelCodeInput.setError("标签号不正确哦！");
					} else {
						String refusedValue;
						if (regCheckBox.isChecked()) {
							refusedValue = "是";
						} else {
							refusedValue = "否";
						}
						/*异常件信息扩展属性-spinner选择*/
						String exceptionReason = "";
						DictItem eReason = (DictItem) exceptionCauseSpinner.getSelectedItem();
						if(eReason !=null && eReason.getDictName().equals("请选择")){
							ToastUtils.showToast(ExceptionSignActivity.this, "请选择异常原因！");
						}else  if(eReason !=null && eReason.getDictName().equals("正常签收") && regCheckBox.isChecked()){
							ToastUtils.showToast(ExceptionSignActivity.this, "正常签收不能勾选拒收！");
						}else{
							// The reason name, not its code, is stored in the row. fillSignRecord
							// and getLabelSeriCode map it back to a code through
							// queryStatusByReason.
							if(!eReason.getDictName().equals("请选择")){
								exceptionReason = eReason.getDictName();
							}
							//如果标签号重复，清除之前的列表行
							if(!removeRow(labelCodeValue)){
								String[] values = new String[] { wblcodeValue, labelCodeValue, refusedValue, exceptionReason };
								ScanRowManager rowManager = new ScanRowManager();
								Object[] row = rowManager.addRow(ExceptionSignActivity.this,
										exceptionSignList, values);
								scannedRows.add(row);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 删除标签号对应的列表行.
	 * @param sericode
	 * @return 删除了列表行时返回true
	 */
	public boolean removeRow(String sericode ) {
		// Matches on row[3], the label code. It removes the row view and its border from the list
		// layout, then removes the entry.
		boolean removed = false;
		for (Object[] row : scannedRows) {

			if (row[3].toString().equals(sericode)) {
				removed = true ;
				LinearLayout ll = (LinearLayout) row[0];
				View borderBottom = (View) row[1];
				exceptionSignList.removeView(ll);
				exceptionSignList.removeView(borderBottom);

				ToastUtils.showToast(ExceptionSignActivity.this, "已清除已扫描过的流水号"
						+ sericode);
				scannedRows.remove(row);
				// Stopping right after the list removal keeps the for-each loop from stepping on
				// after the list changed, which would throw ConcurrentModificationException.
				break;
			}
		}
		return removed ;
	}
	/**
	 *  标签号是否属于当前签收明细
	 *  @param sericode
	 *  @return
	 *  boolean
	 */
	public boolean isExistLabelCode(String sericode){
		// Returns false when there is no detail or the detail has no label codes.
		boolean exists = false;
		if(signDetail != null && CollectionUtils.isNotEmpty(signDetail.getLabelCodes())){
			for(String code : signDetail.getLabelCodes()){
				if(sericode.equals(code)){
					exists = true;
					break;
				}
			}
		}
		return exists ;
	}
	/**
	 * 是否还需要先到收款界面收款
	 * @return
	 */
	private boolean needsPayment(){
		// Returns true when money is due and no usable payment result exists. When a payment
		// result exists it also copies its type into payTypeCode. For example, 30 due with no
		// payment returns true, while 0 due returns false either way.
		boolean rtn = false;
		//应收 > 0 且已点击付款
		 if(receivableAmount - 0.0 > 0.0 && hasPayInfo){
			if(payInfo != null){ //有付款且有付款类型
				payTypeCode = payInfo.getPayTypeCode();
				rtn = false;
			}else{ //有付款，但没有付款类型
				rtn = true;
			}
		 }else if(receivableAmount - 0.0 > 0.0 && !hasPayInfo){ //需要付款但没有点击付款
			rtn = true;
		 }
		return rtn;
	}



	/**
	 * 组装签收实体.
	 */
	private void fillSignRecord() {
		// Needs a non-empty scannedRows, because get(0) is read below. receiptTypeSuccess only
		// calls this once the row count equals the detail's pieces, which is above zero.
		signRecord.setId(UuidUtil.getUUID());
		signRecord.setWblCode(signDetail.getWblCode());
		signRecord.setScanFlag("Y");// 扫描标志
		signRecord.setScanTime(new Date());
		signRecord.setSignTime(new Date());
		// 是否提供发票
		signRecord.setIsofferInvoice(isOfferInvoice);
		String signPersons = signPersonInput.getText().toString();
		signRecord.setSignPerson(signPersons);
		signRecord.setArrInfoCode(signDetail.getArriveSheetNo());
		signRecord.setTruckCode((String) application
				.getAttribute(ExpressApplication.AppAttributeKey.truckCode));

		// The pay type written here is later overwritten by payTypeCode in receiptTypeSuccess.
		if (payInfo != null) {  //选择支付类型，且需要付款
			signRecord.setBankTradeSerail(payInfo.getBankTradeSerail());
			signRecord.setCodBankTradeSerail(payInfo.getBankTradeSerail());
			signRecord.setPayType(payInfo.getPayTypeCode());
		} else {
			//没有收银信息，默认现金
			signRecord.setPayType("CH");
		}
		signRecord.setScanTime(new Date());

		// 统计不同异常原因的组合数，大于0即为同票多类异常
		int count = 0;

		// Counts ordered pairs of rows whose reasons are both abnormal and different. Reasons [破损,
		// 潮湿, 正常签收] give the pairs (0,1) and (1,0), so count is 2 and the status is multi-type
		// exception. [破损, 破损, 正常签收] give 0.
		for (int i = 0; i < scannedRows.size(); i++) {
			if (!scannedRows.get(i)[5].equals("正常签收")) {
				for (int j = 0; j < scannedRows.size(); j++) {
					if (i != j) {
						if (!scannedRows.get(i)[5].equals(scannedRows.get(j)[5])) {
							if (!scannedRows.get(j)[5].equals("正常签收")) {
								count++;
							}

						}
					}

				}
			}
		}
		if (count > 0) {
			signRecord.setSignStatus("UNNORMAL_SAMEVOTEODD");
			signRecord.setExcpReason("同票多类异常");
		} else {
			// With count 0, every abnormal row shares one reason. If the first row is normal, the
			// loop picks up that shared reason; if every row is normal, "正常签收" is kept. The status
			// is the dictionary code of the reason.
			String eReason = scannedRows.get(0)[5].toString();
			if (eReason.equals("正常签收")) {
				for (Object[] obj : scannedRows) {
					if (!obj[5].equals("正常签收")) {
						eReason = obj[5].toString();
					}
				}
			}
			signRecord.setSignStatus(queryStatusByReason(eReason));
			signRecord.setExcpReason(eReason);
		}

		// getLabelSeriCode must run before labelSerialList.size() because it rebuilds that list.
		// Pieces therefore counts only labels that are not refused.
		signRecord.setLabelCodes(getLabelSeriCode());
		signRecord.setPieces(labelSerialList.size());
	}

	/**
	 * 获取并填充记录标签流水号.
	 * @return 所有已扫描的标签流水号
	 */
	public List<LabelSerialEntity> getLabelSeriCode() {

		// Returns every scanned label, refused ones included, while labelSerialList gets only the
		// signed ones. A refused label is marked REFUSE, others SIGN. Goods-short is "Y" only for
		// the reason "异常-内物短少".
		List<LabelSerialEntity> list = new ArrayList<LabelSerialEntity>();
		labelSerialList.clear();
		if (CollectionUtils.isNotEmpty(scannedRows)) {
			for (Object[] value : scannedRows) {
				LabelSerialEntity labelSerial = new LabelSerialEntity();
				String labelStatus = (String) value[4];

				labelSerial.setLabelCode((String) value[3]);
				String reason =(String) value[5];
				String signSituation = queryStatusByReason((String) value[5]);
				labelSerial.setSignSituation(signSituation);
				if(reason.equals("异常-内物短少")){
					labelSerial.setGoodShorts("Y");
				}else{
					labelSerial.setGoodShorts("N");
				}
				if(labelStatus.equals("是")){
					labelSerial.setSignStatus("REFUSE");
				}else{
					labelSerial.setSignStatus("SIGN");
					labelSerialList.add(labelSerial);
				}
				list.add(labelSerial);
			}
		}
		return list;
	}

	/**
	 * 返回按钮
	 * 
	 * @param view
	 */
	public void onClickedReturn(View view) {
		Logger.i(TAG, TAG + "------>>onClickedReturn");
		ActivityStack.get().finishActivity(ExceptionSignActivity.this);
	}

	/**
	 * 确定按钮
	 * 
	 * @param view
	 */
	public void onClickedConfirm(View view) {
		// Falls back to a service built without signHandler only when none exists.
		if (deryService == null) {
			deryService = new SignService();
		}
                receiptTypeSuccess();
	}

	/**
	 *
	 * <p/>
	 * <p>Description: 签收单提醒</p>
	 */

	public void receiptTypeSuccess() {
		// Validation runs in order, and each failure shows a message and stops: the arrive sheet,
		// the detail, the scanned count against the detail's pieces, refusals, payment, the
		// invoice choice and finally the receipt type prompt.
		Logger.i(TAG, TAG + "------>>onClickedConfirm");
		String arriveSheetNo = arriveSheetInput.getText().toString();
		if (StringUtils2.isBlank(arriveSheetNo)) {
			arriveSheetInput.setError("到达联号还没有扫描！");
		} else if (!BarcodeUtil.isArriveSheet(arriveSheetNo)) {
			ToastUtils.showToast(ExceptionSignActivity.this, "到达联号不正确！");
		} else {
			//异常原因 在提交时，再获取
			signRecord = new SignRecordEntity();
			if (signDetail == null) {
				ToastUtils.showToast(ExceptionSignActivity.this, "到达联号不正确！");
			} else {  //首先根据到达单号查询出运单号下标签数值是否和此labels数组的个数是否相同
				int scanPieces = scannedRows.size();
				if (scanPieces == 0) {
					ToastUtils.showToast(ExceptionSignActivity.this, "你还没有扫描数据到列表 !");
				} else if (signDetail.getPieces() == 0) {
					ToastUtils.showToast(ExceptionSignActivity.this, "待签收件数为0,不能签收 !");
				} else if (scanPieces != signDetail.getPieces()) {
					ToastUtils.showToast(ExceptionSignActivity.this, "请扫描完后再提交 !");
				} else {
						// This runs before the checks below because it rebuilds labelSerialList,
						// and needsPayment then sets payTypeCode.
						fillSignRecord();
						if(CollectionUtils.isEmpty(labelSerialList)){
							ToastUtils.showToast(ExceptionSignActivity.this, "流水号全部为拒收状态，请派送拉回！");
						}else if (needsPayment()){ //需要付款，但没有点击付款时
							ToastUtils.showToast(ExceptionSignActivity.this, "请先到收款界面收款");
						}else{
							// With nothing due, the invoice choice is forced to "N", so disabled
							// radios do not block the sign.
							if(receivableAmount - 0.0 <=0.0){
								isOfferInvoice = "N";
							}
							if(StringUtils2.isBlank(payTypeCode)){
								payTypeCode = "CH";
							}
							signRecord.setPayType(payTypeCode);

							// isOfferInvoice stays null until a radio is clicked, so a choice is
							// required whenever money is due.
							if (StringUtils2.isBlank(isOfferInvoice)) {  //首先判断签收发票
								ToastUtils.showToast(ExceptionSignActivity.this,  "请选择是或否提供定额发票 !");
							} else {
								// These three receipt types ask for confirmation first. "否" closes
								// the screen without signing, and onPause then keeps the chosen
								// photos.
								if (signDetail.getReceiptType().equals("FAX") || signDetail.getReceiptType().equals("ORIGINAL") ||  signDetail.getReceiptType().equals("ARRIVESHEET_FAX")) {
									String type = deryService.queryReceiptType(signDetail.getReceiptType());
									String msgTitle = "该运单需要（" + type + "）" + ",是否继续签收？";

									AlertDialog.Builder builder = new AlertDialog.Builder(ExceptionSignActivity.this);
									builder.setMessage(msgTitle);
									builder.setTitle("温馨提示：");
									builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											checkSignPhoto();
										}
									});
									builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											finish();
										}
									});
									builder.create().show();
								} else {
									checkSignPhoto();
								}
							}
						}
				}
			}
		}
	}
	/**
	 * i ends at the first empty fixed slot among 0-3. For example, with slots 0 and 1 filled and 2
	 * empty, i is 2 and the user is asked whether to go on. The paths are saved before that
	 * question.
	 */
	public void checkSignPhoto(){
		int i=0;
		for(i=0;i<4;i++){
			if(photoPaths[i]==null || "".equals(photoPaths[i])){
				break;
			}
		}
		deryService.saveExceptionSignPhoto(signRecord.getWblCode(),photoPaths);
		if(i<4){
			String msgTitle = "您上传的图片小于4张,是否继续签收？";

			AlertDialog.Builder builder = new AlertDialog.Builder(ExceptionSignActivity.this);
			builder.setMessage(msgTitle);
			builder.setTitle("温馨提示：");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					sign();
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}else{
			sign();
		}
	}

	public  void sign(){
		// The dialog is dismissed by signHandler when the service posts its result. A thrown
		// exception only shows its message.
		signProgressDialog = DialogUtil.show(ExceptionSignActivity.this, "请稍等","正在提交签收数据......", true, true);

		try {
			 //普通异常签收流程
			submitResult = deryService.sendAndSaveSignDetail(signRecord, "DERY_04", signDetail);
		} catch (Exception e) {
			ToastUtils.showToast(ExceptionSignActivity.this, e.getMessage());
		}
	}

	Boolean submitResult = false;

	/**
	 * 
	 * <p>
	 * Description: Radio 点击事件 处理
	 * </p>
	 */
	public void onRadioButtonClicked(View view) {
		// Stores "Y" or "N" for the invoice choice that receiptTypeSuccess requires.
		switch (view.getId()) {

		// 是否提供定额发票
		case R.id.driver_dery_isofferInvoiceY:
			isOfferInvoice = "Y";
			break;
		case R.id.driver_dery_isofferInvoiceN:
			isOfferInvoice = "N";
			break;

		}
	}

	/**
	 * 生成“请选择”字典对象.
	 *
	 * @return DictItem
	 */
	public DictItem addNullDictObject() {
		// The "ZERO" placeholder that loadSignSituation puts first in the reason list. Its name
		// comes from a string resource.
		DictItem dict = new DictItem();
		dict.setDictCode("ZERO");
		dict.setDictName(getResources().getText(R.string.pleaseSelect)
				.toString());

		return dict;

	}

	/**
	 * 
	 * <p>
	 * Description: 根据异常原因映射异常状态
	 * </p>
	 * 
	 * @return String
	 */
	public String queryStatusByReason(String reason) {
		// Maps a reason name to its dictionary code. When names repeat the last match wins, and a
		// name that is not found gives "".
		String dictCode = "";
		for (DictItem dictionary : dictList) {
			if (dictionary.getDictName().equals(reason)) {
				dictCode = dictionary.getDictCode();
			}
		}
		return dictCode;
	}

	/**
	 * Slots 0-3 hold the fixed photos, with slot 2 depending on the chosen reason; slots 4-9 hold
	 * extras labelled "其他1" to "其他6". initPhotoViews replaces this array with the paths loaded for
	 * the waybill.
	 */
	private  String[] photoPaths = new String[10];
	/**
	 * Filled by initPhotoViews, in the same order as photoLayoutIds.
	 */
	private LinearLayout[] photoLayouts = new LinearLayout[10];
	private int[] photoLayoutIds = { R.id.exception_photo_overall, R.id.exception_photo_label, R.id.exception_photo_abnormal, R.id.exception_photo_sign, R.id.exception_photo_other1, R.id.exception_photo_other2, R.id.exception_photo_other3, R.id.exception_photo_other4, R.id.exception_photo_other5, R.id.exception_photo_other6 };
	/**
	 * Remembers which slot opened the select or preview screen. handlePhotoResult maps it back to
	 * a slot index, since the result itself does not name the slot.
	 */
	private int lastClickedViewId;
	@ViewInject(R.id.exception_photo)
	private LinearLayout exceptionPhotoLayout = null;
	/**
	 * Placeholder images for the four fixed slots.
	 */
	private int[] photoDrawableIds = { R.drawable.exception_photo_overall, R.drawable.exception_photo_label, R.drawable.exception_photo_keypoint, R.drawable.exception_photo_signandbadge };
	/**
	 * Wires the slot listeners and the spinner listener, then shows the saved paths. Fixed slots
	 * show their photo or their placeholder. Extras are shown up to the first empty one, which
	 * becomes a "+" camera slot, and every slot after it is hidden. For example, with 4 and 5
	 * filled, slot 6 shows "+" and 7-9 become invisible.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initPhotoViews(){
		//初始化部分界面控件
		for(int i = 0; i < photoLayoutIds.length; i ++){
			photoLayouts[i] = (LinearLayout)this.findViewById(photoLayoutIds[i]);
			photoLayouts[i].setOnClickListener(photoClickListener);
			photoLayouts[i].setOnLongClickListener(photoLongClickListener);
		}
		causePosition = exceptionCauseSpinner.getSelectedItemPosition();
		exceptionCauseSpinner.setOnItemSelectedListener(spinnerSelectedListener);
		//查询数据库中的照片初始化界面
		photoPaths = deryService.queryExceptionSignPhoto(signDetail.getWblCode());
		int i = 0;
		for(i = 0; i < photoPaths.length; i ++){
			if(i < 4){
				if(photoPaths[i] == null || "".equals(photoPaths[i])){
					((ImageView)photoLayouts[i].getChildAt(0)).setImageResource(photoDrawableIds[i]);
				}else{
					// A fixed sampling size is used here, while handlePhotoResult uses the
					// measured view size.
					Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(photoPaths[i], 240, 400);
					((ImageView)photoLayouts[i].getChildAt(0)).setImageBitmap(bitmap);
				}
			}else{
				if(photoPaths[i] == null || "".equals(photoPaths[i])){
					((ImageView)photoLayouts[i].getChildAt(0)).setImageResource(R.drawable.ic_camera);
					((ImageView)photoLayouts[i].getChildAt(0)).setScaleX(0.5f);
					((ImageView)photoLayouts[i].getChildAt(0)).setScaleY(0.5f);
					((TextView)photoLayouts[i].getChildAt(1)).setText("+");
					break;
				}else{
					Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(photoPaths[i], 240, 400);
					((ImageView)photoLayouts[i].getChildAt(0)).setImageBitmap(bitmap);
					((TextView)photoLayouts[i].getChildAt(1)).setText("其他" + (i - 3));
				}
			}
		}

		// When no extra slot is empty, the loop ends with i equal to the array length and nothing
		// is hidden.
		for(int k = i + 1; k < photoLayouts.length; k ++){
			photoLayouts[k].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A chosen photo comes back as RESULT_OK with requestCode REQUEST_PHOTO_SELECT and is placed
	 * in the remembered slot.
	 */
	private View.OnClickListener photoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			lastClickedViewId = view.getId();
			Intent intent = new Intent(ExceptionSignActivity.this, PhotoSelectActivity.class);
			startActivityForResult(intent, REQUEST_PHOTO_SELECT);
		}
	};



	/** The reason position shown when the listener was set or last called; INVALID_POSITION before the spinner had one. */
	private int causePosition;
	/**
	 * Abnormal reasons show the photo panel and set the slot 2 hint. The placeholder and "正常签收"
	 * hide the panel.
	 */
	private AdapterView.OnItemSelectedListener spinnerSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if(!dictList.get(position).getDictName().equals("请选择") && !dictList.get(position).getDictName().equals("正常签收")){
				exceptionPhotoLayout.setVisibility(View.VISIBLE);
				updateExceptionPhotoHint(dictList.get(position).getDictName());
			}else{
				exceptionPhotoLayout.setVisibility(View.GONE);
			}
			// Each time the reason changes, the reason-specific photo in slot 2 is cleared,
			// because its required content depends on the chosen reason. The spinner's first
			// call, for the reason the screen opens with, is no change.
			if (causePosition != AdapterView.INVALID_POSITION && causePosition != position) photoPaths[2] = "";
			causePosition = position;
		}
		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};


	/**
	 * Finds the slot of the long-pressed view, defaulting to 0. An empty slot shows a toast; a
	 * filled one opens the preview, whose RESULT_OK is handled as a delete.
	 */
	private View.OnLongClickListener photoLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			lastClickedViewId = view.getId();
			int index = 0;
			for (int i = 0; i < photoLayoutIds.length; i ++){
				if (lastClickedViewId == photoLayoutIds[i]){
					index = i;
					break;
				}
			}
			if(photoPaths[index] == null || "".equals(photoPaths[index]))
				Toast.makeText(ExceptionSignActivity.this, "请选择一张图片后再进行预览", Toast.LENGTH_SHORT).show();
			else{
				Intent intent=new Intent(ExceptionSignActivity.this, PhotoShowActivity.class);
				intent.putExtra("photo",photoPaths[index]);
				startActivityForResult(intent, REQUEST_PHOTO_PREVIEW);
			}
			return false;
		}
	};

	/**
	 * requestCode decides the action. A preview result clears the slot; a select result stores the
	 * new path.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void handlePhotoResult(int requestCode,Intent data){
		int index = 0;
		for (int i = 0; i < photoLayoutIds.length; i ++){
			if (photoLayoutIds[i] == lastClickedViewId){
				index = i;
				break;
			}
		}
		if(requestCode == REQUEST_PHOTO_PREVIEW){
			photoPaths[index] = "";
			// A fixed slot goes back to its placeholder. Slot 2 instead gets the hint for the
			// current reason.
			if(index <= 3){
				if(index == 2){
					updateExceptionPhotoHint(dictList.get(exceptionCauseSpinner.getSelectedItemPosition()).getDictName());
				}else
					((ImageView)photoLayouts[index].getChildAt(0)).setImageResource(photoDrawableIds[index]);
			}else{
				// An extra slot is closed up by shifting later filled paths down one place. For
				// example, with 4, 5 and 6 filled, deleting 4 moves 5 to 4 and 6 to 5, slot 6
				// becomes "+", and slot 7 is hidden.
				int i = index;
				while(true){
					if(i < photoLayouts.length - 1 && photoPaths[i + 1] != null && !"".equals(photoPaths[i + 1])){

						photoPaths[i] = photoPaths[i + 1];
						int width = photoLayouts[index].getChildAt(0).getWidth();
						int height = photoLayouts[index].getChildAt(0).getHeight();
						Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(photoPaths[i], width, height);
						((ImageView)photoLayouts[i].getChildAt(0)).setImageBitmap(bitmap);
						i ++;
					}else{
						photoPaths[i] = "";
						((ImageView)photoLayouts[i].getChildAt(0)).setImageResource(R.drawable.ic_camera);
						((ImageView)photoLayouts[i].getChildAt(0)).setScaleX(0.5f);
						((ImageView)photoLayouts[i].getChildAt(0)).setScaleY(0.5f);
						((TextView)photoLayouts[i].getChildAt(1)).setText("+");
						if(i < photoLayouts.length - 1)
							photoLayouts[i + 1].setVisibility(View.INVISIBLE);
						break;
					}
				}
			}
		}
		else if(requestCode == REQUEST_PHOTO_SELECT){
			String photoPath=data.getStringExtra("photo");
			photoPaths[index] = photoPath;
			int width = photoLayouts[index].getChildAt(0).getWidth();
			int height = photoLayouts[index].getChildAt(0).getHeight();
			Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(photoPath, width, height);
			((ImageView)photoLayouts[index].getChildAt(0)).setImageBitmap(bitmap);
			((ImageView)photoLayouts[index].getChildAt(0)).setScaleX(1f);
			((ImageView)photoLayouts[index].getChildAt(0)).setScaleY(1f);
 			// Extras 4-8 get their "其他n" label (index 5 gives "其他2"). If the next slot is empty it
 			// is shown as the next "+" slot. Slot 9 has no slot after it.
 			if(index > 3 && index < 9){
				((TextView)photoLayouts[index].getChildAt(1)).setText("其他" + (index - 3));
				if(photoPaths[index + 1] == null || "".equals(photoPaths[index + 1])){
					((TextView)photoLayouts[index + 1].getChildAt(1)).setText("+");
					((ImageView)photoLayouts[index + 1].getChildAt(0)).setImageResource(R.drawable.ic_camera);
					((ImageView)photoLayouts[index + 1].getChildAt(0)).setScaleX(0.5f);
					((ImageView)photoLayouts[index + 1].getChildAt(0)).setScaleY(0.5f);
					photoLayouts[index + 1].setVisibility(View.VISIBLE);
				}
			}else if(index == 9){
				((TextView)photoLayouts[index].getChildAt(1)).setText("其他6");
			}
		}
	}

	/**
	 * Only these five reason names change slot 2's image and caption. Any other name leaves the
	 * slot as it is.
	 */
	private void updateExceptionPhotoHint(String exceptionReason){
		if(exceptionReason.equals("异常-内物短少")){
			((ImageView)photoLayouts[2].getChildAt(0)).setImageResource(R.drawable.exception_photo_cargocomplex);
			((TextView)photoLayouts[2].getChildAt(1)).setText("货物复磅照");
			exceptionPhotoLayout.setVisibility(View.VISIBLE);
		}else if(exceptionReason.equals("异常-其他")){
			((ImageView)photoLayouts[2].getChildAt(0)).setImageResource(R.drawable.exception_photo_keypoint);
			((TextView)photoLayouts[2].getChildAt(1)).setText("重点部位照");
			exceptionPhotoLayout.setVisibility(View.VISIBLE);
		}else if(exceptionReason.equals("异常-破损")){
			((ImageView)photoLayouts[2].getChildAt(0)).setImageResource(R.drawable.exception__photo_damaged);
			((TextView)photoLayouts[2].getChildAt(1)).setText("破损部位照");
			exceptionPhotoLayout.setVisibility(View.VISIBLE);
		}else if(exceptionReason.equals("异常-潮湿")){
			((ImageView)photoLayouts[2].getChildAt(0)).setImageResource(R.drawable.exception_photo_humid);
			((TextView)photoLayouts[2].getChildAt(1)).setText("潮湿部位照");
			exceptionPhotoLayout.setVisibility(View.VISIBLE);
		}else if(exceptionReason.equals("异常-污染")){
			((ImageView)photoLayouts[2].getChildAt(0)).setImageResource(R.drawable.exception_photo_stain);
			((TextView)photoLayouts[2].getChildAt(1)).setText("污染部位照");
			exceptionPhotoLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Until a sign succeeds, the current paths are stored under the waybill, so initPhotoViews
		// can restore them when the screen opens again.
		if (!signSucceeded && deryService !=null && signDetail != null && !"".equals(signDetail.getWblCode())){ //如果还没有签收完成，保存已选择的照片路径
			deryService.saveExceptionSignPhoto(signDetail.getWblCode(), photoPaths);
		}
	}

	/**
	 * Set only by a successful sign in showSignMsg.
	 */
	private boolean signSucceeded = false;
}
