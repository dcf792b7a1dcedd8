/*
 * Entry screen for a new scan task. Depending on stored state, it either forwards straight to
 * CreatScanJobActivity or lets the user pick a receiving department and then starts that activity
 * with the choice and a new task code. Departments load once in initCommonDept, preferring the
 * user's common departments and falling back to all departure stations. The search button copies
 * either all departments or the name-matching ones into filteredStations, and that list backs both
 * the list adapter and the row-click lookup. Picking a row asks for confirmation before
 * CreatScanJobActivity is opened and this screen is finished.
 */
package com.sybero.ewaybill.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import unnamed.AlertDialog2;
import unnamed.DepartureService;
import unnamed.DictItem;
import unnamed.Logger;
import unnamed.PropertiesUtil;
import unnamed.StationAdapter;
import unnamed.TaskDao;
import unnamed.ServiceException;
import unnamed.ToastUtils;
import unnamed.UserDeptService;
import unnamed.ViewInject;

/**
 * 新建任务
 * 
 */
public class EWayBillScanActivity extends BasicActivity {
	public static final String TAG = EWayBillScanActivity.class.getSimpleName();
	/**
	 * Holds the last code built by createTaskCode.
	 */
	String taskCode;
	@ViewInject(R.id.top_title)
	private TextView titleText;
	@ViewInject(R.id.et_receive)
	private EditText searchEdit;
	@ViewInject(R.id.lv_receive)
	private ListView resultList;
	@ViewInject(R.id.iv_search)
	private ImageView searchButton;
	List<DictItem> departStations = new ArrayList<DictItem>();
	/**
	 * The same list instance is given to the adapter and read by the click handler, so a row
	 * position indexes the same entry in both. Each search clears and refills it.
	 */
	ArrayList<DictItem> filteredStations = new ArrayList<DictItem>();
	DepartureService departureService;
	TaskDao taskDao = new TaskDao();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// When the "isBc" flag in the "BusDriverStatus" preferences is set (default false), the
		// user is sent straight to CreatScanJobActivity.
		boolean isBc = getSharedPreferences("BusDriverStatus",
				Context.MODE_PRIVATE).getBoolean("isBc", false);

		// 查询是不是已经存在一个没提交的任务
		if (isBc) {
			Intent i = new Intent();
			i.setClass(this, CreatScanJobActivity.class);
			startActivity(i);
			this.finish();
		} else {
			// The search screen is built only when taskDao.isNull() is true; otherwise the user is
			// forwarded as well. The forwarding branches never set a layout, so the injected views
			// go unused there.
			if (taskDao.isNull()) {
				setContentView(R.layout.activity_waybill_scan);
				ActivityStack.get().addActivity(this);
				titleText.setText("运单扫描");
				// Both services are created before initCommonDept, which calls them.
				departureService = new DepartureService();
				userInfoService = new UserDeptService();
				initCommonDept();
				bindEvents();
			} else {
				Intent i = new Intent();
				i.setClass(this, CreatScanJobActivity.class);
				startActivity(i);
				this.finish();
			}
		}
	}

	private void bindEvents() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_search:
					String keyWord = searchEdit.getText().toString().trim();
					// An empty keyword lists every loaded department.
					if (TextUtils.isEmpty(keyWord)) {
						filteredStations.clear();
						if (departStations == null
								|| departStations.size() == 0) {
							ToastUtils.showToast(EWayBillScanActivity.this,
									"常用出发部门为空");
						} else {
							// 列出所有可使用的网点数据
							if (departStations != null
									|| departStations.size() > 0) {
								for (int i = 0; i < departStations.size(); i++) {
									filteredStations.add(departStations.get(i));
								}
							}
							StationAdapter adapter = new StationAdapter(
									filteredStations, EWayBillScanActivity.this);
							resultList.setAdapter(adapter);
						}
					} else {
						// A non-empty keyword keeps departments whose name contains it as a
						// case-sensitive substring. For example, "East" keeps "East Hub" but not
						// "east hub".
						filteredStations.clear();
						// 执行过滤
						if (departStations != null
								&& departStations.size() > 0) {
							for (int i = 0; i < departStations.size(); i++) {
								if (departStations.get(i).getDictName()
										.contains(keyWord)) {
									filteredStations.add(departStations.get(i));
								}
							}
						}
						if (filteredStations == null
								|| filteredStations.size() == 0) {
							// The list is emptied too, so no row of an earlier search is left to tap.
							resultList.setAdapter(new StationAdapter(
									filteredStations, EWayBillScanActivity.this));
							ToastUtils.showToast(EWayBillScanActivity.this,
									"未搜索到相关部门，请重新输入");
						} else {
							StationAdapter adapter = new StationAdapter(
									filteredStations, EWayBillScanActivity.this);
							resultList.setAdapter(adapter);
						}
					}

					break;
				default:
					break;
				}
			}
		};
		searchButton.setOnClickListener(clickListener);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen name is copied into the search box, and the entry is captured as
				// final for use in the dialog.
				searchEdit.setText(filteredStations.get(position)
						.getDictName());
				final DictItem dictionary = filteredStations.get(position);
				AlertDialog2.Builder builder = new AlertDialog2.Builder(
						EWayBillScanActivity.this);
				builder.setTitle("请核对");
				builder.setMessage("收货部门为"
						+ filteredStations.get(position).getDictName()
						+ "请再次确认是否提交");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										EWayBillScanActivity.this,
										CreatScanJobActivity.class);
								// The department goes out as "departbean" and a fresh task code as
								// "taskCode". Finishing by class after startActivity removes this
								// screen from the stack.
								intent.putExtra("departbean", dictionary);
								intent.putExtra("taskCode", createTaskCode());
								startActivity(intent);
								dialog.dismiss();
								ActivityStack.get().finishActivity(
										EWayBillScanActivity.class);
							}
						});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
	}

	private UserDeptService userInfoService;

	public void initCommonDept() {
		String userCode = PropertiesUtil.getProperties("loginInfo.userCode");
		// 查询是否存在用户常用部门
		departStations = userInfoService.queryInfoByUserCode(userCode);
		// 用户信息中没有常用部门
		if (CollectionUtils.isEmpty(departStations)) {
			try {
				departStations = departureService.queryDepartureStations();
			} catch (ServiceException e) {
				Logger.e(TAG, e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds "L", then the last two characters of the truck code, then the current time as
	 * yyMMddHHmmss. A truck code ending in "07" gives "L07" followed by twelve digits, fifteen
	 * characters in all. The result is also stored in taskCode.
	 */
	public String createTaskCode() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		String formattedTime = sdf.format(date);
		String truckCode = PropertiesUtil.getProperties("loginInfo.truckCode");
		truckCode = truckCode.substring(truckCode.length() - 2,
				truckCode.length());
		taskCode = "L" + truckCode + formattedTime;
		return taskCode;
	}

	public void onClickedReturnbtn(View view) {
		ActivityStack.get().finishActivity(this);
	}
}
