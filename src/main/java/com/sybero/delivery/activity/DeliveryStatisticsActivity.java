/*
 * Shows one courier's delivery statistics for a day chosen from the last seven. setupDateSpinner
 * fills the spinner with today and the six days before it, each item carrying a yyyy-MM-dd code
 * and a display name, and it wires the query and close buttons. A query passes the selected code
 * and the logged-in user code to DeliveryStatisticsService and writes the returned map's values
 * into the ten text views. A null or empty map leaves those views unchanged.
 */
package com.sybero.delivery.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import unnamed.DeliveryStatisticsService;
import unnamed.DictItem;
import unnamed.Logger;
import unnamed.PropertiesUtil;
import unnamed.ServiceException;
import unnamed.SpinnerUtils;
import unnamed.ToastUtils;
import unnamed.ViewInject;

public class DeliveryStatisticsActivity extends BasicActivity {
	private static final String TAG = DeliveryStatisticsActivity.class.getSimpleName();
	// 日期选择器
	@ViewInject(R.id.delivery_statistics_spinner)
	Spinner spinner;
	// 未处理运单
	@ViewInject(R.id.delivery_statistics_TextView1)
	TextView unprocessedOrdersView;
	// 提醒量
	@ViewInject(R.id.delivery_statistics_TextView2)
	TextView reminderCountView;
	// 已处理票数
	@ViewInject(R.id.delivery_statistics_TextView3)
	TextView processedOrdersView;
	// 已收货票数
	@ViewInject(R.id.delivery_statistics_TextView4)
	TextView receivedGoodsView;
	// 无单号签收票数
	@ViewInject(R.id.delivery_statistics_TextView5)
	TextView unOrderCodeView;
	// 代收货款金额
	@ViewInject(R.id.delivery_statistics_TextView6)
	TextView couponMoneyView;
	// 派件任务数
	@ViewInject(R.id.delivery_statistics_TextView7)
	TextView deliveryCountView;
	// 代送票数
	@ViewInject(R.id.delivery_statistics_TextView8)
	TextView deliveryCount1View;
	// 派件金额
	@ViewInject(R.id.delivery_statistics_TextView9)
	TextView deliveryAmountView;
	// 总金额
	@ViewInject(R.id.delivery_statistics_TextView10)
	TextView totalAmountView;
	// 查询
	@ViewInject(R.id.delivery_statistics_Button1)
	Button queryButton;
	// 关闭
	@ViewInject(R.id.delivery_statistics_Button2)
	Button closeButton;
	/**
	 * Created in onCreate before setupDateSpinner wires the buttons, so the query listener always
	 * finds it set.
	 */
	DeliveryStatisticsService statisticsService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_delivery_statistics);
		statisticsService = new DeliveryStatisticsService();
		setupDateSpinner();
	}

	@SuppressLint("SimpleDateFormat")
	private void setupDateSpinner() {
		// Item i is i days back, so entry 0 of the spinner is today and entry 6 is six days ago.
		List<DictItem> list = new ArrayList<>();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat nameFormatter = new SimpleDateFormat("yyyy年MM月dd日");

		for (int i = 0; i < 7; i++) {
			formatter.format(new Date());
			Calendar cal = Calendar.getInstance();

			cal.setTime(new Date());
			// Subtracting from DAY_OF_MONTH rolls over into the month and year, e.g. on the 2nd of
			// a month i = 2 gives the last day of the previous month.
			cal.add(Calendar.DAY_OF_MONTH, -i);

			DictItem dictItem = new DictItem();
			// dictCode is the yyyy-MM-dd string sent to the query; dictName is only what the
			// spinner displays.
			dictItem.setDictCode(formatter.format(cal.getTime()));
			dictItem.setDictName(nameFormatter.format(cal.getTime()));

			list.add(dictItem);
		}
		SpinnerUtils.setSpinnerValues(this, spinner, list);

		queryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast relies on the spinner holding the DictItem objects that were passed to
				// SpinnerUtils.
				DictItem dictItem = (DictItem) spinner.getSelectedItem();
				try {
					Map<String, Object> map = statisticsService.newQueryOrderDetailByDay(
							dictItem.getDictCode(),
							PropertiesUtil.getProperties("loginInfo.userCode"));
					// An empty map is handled like null: nothing is written, so the previous
					// query's values stay on screen.
					if (map != null && map.size() != 0) {
						unprocessedOrdersView.setText(String.valueOf(map.get("unprocessedOrders")));
						processedOrdersView.setText(String.valueOf(map.get("processedOrders")));
						receivedGoodsView.setText(String.valueOf(map.get("receivedGoods")));
						reminderCountView.setText(String.valueOf(map.get("reminderCount")));
						unOrderCodeView.setText(String.valueOf(map.get("unOrderCode")));
						couponMoneyView.setText(String.valueOf(map.get("couponMoney")));
						// Shown as count/pieces, e.g. 12 and 30 give "12/30"; a missing key prints
						// as "null".
						deliveryCountView.setText(map.get("deryinfoCount") + "/"
								+ map.get("deryinfoPieces"));

						map.get("deryinfoCount1");
						map.get("deryinfoPieces1");
						deliveryCount1View.setText(map.get("deryinfoCount1") + "/"
								+ map.get("deryinfoPieces1"));

						map.get("deryinfoAmount");
						deliveryAmountView.setText(String.valueOf(map.get("deryinfoAmount")));
						// Both values are parsed as longs and added, e.g. 150 and 250 show 400. A
						// missing key or a decimal value makes Long.valueOf throw
						// NumberFormatException, which is not a ServiceException and so is not
						// caught below.
						totalAmountView.setText(String.valueOf(Long.valueOf(String.valueOf(map
								.get("couponMoney"))) + Long.valueOf(String.valueOf(map.get("deryinfoAmount")))));
					}
				} catch (ServiceException e) {
					// Reached only on a ServiceException from the query; the message asks the user
					// to try again.
					Logger.e(TAG, "查询出错!请重新操作!");
					ToastUtils.showToast(DeliveryStatisticsActivity.this, "查询出错!请重新操作!");
					e.printStackTrace();
				}
			}
		});
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without setting a result.
				finish();
			}
		});

	}
}
