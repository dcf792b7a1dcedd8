/*
 * Lists package types with their price and remark. onCreate registers the screen with
 * ActivityStack, fetches the entries from AddServiceQueryService on the calling thread, and hands
 * them to populateList. populateList binds them to a ListView through a SimpleAdapter. The back
 * button closes the screen through the same stack.
 */
package com.sybero.query.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import unnamed.ViewInject;
import unnamed.PackageTypeEntity;
import unnamed.AddServiceQueryService;
import unnamed.Logger;
import unnamed.ScanRowManager;

/**
 * 包装种类
 */
public class PackageTypeActivity extends BasicActivity {

	private static final String TAG = "PackageTypeActivity";
	@ViewInject(R.id.package_query_listView)
	private ListView packageListView;
	private AddServiceQueryService addServiceQuery;

	private List<PackageTypeEntity> addServices = null;
	ScanRowManager tableHelper = new ScanRowManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_type);
		ActivityStack.get().addActivity(this);
		
		Logger.i(TAG, "onCreate");

		addServiceQuery = new AddServiceQueryService();
		addServices = addServiceQuery.queryAddServices();

		populateList();
	}

	/**
	 * 实现列表的显示
	 */
	private void populateList() {
		Logger.i(TAG, "initData : 列表数据初始化中...........");

		// Each entry becomes a map keyed by "name", "price" and "remark". An empty or null service
		// result leaves this list empty, so the adapter shows no rows.
		List<HashMap<String, String>> hashMapList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map;

		if (CollectionUtils.isNotEmpty(addServices)) {
			for (PackageTypeEntity entity : addServices) {
				map = new HashMap<String, String>();
				map.put("name", entity.getPackType());
				map.put("price", entity.getPrice());
				map.put("remark", entity.getRemark());

				hashMapList.add(map);
			}

		}

		// The key array and the view-id array pair up by index: name to the name view, price to
		// the value view, remark to the remarks view. Both arrays must be reordered together.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, hashMapList, R.layout.activity_value_add_query_item,
				new String[] { "name", "price", "remark" }, new int[] { R.id.value_add_query_name,
						R.id.value_add_query_value, R.id.value_add_query_remarks });
		packageListView.setAdapter(simpleAdapter);

	}

	// 返回
	public void onClickUpstep(View view) {
		ActivityStack.get().finishActivity(PackageTypeActivity.this);
	}

}
