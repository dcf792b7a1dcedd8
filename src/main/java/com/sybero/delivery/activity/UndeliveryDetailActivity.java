/*
 * Shows one undelivered waybill, handed in as a SignDetailEntity under the extra "deryEntity", and
 * offers signing, pull-back, calling, SMS notice and address collection from it. When the extra
 * "code" is non-blank the screen is read-only: the action buttons are hidden and the remark shows
 * the signed status instead. Address collection runs through a GpsLocator that reports fixes back
 * through the LocationCallback methods, then saveAndSendAddrGPS builds the record and returns it
 * to the locator. The locator and the SMS worker thread report results as message codes to the
 * main-thread handler, which closes the wait dialog and updates the buttons.
 */
package com.sybero.delivery.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.accept.domain.SmsNotifyRequest;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.math.BigDecimal;
import java.util.Date;

import unnamed.AddressCollectEntity;
import unnamed.BdLocation;
import unnamed.DateUtils;
import unnamed.DeliveryTaskService;
import unnamed.GpsLocator;
import unnamed.NetworkException;
import unnamed.NetworkService;
import unnamed.Logger;
import unnamed.PropertiesUtil;
import unnamed.SignDetailEntity;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.UuidUtil;
import unnamed.ViewInject;

/**
 * @desc  未签收单 详情
 */
public class UndeliveryDetailActivity extends BasicActivity implements OnClickListener,GpsLocator.LocationCallback{

	private static final String TAG = "UndeliveryDetailActivity";
	@ViewInject(R.id.button_send_message)
    Button sendMessageBtn;
	@ViewInject(R.id.tv_waybillNo)
	private TextView waybillNoText;
	@ViewInject(R.id.tv_delivery_time)
	private TextView deliveryTimeText;
	
	@ViewInject(R.id.tv_customer_Name)
	private TextView customerNameText;
	@ViewInject(R.id.bt_customer_phone)
	private Button customerPhoneBtn;
	@ViewInject(R.id.tv_customer_address)
	private TextView customerAddressText;
	
	@ViewInject(R.id.tv_to_pay_amount)
	private TextView amountText;//应付 
	@ViewInject(R.id.tv_collection_trade_charges)
	private TextView collectionChargesText;//代收货款
	@ViewInject(R.id.tv_packaging)
	private TextView packagingText;//包装
	@ViewInject(R.id.tv_pieces)
	private TextView piecesText;//件数
	@ViewInject(R.id.tv_weight)
	private TextView weightText;//重量
	@ViewInject(R.id.tv_volume)
	private TextView volumeText;//体积
	@ViewInject(R.id.tv_remark)
	private TextView remarkText;//备注
	@ViewInject(R.id.tv_arriveSheetNo)
	private TextView arriveSheetNoText;//到达联单号
	
	@ViewInject(R.id.btn_exception_sign)
	private Button exceptionSignBtn;//异常签收
	@ViewInject(R.id.btn_normal_sign)
	private Button normalSignBtn;//正常签收
	@ViewInject(R.id.btn_normal_back)
	private Button normalBackBtn;
	
