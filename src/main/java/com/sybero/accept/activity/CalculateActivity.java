/*
 * Collects the charges for a waybill being created: it builds a default list of pricing entries
 * from the billing entity passed in, sends a freight request built from the same entity to a
 * remote service on a worker thread, and shows the returned charges in a list and in the freight,
 * pickup, value-added and receivable fields. The worker stores its results in freightResults and
 * signals freightHandler, which merges, rounds down and totals them on the UI thread. The pickup
 * and packing buttons switch their text between "添加" and "取消", and that text is the only record of
 * whether each manual fee is counted in the receivable total. A result code of 1 from the
 * value-added screen replaces the billing entity and clears every fee field. Moving to the next
 * step passes a copy of the entity, with both entry lists merged and the receivable stored as paid
 * freight.
 */
package com.sybero.accept.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.sybero.R;
import com.sybero.accept.domain.BillingEntity;
import com.sybero.accept.domain.DestinationEntity;
import com.sybero.accept.domain.FreightCountEntity;
import com.sybero.accept.domain.FreightFeeResult;
import com.sybero.accept.domain.PricingEntry;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import unnamed.MoneyMath;
import unnamed.Logger;
import unnamed.NetworkService;
import unnamed.NumberUtil;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.ViewInject;

/**
 * 运费计算页面
 */
