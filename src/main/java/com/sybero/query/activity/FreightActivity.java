/*
 * Android screen that estimates freight charges for a shipment. The user picks an origin and a
 * destination county, a transport type and a pickup type. Each county choice is turned into
 * department and source codes through deptCodeService, and those codes narrow the transport-type
 * spinner. Picking a pickup type rebuilds pricingEntries and the fee rows in addValueLayout; extra
 * services come back from FreightAddValueActivity into billingEntity. freightQuery fills
 * freightEntity through validateInput, then FreightQueryTask posts it to the "ACCT_16" service on
 * a worker thread. The worker stores freightResults and signals resultHandler, which on the UI
 * thread merges fees by price code and shows the rows and the total.
 */
package com.sybero.query.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sybero.R;
import com.sybero.accept.domain.PricingEntry;
import com.sybero.accept.domain.BillingEntity;
import com.sybero.accept.domain.FreightCountEntity;
import com.sybero.accept.domain.FreightFeeResult;
import com.sybero.basic.information.service.BaseInfoDao;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

import unnamed.ViewInject;
import unnamed.DictItem;
import unnamed.LoginInfo2;
import unnamed.ProvCityInfo;
import unnamed.DeptCodeService;
import unnamed.Logger;
import unnamed.NetworkService;
import unnamed.MoneyMath;
import unnamed.SpinnerUtils;
import unnamed.StringUtils2;
import unnamed.ScanRowManager;
import unnamed.ToastUtils;

/**
 * 运费计算
 * @file name : FreightActivity.java
 */
public class FreightActivity extends BasicActivity {
	private static final String TAG = "FreightActivity";

