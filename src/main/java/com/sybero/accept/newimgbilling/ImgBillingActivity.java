/*
 * Records a waybill photo with billing details and stores it for upload. A scan result (result
 * code 4) sets the waybill code, startPhotographing opens the camera, onPhotoResult compresses the
 * shot and opens Preview, and validateAndSubmit then runs submit on a worker thread that converts
 * the photo to WebP, zips and splits it, and inserts a file-info record. The waybill code and
 * photo path live in static fields mirrored in AppHandlers, which onCreate reads back and
 * clearCache blanks. The worker reports back through handler: message 10 closes the screen, and
 * any message dismisses the progress dialog.
 */
package com.sybero.accept.newimgbilling;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.sybero.R;
import com.sybero.accept.activity.CommonUseDeptActivity;
import com.sybero.accept.domain.OrderEntity;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;
import com.zbar.ScanCameraActivity;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import unnamed.DepartureService;
import unnamed.DialogUtil;
import unnamed.DictItem;
import unnamed.FileInfoEntity;
import unnamed.FileUtil;
import unnamed.AppHandlers;
import unnamed.BarcodeUtil;
import unnamed.ImageCompressor;
import unnamed.Logger;
import unnamed.PropertiesUtil;
import unnamed.ServiceException;
import unnamed.SpinnerUtils;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.UserDeptService;
import unnamed.ViewInject;
import unnamed.WebPEncoder;
import unnamed.ZipUtil;
import unnamed.PageTracker;

