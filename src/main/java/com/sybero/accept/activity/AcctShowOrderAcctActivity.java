/*
 * Shows billing records from AcctDetailService in a pull-to-refresh list, one row per record with
 * its waybill and order codes, and opens AcctShowOrderAcctDetailActivity for a tapped row with
 * that record as a serializable extra. onCreate fetches the list once directly, gives it to the
 * adapter, sets a listener whose two callbacks both run AcctDetailLoadTask, and then calls
 * doPullRefreshing. The task fetches again in the background. On the main thread it swaps the
 * adapter's list, ends both refresh states and stamps the last-updated label. The activity
 * registers itself with ActivityStack when it is created and leaves through it from the return
 * button.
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
import com.sybero.accept.domain.BillingEntity;
import com.sybero.pulltorefresh.PullToRefreshBase;
import com.sybero.pulltorefresh.PullToRefreshListView;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import unnamed.AcctDetailService;
import unnamed.DateUtils;
import unnamed.ViewInject;

/**
 * 记账展示已接货开单列表界面
 * 
 */
public class AcctShowOrderAcctActivity extends BasicActivity {
	/**
	 * Step added to loadedCount after each reload; the rows shown are the whole service result,
	 * not a slice of this size.
	 */
	private static final int PAGE_SIZE = 100;
	
	@ViewInject(R.id.top_title)
	private TextView titleView;
	
	@ViewInject(R.id.order_list_layout_view)
	private LinearLayout listContainer;
	
	private AcctDetailService acctService;
	private AcctDetailAdapter adapter;
	private ListView listView;
	
	/**
	 * Starts at PAGE_SIZE in onCreate and grows by PAGE_SIZE with each finished reload, for
	 * example 100, then 200, then 300.
	 */
	private int loadedCount = 0;
	private PullToRefreshListView pullListView;
	/**
	 * Holds the first fetch only; reloads replace adapter.items instead, so after a refresh this
	 * field and the adapter's list differ.
	 */
	private List<BillingEntity> acctDetails;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acct_showorder_list);
		ActivityStack.get().addActivity(this);
		
		titleView.setText("已接货开单");
		
		acctService = new AcctDetailService();
		pullListView = new PullToRefreshListView(this);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 11.6f);
		listContainer.addView(pullListView, param);
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		
		loadedCount = PAGE_SIZE;
		acctDetails = new ArrayList<BillingEntity>(){};
		
		// Fetched directly in onCreate so the adapter starts with rows before any load task
		// completes.
		acctDetails = loadAcctDetails();
			
		adapter = new AcctDetailAdapter(acctDetails);
		  
		listView = pullListView.getRefreshableView();
		listView.setAdapter(adapter);
		// Both directions run the same full reload; a new task is built each time because an
		// AsyncTask instance can execute only once.
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AcctDetailLoadTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AcctDetailLoadTask().execute();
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
        return (0 == time) ? "" : DateUtils.convertDateToString(new Date(time));
    }
	 
	/**
	 * 
	 *  取收单详情数据
	 */
	private List<BillingEntity> loadAcctDetails(){
		return acctService.showAllAcctDetail();
	}
	
	private class AcctDetailAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		
		/**
		 * getCount, getItem and getView read this on every call, so replacing it in applyResult
		 * and then notifying is enough to redraw the list.
		 */
		private List<BillingEntity> items;
		
		public AcctDetailAdapter(List<BillingEntity> acctDetails) {
			this.inflater = LayoutInflater.from(AcctShowOrderAcctActivity.this);
			this.items = acctDetails;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.activity_acct_order_item, null);
			TextView waybillNoTxt = view.findViewById(R.id.acct_waybillCode);
			TextView orderNoTxt = view.findViewById(R.id.acct_orderCode);
			
			waybillNoTxt.setText(items.get(position).getWblCode());
			orderNoTxt.setText(items.get(position).getOrderCode());
		   
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_item_bg));
			// The click reads items at click time, so it opens whatever record sits at this
			// position in the current list.
			view.setOnClickListener (new View.OnClickListener() {
			    
				@Override
				public void onClick(View v) {
					BillingEntity acctDetailEntity = items.get(position);
					Bundle bundle = new Bundle();
					// The key must match the one AcctShowOrderAcctDetailActivity reads in
					// onCreate.
					bundle.putSerializable("acctDetailEntity", acctDetailEntity);
					
					Intent intent = new Intent(getApplicationContext(), AcctShowOrderAcctDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return view;
		}
	}
	
	private class AcctDetailLoadTask extends AsyncTask<Void, Void, List<BillingEntity>> {

		@Override
		protected List<BillingEntity>  doInBackground(Void... params) {
			return loadDetailsInBackground(params);
		}

		@Override
		protected void onPostExecute(List<BillingEntity> result) {
			// onPostExecute runs on the main thread, so the adapter and list view can be changed
			// here.
			applyResult(result);
			super.onPostExecute(result);
		}
		
		protected List<BillingEntity> loadDetailsInBackground(Void... params) {
			return loadAcctDetails();
		}

		protected void applyResult(List<BillingEntity> result) {
			// With loadedCount at 100, end becomes 200, which is stored after the list is swapped.
			int end = loadedCount + PAGE_SIZE;
			adapter.items = result;
			loadedCount  = end;
			adapter.notifyDataSetChanged();
			pullListView.onPullDownRefreshComplete();
			pullListView.onPullUpRefreshComplete();
			// More data is flagged after every reload, whatever the size of the result.
			pullListView.setHasMoreData(true);
			updateLastUpdatedLabel();
		}
	}

	/**
	 * Finishes through ActivityStack, pairing with the addActivity call in onCreate.
	 */
	public void onClickedReturnbtn(View view) {
		ActivityStack.get().finishActivity(this);
	}
}