	/**
	 * Waybill being shown; every action method reads it, so it must be set before any click
	 * arrives.
	 */
	private SignDetailEntity deliveryEntity;
	@ViewInject(R.id.tv_customer_hard_phone_label)
	private TextView customerHardPhoneLabel;//固定电话label
	@ViewInject(R.id.bt_customer_hard_phone)
	private Button customerHardPhoneBtn;//固定电话
	/**
	 * Set in onCreate before fillViews runs, so fillViews can replace the remark with the status
	 * text.
	 */
	private boolean readOnly=false;
	@ViewInject(R.id.btn_send_address_get)
	private Button sendAddressGetBtn;
	/**
	 * Created afresh on each address-collect click; stays null until then, which is why the back
	 * key and onDestroy check it.
	 */
	GpsLocator locationHelper;
	/**
	 * Kept in a field so the anonymous confirm and cancel listeners can dismiss it.
	 */
	AlertDialog smsDialog;
	private int state=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_undelivery_detail);
		ActivityStack.get().addActivity(this);
		
		this.state=0;
		// The extras bundle carries both the entity and the optional "code" marking a read-only
		// view.
		Bundle bundle = this.getIntent().getExtras();
		deliveryEntity= (SignDetailEntity) bundle.getSerializable("deryEntity");
		String code=bundle.getString("code");
		if(StringUtils2.isNotBlank(code))
		{
			exceptionSignBtn.setVisibility(View.GONE);
			normalSignBtn.setVisibility(View.GONE);
			normalBackBtn.setVisibility(View.GONE);
			sendAddressGetBtn.setVisibility(View.GONE);
			readOnly=true;
		}
		customerHardPhoneBtn.setOnClickListener(this);
		fillViews();
	}
	
	/**
	 * @desc 送货任务详情界面点击地址采集触发 
	 * @param v
	 * @return void
	 */
	public void onClickAddrGet(View v){
		Logger.i(TAG, ">>>>>送货任务详情界面点击地址采集 "+deliveryEntity.getWblCode());
		locationHelper=new GpsLocator(this,handler);
		//使用配置的地图信息获取经纬度
		String type=PropertiesUtil.getProperties("address_coll_type");
		// A blank setting or "bd" selects Baidu; any other non-blank value, for example "gd",
		// selects Amap.
		if(!StringUtils2.isBlank(type)&&!type.equals("bd")){
			//采用高德 获取经纬度 
			showDialog("请稍等", "正在使用高德获取经纬度...");
			Logger.i(TAG, "正在使用高德获取经纬度...");
			locationHelper.startAmap();
		}else{ 
			//百度获取 经纬度 
			showDialog("请稍等", "正在使用百度获取经纬度...");
			Logger.i(TAG, "正在使用百度获取经纬度...");
			locationHelper.lbsStart();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event stops both providers before finishing; returning false still
		// lets the key go on to default handling.
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
			if(locationHelper!=null){
				locationHelper.lbsStop();
				locationHelper.stopAmap();
			}
			ActivityStack.get().finishActivity(this);
		}
		return false;
	}
	
	/**
	 * @desc 地址采集成功后 禁用采集按钮并提示
	 * @return void
	 */
	public void enableAddrBtn(){
		sendAddressGetBtn.setEnabled(false);
		ToastUtils.showToast(this, "采集成功");
	}
	
	/**
	 * @desc 地址采集成功 解析出经纬度 获取
	 * @param bdLo
	 * @return void
	 */
	public void saveAndSendAddrGPS(BdLocation bdLo){
		AddressCollectEntity entity=new AddressCollectEntity();
		entity.setAddressType("LD_DE");
		// The bill and arrive-sheet numbers are read back from the views that fillViews filled,
		// not from the entity.
		entity.setBillNo(waybillNoText.getText().toString());//单号
		entity.setArriNo(arriveSheetNoText.getText().toString());
		entity.setCollectTime(new Date());//采集时间
		// new BigDecimal(double) keeps the exact binary value, so toString can run to dozens of
		// digits before the cut below.
		BigDecimal bigLatitude = new BigDecimal(bdLo.latitude);//纬度
		BigDecimal bigLongitude = new BigDecimal(bdLo.longitude);//经度
		//经纬度字符串最多保留19位
		String strbigLatitude = bigLatitude.toString();
		// With a two-digit integer part, 19 characters keep 16 digits after the point; a
		// three-digit longitude keeps 15.
		if(strbigLatitude.length()>19){
			strbigLatitude=strbigLatitude.substring(0,19);
		}
		String strbigLongitude = bigLongitude.toString();
		if(strbigLongitude.length()>19){
			strbigLongitude=strbigLongitude.substring(0,19);
		}
		//获取经纬度之后  判断 经纬度是否相等 相等 提示错误  
		if(strbigLatitude.equals(strbigLongitude)){
			ToastUtils.showToast(this,"采集地址不正确, 请重新采集, \r\n采集到的信息为 : \r\n经度: "+strbigLatitude+", 纬度: "+strbigLongitude);
			Logger.e("======打开高德","发现经纬度一至,提示异常");
			handler.sendEmptyMessage(-1);
			return;
		}
		entity.setGpsLatitude(strbigLatitude);
		entity.setGpsLongitude(strbigLongitude);
		entity.setId(UuidUtil.getUUID());
		// The locator saves and uploads the record and answers on handler with code 0, 1 or 2.
		locationHelper.sendAndSaveGpsDetail(handler, entity);
	}
	
	/**
	 * Created in a field initializer, so it is bound to the main thread's looper and may touch
	 * views from any sender.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://保存地址采集数据失败
				ToastUtils.showShortToast(ExpressApplication.getInstance(), "保存地址采集数据失败");
				cancelDialog();
				break;
			// Only codes 0, 2, 1200, 1210 and -1 dismiss the wait dialog; a failed upload comes
			// as -1.
			case 1://上传失败
				break;
			case 2://上传成功
				cancelDialog();
				enableAddrBtn();
				break;
			case 1200://发送短信成功
				// After a sent SMS the waybill is updated through DeliveryTaskService and the
				// button stays disabled for this screen.
				DeliveryTaskService deliveryTaskService=new DeliveryTaskService();
				deliveryTaskService.updateIsNeedMSG(deliveryEntity.getWblCode());
				sendMessageBtn.setEnabled(false);
				cancelDialog();
				break;
			case 1210://发送短信失败
				cancelDialog();
				break;
			case -1:
				ToastUtils.showShortToast(ExpressApplication.getInstance(), "获取经纬度失败");
				cancelDialog();
				break;
			default:
				// Any unlisted code only shows a toast and leaves the wait dialog open.
				ToastUtils.showShortToast(ExpressApplication.getInstance(), "采集失败,换个地方试试");
				break;
			}
		};
	}; 
	/**
	 * @desc  填充界面
	 * @return void
	 */
	private void fillViews() {
		sendMessageBtn.setOnClickListener(this);
		if (deliveryEntity != null) {
			arriveSheetNoText.setText(deliveryEntity.getArriveSheetNo());
			waybillNoText.setText(deliveryEntity.getWblCode());
			deliveryTimeText.setText(DateUtils.convertDateToString(deliveryEntity.getDeryDate()));
			
			customerNameText.setText(deliveryEntity.getCustomerName());
			customerPhoneBtn.setText(deliveryEntity.getCustomerPhone());
			customerAddressText.setText(deliveryEntity.getCustomerAddress());
			amountText.setText(deliveryEntity.getAmount()+"");
			collectionChargesText.setText(deliveryEntity.getPaymentAmt()+"");
			packagingText.setText(deliveryEntity.getWrapType());
			
			piecesText.setText(deliveryEntity.getPieces()+"");
			weightText.setText(deliveryEntity.getWeight()+"");
			volumeText.setText(deliveryEntity.getVolume()+"");
			remarkText.setText(deliveryEntity.getRemark());
			
			customerHardPhoneBtn.setText(deliveryEntity.getCustomerTelephonePhone());
			
			// Collection is allowed only when isCollectGps is present and not "Y" and
			// isClickFinished is not "Y".
			if(deliveryEntity.getIsCollectGps()==null || deliveryEntity.getIsCollectGps().equals("Y") || "Y".equals(deliveryEntity.getIsClickFinished())){
				sendAddressGetBtn.setEnabled(false);
			}
			if(deliveryEntity.getIsNeedMSG()!=null&&deliveryEntity.getIsNeedMSG().equals("Y")){
				sendMessageBtn.setEnabled(false);
			}
			// The literal string "null" counts as a missing phone, like null or empty, so no SMS
			// can be sent to it.
			if(deliveryEntity.getCustomerPhone()==null || deliveryEntity.getCustomerPhone().equals("null") || deliveryEntity.getCustomerPhone().length()==0){
				sendMessageBtn.setEnabled(false);
			}
			if(readOnly)
			{
				// Statuses 1 to 4 map to ticket sign, piece sign, exception sign and pull-back;
				// any other value leaves the entity remark.
				int stats=deliveryEntity.getStatus();
				switch (stats) {
					case 1:
						remarkText.setText("按票正常签收");
						break;
					case 2:
						remarkText.setText("按件正常签收");
						break;
					case 3:
						remarkText.setText("异常签收");
						break;
					case 4:
						remarkText.setText("派送拉回");
						break;
					default:
						break;
				}
				
			}
		}
	}

	
	/**
	 * @desc  跳转到正常签收页面
	 * @param v
	 * @return void
	 */
	public void normalSign(View v) {

		Intent intent = new Intent(this, NormalSignDetailActivity.class);
		Bundle bundle = new Bundle();
		// The arrive sheet number goes under the key "sheelNo" as a Serializable; exceptionSign
		// uses the same key through putString.
		bundle.putSerializable("sheelNo", deliveryEntity.getArriveSheetNo());
		intent.putExtras(bundle);
		startActivity(intent);
		// This screen is finished through ActivityStack right after the next one starts, as in the
		// other sign actions.
		ActivityStack.get().finishActivity(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(locationHelper!=null){
			locationHelper.lbsStop();
		}
	
		ActivityStack.get().finishActivity(this);
	}

	/**
	 * @desc  跳转到异常签收页面
	 * @param view
	 * @return void
	 */
	public void exceptionSign(View view) {

		Intent intent = new Intent(this, ExceptionSignActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("sheelNo", deliveryEntity.getArriveSheetNo());
		intent.putExtras(bundle);
		startActivity(intent);
		ActivityStack.get().finishActivity(this);
	}

	/**
	 * @desc  跳转到拉回异常签收页面
	 * @param v
	 * @return void
	 */
	public void onClickSendBack(View v) {
		Bundle bundle = new Bundle();
		// The pull-back screen gets the arrive sheet number under the key "wblcode", not the
		// waybill code.
		bundle.putSerializable("wblcode", deliveryEntity.getArriveSheetNo());
		Intent intent = new Intent(this,ExceptionSignSendBackActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		ActivityStack.get().finishActivity(this);
	}

	/**
	 * @desc 返回到上一级页面
	 * @param v
	 * void
	*/
	public void onClickReturn(View v) {
		ActivityStack.get().finishActivity(this);
	}

	/**
	 * @desc  联系收件人
	 * @param view
	 * @return void
	 */
	public void callPhone(View view) {
		// The number is taken from the button text that fillViews set, so an empty customer phone
		// leads to the toast.
		String phoneNo = customerPhoneBtn.getText().toString();

		if (StringUtils2.isBlank(phoneNo)) {
			ToastUtils.showToast(this, "电话号码为空, 不能拨号 !");
		} else {
			Intent intent = new Intent();
			// ACTION_CALL places the call directly rather than opening the dialer, which needs the
			// CALL_PHONE permission.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + phoneNo));
			startActivity(intent);
		}
	}

	@Override
	public void setBdLocation(BdLocation lo) {
		// A null fix is dropped silently, so the wait dialog opened in onClickAddrGet stays up
		// until another message closes it.
		if(lo!=null){
			saveAndSendAddrGPS(lo);
		}
	}

	@Override
	public void setGdLocation(BdLocation lo) {
		if(lo!=null){
			saveAndSendAddrGPS(lo);
		}
	}

	@Override
	public void setGdLocationStatus(String status) {
		cancelDialog();
		// "bd" means the Baidu attempt failed, so the toast points to Amap; any other status
		// points to Baidu.
		if("bd".equals(status)){
			ToastUtils.showToast(this,"采集失败,请到系统设置界面换高德采集");
		}else{
			ToastUtils.showToast(this,"采集失败,请到系统设置界面换百度采集");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_send_message:
			//添加 弹出框
			 	//布局
				View view=LayoutInflater.from(this).inflate(R.layout.guoguodialog, null);
				//对话框
				smsDialog=new AlertDialog.Builder(this).create();
				// The dialog is shown before its window gets the custom view and the visible
				// soft-input mode.
				smsDialog.show();
				smsDialog.getWindow().clearFlags(-2);
				smsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				//对话框内容
				smsDialog.getWindow().setContentView(view);
				final EditText et_yzcode=(EditText) view.findViewById(R.id.et_yzm);
				TextView title=(TextView) view.findViewById(R.id.tv_tilte);
				title.setText("短信");
				TextView textMessage=(TextView) view.findViewById(R.id.tv_time);
				textMessage.setText("  【迅达】您好，我司送货员"+ application.getAttribute(ExpressApplication.AppAttributeKey.driverPhone)+"上门送货，您电话无人接听，请及时联系送货");
				TextView promptView=(TextView) view.findViewById(R.id.tv_gg);
				promptView.setVisibility(View.GONE);
				et_yzcode.setVisibility(View.GONE);
				// The layout view with id but_cancel becomes the confirm button and but_submit
				// becomes cancel; both are relabelled to match.
				Button but_submit=(Button) view.findViewById(R.id.but_cancel);
				but_submit.setText("确认");
				Button but_cancel=(Button) view.findViewById(R.id.but_submit);
				but_cancel.setText("取消");
				but_cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View clickedView) {
						smsDialog.dismiss();
					}
				});
				but_submit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View clickedView) {
						smsDialog.dismiss();
						// The network call runs off the main thread; its outcome goes back as 1200
						// or 1210 through handler instead of touching views here.
						new Thread(){
							public void run() {
								// Looper.prepare gives this worker thread a message queue before
								// showDialog is called on it.
								Looper.prepare();
								showDialog("请等待","正在发送短信");
								SmsNotifyRequest request=new SmsNotifyRequest();
								request.setDriverCode(PropertiesUtil.getProperties("loginInfo.userCode"));
								request.setNotifyType("2");
								// The customer phone is trimmed before sending; fillViews has
								// already disabled this button when the phone is null, "null" or
								// empty.
								request.setMobile(deliveryEntity.getCustomerPhone().trim());
								request.setWaybillNo(deliveryEntity.getWblCode());
								try {
									NetworkService.postDataBySync("SMS_DELIVER_01", request, Object.class);
									Message msg=handler.obtainMessage();
									msg.what=1200;
									handler.sendMessage(msg);
								}  catch (NetworkException e) {
									Message msg=handler.obtainMessage();
									msg.what=1210;
									handler.sendMessage(msg);
									Logger.i("接送货异常短信发送 发送异常：", e.getMessage());
								}
								Looper.loop();
							};
						}.start();
					}
				});
			break;
		case R.id.bt_customer_hard_phone:
			// Same blank check and direct call as callPhone, applied to the landline number.
			String phoneNo = customerHardPhoneBtn.getText().toString();
			if (StringUtils2.isBlank(phoneNo)) {
				ToastUtils.showToast(this, "电话号码为空, 不能拨号 !");
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phoneNo));
				startActivity(intent);
			}
			break;
		}
	}
}