@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class ImgBillingActivity extends BasicActivity{
	// Assigned in onCreate, so it refers to the most recently created screen.
	public static ImgBillingActivity instance = null;
	public static final String TAG = ImgBillingActivity.class.getSimpleName();
	// Static and restored from AppHandlers in onCreate, so a recreated screen picks up the photo
	// already in progress. clearCache empties that cache.
	private static String photoPath;
	// Request codes handled by onPhotoResult; the scanner and common-department screens use the
	// literal codes 4 and 6.
	private static final int REQUEST_CAMERA = 100;
	private static final int REQUEST_PREVIEW = 101;
	// Static like photoPath; set only after a scanned code passes every check in onActivityResult.
	private static String waybillCode;
	private SimpleDateFormat dateFormat; // 日期时间转换器

	/** 出发部门 */
	@ViewInject(R.id.driver_img_billing_department)
	private Spinner departmentSpinner;
	/** 现金 */
	@ViewInject(R.id.img_billing_cash)
	private CheckBox cashCheck;
	/** 展会 */
	@ViewInject(R.id.img_billing_exhibition)
	private CheckBox exhibitionCheck;
	/** 特约大客户 */
	@ViewInject(R.id.chc_id_air)
	protected CheckBox specialCustomerCheck;
	/** 超过五十件 */
	@ViewInject(R.id.driver_billing_isfifty)
	private CheckBox fiftyCheck;

	/** 运单号 拍摄 */
	@ViewInject(R.id.img_billing_photo)
	private Button photoButton;
	
	/**装卸费率*/
	@ViewInject(R.id.et_serviceFlagRate)
	private EditText serviceFlagRateEdit;
	
	/**装卸费*/
	@ViewInject(R.id.et_serviceFee)
	private EditText serviceFeeEdit;
	
	/** 手机号 */
	@ViewInject(R.id.btn_img_billing_phone)
	private Button phoneButton;
	@ViewInject(R.id.et_img_billing_phone)
	private EditText phoneEdit;
	
	/** fh至ot超件数*/
	@ViewInject(R.id.et_fhToOtOverQty_piece)
	private EditText fhToOtOverQtyEdit;

	
	/** ot至tt超件数*/
	@ViewInject(R.id.et_otToTtOverQty_pieces)
	private EditText otToTtOverQtyEdit;
	
	
	// Shown by showDialog just before the worker thread starts, and dismissed by handler or
	// onDestroy.
	private ProgressDialog saveDialog;
	DepartureService departureService;
	ImageBillingService billingDao = null;
	// Backs the department spinner; after initCommonDept, index 0 is the blank placeholder.
	List<DictItem> deptList = new ArrayList<DictItem>();
	private UserDeptService userDeptService;

	// Captured once in onCreate, so the stored record carries the time the screen opened, not the
	// submit time.
	private String nowTime;
	private ImageCompressor imageProcessor;
	// With cutEnabled false, photoCompressCut compresses but never crops.
	private boolean cutEnabled = false;
	private boolean compressEnabled = true;
	private OrderEntity orderDetail = null;
	private String otherInfo;
	// Created on the UI thread, so submit can post to it from the worker; every message dismisses
	// the dialog, and only 10 finishes the screen (submit sends 1 on failure).
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (saveDialog != null)
				saveDialog.dismiss();
			switch (msg.what) {
			case 10:
				finish();
				break;
			default:
				break;
			}
		};
	};
	
	static {
		System.loadLibrary("iconv");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_billing);
		ActivityStack.get().addActivity(this);

		instance = this;

		userDeptService = new UserDeptService();

		departureService = new DepartureService();
		imageProcessor = new ImageCompressor();// 图片压缩类
		billingDao = new ImageBillingService();

		// Must run before initViewData, because onInitCommonDept searches the deptList built here.
		initCommonDept();

		// After clearCache these are "", so validateAndSubmit asks for a photo until a new waybill
		// is scanned.
		waybillCode = AppHandlers.cachedWaybillCode;
		photoPath = AppHandlers.cachedPhotoPath;

		initViewData();// 初始化数据

		if (dateFormat == null)
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		nowTime = dateFormat.format(new Date());
	}

	public void initViewData() {
		// The phone number entered in this session wins; otherwise the stored "mobile.phone"
		// property is shown.
		phoneEdit.setText(StringUtils2.isBlank(AppHandlers.mobilePhone) ? PropertiesUtil
				.getProperties("mobile.phone") : AppHandlers.mobilePhone);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderDetail = (OrderEntity) bundle
					.getSerializable("orderDetail");
			String wblcode = (String) bundle.getSerializable("wblcode");
			otherInfo = (String) bundle.getSerializable("other");
			// An order in the extras takes precedence over a returned waybill code. Example: an
			// order with payType "CH" and 51 pieces ticks both the cash and fifty boxes, while
			// exactly 50 pieces leaves fifty unticked.
			if (orderDetail != null) {
				onInitCommonDept(orderDetail.getDeptCode());
				String payType = orderDetail.getPaidType();
				if (payType.equals("CASH") || payType.equals("CH"))
					cashCheck.setChecked(true);
				if (orderDetail.getPieces() > 50)
					fiftyCheck.setChecked(true);
			} else if (wblcode != null) {
				try {
					// The boolean result is ignored, so the toast appears even when no stored
					// records were found.
					onInitBillingWithBilling(wblcode);
					ToastUtils.showToast(this, "退回的运单扫描时, 请不要换运单号");
				} catch (Exception e) {
					Logger.e(TAG, e.toString());
					e.printStackTrace();
				}
			}
		}
	}

	// Prefills the form from the first stored file record of the waybill and returns true; returns
	// false when there are none. A failed query is only logged, which leaves fileList null, and
	// that is treated as empty.
	public boolean onInitBillingWithBilling(String wblcode) {
		boolean flag = true;
		List<FileInfoEntity> fileList = null;
		try {
			fileList = billingDao.queryWblFileInfoList(wblcode);
		} catch (ServiceException e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
		}
		// 自动填充
		if (CollectionUtils.isNotEmpty(fileList)) {
			FileInfoEntity file = fileList.get(0);
			onInitCommonDept(file.getReceiveOrgCode());

			photoPath = file.getFpath();

			if (file.getIscash().equals("Y"))
				cashCheck.setChecked(true);

			if (file.getIsfifty().equals("Y"))
				fiftyCheck.setChecked(true);

			phoneEdit.setTag(AppHandlers.mobilePhone);

			// The label uses the static waybillCode, not the wblcode argument.
			photoButton.setText(waybillCode
					+ "\r\n点击可重拍");
		} else
			flag = false;

		return flag;
	}

	// Selects departDept in the spinner and does nothing for a blank code. If the code is not in
	// deptList, it looks the code up among all departure stations, or builds an item from the
	// department name lookup, inserts it at index 0 and selects it.
	public void onInitCommonDept(String departDept) {
		if (!StringUtils2.isBlank(departDept)) {
			DictItem dic = SpinnerUtils.checkCurrDeptInList(deptList, departDept);
			if (dic != null) {
				SpinnerUtils.setSelected(this, departmentSpinner, deptList, departDept);
			} else {
				List<DictItem> allDepartureList = null;
				try {
					allDepartureList = departureService
							.queryDepartureStations();
				} catch (ServiceException e) {
					e.printStackTrace();
				}// 获取所有出发站
		
				// When the station list is empty nothing is inserted, yet the spinner is still
				// reset and index 0 (the placeholder) is selected.
				if (allDepartureList.size() > 0) {
					DictItem station = SpinnerUtils.checkCurrDeptInList(
							allDepartureList, departDept);
					if (station != null) {
						deptList.add(0, station);
					} else {
						String deptName = null;
						try {
							deptName = departureService.deptDao
									.queryDeptName(departDept);
						} catch (ServiceException e) {
							e.printStackTrace();
						}
						DictItem dict = new DictItem();
						dict.setDictCode(departDept);dict.setDictName(deptName);
						deptList.add(0, dict);
					}
				}
				SpinnerUtils.setSpinnerValues(this, departmentSpinner, deptList);
				departmentSpinner.setSelection(0);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/***
	 * 初始化常用部门
	 */
	public void initCommonDept() {
		// 获取常用部门
		deptList = userDeptService.queryInfoByUserCode(PropertiesUtil
				.getProperties("loginInfo.userCode"));
		// Falls back to every departure station when the user has no common departments.
		if (CollectionUtils.isEmpty(deptList)) {// 如不存在，则取所有
			try {
				deptList = departureService.queryDepartureStations();
			} catch (ServiceException e) {
				Logger.e(TAG, e.toString());
				e.printStackTrace();
			}
		}
		// The placeholder's code is "", which validateAndSubmit rejects as no department chosen;
		// rerunning this on result code 6 rebuilds the list and drops items added by
		// onInitCommonDept.
		deptList.add(0, addNullDictObject());
		SpinnerUtils.setSpinnerValues(this, departmentSpinner, deptList);
	}

	/**
	 * 插入空 在spinner中
	 */
	public DictItem addNullDictObject() {
		DictItem d = new DictItem();
		d.setDictCode("");
		d.setDictName(getResources()
				.getText(R.string.pleaseSelect).toString());

		return d;
	}

	// Click handler for the layout's buttons; the photo button opens the scanner, whose answer
	// comes back through onActivityResult as result code 4.
	public void onClickedListener(View v) {
		switch (v.getId()) {
		case R.id.img_billing_photo:
			Intent curIntent = new Intent(this, ScanCameraActivity.class);
			curIntent.putExtra("photo", false);
			startActivityForResult(curIntent, 4);
			break;
		case R.id.btn_img_billing_phone:
			// The phone button toggles: while it reads "update", a press unlocks the field;
			// otherwise a press locks it and saves the number to memory and to the "mobile.phone"
			// property.
			if (phoneButton.getText().toString()
					.equals(getResources().getString(R.string.driver_billing_update))) {
				phoneEdit.setEnabled(true);
				phoneButton.setText(getResources().getString(
						R.string.driver_billing_submit));
			} else {
				phoneEdit.setEnabled(false);
				AppHandlers.mobilePhone = phoneEdit.getText()
						.toString();
				phoneButton.setText(getResources().getString(
						R.string.driver_billing_update));

				PropertiesUtil.setProperties("mobile.phone",
						AppHandlers.mobilePhone);
			}
			break;
		case R.id.driver_img_billing_return:
			clearCache();
			finish();
			break;
		case R.id.driver_img_billing_submit:
			validateAndSubmit();
			break;
		case R.id.driver_img_billing_setbtn:
			ToastUtils.showToast(this, "你点了设置按钮");
			// Request code 6; a result code of 6 from that screen reloads the departments.
			setCommonUseDeptBtn();
			break;
		case R.id.btn_minus:
     	 	updateServiceFlagRate(R.id.btn_minus);
			break;
		case R.id.btn_plus:
			updateServiceFlagRate(R.id.btn_plus);
			break;
		default:
			break;
		}
	}
	/**
	 * 调整装卸费率
	 */
	public void updateServiceFlagRate(int type){
		// Steps the rate by 1 and clamps it to the range 0 to 30. Examples: 29.5 plus gives 30.5,
		// clamped to 30; 0.5 minus gives -0.5, clamped to 0; blank plus gives "1.0", the form
		// String.valueOf uses for doubles.
		String serviceFlagRate=serviceFlagRateEdit.getText().toString();
		double rate=0;
		if(StringUtils2.isNotBlank(serviceFlagRate)){
			rate=Double.valueOf(serviceFlagRate);
		}
		if(R.id.btn_plus==type)
		{
			rate=rate+1;
			if(rate-30>0)rate=30;
		}
		else
		{
			rate=rate-1;
			if(rate-0<0)rate=0;
		}
		
		serviceFlagRateEdit.setText(String.valueOf(rate));
		
	}
	/**
	 * 检验并提交数据
	 */
	private void validateAndSubmit() {
		// The checks run in order and stop at the first failure: phone confirmed, phone of 11
		// characters, department chosen, waybill scanned, rate format. A label reading "submit"
		// means the phone is still being edited.
		if (phoneButton.getText().toString()
				.equals(getResources().getString(R.string.driver_billing_submit))) {
			ToastUtils.showToast(this, "请先确认手机号");
			return;
		}

		String str_phone = phoneEdit.getText().toString();
		if (StringUtils2.isNotBlank(str_phone)) {
			if (str_phone.length() != 11) {
				ToastUtils.showToast(this, "手机号填写错误, 不能接收短信");
				return;
			}
		} else {
			ToastUtils.showToast(this, "必须填写手机号");
			return;
		}

		String departDept = ((DictItem) departmentSpinner
				.getSelectedItem()).getDictCode();
		if (StringUtils2.isBlank(departDept)) {
			ToastUtils.showToast(this, "请选择出发部门");
			return;
		}

		if (StringUtils2.isBlank(waybillCode)) {
			ToastUtils.showToast(this, "请先拍照");
			return;
		}
		
		String str_serviceFlagRate = serviceFlagRateEdit.getText().toString();
		//最多一位小数,且不大于30
		if(StringUtils2.isNotBlank(str_serviceFlagRate))
		{
			// Allows at most one digit after the point. Example: "12.5" has the point at index 2
			// and length 4, so 4-2=2 passes; "12.55" gives 5-2=3 and is refused; "30.1" passes
			// here but fails the limit of 30.
			int i= str_serviceFlagRate.indexOf(".");
			if(-1!=i)
			{
				if (str_serviceFlagRate.length() - i > 2) {
					ToastUtils.showToast(this, "装卸费率只能是一位小数");
					return;
				}
			}
			if(Double.valueOf(str_serviceFlagRate)-30>0)
			{
				ToastUtils.showToast(this, "装卸费率不能大于30");
				return;
			}
		}
		
		
		// Runs on the UI thread with the waybill code, so it finishes before submit inserts new
		// records.
		billingDao.deleteFileWithFilePath(waybillCode);
		// 显示对话框,准备保存上传数据
		showDialog();

		// Runs off the UI thread. Looper.prepare lets submit show toasts from this thread; the
		// looper quits once submit is done, so Looper.loop returns and the thread ends.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				submit();
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}).start();
		
	}

	/**
	 * 提交运单信息
	 */
	private void submit() {
		// webP格式处理
		try {
			String jpgPath = photoPath;
			String webpName = "webp";
			String origName = "jpg";
			// Converts only paths without "webp". Example: ".../123456.jpg" is encoded at quality
			// 70 and the jpg is deleted afterwards; if the output file is missing the encode is
			// tried once more before giving up.
			if (-1 == jpgPath.indexOf(webpName)) {// 不存在，则进行转换
				// The two literals differ, so this test holds whenever it is reached.
				if (!webpName.equals(origName)) {
					 ToastUtils.showToast(this, "正在保存图片...");
					 photoPath = WebPEncoder.getWebPEncodePath(jpgPath,70.0F);
					if (!FileUtil.fileExist(photoPath)) {// 图片转换异常时
						//再转换一次
						photoPath=WebPEncoder.getWebPEncodePath(jpgPath,70.0F);
						if(!FileUtil.fileExist(photoPath)){
							ToastUtils.showToast(this, "图片转换为webp格式失败, 请重拍");
							// Message 1 only dismisses the dialog; the screen stays open so the
							// user can retake the photo.
							handler.sendEmptyMessage(1);// 先关闭对话框
							return;
							//经过两次转换后,webp还是没有转换成功
						}
					}
					// 删除jpg格式图片
					FileUtil.delete(jpgPath);
				}
			}
		} catch (Exception e) {
			ToastUtils.showToast(this, "图片转换格式失败, 请重拍");
			handler.sendEmptyMessage(1);// 先关闭对话框
			return;
		}
		// 判断文件是否已丢失
		if (!FileUtil.fileExist(photoPath)) {
			ToastUtils.showToast(this, "你拍的图片已丢失, 请重拍");
			handler.sendEmptyMessage(1);// 先关闭对话框
			return;
		}

		String departDept = ((DictItem) departmentSpinner
				.getSelectedItem()).getDictCode();
		String str_cash = cashCheck.isChecked() ? "Y" : "N";
		String specialCustomer = specialCustomerCheck.isChecked() ? "Y" : "N";
		String str_isfifty = fiftyCheck.isChecked() ? "Y" : "N";
		// The big-upload flag is fixed at "N".
		String isBigUp = "N";
		
		
		
		String str_serviceFlagRate = serviceFlagRateEdit.getText().toString();
		String str_serviceFee = serviceFeeEdit.getText().toString();
		String str_fhToOtOverQty_piece=fhToOtOverQtyEdit.getText().toString();
		String str_otToTtOverQty_pieces=otToTtOverQtyEdit.getText().toString();
		String str_phone = phoneEdit.getText().toString();

		// Swaps the extension for ".zip", e.g. ".../123456.webp" becomes ".../123456.zip"; a null
		// result from ZipUtil.zip means failure.
		String zipPath = photoPath.substring(0,photoPath.lastIndexOf(".")) + ".zip";// 压缩包路径，拿到图片路径后根据图片路径进行创建工作
		String outputPath = ZipUtil.zip(photoPath, zipPath, false, "NoBug");
		if (outputPath == null) {
			ToastUtils.showToast(this, "照片处理失败，请重拍！");
			handler.sendEmptyMessage(1);// 先关闭对话框
			return;
		} else {
			// 删除源图片文件
			File imgFile = new File(photoPath);
			if (imgFile != null && imgFile.exists()) {
				imgFile.delete();
			}
		}
		// 文件拆分
		billingDao.splitFile(outputPath);

		FileInfoEntity entity = new FileInfoEntity();
		entity.setExcpCase(otherInfo);
		entity.setWblcode(waybillCode);
		entity.setReceiveOrgCode(departDept);
		entity.setIsBigUp(isBigUp);
		entity.setMobilephone(str_phone);
		
		// Blank numeric fields become 0, and the rate becomes an exact BigDecimal, e.g. "12.5".
		entity.setServiceFee(StringUtils2.isBlank(str_serviceFee) ? 0: Integer.valueOf(str_serviceFee));
		entity.setServiceRate(StringUtils2.isBlank(str_serviceFlagRate) ? new BigDecimal(0): new BigDecimal(str_serviceFlagRate));
		entity.setFhToOtOverQty(StringUtils2.isBlank(str_fhToOtOverQty_piece) ? 0: Integer.valueOf(str_fhToOtOverQty_piece));
		entity.setOtToTtOverQty(StringUtils2.isBlank(str_otToTtOverQty_pieces) ? 0: Integer.valueOf(str_otToTtOverQty_pieces));
		
		
		entity.setNowTime(nowTime);
		// The order code comes from the order passed in, otherwise from the upload detail lookup,
		// and is "" when neither has one.
		if (orderDetail != null){
			entity.setOrdercode(orderDetail.getOrderCode());
		}else {
			String ordercode = billingDao.queryOrderCodeFromUploadDetail(waybillCode);
			if(StringUtils2.isBlank(ordercode)){
				ordercode = "";
			}
			entity.setOrdercode(ordercode);
		}
		entity.setIscash(str_cash);
		entity.setIsfifty(str_isfifty);
		entity.setSpecialCustomer(specialCustomer);
		String is_exhibition = exhibitionCheck.isChecked() ? "Y" : "N";
		entity.setExhibition(is_exhibition);
		try {
			// On a true result the cache is cleared and message 10 closes the screen; a false
			// result or a ServiceException only dismisses the dialog.
			if (billingDao.insertFileinfoToDB(billingDao
					.createFileInfoEntityList(entity))) {
				clearCache();
				ToastUtils.showToast(this, "图片开单成功");
				handler.sendEmptyMessage(10);
			} else {
				handler.sendEmptyMessage(1);
				ToastUtils.showToast(this, "图片开单失败");
			}
		} catch (ServiceException e) {
			handler.sendEmptyMessage(1);
			Logger.e(TAG, e.getErrCode());
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clears the cache on the first back press only (repeat count 0); the default handling
		// then closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			clearCache();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void clearCache() {
		// Sets "" rather than null; onCreate reads these back into the static fields.
		AppHandlers.cachedWaybillCode = "";
		AppHandlers.cachedPhotoPath = "";
	}

	/**
	 * 拍照
	 */
	private void startPhotographing() {
		// The path depends on today's date and the waybill code; the folder is created if the file
		// is not there yet.
		setPhotoPath(new Date(), waybillCode);
		File photoFile = new File(photoPath);
		if (!photoFile.exists()) {
			File photoDir = photoFile.getParentFile();
			photoDir.mkdirs();
		}

		Intent intent = new Intent(this, PhotographActivity.class);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera and preview results are routed by request code; the switch below keys on the
		// result code instead: 4 from the scanner, 6 from the common-department screen.
		onPhotoResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 4:
			Bundle extras = data.getExtras();
			if (extras != null) {
				String scanned = extras.getString("barCode");
				if (StringUtils2.isBlank(scanned)) {
					ToastUtils.showShortToast(this, "无法传出运单号");
					return;
				}
				// A scan must be non-blank, accepted by BarcodeUtil as a waybill, and all digits;
				// for example "12A4" fails the digit check.
				if(BarcodeUtil.isNotWblCode(scanned))
				{
					ToastUtils.showShortToast(this, "你扫描的不是运单");
					return;
				}
				
				if (!scanned.matches("[0-9]+")) {
					ToastUtils.showShortToast(this, "你扫面的运单号错误，请重新扫描");
					return;
				}
				
				// A true result means the waybill was already photographed, so the scan is
				// refused.
				if (billingDao.queryWaybillCanBilling(scanned)) {
					ToastUtils.showToast(this, "该运单已拍照, 不能重复拍照开单!");
					return;
				}

				// Kept only once it passed the checks, so a refused code leaves the waybill
				// photographed before.
				waybillCode = scanned;
				AppHandlers.cachedWaybillCode = waybillCode;
				startPhotographing();
			}
			break;
		case 6:// 常用部门已修改返回
			initCommonDept();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setPhotoPath(Date date, String wblcode) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String day = format.format(date);
		// Example: code 123456 yields baseFile + "waybill_pic/" + the yyyyMMdd day +
		// "/123456.jpg"; the path is also cached for a recreated screen.
		photoPath = FileUtil.baseFile() + "waybill_pic/" + day
				+ "/" + wblcode + ".jpg";
		AppHandlers.cachedPhotoPath = photoPath;// 缓存起来
	}

	/**
	 * 拍照返回
	 */
	public void onPhotoResult(int requestCode, int resultCode, Intent data) {
		// A successful camera shot hands the barcode back to this screen's caller as result 4,
		// then compresses the image and opens the preview. The button label is updated even when
		// the shot was cancelled. Cancelling the preview reopens the camera.
		switch (requestCode) {
		case REQUEST_CAMERA:
			Logger.e(TAG, "100");
			if (resultCode == RESULT_OK) {
				Bundle bundle = new Bundle();
				bundle.putString("barCode", waybillCode);
				setResult(4, getIntent().putExtras(bundle));
				photoCompressCut();
			}
			photoButton.setText(waybillCode
					+ "\r\n点击可拍照");
			break;
		case REQUEST_PREVIEW:
			Logger.e(TAG, "101");
			if (resultCode == RESULT_OK) {
				Logger.e(TAG, "RESULT_OK");
				photoButton.setText(waybillCode
						+ "\r\n点击可重拍");
			}
			if (resultCode == RESULT_CANCELED) {
				startPhotographing();
				Logger.e(TAG, "RESULT_CANCELED");
			}
			break;
		}
	}

	/**
	 * 照片压缩裁剪
	 */
	public void photoCompressCut() {
		// Compresses the photo when enabled, crops it when enabled and a bitmap exists, and saves
		// the result via saveJPGE under the waybill code. The preview opens even when compression
		// failed.
		Bitmap bitmap = null;
		if (compressEnabled)
			try {
				bitmap = imageProcessor.getimage(photoPath);
			} catch (Exception e) {
				ToastUtils.showShortToast(this, "压缩失败");
				Logger.e(TAG, e.toString());
				e.printStackTrace();
			}
		if (cutEnabled && bitmap != null) {
			try {
				bitmap = imageProcessor.cut(bitmap);
				if (bitmap == null) {
					ToastUtils.showShortToast(this, "裁剪失败,请重新拍照");
					Logger.i(TAG, "裁剪失败,请重新拍照");
					startPhotographing();
				}
			} catch (Exception e) {
				Logger.e(TAG, e.toString());
				e.printStackTrace();
				new Exception(e);
				ToastUtils.showShortToast(this, "裁剪失败");
			}
		}
		if (bitmap != null)
			imageProcessor.saveJPGE(bitmap, waybillCode);

		Intent intent = new Intent();
		intent.setClass(this, Preview.class);
		intent.putExtra("imgPath", photoPath);
		intent.putExtra("wblcode", waybillCode);

		startActivityForResult(intent, REQUEST_PREVIEW);
	}

	/**
	 * 设置常用部门子集按钮事件
	 */
	public void setCommonUseDeptBtn() {
		Intent intent = new Intent(this,
				CommonUseDeptActivity.class);
		startActivityForResult(intent, 6);
	}

	/**
	 * 启动对话框
	 */
	public void showDialog() {
		saveDialog = DialogUtil.show(this, "请稍等", "正在保存图片......", true,
				true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Dismissing here avoids a leaked dialog window if the screen is destroyed while saving.
		if (saveDialog != null)
			saveDialog.dismiss();
		super.onDestroy();
	}
}
