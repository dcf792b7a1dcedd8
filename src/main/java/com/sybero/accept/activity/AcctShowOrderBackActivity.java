/*
 * Lists orders from OrderService in a pull-to-refresh list, each row showing the order code,
 * customer phone and address. Tapping a row opens AcctBackOrderDeatilActivity with that order and
 * an int hurryOrders. onCreate fetches once directly, builds the adapter, sets a listener whose
 * pull-down and pull-up callbacks both run OrderBackLoadTask, and then calls doPullRefreshing. The
 * task fetches again in the background and, on the main thread, replaces the adapter's list, ends
 * both refresh states and updates the last-updated time. The screen registers with ActivityStack
 * when it is created and finishes through it from the return button.
 */
package com.sybero.accept.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.accept.domain.OrderEntity;
import com.sybero.pulltorefresh.PullToRefreshBase;
import com.sybero.pulltorefresh.PullToRefreshListView;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import unnamed.DateUtils;
import unnamed.OrderService;
import unnamed.ViewInject;

/**
 * 记账展示已退回订单列表界面
 * 
 */
public class AcctShowOrderBackActivity extends BasicActivity {
	/**
	 * Only advances loadedCount; each load shows the full service result.
	 */
	private static final int PAGE_SIZE = 100;
	
	@ViewInject(R.id.order_list_layout_view)
	private LinearLayout listContainer;
	@ViewInject(R.id.top_title)
	private TextView titleView;
	
	
	private OrderService orderService;
	private OrderBackAdapter adapter;
	
	private int loadedCount = 0;
	private PullToRefreshListView pullListView;
	private ListView listView;
	/**
	 * Holds the first fetch; later reloads go to adapter.orders instead, so this field keeps the
	 * initial list.
	 */
	private List<OrderEntity> orders;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acct_showorder_list);
		titleView.setText("已退回订单");
		ActivityStack.get().addActivity(this);
		
		orderService = new OrderService();
		pullListView = new PullToRefreshListView(this);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 11.6f);
		listContainer.addView(pullListView, param);
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		
		loadedCount = PAGE_SIZE;
		orders = new ArrayList<OrderEntity>();
		// The empty list made on the line before is discarded here, and the adapter starts with
		// this result.
		orders = loadOrders();  //初始化时加载订单
		adapter = new OrderBackAdapter(orders);
		  
		listView = pullListView.getRefreshableView();
		listView.setAdapter(adapter);
		// A fresh task is built per callback, since an AsyncTask instance can execute only once.
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new OrderBackLoadTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new OrderBackLoadTask().execute();
			}
		});
		updateLastUpdatedLabel();
        pullListView.doPullRefreshing(true, 500);
	}

	private void updateLastUpdatedLabel() {
        final String text = formatTime(System.currentTimeMillis());
        pullListView.setLastUpdatedLabel(text);
	}
	
	 private String formatTime(long time) {
        // A zero time gives an empty label; otherwise DateUtils formats the time.
        return (0 == time) ? "" : DateUtils.convertDateToString(new Date(time));
    }
	 
	/**
	 * 
	 * @return 取订单数据
	 */
	private List<OrderEntity> loadOrders(){
		// The initial load and every reload pass the same argument 3, so a refresh reads the same
		// set again rather than a next page.
		return orderService.showConditonOrders(3);
	}
	
	/**
	 * 已退回订单列表适配器
	 * 
	 */
	private class OrderBackAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Has the same name as the activity's orders field but is replaced separately by
		 * applyResult; getCount and getView read this one.
		 */
		private List<OrderEntity> orders;
		
		public OrderBackAdapter(List<OrderEntity> orders) {
			this.inflater = LayoutInflater.from(AcctShowOrderBackActivity.this);
			this.orders = orders;
		}
		
		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_order_item, null);
			TextView orderNoTxt = view.findViewById(R.id.orderCode);
			TextView phoneTxt = view.findViewById(R.id.orderPhone);
			TextView addressTxt = view.findViewById(R.id.orderAddress);
			
			orderNoTxt.setText(orders.get(position).getOrderCode());
			phoneTxt.setText(orders.get(position).getCustomerPhone());
			addressTxt.setText(orders.get(position).getAcctAddress());
		   
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_item_bg));
			// position is captured when the row is built and looked up in the current list at
			// click time.
			view.setOnClickListener (new View.OnClickListener() {
			    
				@Override
				public void onClick(View v) {
					OrderEntity orderEntity = orders.get(position);
					// hurryOrders is the fixed 10 on every click, not read from the order.
					int hurryOrders = 10;
					Bundle bundle = new Bundle();
					// These are the keys under which the order and hurryOrders travel to
					// AcctBackOrderDeatilActivity.
					bundle.putSerializable("orderEntity", orderEntity);
					bundle.putInt("hurryOrders", hurryOrders);
					Intent intent = new Intent(getApplicationContext(), AcctBackOrderDeatilActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return view;
		}
	}
	
	private class OrderBackLoadTask extends AsyncTask<Void, Void, List<OrderEntity>> {

		@Override
		protected List<OrderEntity>  doInBackground(Void... params) {
			return loadOrdersInBackground(params);
		}

		@Override
		protected void onPostExecute(List<OrderEntity> result) {
			// Runs on the main thread, where the adapter and list view can be changed.
			applyResult(result);
			super.onPostExecute(result);
		}
		
		protected List<OrderEntity> loadOrdersInBackground(Void... params) {
			return loadOrders();
		}

		protected void applyResult(List<OrderEntity> result) {
			// From a loadedCount of 100, the first reload stores 200 and the next stores 300.
			int end = loadedCount + PAGE_SIZE;
			adapter.orders = result;
			loadedCount  = end;
			adapter.notifyDataSetChanged();
			pullListView.onPullDownRefreshComplete();
			pullListView.onPullUpRefreshComplete();
			// More data is flagged after each reload, no matter how many orders came back.
			pullListView.setHasMoreData(true);
			updateLastUpdatedLabel();
		}
	}

	/**
	 * Ends through ActivityStack, matching the addActivity call in onCreate.
	 */
	public void onClickedReturnbtn(View view) {
		ActivityStack.get().finishActivity(this);
	}
}
