/*
 * Shows one order passed in through the intent and offers the courier's next steps on it: GPS
 * address collection, calling the customer or department, a no-answer SMS, return, and billing.
 * Location runs through GpsLocator, which reports back through the LocationCallback methods and
 * the shared handler. Background network threads also report only through that handler, which
 * updates views and local order state on its own thread. The orderEntity field is loaded in
 * onCreate and read by most methods, so it must be set before any click arrives. Billing branches
 * three ways: transfer orders book a truck, orders whose code starts with "GG" must first clear a
 * verification-code step, and all other orders go straight to ImgBillingActivity.
 */
package com.sybero.accept.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.R;
import com.sybero.accept.domain.GGCheckNumEntity;
import com.sybero.accept.domain.GGCodeEntity;
import com.sybero.accept.domain.GGReturnEntity;
import com.sybero.accept.domain.OrderEntity;
import com.sybero.accept.domain.OrderScanEntity;
import com.sybero.accept.domain.SmsNotifyRequest;
import com.sybero.accept.newimgbilling.ImgBillingActivity;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.math.BigDecimal;
import java.util.Date;

import unnamed.AddressCollectEntity;
import unnamed.BdLocation;
import unnamed.DateUtils;
import unnamed.GpsLocator;
import unnamed.Logger;
import unnamed.NetworkException;
import unnamed.NetworkService;
import unnamed.OrderService;
import unnamed.PhoneCallHelper;
import unnamed.PropertiesUtil;
import unnamed.ServiceException;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.UuidUtil;
import unnamed.ViewInject;

/**
 * 订单详情界面,订货运单信息
 */
public class OrderDetailActivity extends BasicActivity implements View.OnClickListener ,GpsLocator.LocationCallback{

	private static final String TAG = "OrderDetailActivity";
	@ViewInject(R.id.edit_order_no)
	EditText etOrderNo;
	@ViewInject(R.id.edit_hurry_order)
	EditText etHurryOrder;
	@ViewInject(R.id.edit_dept)
	EditText etDept;
	@ViewInject(R.id.edit_contact_name)
	EditText etContactName;
	@ViewInject(R.id.bt_dept_phone)
	Button btDeptPhone;
	@ViewInject(R.id.edit_customer_name)
	EditText etCustomerName;
	@ViewInject(R.id.btn_order_detail_calno)
	Button btnCalNo;

	@ViewInject(R.id.edit_accept_address)
	EditText etAcceptAddress;
	@ViewInject(R.id.edit_accept_time)
	EditText etAcceptTime;
	@ViewInject(R.id.edit_destnation)
	EditText etDestination;
	@ViewInject(R.id.edit_packing)
	EditText etPacking;
	@ViewInject(R.id.edit_weight)
	EditText etWeight;

	@ViewInject(R.id.edit_pieces)
	EditText etPieces;
	@ViewInject(R.id.btn_billing)
	Button btnBilling;

	@ViewInject(R.id.edit_volumn)
	EditText etVolume;

	@ViewInject(R.id.edit_take_method)
	EditText etTakeMethod;

	@ViewInject(R.id.btn_order_addr_get)
	Button btnAddrGet;
	@ViewInject(R.id.button_send_message)
	Button btnSendMessage;
	
	@ViewInject(R.id.edit_customerGroup)
	protected EditText etCustomerGroup;
	
	/**
	 * Shared by the verification-code dialog and the SMS confirmation dialog; each opening
	 * replaces the reference, so the button listeners dismiss whichever dialog was created last.
	 */
	AlertDialog ggDialog ;

	OrderEntity orderEntity;
	OrderService orderService;

	/**
	 * Created anew on each address-collection click and null until the first one, which is why the
	 * back key and onDestroy check it before stopping location.
	 */
	GpsLocator locationHelper;
	AlertDialog.Builder dialogBuilder; // 提示拨打电话的对话框
	private int billingState = 0;