	@ViewInject(R.id.freight_start_station_province)
	private Spinner provinceSpinner;
	@ViewInject(R.id.freight_start_station_city)
	private Spinner citySpinner;
	@ViewInject(R.id.freight_start_station_county)
	private Spinner countySpinner;
	@ViewInject(R.id.freight_destination_provice)
	private Spinner destProvinceSpinner;
	@ViewInject(R.id.freight_destination_city)
	private Spinner destCitySpinner;
	@ViewInject(R.id.freight_destination_county)
	private Spinner destCountySpinner;
	@ViewInject(R.id.freight_transportation_type)
	private Spinner transportTypeSpinner;
	@ViewInject(R.id.freight_take_goods_type)
	private Spinner takeGoodsSpinner;
	@ViewInject(R.id.freight_add_value_list)
	private LinearLayout addValueLayout;
	@ViewInject(R.id.freigh_weight)
	private EditText weightEdit;
	@ViewInject(R.id.freight_volume)
	private EditText volumeEdit;
	@ViewInject(R.id.freight_total_billing)
	private EditText totalBillingEdit;
	/**
	 * regionService supplies the province/city/county lists; deptCodeService maps counties to
	 * departments and departments to source or arrival codes.
	 */
	private BaseInfoDao regionService;
	private DeptCodeService deptCodeService;
	/**
	 * Supplies the sales department used to preselect the origin region, and the fallback
	 * departure code used when a county has no usable source code.
	 */
	private LoginInfo2 loginInfo;
	/**
	 * Stays null until a pickup type is selected; loadAddValueItems replaces it on every pickup
	 * selection, and its entries are sent with the query.
	 */
	private List<PricingEntry> pricingEntries;	//增值服务实体
	/**
	 * The four codes stay empty until a county is chosen; sourceCode and destSourceCode feed
	 * queryTransTypes, and validateInput rejects a blank sourceDeptCode or destDeptCode.
	 */
	private String sourceCode = "";
	private String sourceDeptCode = "";
	private String destSourceCode = "";
	private String destDeptCode = "";
	/**
	 * A single request object reused for every query; validateInput overwrites its fields each
	 * time.
	 */
	private FreightCountEntity freightEntity;	//运费计算实体
	private List<DictItem> transTypes = new ArrayList<DictItem>();	//运输方式
	/**
	 * Keyed by dict code so loadTransportTypes can turn the codes returned by queryTransTypes into
	 * display items.
	 */
	private Map<String,DictItem> dictMap =  new HashMap<String,DictItem>();	//运输方式字典对照
	private BillingEntity billingEntity;	//开单实体
	/**
	 * When filled, index 0 holds the empty-code placeholder added by getCanUseTakeType.
	 */
	private List<DictItem> takeTypes = new ArrayList<DictItem>();;	//取货类型
	/**
	 * Written by the worker thread and then read by resultHandler on the UI thread after the
	 * success message.
	 */
	private List<FreightFeeResult> freightResults =  new ArrayList<FreightFeeResult>();;
	private ProgressDialog queryDialog;
	private ScanRowManager tableHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freight);
		Logger.i(TAG, "onCreate");
		regionService = new BaseInfoDao();
		deptCodeService = new DeptCodeService();
		// Taken from an application-wide attribute and may be null; setupListeners replaces a null
		// or empty value with an empty list before binding it.
		transTypes = (List<DictItem>) application.getAttribute(ExpressApplication.AppAttributeKey.PDA_TRANS_TYPE);
		billingEntity = new BillingEntity();
		freightEntity = new FreightCountEntity();
		tableHelper = new ScanRowManager();
		
		// The map must be filled before any county listener fires, because loadTransportTypes
		// reads from it.
		if(CollectionUtils.isNotEmpty(transTypes)){
			for(DictItem dict : transTypes){
				dictMap.put(dict.getDictCode(), dict);
			}
		}

		// Runs before setupListeners, which binds takeTypes to the pickup spinner.
		getCanUseTakeType();

		// loginInfo must be set before initDefaultRegion and the county listeners, since both
		// dereference it.
		loginInfo = (LoginInfo2) application.getAttribute(ExpressApplication.AppAttributeKey.pdaLoginRetInfo);
		setupListeners();
		// Called after the listeners are attached, so the city listener is already in place when
		// the city spinner gets its preset value.
		initDefaultRegion();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Result code -10 means the value-added screen was cancelled, so nothing changes.
		if(-10 == resultCode){
			//取消返回
		}else{
			switch (resultCode) {
			// Rebuilds the rows: first the current pricingEntries, then the returned services,
			// each with an empty amount. The total is cleared because any earlier result no longer
			// matches. Only resultCode is checked here, not requestCode.
			case 1: {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					billingEntity = (BillingEntity) bundle.getSerializable("BillingEntity");
					if(CollectionUtils.isNotEmpty(pricingEntries)){
						tableHelper.removeAll(addValueLayout);
						for(PricingEntry valueEntity : pricingEntries){
							tableHelper.addRowWithoutLine(this, addValueLayout, new Object[]{valueEntity.getPricingEntryName(),""});
						}
					}
					//增值服务项
					List<PricingEntry> addedServices  = billingEntity.getAppreciationService();
					if(CollectionUtils.isNotEmpty(addedServices)){
						for(PricingEntry entry : addedServices){
							tableHelper.addRowWithoutLine(this, addValueLayout, new Object[]{entry.getPricingEntryName(),""});
						}
					}
					totalBillingEdit.setText("");
				}
				
				break;
			}
			// Any result code other than -10 or 1 only shows a toast.
			default:
				ToastUtils.showToast(this, "没有传值成功！");
				break;
			}
		}
			
	}

	/**
	 * 初始化默认省市区
	 */
	private void initDefaultRegion() {
		// Maps the user's sales department to province and city codes. When none is found, the
		// origin province and city spinners are left unfilled.
		ProvCityInfo provCity = deptCodeService.queryProvCityByDeptCode(loginInfo.getSourceStationSaleDept());
		if (provCity != null) {
			//加载省
			SpinnerUtils.setSelected(this, provinceSpinner,
					regionService.queryAllProvinces(), provCity.getProvCode());
			//加载市
			SpinnerUtils.setSelected(this, citySpinner,
					regionService.queryCitiesByParentCode(provCity.getProvCode()),
					provCity.getCityCode());
		}

	}
	/**
	 * 得到取货类型能用的固定列表项
	 * @return 有效的列表数量
	 */
	public int getCanUseTakeType() {
		// Counts the accepted items, excluding the placeholder; the method returns 0 when the
		// attribute is missing or empty, and then adds nothing at all to takeTypes.
		int rtn = 0; //0=notdata else > 0 the count
		//get all this time valid take item for can select
		List<DictItem> list = (List<DictItem>) application.getAttribute(ExpressApplication.AppAttributeKey.PICKUPGOODSHIGHWAYS);
		if (list == null || list.size() == 0) {
			return rtn;
		}
		
		//inside used for control can use this type 
		String wstrCMP1 = "SELF_PICKUP"; 
		String wstrCMP2 = "DELIVER_NOUP";
		String wstrCMP3 = "DELIVER_INGA";
		String wstrCMP4 = "DELIVER_UP";
		
		// Example: with SELF_PICKUP, DELIVER_UP and OTHER in the source list, takeTypes becomes
		// [placeholder, SELF_PICKUP, DELIVER_UP] and the method returns 2.
		takeTypes.add(0, addNullDictObject());
		
		//add all item to the (dropdownlist) that is valid
		for (int i = 0; i < list.size(); i++) {
			// Every item's code is expected to be non-null, since equals is called on it.
			String code = list.get(i).getDictCode();
			if (code.equals(wstrCMP1) || 
					code.equals(wstrCMP2) ||
					code.equals(wstrCMP3) ||
					code.equals(wstrCMP4)){ 
						takeTypes.add(list.get(i));
						rtn ++; 
			}

		}
		
		return rtn;
	}

	/**
	 * add a object is empty of dict object.
	 * @return 返回增加了一个为空的字典对象项
	 */
	public DictItem addNullDictObject() {
		// The empty code marks "no choice"; the display name comes from the pleaseSelect string
		// resource.
		DictItem dict = new DictItem();
		dict.setDictCode("");
		dict.setDictName(getResources().getText(R.string.pleaseSelect).toString());
		return dict;
	}
	
	/**
	 * 加载运输方式列表数据
	 */
	private void loadTransportTypes(){
		// Called from both county listeners, so one of the two codes can still be empty when this
		// runs.
		List<String> codeList = deptCodeService.queryTransTypes(sourceCode,destSourceCode);
		List<DictItem> dictList = new ArrayList<DictItem>();
		if(CollectionUtils.isNotEmpty(codeList)){
			for(String code : codeList){
				// Codes with no entry in dictMap are skipped; if none match, the transport spinner
				// is left empty.
				if(MapUtils.isNotEmpty(dictMap)){
					DictItem dict = dictMap.get(code);
					if(dict != null)
						dictList.add(dict);
				}
			}
		}
		SpinnerUtils.setSpinnerValues(FreightActivity.this, transportTypeSpinner, dictList);
	}
	
	
	/**
	 * 设置地区选择监听器
	 */
	private void setupListeners() {
		//监听市改变
		citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Cascade: a city choice reloads the counties, and the county listener then
				// resolves the codes.
				DictItem dict = (DictItem)citySpinner.getSelectedItem();
				SpinnerUtils.setSpinnerValues(FreightActivity.this, countySpinner, 
						regionService.queryCountriesByParentCode(dict.getDictCode()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		//监听县区改变
		countySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				DictItem dict = (DictItem)countySpinner.getSelectedItem();
				if(dict != null && dict.getDictCode() != null){
					// A blank department or a blank source code falls back to the login departure
					// field code.
					sourceDeptCode = deptCodeService.queryDeptCodeByCounty(dict.getDictCode());
					if(StringUtils2.isBlank(sourceDeptCode)){
						sourceCode = loginInfo.getDepartureFieldCode();				
					}else{
						sourceCode = deptCodeService.querySourceCodeByDeptCode(sourceDeptCode);
						if(StringUtils2.isBlank(sourceCode))
							sourceCode = loginInfo.getDepartureFieldCode();
					}
					// Narrows the transport types to those valid for the new origin.
					loadTransportTypes();//加载运输方式
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		/*			---以下是处理目的地---				*/
		//		目的地初始化省信息
		SpinnerUtils.setSpinnerValues(FreightActivity.this, destProvinceSpinner, regionService.queryAllProvinces());
 		//监听省改变
		destProvinceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Cascade: a province choice reloads the cities, and a city choice reloads the
				// counties.
				DictItem dict = (DictItem)destProvinceSpinner.getSelectedItem();
				SpinnerUtils.setSpinnerValues(FreightActivity.this, destCitySpinner, 
						regionService.queryCitiesByParentCode(dict.getDictCode()));
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		//监听市改变
		destCitySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				DictItem dict = (DictItem)destCitySpinner.getSelectedItem();
				SpinnerUtils.setSpinnerValues(FreightActivity.this, destCountySpinner, 
						regionService.queryCountriesByParentCode(dict.getDictCode()));
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		//监听县区改变
		destCountySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				DictItem dict = (DictItem)destCountySpinner.getSelectedItem();
				if(dict != null && dict.getDictCode() != null){
					//根据目的地县区查找到达营业部
					destDeptCode = deptCodeService.queryArriveCodeByCounty(dict.getDictCode());
					if(StringUtils2.isBlank(destDeptCode)){
						ToastUtils.showToast(FreightActivity.this, dict.getDictName() + "下面没有营业部哦！");
					}else{
						//根据到达营业部查找到达外场
						destSourceCode = deptCodeService.queryArriveCodeByDeptCode(destDeptCode);
						if(StringUtils2.isBlank(destSourceCode)){
							ToastUtils.showToast(FreightActivity.this, dict.getDictName() + "下面没有找到到达外场哦！");
						}else{
							//动态获取运输方式
							loadTransportTypes();
						}
					}
				}				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			});
		
		/*-------------------------------------------------------------*/

		if(CollectionUtils.isEmpty(transTypes))
			transTypes = new ArrayList<DictItem>();	
		
		if(CollectionUtils.isEmpty(takeTypes))
			takeTypes = new ArrayList<DictItem>();	//取货类型
		// 初始化运输方式
		SpinnerUtils.setSpinnerValues(FreightActivity.this,
				transportTypeSpinner, transTypes);
		// 初始化取货类型
		SpinnerUtils.setSpinnerValues(FreightActivity.this, takeGoodsSpinner, takeTypes);
		// Any selection, including the placeholder, rebuilds the pricing rows.
		this.takeGoodsSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				loadAddValueItems();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	/**
	 * 加载增值项
	 */
	private void loadAddValueItems(){
		// The list always starts with the fuel surcharge and the information fee (code QT, told
		// apart by subtype) and always ends with freight FRT.
		pricingEntries = new ArrayList<PricingEntry>();
		/*		默认项		*/
		PricingEntry oilEntity = new PricingEntry();//燃油附加费
		oilEntity.setPricingEntryCode("QT");
		oilEntity.setPricingEntryName("燃油附加费");
		oilEntity.setSubType("RYFJ");
		pricingEntries.add(oilEntity);
		
		PricingEntry synthesizeEntity = new PricingEntry();//综合信息费
		synthesizeEntity.setPricingEntryCode("QT");
		synthesizeEntity.setPricingEntryName("综合信息费");
		synthesizeEntity.setSubType("ZHXX");
		pricingEntries.add(synthesizeEntity);
		
		/*		动态项		*/
		DictItem dict = (DictItem) takeGoodsSpinner.getSelectedItem();
		String takeType = dict.getDictCode();
		// SH is added for every code except SELF_PICKUP, DELIVER and INNER_PICKUP, so the
		// placeholder "" and DELIVER_NOUP also get it. Example: DELIVER_UP gives fuel, info, SH,
		// SHSL, FRT, which is five rows, while SELF_PICKUP gives three.
		if(!(takeType.equals("SELF_PICKUP") || takeType.equals("DELIVER") || takeType.equals("INNER_PICKUP"))){//送货
			PricingEntry deliveryEntry = new PricingEntry();
			deliveryEntry.setPricingEntryCode("SH");
			deliveryEntry.setPricingEntryName("送货费");
			pricingEntries.add(deliveryEntry);
		}
		if(takeType.equals("DELIVER_INGA")){//进仓
			PricingEntry deliveryEntry = new PricingEntry();
			deliveryEntry.setPricingEntryCode("QT");
			deliveryEntry.setPricingEntryName("送货进仓费");
			deliveryEntry.setSubType("SHJCF");
			pricingEntries.add(deliveryEntry);
		}
		if(takeType.equals("DELIVER_UP")){//上楼
			PricingEntry deliveryEntry = new PricingEntry();
			deliveryEntry.setPricingEntryCode("SHSL");
			deliveryEntry.setPricingEntryName("送货上楼费");
			pricingEntries.add(deliveryEntry);
		}
		
		PricingEntry freightEntry = new PricingEntry();
		freightEntry.setPricingEntryCode("FRT");
		freightEntry.setPricingEntryName("运费");
		pricingEntries.add(freightEntry);		
		
		// Clearing here also drops the service rows added in onActivityResult; every amount is
		// shown blank until a query returns.
		tableHelper.removeAll(addValueLayout);
		if(CollectionUtils.isNotEmpty(pricingEntries)){
			for(PricingEntry entry : pricingEntries){
				tableHelper.addRowWithoutLine(this, addValueLayout, new Object[]{entry.getPricingEntryName(),""});
			}
		}
	}
	
	/**
	 * 检验输入项
	 * @return
	 */
	private boolean validateInput() {
		// Checks run in order, and the first failure shows a toast or a field error and returns
		// false. Fields already set on freightEntity before that failure stay on it.
		boolean valid = false;
		if(StringUtils2.isBlank(sourceDeptCode)){
			ToastUtils.showToast(this, "没有找到始发营业部！");
		}
		else if(StringUtils2.isBlank(destDeptCode)){
			ToastUtils.showToast(this, "没有找到到达营业部！");
		}else{
			freightEntity.setOriginalOrgCode(sourceDeptCode);
			freightEntity.setDestinationOrgCode(destDeptCode);
			
			// When the spinner is empty this is null, and the product code keeps its previous
			// value.
			DictItem dict = (DictItem)transportTypeSpinner.getSelectedItem();
			
			if(dict != null)
				freightEntity.setProductCode(dict.getDictCode());
			//接收时间设置
			freightEntity.setReceiveDate(new Date());
			
			// Weight and volume are passed on as raw strings; nothing here parses or checks their
			// range.
			String weightStr = weightEdit.getText().toString();
			if(StringUtils2.isBlank(weightStr)){
				weightEdit.setError("重量不允许为空！");
			}
			else{
				freightEntity.setWeight(weightStr);
				String volumeStr = volumeEdit.getText().toString();
				if(StringUtils2.isBlank(volumeStr)){
					volumeEdit.setError("体积不允许为空！");
				}
				else{
					freightEntity.setVolume(volumeStr);
					freightEntity.setCurrencyCode("RMB");
					freightEntity.setIsRecieveGoods("Y");
					freightEntity.setFlightShift("");
					freightEntity.setIndustrulCode("");
					// This is null if no pickup type has been selected yet.
					freightEntity.setPriciings(pricingEntries);
					valid = true;
				}
			}
		}
		return valid;	
	}
	
	/**
	 * 返回主界面
	 * @param view
	 */
	public void freightRetrun(View view) {
		finish();
	}
	
	/**
	 * 运费查询
	 * @param view
	 */
	public void freightQuery(View view) {
		// The dialog is shown before the thread starts. resultHandler dismisses it on success, and
		// the catch block dismisses it on failure.
		boolean valid = validateInput();
		if(valid){
			queryDialog = new ProgressDialog(FreightActivity.this);
			queryDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        queryDialog.setTitle("请稍等");
	        queryDialog.setMessage("运费查询中......");
			queryDialog.show();
			Thread thread = new Thread(new FreightQueryTask());
			thread.start();
		}
	}
	
	/**
	 * 增值项目
	 * @param view
	 */
	public void addValueProject(View view) {		
		// Request code 1; onActivityResult branches on resultCode only.
		Intent intent = new Intent(getApplicationContext(), FreightAddValueActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("BillingEntity", billingEntity);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);		
	}

	/**
	 * 运费查询处理类
	 * @file name : FreightActivity.java
	 */
	public class FreightQueryTask implements Runnable {
		@Override
		public void run() {
			try {
				// This local shadows the field but refers to the same object.
				FreightCountEntity freightEntity = FreightActivity.this.freightEntity;
				if(freightEntity != null){
					// When services were chosen, the request gets a new list of pricingEntries
					// followed by those services; otherwise it keeps the list set by
					// validateInput. A null pricingEntries here throws and ends in the catch
					// block.
					if(CollectionUtils.isNotEmpty(billingEntity.getAppreciationService())){
						List<PricingEntry> entryList = new ArrayList<PricingEntry>();
						entryList.addAll(pricingEntries);
						entryList.addAll(billingEntity.getAppreciationService());
						freightEntity.setPriciings(entryList);
					}
				}
				// A synchronous network call, which is why this runs off the UI thread; the result
				// is handed over through the field.
				freightResults = NetworkService.postDataBySyncForList("ACCT_16", freightEntity, FreightFeeResult.class);
				Message msg = new Message();
				// what 1 means success; what 0 means failure, with the exception message under
				// "errMsg".
				msg.what = 1;	
				resultHandler.sendMessage(msg);					
			} catch (Exception e) {
				e.printStackTrace();
				if(queryDialog != null)
					queryDialog.dismiss();
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("errMsg", e.getMessage());
				msg.setData(bundle);
				resultHandler.sendMessage(msg);		
			}
		}
    }
	
	@SuppressLint("HandlerLeak")
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if(queryDialog != null)
					queryDialog.dismiss();
				
				if(CollectionUtils.isNotEmpty(freightResults)){					
					// Merges results by price code: a duplicate replaces the earlier one, with its
					// fee set to the sum of both floored fees. Example: two FRT results of 12.7
					// and 5.4 give 12 + 5 = 17.
					HashMap<String, FreightFeeResult> hashMap = new HashMap<String, FreightFeeResult>();
					for(FreightFeeResult freightRes : freightResults){
						FreightFeeResult resEntity = hashMap.get(freightRes.getPriceEntityCode());
						if(resEntity != null){
							freightRes.setCaculateFee(MoneyMath.add(Math.floor(freightRes.getCaculateFee()), Math.floor(resEntity.getCaculateFee())));
							hashMap.put(freightRes.getPriceEntityCode(), freightRes);
						}else{
							hashMap.put(freightRes.getPriceEntityCode(), freightRes);
						}	
					}
					// The rows are replaced by the merged results in HashMap order, and the total
					// adds up the floored fees. Example: FRT 17 and fuel 3.9 show 17.0 and 3.0,
					// for a total of 20.0. An empty result list leaves the rows and total
					// unchanged.
					double addValue = 0.0;
					tableHelper.removeAll(addValueLayout);					
					Collection<FreightFeeResult> collect = hashMap.values();
					for(FreightFeeResult freightRes : collect){
						addValue = MoneyMath.add(addValue, Math.floor(freightRes.getCaculateFee()));												
						Object[] obj = new Object[]{freightRes.getPriceEntityName(), String.valueOf(Math.floor(freightRes.getCaculateFee()))};
						// 壹，在界面UI压上各项费用
						tableHelper.addRowWithoutLine(FreightActivity.this, addValueLayout, obj);																
					}
					// 贰，在界面UI上将全部费用相加，压上合计费用
					totalBillingEdit.setText(String.valueOf(addValue));
				}
			} else {
				// 失败！
				Bundle bundle = msg.getData();
				// Shows the exception message, which may be null.
				ToastUtils.showToast(FreightActivity.this,
						bundle.getString("errMsg"));
			}
		}
	};
	
}
