/*
 * Read-only detail screen for a returned pickup order. It takes the OrderEntity stored as a
 * serializable extra under "orderEntity" and copies its fields into the edit boxes. The
 * department, take type, transport type and return reason codes are turned into display names
 * through DictService, and numeric fields are shown with String.valueOf. With no extras or no
 * entity, the fields stay as the layout defines them. One handler dials the customer phone shown
 * on screen and another closes the screen.
 */
package com.sybero.accept.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sybero.R;
import com.sybero.accept.domain.OrderEntity;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import unnamed.DictService;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.ViewInject;

public class AcctBackOrderDeatilActivity extends BasicActivity {
	@ViewInject(R.id.edit_back_order_no)
	EditText orderNoEdit;
	@ViewInject(R.id.edit_back_hurry_order)
	EditText hurryOrderEdit;
	@ViewInject(R.id.edit_back_dept)
	EditText deptEdit;
	@ViewInject(R.id.edit_back_contact_name)
	EditText contactNameEdit;
	@ViewInject(R.id.edit_back_dept_phone)
	EditText deptPhoneEdit;
	@ViewInject(R.id.edit_back_customer_name)
	EditText customerNameEdit;
	@ViewInject(R.id.edit_back_customer_phone)
	EditText customerPhoneEdit;
	@ViewInject(R.id.edit_accept_address)
	EditText acceptAddressEdit;
	@ViewInject(R.id.edit_back_take_method)
	EditText takeMethodEdit;
	@ViewInject(R.id.edit_back_trans_method)
	EditText transMethodEdit;
	@ViewInject(R.id.edit_acctArea)
	EditText acctAreaEdit;
	@ViewInject(R.id.edit_back_time)
	EditText timeEdit;
	@ViewInject(R.id.edit_back_case)
	EditText caseEdit;

	@ViewInject(R.id.edit_back_packing)
	EditText packingEdit;
	@ViewInject(R.id.edit_back_weight)
	EditText weightEdit;
	@ViewInject(R.id.edit_back_pieces)
	EditText piecesEdit;
	@ViewInject(R.id.edit_back_volumn)
	EditText volumeEdit;

	private OrderEntity order = null;
	/**
	 * Created in onCreate before bindOrder uses it, so the code-to-name lookups have a service to
	 * call.
	 */
	private DictService dictService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_back_detail);
		dictService = new DictService();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The sender must put the entity under the key "orderEntity"; any other key leaves
			// order null and skips binding.
			order = (OrderEntity) bundle.getSerializable("orderEntity");
			if (order != null) {
				bindOrder();
			}
		}
	}

	/**
	 * 页面信息设置
	 */
	private void bindOrder() {
		// Requires order to be non-null, which onCreate checks before calling.
		orderNoEdit.setText(order.getOrderCode());
		// Numbers pass through String.valueOf, so a reminder count of 3 appears as "3".
		hurryOrderEdit.setText(String.valueOf(order.getReminderCount()));
		// The stored code is shown as the name returned by DictService, not as the raw code.
		deptEdit.setText(dictService.queryDeptName(order.getDeptCode()));
		contactNameEdit.setText(order.getDeptContactName());
		deptPhoneEdit.setText(order.getDeptPhone());
		customerNameEdit.setText(order.getCustomerName());
		customerPhoneEdit.setText(order.getCustomerPhone());
		acceptAddressEdit.setText(order.getAcctAddress());
		takeMethodEdit.setText(dictService.queryTakeType(order.getTakeType()));
		transMethodEdit.setText(dictService.queryTransType(order.getTransType()));
		acctAreaEdit.setText(getAcctArea());
		timeEdit.setText(order.getReturnTime());
		caseEdit.setText(dictService.queryBackCase(order.getReturnReason()));
		packingEdit.setText(order.getWrapType());
		weightEdit.setText(String.valueOf(order.getWeight()));
		piecesEdit.setText(String.valueOf(order.getPieces()));
		volumeEdit.setText(String.valueOf(order.getVolume()));
	}

	/**
	 * 接货区域(省 市 区县)
	 */
	public String getAcctArea() {
		// Joins province, city and county with single spaces, for example "Guangdong Shenzhen
		// Nanshan".
		return order.getPickupProvince() + " " + order.getPickupCity() + " " + order.getPickupCounty();
	}

	/**
	 * 拨打电话
	 */
	public void orderDeailCallNo(View v) {
		// The number is read from the text field, not from the entity, so the call uses whatever
		// the field currently holds.
		String phoneNo = customerPhoneEdit.getText().toString();
		if (StringUtils2.isNotBlank(phoneNo)) {
			Intent intent = new Intent();
			// ACTION_CALL places the call directly, without the dialer confirming first; Android
			// only allows this with the CALL_PHONE permission.
			intent.setAction("android.intent.action.CALL");
			intent.setData(Uri.parse("tel:" + phoneNo));
			startActivity(intent);
		} else {
			ToastUtils.showToast(this, "电话号码为空 !");
		}
	}

	/**
	 * 返回按钮
	 */
	public void onClincReturn(View v) {
		finish();
	}

}