public class CalculateActivity extends BasicActivity {
	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.calculate_driver_expense)
	private EditText driverExpenseEdit;
	@ViewInject(R.id.calculate_add_driver)
	private Button addDriverButton;
	@ViewInject(R.id.calculate_pack_expense)
	private EditText packExpenseEdit;
	@ViewInject(R.id.calculate_add_pack)
	private Button addPackButton;
	@ViewInject(R.id.calculate_value_added)
	private EditText valueAddedEdit;
	@ViewInject(R.id.calculate_freight)
	private EditText freightEdit;
	@ViewInject(R.id.calculate_coupon)
	private EditText couponEdit;
	@ViewInject(R.id.calculate_usebtn)
	private Button useButton;
	@ViewInject(R.id.calculate_discount)
	private EditText discountEdit;
	@ViewInject(R.id.calculate_count_receivable)
	private EditText receivableEdit;
	/**
	 * Replaced when the value-added screen returns result code 1; its appreciation-service list
	 * holds the entries the user chose there, kept apart from pricingEntries.
	 */
	private BillingEntity billingEntity; // 开单实体类
	/**
	 * Default entries built from billingEntity in onCreate; the same list object is handed to
	 * freightEntity, so both refer to it until CalculateTask swaps in a merged list.
	 */
	private List<PricingEntry> pricingEntries; // 增值服务实体类
	private FreightCountEntity freightEntity; // 运费计算实体类
	/**
	 * Row maps for the list view; each key must match the from-array in showAddedItems or the cell
	 * stays empty.
	 */
	private List<HashMap<String, Object>> addedItems; // 显示费用列表
	private ProgressDialog progressDialog; // 运费计算进度条
	/**
	 * Written by the worker thread in CalculateTask and read by freightHandler only after the
	 * success message arrives.
	 */
	private List<FreightFeeResult> freightResults = new ArrayList<FreightFeeResult>(); // 单个费用结果
	private static final String TAG = "CalculateActivity";
	private DestinationEntity destEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.i(TAG, TAG + "----->>" + "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculate);
		ActivityStack.get().addActivity(this);
		// 获取传递过来的数据实体
		Bundle bundle = this.getIntent().getExtras();
		// Both extras are required: getExtras returns null when no extras were sent, and the
		// getSerializable call would then throw.
		billingEntity = (BillingEntity) bundle.getSerializable("BillingEntity");
		destEntity = (DestinationEntity) bundle.getSerializable("destEntity");
		// 生成开单实体类所需要的默认的增值服务实体类
		buildPricingEntries();
		freightEntity = new FreightCountEntity();
		// 填充运费实体类
		fillFreightEntity(freightEntity, billingEntity);
		addedItems = new ArrayList<HashMap<String, Object>>();
		// The first rows show only the default entry names with blank amounts, until a calculation
		// fills in the real charges.
		if (CollectionUtils.isNotEmpty(pricingEntries)) {
			for (PricingEntry valueEntity : pricingEntries) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("added_item", valueEntity.getPricingEntryName());
				hashMap.put("added_amount", "");
				addedItems.add(hashMap);
			}
		}
		// 显示费用列表
		showAddedItems(addedItems);
	}

	/**
	 * 填充运费实体类
	 * 
	 * @param countFreight
	 * @param billing
	 */
	private void fillFreightEntity(FreightCountEntity countFreight,
			BillingEntity billing) {
		countFreight.setOriginalOrgCode(billing.getDepartDeptCode());// 出发部门
		countFreight.setDestinationOrgCode(billing.getDestDept());// 目的部门
		countFreight.setProductCode(billing.getTransType());// 运输类型
		countFreight.setReceiveDate(new Date());// 接货日期
		countFreight.setWeight(billing.getWeight());// 重量
		countFreight.setVolume(String.valueOf(billing.getCountVolume()));// 体积
		countFreight.setCurrencyCode("RMB");// 默认人民币
		countFreight.setCustomerCode(billing.getCustomerCode());// 结账客户
		countFreight.setGoodsCode(billing.getCargoType());// 货物类型
		countFreight.setIsRecieveGoods("Y");// 是否接货
		countFreight.setFlightShift("");// 班次
		countFreight.setIndustrulCode("");// 业务类型
		countFreight.setChannelCode(billing.getChannelCode());// 发货渠道
		countFreight.setPriciings(pricingEntries);// 增值服务
	}

	/**
	 * ListView 展示费用列表
	 */
	private void showAddedItems(List<HashMap<String, Object>> list) {
		// A new adapter is built on every call, so passing a freshly built list replaces all rows
		// instead of adding to them.
		SimpleAdapter simpleAdapter = new SimpleAdapter(
				this, list,
				R.layout.activity_calculate_item, new String[] {
						"added_item", "added_amount" }, new int[] {
						R.id.calculate_value_added_item,
						R.id.calculate_value_added_amount });
		listView.setAdapter(simpleAdapter);
	}

	/**
	 * 跳转返回消息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of -10 is ignored silently, while any code other than 1 shows a failure
		// toast; the request code is not checked.
		if (-10 == resultCode)
			return;
		switch (resultCode) {
		case 1:
			/**
			 * 从ValueAddServiceActivity页面返回修改开单实体类中增值服务
			 */
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// 获取开单实体类
				billingEntity = (BillingEntity) bundle
						.getSerializable("BillingEntity");
				// The rows are rebuilt from the current default entries followed by the new
				// entity's appreciation services, all with blank amounts, because earlier amounts
				// no longer match the changed services.
				addedItems = new ArrayList<HashMap<String, Object>>();
				if (CollectionUtils.isNotEmpty(pricingEntries)) {
					for (PricingEntry valueEntity : pricingEntries) {
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						hashMap.put("added_item",
								valueEntity.getPricingEntryName());
						hashMap.put("added_amount", "");
						addedItems.add(hashMap);
					}
				}
				List<PricingEntry> appreciationServices = billingEntity
						.getAppreciationService();
				if (CollectionUtils.isNotEmpty(appreciationServices)) {
					// 增值服务
					for (PricingEntry valueEntity : appreciationServices) {
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						hashMap.put("added_item",
								valueEntity.getPricingEntryName());
						hashMap.put("added_amount", "");
						addedItems.add(hashMap);
					}
				}
				// 接货费恢复原始状态
				driverExpenseEdit.setText("");
				driverExpenseEdit.setEnabled(true);
				addDriverButton.setText("添加");
				// 包装费恢复原始状态
				packExpenseEdit.setText("");
				addPackButton.setText("添加");
				packExpenseEdit.setEnabled(true);
				// 增值费用恢复原始状态
				valueAddedEdit.setText("");
				// 运费恢复原始状态
				freightEdit.setText("");
				// 应收费用恢复原始状态
				receivableEdit.setText("");
				// 重新生成ListView
				showAddedItems(addedItems);
			}
			break;
		default:
			ToastUtils.showToast(this, "没有传值成功！");
			break;
		}
	}

	/**
	 * 生成开单实体类所需要的默认的增值服务实体类
	 */
	private void buildPricingEntries() {
		// The list always holds the two "QT" entries and ends with the "FRT" entry; the packing
		// and delivery entries in between depend on the entity.
		pricingEntries = new ArrayList<PricingEntry>();
		// 燃油附加费
		PricingEntry oilEntity = new PricingEntry();
		oilEntity.setBillingID(billingEntity.getWblCode());
		oilEntity.setPricingEntryCode("QT");
		oilEntity.setPricingEntryName("燃油附加费");
		oilEntity.setSubType("RYFJ");
		pricingEntries.add(oilEntity);
		// 综合信息费
		PricingEntry synthesizeEntity = new PricingEntry();
		synthesizeEntity.setBillingID(billingEntity.getWblCode());
		synthesizeEntity.setPricingEntryCode("QT");
		synthesizeEntity.setPricingEntryName("综合信息费");
		synthesizeEntity.setSubType("ZHXX");
		pricingEntries.add(synthesizeEntity);
		// 打木箱 包装费
		String strVolumeCMP = "0.00";
		// This is a text comparison, so only the exact text "0.00" or a blank value skips the box
		// entry; any other text, such as "0", adds it.
		if (StringUtils2.isNotBlank(billingEntity.getBoxVolumeSize())
				&& !strVolumeCMP.equals(billingEntity.getBoxVolumeSize())) {
			PricingEntry boxEntity = new PricingEntry();
			boxEntity.setBillingID(billingEntity.getWblCode());
			boxEntity.setPricingEntryCode("BZ");
			boxEntity.setPricingEntryName("打木箱 包装费");
			boxEntity.setSubType("BOX");
			boxEntity.setWoodenVolume(Double.valueOf(billingEntity.getBoxVolume()));// set木箱体积
			pricingEntries.add(boxEntity);
		}
		// 打木架 包装费
		if (StringUtils2.isNotBlank(billingEntity.getGallowsVolumeSize())
				&& !strVolumeCMP.equals(billingEntity.getGallowsVolumeSize())) {
			PricingEntry gallowsEntity = new PricingEntry();
			gallowsEntity.setBillingID(billingEntity.getWblCode());
			gallowsEntity.setPricingEntryCode("BZ");
			gallowsEntity.setPricingEntryName("打木架 包装费");
			gallowsEntity.setSubType("FRAME");
			gallowsEntity.setWoodenVolume(Double.valueOf(billingEntity.getGallowsVolume()));// set木架体积
			pricingEntries.add(gallowsEntity);
		}

		// takeType must not be null, since equals is called on it directly.
		String takeType = billingEntity.getTakeType();
		// Any take type other than these three gets the "SH" entry; for example "DELIVER_UP" gets
		// both "SH" and "SHSL", and "DELIVER_INGA" gets both "SH" and the "QT"/"SHJCF" entry.
		if (!takeType.equals("SELF_PICKUP") && !takeType.equals("DELIVER")
				&& !takeType.equals("INNER_PICKUP")) {
			// 送货费
			PricingEntry entity = new PricingEntry();
			entity.setBillingID(billingEntity.getWblCode());
			entity.setPricingEntryCode("SH");
			entity.setPricingEntryName("送货费");
			pricingEntries.add(entity);
		}

		if (takeType.equals("DELIVER_INGA")) {
			// 送货进仓费
			PricingEntry entity = new PricingEntry();
			entity.setBillingID(billingEntity.getWblCode());
			entity.setPricingEntryCode("QT");
			entity.setPricingEntryName("送货进仓费");
			entity.setSubType("SHJCF");
			pricingEntries.add(entity);
		}
		if (takeType.equals("DELIVER_UP")) {
			// 送货上楼费
			PricingEntry entity = new PricingEntry();
			entity.setBillingID(billingEntity.getWblCode());
			entity.setPricingEntryCode("SHSL");
			entity.setPricingEntryName("送货上楼费");
			pricingEntries.add(entity);
		}

		PricingEntry entity = new PricingEntry();
		entity.setBillingID(billingEntity.getWblCode());
		entity.setPricingEntryCode("FRT");
		entity.setPricingEntryName("运费");
		pricingEntries.add(entity);
	}

	/**
	 * 页面跳转到 ValueAddServiceActivity 页面
	 * 
	 * @param view
	 */
	public void onClickUpdate(View view) {
		Intent intent = new Intent(this, ValueAddServiceActivity.class);
		// 传递开单实体并跳转
		Bundle bundle = new Bundle();
		bundle.putSerializable("BillingEntity", billingEntity);
		intent.putExtras(bundle);
		// Request code 1 is sent, but onActivityResult switches on the result code, so the
		// value-added screen must return result code 1 for its changes to apply.
		startActivityForResult(intent, 1);
	}

	/**
	 * 添加接货费,计算应收费用
	 * 
	 * @param view
	 */
	public void onClickAddDriver(View view) {
		// The button text is the toggle state: "添加" means the pickup fee is not yet counted, and
		// "取消" means it is counted and its field is locked.
		String buttonValue = addDriverButton.getText().toString();
		String packValue = addPackButton.getText().toString();
		double addValue = 0.00;
		if (StringUtils2.isNotBlank(valueAddedEdit.getText().toString()))
			addValue = Double.valueOf(valueAddedEdit.getText().toString());
		double frt = 0.00;
		if (StringUtils2.isNotBlank(freightEdit.getText().toString()))
			frt = Double.valueOf(freightEdit.getText().toString());
		double packFee = 0.00;
		// A packing field starting with "." only shows an error; the pickup toggle and the total
		// are left unchanged.
		if (packExpenseEdit.getText().toString().startsWith(".")) {
			packExpenseEdit.setError("包装费输入错误！");
		} else {
			// The packing fee counts only while its own button shows "取消", meaning the user has
			// already added it.
			if (packValue.equals("取消")
					&& StringUtils2.isNotBlank(packExpenseEdit.getText().toString()))
				packFee = Double.valueOf(packExpenseEdit.getText().toString());
			double jhFee = 0.00;
			if (buttonValue.equals("添加")) {
				String strjh = driverExpenseEdit.getText().toString();
				// A value that fails the number check returns before the blank check is reached,
				// and the button is not toggled.
				if(!NumberUtil.matchesNumber(strjh)){
					driverExpenseEdit.setError("输入的接货费有误，请重新输入");
					return;
				}
				if (StringUtils2.isBlank(strjh)) {
					driverExpenseEdit.setError("请输入接货费");
					return;
				}
				jhFee = Double.valueOf(strjh);
				addDriverButton.setText("取消");
				driverExpenseEdit.setEnabled(false);
			}

			// On cancel jhFee stays 0, so the total below leaves out the pickup fee; for example
			// freight 100, value-added 12 and counted packing 5 give 117.0.
			if (buttonValue.equals("取消")) {
				driverExpenseEdit.setText("");
				addDriverButton.setText("添加");
				driverExpenseEdit.setEnabled(true);
			}
			// Adding instead gives jhFee + ((value-added + freight) + packing); with pickup 20 and
			// the numbers above, this is 20 + (112 + 5) = 137.0.
			double countFee = MoneyMath.add(jhFee, MoneyMath.add(MoneyMath.add(addValue, frt), packFee));
			receivableEdit.setText(String.valueOf(countFee));
		}
	}

	/**
	 * 添加包装费,计算应收费用
	 * 
	 * @param view
	 */
	public void onClickAddPack(View view) {
		String buttonValue = addPackButton.getText().toString();
		String driverValue = addDriverButton.getText().toString();
		double addValue = 0.00;
		if (StringUtils2.isNotBlank(valueAddedEdit.getText().toString()))
			addValue = Double.valueOf(valueAddedEdit.getText().toString());
		double frt = 0.00;
		if (StringUtils2.isNotBlank(freightEdit.getText().toString()))
			frt = Double.valueOf(freightEdit.getText().toString());
		double jhFee = 0.00;
		// This mirrors onClickAddDriver with the roles swapped: the pickup field is checked for a
		// leading ".", and its fee counts only while the pickup button shows "取消".
		if (driverExpenseEdit.getText().toString().startsWith(".")) {
			driverExpenseEdit.setError("接货费输入错误！");
		} else {
			if (driverValue.equals("取消")
					&& StringUtils2.isNotBlank(driverExpenseEdit.getText().toString()))
				jhFee = Double.valueOf(driverExpenseEdit.getText().toString());
			double packFee = 0.00;
			// Pressing "添加" validates and locks the packing field, while pressing "取消" clears and
			// unlocks it and leaves packFee at 0 in the total.
			if (buttonValue.equals("添加")) {
				String strpe = packExpenseEdit.getText().toString();
				if(!NumberUtil.matchesNumber(strpe)){
					packExpenseEdit.setError("输入的包装费有误，请重新输入");
					return;
				}
				if (StringUtils2.isBlank(strpe)) {
					packExpenseEdit.setError("请输入其他包装费");
					return;
				}
				packFee = Double.valueOf(strpe);
				addPackButton.setText("取消");
				packExpenseEdit.setEnabled(false);
			}
			if (buttonValue.equals("取消")) {
				packExpenseEdit.setText("");
				addPackButton.setText("添加");
				packExpenseEdit.setEnabled(true);
			}

			// The sum takes the value-added and freight fields as they were last filled by
			// freightHandler, or 0 when they are blank.
			double countFee = MoneyMath.add(jhFee, MoneyMath.add(MoneyMath.add(addValue, frt), packFee));
			receivableEdit.setText(String.valueOf(countFee));
		}
	}

	/**
	 * 使用优惠券
	 * 
	 * @param view
	 */
	public void onClickUsebtn(View view) {
	}

	/**
	 * 计算运费
	 * 
	 * @param view
	 */
	public void onClickCalculatebtn(View view) {
		// A new dialog is made on every click; it is dismissed by freightHandler on success or
		// inside CalculateTask on failure.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍等");
		progressDialog.setMessage("运费计算中......");
		progressDialog.show();
		// The network call runs off the UI thread, and every result reaches the views through
		// freightHandler.
		Thread thread = new Thread(new CalculateTask());
		thread.start();
	}

	/**
	 * 返回上一步
	 * 
	 * @param view
	 */
	public void onClickUpstep(View view) {
		Logger.i(TAG, TAG + "----->>" + "onClickUpstep");
		ActivityStack.get().finishActivity(this);
	}

	/**
	 * 页面跳转到 SceneCollectAddActivity 页面
	 * 
	 * @param view
	 */
	public void onClickNextstep(View view) {
		Logger.i(TAG, TAG + "----->>" + "onClickNextstep");
		// A copy is sent so that setting the appreciation service and paid freight below does not
		// change this screen's billingEntity.
		BillingEntity copy = new BillingEntity();
		copyBillingEntity(copy, billingEntity);
		// The merged list is a new object placed on the copy only; the original entity keeps its
		// own appreciation list, and both lists refer to the same entry objects.
		List<PricingEntry> entries = new ArrayList<PricingEntry>();
		entries.addAll(pricingEntries);
		if (CollectionUtils.isNotEmpty(copy.getAppreciationService()))
			entries.addAll(copy.getAppreciationService());
		copy.setAppreciationService(entries);
		// Only an empty receivable field or the exact text "0.00" blocks the next step.
		String strCount = "0.00";
		// 判断页面参数
		if (strCount.equals(receivableEdit.getText().toString())
				|| StringUtils2.isBlank(receivableEdit.getText().toString())) {
			ToastUtils.showToast(this, "总应收不允许为空，请计算运费！");
		} else {
			// The receivable text is passed on unchanged as the paid freight.
			copy.setPaidFreight(receivableEdit.getText().toString());
			Intent intent = new Intent(this, SceneCollectAddActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("BillingEntity", copy);
			bundle.putSerializable("destEntity", destEntity);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * The fields are copied from source into target. The references are copied,
	 * not the objects they point to.
	 */
	private void copyBillingEntity(BillingEntity target,
			BillingEntity source) {
		// Each setter receives the value returned by the getter, so mutable values such as lists
		// are shared by source and target.
		target.setAppreciationService(source
				.getAppreciationService());
		target.setBillingLabels(source.getBillingLabels());
		target
				.setGallowsVolume(source.getGallowsVolume());
		target.setVolume(source.getVolume());
		target.setBoxVolume(source.getBoxVolume());
		target.setCountVolume(source.getCountVolume());
		target.setVolumeSize(source.getVolumeSize());
		target.setBoxVolumeSize(source.getBoxVolumeSize());
		target.setGallowsVolumeSize(source.getGallowsVolumeSize());
		target.setbWrapType(source.getbWrapType());
		target.setCargoType(source.getCargoType());
		target.setChannelCode(source.getChannelCode());
		target.setCoupon(source.getCoupon());
		target.setCouponCode(source.getCouponCode());
		target.setCouponMoney(source.getCouponMoney());
		target.setCrgType(source.getCrgType());
		target.setCustomerCode(source.getCustomerCode());
		target.setDepartDeptCode(source.getDepartDeptCode());
		target.setDepartureCityID(source.getDepartureCityID());
		target.setDepartureCityName(source.getDepartureCityName());
		target.setDestCityID(source.getDestCityID());
		target.setDestCityName(source.getDestCityName());
		target.setDestDept(source.getDestDept());
		target.setDestDeptName(source.getDestDeptName());
		target.setDestFinalFieldCode(source.getDestFinalFieldCode());
		target.setDestinationCode(source.getDestinationCode());
		target.setDestStationFieldCode(source.getDestStationFieldCode());
		target.setDriverName(source.getDriverName());
		target.setFreight(source.getFreight());
		target.setHasFinish(source.getHasFinish());
		target.setHasSent(source.getHasSent());
		target.setId(source.getId());
		target.setIfPackage(source.getIfPackage());
		target.setIsGallows(source.getIsGallows());
		target.setMakeVehicleNum(source.getMakeVehicleNum());
		target.setOrderCode(source.getOrderCode());
		target.setOriginDeptName(source.getOriginDeptName());
		target.setPackagePrintString(source.getPackagePrintString());
		target.setPaidFreight(source.getPaidFreight());
		target.setPaidType(source.getPaidType());
		target.setParentTransType(source.getParentTransType());
		target.setPieces(source.getPieces());
		target.setPrintIndex(source.getPrintIndex());
		target.setRouteCode(source.getRouteCode());
		target.setRouteCode(source.getRouteCode());
		target.setScanFlag(source.getScanFlag());
		target.setScanPdaCode(source.getScanPdaCode());
		target.setScanTime(source.getScanTime());
		target.setSendingHead(source.getSendingHead());
		target.setSentCount(source.getSentCount());
		target.setSubmitTime(source.getSubmitTime());
		target.setSysID(source.getSysID());
		target.setTakeType(source.getTakeType());
		target.setTransType(source.getTransType());
		target.setTruckCode(source.getTruckCode());
		target.setUpdaFlag(source.getUpdaFlag());
		target.setUserCode(source.getUserCode());
		target.setWblCode(source.getWblCode());
		target.setWeight(source.getWeight());
		target.setWrapType(source.getWrapType());
		target.setBillBeginTm(source.getBillBeginTm());
	}

	/**
	 * Created as a field while the activity is being constructed, so the handler runs its messages
	 * on the main thread and may update views.
	 */
	@SuppressLint("HandlerLeak")
	Handler freightHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what == 1 is sent only after freightResults has been assigned; any other value
			// carries an "errMsg" string in its data.
			if (msg.what == 1) {
				if(progressDialog != null)
					progressDialog.dismiss();
				addedItems = new ArrayList<HashMap<String, Object>>();
				// With no results, the list is cleared and the fee fields keep their previous
				// text.
				if (CollectionUtils.isNotEmpty(freightResults)) {
					HashMap<String, FreightFeeResult> hashMap = new HashMap<String, FreightFeeResult>();
					for (FreightFeeResult freightRes : freightResults) {
						// Results are grouped by price entity code, and the last result seen for a
						// code becomes the entry kept in the map.
						FreightFeeResult resEntity = hashMap.get(freightRes.getPriceEntityCode());
						if (resEntity != null) {
							// Duplicate fees are rounded down before adding; for example two "BZ"
							// results of 10.7 and 3.2 merge to 10 + 3 = 13.0.
							freightRes.setCaculateFee(MoneyMath.add(Math.floor(freightRes.getCaculateFee()), Math.floor(resEntity.getCaculateFee())));
							hashMap.put(freightRes.getPriceEntityCode(),freightRes);
						} else {
							hashMap.put(freightRes.getPriceEntityCode(),freightRes);
						}
					}
					// 运费单独分组显示
					FreightFeeResult frt = hashMap.get("FRT");
					// The "FRT" amount goes to the freight field and is removed from the map so
					// that it is not counted again as value-added.
					double frtFee = 0.00;
					if (frt != null) {
						hashMap.remove("FRT");
						frtFee = MoneyMath.add(frtFee, Math.floor(frt.getCaculateFee()));
						freightEdit.setText(String.valueOf(frtFee));
					}
					// 接货费单独分组显示
					FreightFeeResult jh = hashMap.get("JH");
					// A returned "JH" fee fills the pickup field and sets its toggle to counted,
					// as if the user had added it; without one, the pickup field and button keep
					// their state.
					double jhFee = 0.00;
					if (jh != null) {
						hashMap.remove("JH");
						jhFee = MoneyMath.add(jhFee, Math.floor(jh.getCaculateFee()));
						driverExpenseEdit.setText(String.valueOf(jhFee));
						driverExpenseEdit.setEnabled(false);
						addDriverButton.setText("取消");
					}
					// 其他排在 增值费用 组
					double addValue = 0.00;
					// Every code left over becomes one list row and adds to the value-added total,
					// each amount rounded down again before display.
					for (FreightFeeResult freightRes : hashMap.values()) {
						HashMap<String, Object> itemMap = new HashMap<String, Object>();
						itemMap.put("added_item", freightRes.getPriceEntityName());
						itemMap.put("added_amount", String.valueOf(Math.floor(freightRes.getCaculateFee())));
						addValue = MoneyMath.add(addValue, Math.floor(freightRes.getCaculateFee()));
						addedItems.add(itemMap);
					}
					valueAddedEdit.setText(String.valueOf(addValue));
					// 计算应收费用; a packing fee added by the user (its button shows "取消") counts too
					double packFee = 0.00;
					if (addPackButton.getText().toString().equals("取消")
							&& StringUtils2.isNotBlank(packExpenseEdit.getText().toString()))
						packFee = Double.valueOf(packExpenseEdit.getText().toString());
					// The total is freight + pickup + value-added + counted packing; for example
					// 100 + 20 + 13 + 5 = 138.0.
					double countFee = MoneyMath.add(MoneyMath.add(MoneyMath.add(frtFee, jhFee), addValue), packFee);
					receivableEdit.setText(String.valueOf(countFee));
				}
				showAddedItems(addedItems);
			} else {
				// The message may be null when the exception carries none.
				Bundle bundle = msg.getData();
				ToastUtils.showToast(CalculateActivity.this,
						bundle.getString("errMsg"));
			}
		}
	};

	/**
	 * Runs on a plain thread started by onClickCalculatebtn and reports back only through
	 * freightHandler messages.
	 */
	public class CalculateTask implements Runnable {
		@Override
		public void run() {
			try {
				// When the entity has appreciation services, the request gets a new list of the
				// defaults followed by those services; otherwise it keeps the list set in
				// fillFreightEntity.
				if (freightEntity != null && CollectionUtils.isNotEmpty(billingEntity.getAppreciationService())) {
					List<PricingEntry> entries = new ArrayList<PricingEntry>();
					entries.addAll(pricingEntries);
					entries.addAll(billingEntity.getAppreciationService());
					freightEntity.setPriciings(entries); // 增值服务
				}
				// Blocks until the service replies; the field is replaced before the success
				// message is sent, so the handler reads the new results.
				freightResults = NetworkService.postDataBySyncForList(
						"ACCT_16", freightEntity, FreightFeeResult.class);
				Message msg = new Message();
				msg.what = 1;
				freightHandler.sendMessage(msg);
			} catch (Exception e) {
				// Any exception, from the request or the list merge, is turned into a what = 0
				// message with the exception text.
				e.printStackTrace();
				if(progressDialog != null)
					progressDialog.dismiss();
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("errMsg", e.getMessage());
				msg.setData(bundle);
				freightHandler.sendMessage(msg);
			}
		}
	}
}