	private PhoneCallHelper callHelper = new PhoneCallHelper();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_order_detail);
		dialogBuilder = new AlertDialog.Builder(this);
		orderService = new OrderService();
		ActivityStack.get().addActivity(this);
		billingState = 0;
		// 取页面跳转传递过来的参数
		orderEntity = (OrderEntity) getIntent().getExtras().getSerializable("orderEntity");
		// A ServiceException from the department or take-type lookup is only printed, so fields
		// set after the failing lookup stay empty.
		try {
			fillOrderDetail(orderEntity);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}




	public void onClickAddrGet(View v){
		Logger.i(TAG,">>>>>订单详情界面点击地址采集 " + orderEntity.getOrderCode());
		// The handler is passed in so GpsLocator can report back through it; the coordinates
		// themselves return through setBdLocation or setGdLocation.
		locationHelper = new GpsLocator(this,handler);
		String type = PropertiesUtil.getProperties("address_coll_type");
		// A blank address_coll_type property or the value "bd" selects lbsStart, and any other
		// value selects startAmap. The progress dialog stays up until a handler case or
		// setGdLocationStatus cancels it.
		if(StringUtils2.isBlank(type) || type.equals("bd")){
			this.showDialog("请稍等","正在使用百度获取经纬度...");
			Logger.i(TAG,"正在使用百度获取经纬度...");
			locationHelper.lbsStart();
		}else{
			this.showDialog("请稍等","正在使用高德获取经纬度...");
			Logger.i(TAG,"正在使用高德获取经纬度...");
			locationHelper.startAmap();
		}
	}

	/**
	 *  推送带单验证码提示框
	 */
	public void showGGDailog(){
		View view = LayoutInflater.from(this).inflate(R.layout.guoguodialog,null);
		ggDialog = new AlertDialog.Builder(this).create();
		ggDialog.show();
		ggDialog.getWindow().clearFlags(-2);
		// The keyboard opens with the dialog.
		ggDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		ggDialog.getWindow().setContentView(view);
		final EditText et_yzcode = (EditText) view.findViewById(R.id.et_yzm);
		Button but_submit  = (Button) view.findViewById(R.id.but_submit);
		Button but_cancel  = (Button) view.findViewById(R.id.but_cancel);
		but_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ggDialog.dismiss();

			}
		});
		but_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String yzcode = et_yzcode.getText().toString();
				final String channelNumber = orderEntity.getChannelNumber();
				// Only the length is checked: "123" shows the toast and keeps the dialog open,
				// while "1234" starts the upload.
				if(yzcode.length()==4){
					final GGCodeEntity ggCode = new GGCodeEntity();
					ggCode.setVerifyCode(yzcode);
					ggCode.setLogisticNo(channelNumber);
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// The code is sent with the order's channel number as the logistic
								// number. On success the local flag becomes "Y" before message 18
								// starts billing.
								NetworkService.postDataBySync(
										"ACCT_54", ggCode, Object.class);
								orderEntity.setIsNeedGGCode("Y");
								Message msg = handler.obtainMessage();
								msg.what = 18;
								handler.sendMessage(msg);
							} catch (NetworkException e) {
								Message msg = handler.obtainMessage();
								msg.what = 80;
								handler.sendMessage(msg);
								Logger.i(TAG,  e.getMessage());
							}
						}
					}).start();
					// The dialog closes at once, before the upload finishes; the outcome arrives
					// later as message 18 or 80.
					ggDialog.dismiss();
				}else {
					Toast.makeText(OrderDetailActivity.this, "验证码为4位！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void showCollectSuccess(){
		btnAddrGet.setEnabled(false);
		ToastUtils.showToast(this, "采集成功");

	}

	public void saveAndSendAddrGPS(BdLocation bdLo){
		AddressCollectEntity entity = new AddressCollectEntity();
		entity.setAddressType("LD_PK");
		entity.setBillNo(etOrderNo.getText().toString());
		entity.setCollectTime(new Date());

		// new BigDecimal(double) keeps the exact binary value. A coordinate such as 30.5 prints as
		// "30.5", while one with no short binary form prints dozens of digits, which the cut below
		// trims to the first 19 characters, counting the sign and the decimal point.
		BigDecimal bigLatitude = new BigDecimal(bdLo.latitude);
		BigDecimal bigLongitude = new BigDecimal(bdLo.longitude);
		String strbigLatitude = bigLatitude.toString();
		if(strbigLatitude.length()>19){
			strbigLatitude = strbigLatitude.substring(0, 19);
		}
		String strbigLongitude = bigLongitude.toString();
		if(strbigLongitude.length()>19){
			strbigLongitude = strbigLongitude.substring(0, 19);
		}
		// Identical strings, for example both "0", are rejected: the toast shows the values and
		// message -1 closes the progress dialog without saving.
		if(strbigLatitude.equals(strbigLongitude)){
			ToastUtils.showToast(this, "采集地址不正确, 请重新采集, \r\n采集到的信息为 : \r\n经度: "+strbigLatitude+", 纬度: "+strbigLongitude);
			Logger.e("======打开高德","发现经纬度一致,提示异常");
			handler.sendEmptyMessage(-1);
			return;
		}
		entity.setGpsLatitude(strbigLatitude);
		entity.setGpsLongitude(strbigLongitude);
		entity.setId(UuidUtil.getUUID());
		// Results are expected through the handler given here, where case 2 marks collection done
		// and disables the button, and case 0 reports a failed save.
		locationHelper.sendAndSaveGpsDetail(handler,entity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key acts, not auto-repeats: it stops location, opens
		// the order list and finishes. Returning false leaves every key, back included,
		// unconsumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if(locationHelper != null){
				locationHelper.stopAmap();
			}
			Intent intent=new Intent(this,OrderListActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopAmap is called no matter which provider was started.
		if(locationHelper != null){
			locationHelper.stopAmap();
		}
		ActivityStack.get().finishActivity(this);
	}


	public void onClickNoOrderInput(View v){
		Bundle bnudle = new Bundle();
		bnudle.putSerializable("ordercode", orderEntity.getOrderCode());
		Intent intents = new Intent(this, AcctNotorderInputActivity.class);
		intents.putExtras(bnudle);
		startActivity(intents);
		finish();
	}
	
	public void onClickReturn(View v) {
		Intent intent = new Intent(this, OrderListActivity.class);
		startActivity(intent);
		ActivityStack.get().finishActivity(this);
	}

	/**
	 * 点击查看订单备注
	 * @param v
	 */

	public void onClickRemark(View v){
		String str = orderEntity.getRemark();
		// A blank remark opens nothing, so the click has no visible effect.
		if (StringUtils2.isNotBlank(str)) {
			Dialog alertDialog = new AlertDialog.Builder(this).
					setTitle("备注").
					setMessage(str).
					create();
			alertDialog.show();
		}
	}
	/**
	 * 填充订单详情
	 * @param orderEntity
	 * @throws ServiceException
	 */
	private void fillOrderDetail(OrderEntity orderEntity) throws ServiceException {
		btnSendMessage.setOnClickListener(this);
		etOrderNo.setText(orderEntity.getOrderCode());
		etHurryOrder.setText(String.valueOf(orderEntity.getReminderCount()));
		etDept.setText(this.getDeptName(orderEntity.getDeptCode()));
		etContactName.setText(orderEntity.getDeptContactName());
		btDeptPhone.setText(orderEntity.getDeptPhone());
		etCustomerName.setText(orderEntity.getCustomerName());
		btnCalNo.setText(orderEntity.getCustomerPhone());
		etAcceptAddress.setText(orderEntity.getAcctAddress());
		etAcceptTime.setText(
				DateUtils.convertStringDateToHMS(orderEntity.getFirstAcctTime())+ "--"
				+ DateUtils.convertStringDateToHMS(orderEntity.getLastAcctTime())
		);
		etDestination.setText(this.getDeptName(orderEntity.getCustomerPickupOrgCode()));
		etPacking.setText(orderEntity.getWrapType());
		etWeight.setText(String.valueOf(orderEntity.getWeight()));
		etPieces.setText(String.valueOf(orderEntity.getPieces()));
		etVolume.setText(String.valueOf(orderEntity.getVolume()));
		etCustomerGroup.setText(orderEntity.getCustomerGroup());
		// 判断是否已采集过GPS信息 或 是否已成功完成收货
		if(orderEntity.getIsCollectGps()==null || orderEntity.getIsCollectGps().equals("Y") || "Y".equals(orderEntity.getIsClickFinished())){
			btnAddrGet.setEnabled(false);
		}
		if(orderEntity.getIsNeedMSG() != null && orderEntity.getIsNeedMSG().equals("Y")){
			btnSendMessage.setEnabled(false);
		}
		String customerPhone = orderEntity.getCustomerPhone();
		// The literal text "null" is treated like a missing phone, as is an empty string; either
		// one disables the SMS button.
		if (customerPhone == null || customerPhone.equals("null") || customerPhone.length()==0) {
			btnSendMessage.setEnabled(false);
		}
		etTakeMethod.setText(orderService.queryTakeTypeName(orderEntity.getTakeType()));
		if(this.checkOrderIsTransfer()) {
			btnBilling.setText("转货约车");
		}
	}

	public boolean checkOrderIsTransfer() {
		String s = "TRANSFER_ORDER";
		String orderType = orderEntity.getOrderType();
		return s.equals(orderType);
	}

	private String getDeptName(String deptCode) throws ServiceException {
		return orderService.queryDeptName(deptCode);
	}
	/**
	 * 退货
	 * @param v
	 */
	public void sendBack(View v){
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderCode", orderEntity.getOrderCode());
		Intent intent= new Intent(OrderDetailActivity.this,AcctOrderBackActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 开单
	 * @param v
	 */
	public void billing(View v) {
		// Transfer orders are booked for the truck and sent to the order list instead of going to
		// billing.
		if (checkOrderIsTransfer()) {
			saveTransferWaybill();
			Intent intent = new Intent(this, OrderListActivity.class);
			startActivity(intent);
		} else if (this.orderEntity.getOrderCode().startsWith("GG")) {// 判断是否为裹裹订单
			if ("Y".equals(this.orderEntity.getIsNeedGGCode())) {
				this.realBilling();
			} else {
				new Thread() {
					@Override
					public void run() {
						GGCheckNumEntity eneity = new GGCheckNumEntity();
						eneity.setChannelNumber(OrderDetailActivity.this.orderEntity.getChannelNumber());
						try {
							GGReturnEntity retinfo = NetworkService.postDataBySync("ACCT_63", eneity, GGReturnEntity.class);
							Message msg = handler.obtainMessage();
							msg.what = 404;
							msg.obj = retinfo;
							handler.sendMessage(msg);
						} catch (NetworkException ke1) {
							Logger.i(TAG, ke1.getMessage());
							Message msg = handler.obtainMessage();
							msg.what = 500;
							handler.sendMessage(msg);
						}
					}
				}.start();
			}
		} else {
			// 普通订单的开单流程
			this.realBilling();
		}
	}
	
	/**
	 * 开单的实际方法
	 */
	public void realBilling() {
		Bundle bunble = new Bundle();
		bunble.putSerializable("orderDetail", this.orderEntity);
		Intent i = new Intent(this, ImgBillingActivity.class);
		i.putExtras(bunble);
		// Request code 7 leads nowhere on return because onActivityResult is empty; this activity
		// is also removed through ActivityStack right after billing starts.
		startActivityForResult(i, 7);
		ActivityStack.get().finishActivity(this);
	}
	
	private void saveTransferWaybill() {
		OrderScanEntity eneity = new OrderScanEntity();
		eneity.setId(UuidUtil.getUUID());
		eneity.setOrderCode(this.orderEntity.getOrderCode());
		eneity.setOrderStatus("WAYBILL");
		eneity.setOrderType(this.orderEntity.getOrderType());
		eneity.setScanFlag("1");
		eneity.setScanTime(new Date());
		// The truck code is cast from an application attribute, so any non-String value stored
		// there throws a ClassCastException.
		eneity.setTruckCode((String)this.application.getAttribute(ExpressApplication.AppAttributeKey.truckCode));
		try {
			// The scan record is posted under its own UUID. The local status update and the
			// success toast follow only if this call throws no NetworkException, and the failure
			// toast shows the exception message.
			NetworkService.postDataByaSync(eneity.getId(), "ACCT_04", eneity);
			orderService.updateOrderStatus(this.orderEntity.getOrderCode());
			ToastUtils.showToast(this, "约车成功 !");
		} catch (NetworkException e1) {
			ToastUtils.showToast(this, e1.getMessage());
			e1.printStackTrace();
		}
	}

	/**
	 * 拨打客户或部门电话
	 */
	public void orderDeailCallNo(View v){
		// The number dialled is the button's current text, which fillOrderDetail set from the
		// order.
		if(v == btnCalNo) {
			callHelper.callPhones(this,btnCalNo.getText().toString(), dialogBuilder,new Intent());
		}else if(v == btDeptPhone){
			callHelper.callPhones(this,btDeptPhone.getText().toString(), dialogBuilder,new Intent());
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void setBdLocation(BdLocation lo) {
		// A null location is ignored, which leaves the progress dialog from onClickAddrGet
		// showing.
		if(lo !=null){
			saveAndSendAddrGPS(lo);
		}
	}

	@Override
	public void setGdLocation(BdLocation lo) {
		if(lo !=null){
			saveAndSendAddrGPS(lo);
		}
	}

	@Override
	public void setGdLocationStatus(String status) {
		// A "bd" status suggests switching to the other provider in settings; any other status
		// suggests switching to "bd".
		cancelDialog();
		if("bd".equals(status)){
			ToastUtils.showToast(this, "采集失败,请到系统设置界面换高德采集");
		}else{
			ToastUtils.showToast(this, "采集失败,请到系统设置界面换百度采集");
		}
	}




	/**
	 * Bound to the thread that builds the activity, so every case runs there even when posted from
	 * worker threads. Codes not listed fall through to the default toast about failed collection.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				default:
					ToastUtils.showShortToast(ExpressApplication.getInstance(), "采集失败,换个地方试试");
					break;
				case 1:
					break;
				case 2:
					cancelDialog();
					showCollectSuccess();
					break;
				case 0:
					ToastUtils.showShortToast(ExpressApplication.getInstance(), "保存地址采集数据失败");
					cancelDialog();
					break;
				// Follows a delivered SMS: the stored message state is updated and the send button
				// disabled; case 1210, a failed send, only closes the progress dialog.
				case 1200:
					// 禁用短信发送按钮
					orderService.updateMSGState(orderEntity.getOrderCode());
					btnSendMessage.setEnabled(false);
					cancelDialog();
					break;
				case 1210:
					cancelDialog();
					break;
				case -1:
					ToastUtils.showShortToast(ExpressApplication.getInstance(), "获取经纬度失败");
					cancelDialog();
					break;
				// Follows an accepted verification code; the return state is stored before billing
				// starts.
				case 18:
					orderService.updateGGReturnState(orderEntity.getOrderCode());
					realBilling();
					break;
				// A failed verification-code upload only shows a toast; billing again asks anew.
				case 80:
					ToastUtils.showShortToast(ExpressApplication.getInstance(), "裹裹验证码回传失败 请重试");
					break;
				// Carries the ACCT_63 reply: isReturn "Y" skips the code dialog and bills, and any
				// other value asks for the code.
				case 404:
					if ("Y".equals(((GGReturnEntity)msg.obj).getIsReturn())) {
						orderService.updateGGReturnState(orderEntity.getOrderCode());
						realBilling();
					} else {
						showGGDailog();
					}
					break;
				// The ACCT_63 query failed, but the code dialog is still offered so billing can go
				// on through a manual code.
				case 500:
					ToastUtils.showToast(OrderDetailActivity.this, "裹裹订单渠道编号返回异常!");
					showGGDailog();
					break;
			}
		}
	};
	/**
	 * Runs the same ACCT_63 query as billing and posts the reply to the handler; network errors
	 * are only printed.
	 */
	public void isNeedGGCode() {
		new Thread() {
			@Override
			public void run() {
				GGCheckNumEntity eneity = new GGCheckNumEntity();
				eneity.setChannelNumber(OrderDetailActivity.this.orderEntity
						.getChannelNumber());
				try {
					GGReturnEntity retinfo = NetworkService.postDataBySync(
							"ACCT_63", eneity,
							GGReturnEntity.class);
					Message msg = handler.obtainMessage();
					msg.obj = retinfo;
					handler.sendMessage(msg);

				} catch (NetworkException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_send_message:
				// Reuses the verification-code layout as a confirmation dialog: the code field and
				// its label are hidden, and the two buttons swap roles, so but_cancel now confirms
				// and but_submit cancels.
				View view = LayoutInflater.from(this).inflate(R.layout
						.guoguodialog, null);
				ggDialog = new AlertDialog.Builder(this).create();
				ggDialog.show();
				ggDialog.getWindow().clearFlags(-2);
				ggDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				ggDialog.getWindow().setContentView(view);
				final EditText et_yzcode = (EditText) view.findViewById(R.id.et_yzm);
				TextView textTitle = (TextView) view.findViewById(R.id.tv_tilte);
				textTitle.setText("短信");
				TextView textMessage = (TextView) view.findViewById(R.id.tv_time);
				// Shows the driver phone from the application attributes as display text only; the
				// request sent below carries no message text.
				textMessage.setText("  【速达】您好，我司接货员" + application.getAttribute(ExpressApplication.AppAttributeKey
						.driverPhone) + "上门接货，您电话无人接听，请及时联系接货");
				TextView ggText = (TextView) view.findViewById(R.id.tv_gg);
				ggText.setVisibility(View.GONE);
				et_yzcode.setVisibility(View.GONE);
				Button but_submit  = (Button) view.findViewById(R.id.but_cancel);
				but_submit.setText("确认");
				Button but_cancel  = (Button) view.findViewById(R.id.but_submit);
				but_cancel.setText("取消");
				but_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ggDialog.dismiss();

					}
				});
				but_submit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ggDialog.dismiss();
						OrderDetailActivity.this.showDialog("请等待", "正在发送短信");
						new Thread(){
							@Override
							public void run() {
								// Looper.prepare gives this worker its own looper, and Looper.loop
								// at the end does not return until that looper quits, so the
								// thread stays alive after the request.
								Looper.prepare();
								SmsNotifyRequest smsRequest = new SmsNotifyRequest();
								smsRequest.setDriverCode(orderEntity.getUserCode());
								smsRequest.setNotifyType("1");
								smsRequest.setWaybillNo(orderEntity.getOrderCode());
								// When several numbers are joined by "/", only the first is
								// texted, so "111 / 222" sends "111"; a single number is sent
								// trimmed.
								String[] phones = orderEntity.getCustomerPhone().split("/");
								if (phones.length>1) {
									smsRequest.setMobile(phones[0].trim());
								}else
									smsRequest.setMobile(orderEntity.getCustomerPhone().trim());
								try {
									// Success posts 1200 and failure posts 1210; both close the
									// progress dialog, but only success disables the button.
									NetworkService.postDataBySync("SMS_DELIVER_01",smsRequest, Object.class);
									Message msg = handler.obtainMessage();
									msg.what = 1200;
									handler.sendMessage(msg);
								} catch (NetworkException e) {
									Message msg = handler.obtainMessage();
									msg.what = 1210;
									handler.sendMessage(msg);
									Logger.i("接送货异常短信发送 发送异常：", e.getMessage());
								}
								Looper.loop();
							}
						}.start();
					}
				});
				break;

		}
	}
}
