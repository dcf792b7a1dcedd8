/*
 * Shows the stored delivery records as a list and opens a detail screen when one is tapped.
 * onCreate loads every record once through the shared DeliveryDao and copies each into a string
 * map for a SimpleAdapter that binds sheet number, customer name and a combined phone string. The
 * entity list is kept so that a tapped row's position maps back to its entity. setDeliveryTask
 * then fills the two header counters from a three-day order summary, but it is only called when at
 * least one record exists.
 */
package com.sybero.delivery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

import unnamed.DateUtils;
import unnamed.DeliveryDao;
import unnamed.DeliveryOrderQuery;
import unnamed.ServiceException;
import unnamed.SignDetailEntity;
import unnamed.ViewInject;

public class DeliveryLookTaskActivity extends BasicActivity {
	/**
	 * Static, so one DeliveryDao is shared by every instance of this screen.
	 */
	private static final DeliveryDao deliveryDao = new DeliveryDao();
	// 派件列表
	@ViewInject(R.id.delivery_look_task_ListView)
	private ListView listView;
	// 派件提示数量
	@ViewInject(R.id.deliveryLook_billing_sending)
	private TextView sendingTextView;
	// 派件异常提示数量
	@ViewInject(R.id.deliveryLook_billing_non)
	private TextView nonTextView;
	// 合计查询签收线路数及运单量
	private DeliveryOrderQuery orderQuery;

	/**
	 * Kept in the same order as the adapter rows, so a click position indexes straight into it.
	 */
	private List<SignDetailEntity> deliveryEntities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_delivery_task);
		// 合计查询相关方法
		orderQuery = new DeliveryOrderQuery();
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		// Queried only in onCreate; this screen does not reload when the user returns to it.
		deliveryEntities = deliveryDao.queryDeryInfoByAll();
		// On a null or empty result no adapter, click listener or header counts are set, so the
		// list and both counters keep their layout defaults.
		if (CollectionUtils.isNotEmpty(deliveryEntities)) {
			for (SignDetailEntity dde : deliveryEntities) {
				// Many keys are filled, but the adapter below binds only arriveSheetNo,
				// customerName and phone.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("wblCode", dde.getWblCode());
				map.put("arriveSheetNo", dde.getArriveSheetNo());
				map.put("weight", String.valueOf(dde.getWeight()));
				map.put("volume", String.valueOf(dde.getVolume()));
				map.put("pieces", String.valueOf(dde.getPieces()));
				map.put("wrapType", dde.getWrapType());
				map.put("amount", String.valueOf(dde.getAmount()));
				map.put("customerName", dde.getCustomerName());
				map.put("customerPhone", dde.getCustomerPhone());
				map.put("deryDate", DateUtils.convertDateToString(dde.getDeryDate()));
				map.put("isVal", dde.getIsVal());
				map.put("paymentAmt", String.valueOf(dde.getPaymentAmt()));
				map.put("customerAddress", dde.getCustomerAddress());
				map.put("customerTelephonePhone", dde.getCustomerTelephonePhone());

				// Both numbers non-empty give "mobile/telephone", e.g. "A" and "B" give "A/B". A
				// non-empty mobile alone is used as is. Otherwise the telephone is used even if
				// empty, and with both null the text stays "".
				String phone = "";
				if (dde.getCustomerPhone() != null
						&& dde.getCustomerPhone().length() > 0
						&& dde.getCustomerTelephonePhone() != null
						&& dde.getCustomerTelephonePhone().length() > 0) {
					phone = dde.getCustomerPhone() + "/" + dde.getCustomerTelephonePhone();
				} else if (dde.getCustomerPhone() != null && dde.getCustomerPhone().length() != 0) {
					if ((dde.getCustomerTelephonePhone() == null || dde
							.getCustomerTelephonePhone().length() == 0)
							&& dde.getCustomerPhone() != null) {
						phone = dde.getCustomerPhone();
					}
				} else if (dde.getCustomerTelephonePhone() != null) {
					phone = dde.getCustomerTelephonePhone();
				}
				map.put("phone", phone);
				listItem.add(map);
			}
			// The two arrays pair up by index, so the first key goes to the first view id, and so
			// on.
			SimpleAdapter listItemAdapter = new SimpleAdapter(
					DeliveryLookTaskActivity.this, listItem,
					R.layout.activity_delivery_task_item, new String[] {
							"arriveSheetNo", "customerName", "phone" },
					new int[] { R.id.tv_arrivesheet_no, R.id.tv_name,
							R.id.tv_phone });

			listView.setAdapter(listItemAdapter);
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Valid because the rows and deliveryEntities were built in the same loop and
					// in the same order.
					SignDetailEntity deryEntity = deliveryEntities.get(position);
					Intent intent = new Intent(DeliveryLookTaskActivity.this,
							UndeliveryDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("deryEntity", deryEntity);
					// Tells the detail screen which screen opened it; DeliveryTaskActivity sends
					// no code.
					bundle.putString("code", "DeliveryLookTaskActivity");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			// 设置派件顶部提示数量
			setDeliveryTask();
		}

	}

	// 设置派件顶部提示数量
	public void setDeliveryTask() {
		// Stays null when the query throws, so a failure shows the same "0/0" as having no data.
		Map<String, Object> map = null;
		try {
			map = orderQuery.queryOrderDetailByThreeDay();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		if (map != null) {
			// 获取当天已送票数/运单量
			sendingTextView.setText(String.valueOf(map.get("deryinfoCount1")));
			nonTextView.setText(String.valueOf(map.get("deryinfoCount")));
		} else {
			sendingTextView.setText("0/0");
			nonTextView.setText("0/0");
		}
	}

	// 返回
	public void onClickedReturnbtn(View view) {
		// DeliveryTaskActivity returns the same -10 result code.
		setResult(-10);
		finish();
	}
}
