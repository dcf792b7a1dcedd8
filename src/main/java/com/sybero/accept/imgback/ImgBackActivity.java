/*
 * Shows locally stored return-bill records in a pull-to-refresh list, and each row opens either a
 * detail screen or a billing screen. onCreate builds the list view in code and fills it
 * synchronously from ImgBackDao. It then registers a listener whose pull-down and load-more events
 * both run ImgBackLoadTask. The task reloads the whole list from the DAO off the UI thread. Back
 * on the UI thread it swaps imgBackList and notifies the single adapter, which always reads the
 * current field.
 */
package com.sybero.accept.imgback;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.accept.newimgbilling.ImgBillingActivity;
import com.sybero.pulltorefresh.PullToRefreshBase;
import com.sybero.pulltorefresh.PullToRefreshListView;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateUtils;
import unnamed.ViewInject;

/**
 * 返回单记录
 * @ClassName: ImgBackActivity 
 * 
 */
public class ImgBackActivity extends BasicActivity {
	@ViewInject(R.id.top_title)
	private TextView titleView;
	/** 上拉下拉 View*/
	private PullToRefreshListView refreshListView;
	/** 返回单适配器*/
	private ImgBackAdapter adapter;
	/** 已载入订单数目*/
	private int loadedCount = 0;
	/** 返回单列表*/
	private List<ImgBackEntity> imgBackList;
	/** 每页最大载入数目*/
	private static final int PAGE_SIZE = 100;
	/** 返回单Dao*/
	private ImgBackDao imgBackDao;
	/** ListView*/
	private ListView listView;
	/** 返回单列表控件*/
	@ViewInject(R.id.img_back_layout_view)
	private LinearLayout imgBackLayoutView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_back);
		
		titleView.setText(getString(R.string.img_back));
		
		ActivityStack.get().addActivity(this);
		refreshListView = new PullToRefreshListView(this);
		// Height 0 with weight 11.6 makes the list take its weighted share of the container's
		// vertical space rather than a fixed height.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 11.6f);
		imgBackLayoutView.addView(refreshListView, param);

		// Only scroll-to-end loading is turned on, not the pull-up gesture; either way the
		// listener below runs the same task.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);

		// Counter starts at one page, and each finished load adds PAGE_SIZE to it, so it goes 100,
		// 200, 300 and so on.
		loadedCount = PAGE_SIZE;
		imgBackList = new ArrayList<ImgBackEntity>();
		imgBackDao = new ImgBackDao();

		// Fills the list before the listener is attached, so rows already in the DB appear without
		// waiting for a background task.
		refreshImgBackDB();
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down and load-more run the same full reload; nothing distinguishes the two
				// directions.
				new ImgBackLoadTask().execute();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new ImgBackLoadTask().execute();
			}
		});
		updateLastUpdatedLabel();
		// Called after the listener is set, so a refresh started here reaches ImgBackLoadTask.
		refreshListView.doPullRefreshing(true, 500);
	}

	/**
	 * Replaces the list on the calling thread and binds a fresh adapter. The adapter reads the
	 * imgBackList field on every call, so later reassignments show up after notifyDataSetChanged.
	 */
	public void refreshImgBackDB(){
		imgBackList=imgBackDao.refreshImgBackFromDB();
		adapter = new ImgBackAdapter();
		listView = refreshListView.getRefreshableView();
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	private void updateLastUpdatedLabel() {
		String text = DateUtils.convertDateToString(new Date());
		refreshListView.setLastUpdatedLabel(text);
	}

	private class ImgBackAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ImgBackAdapter() {
			inflater = LayoutInflater.from(ImgBackActivity.this);
		}

		@Override
		public int getCount() {
			return imgBackList.size();
		}

		@Override
		public Object getItem(int position) {
			return imgBackList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so a view is inflated only when none is offered. The listeners
			// below are set again on every call, so a recycled row acts on its new position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_imgback_item, null);
			}
			TextView wblCode = (TextView) convertView.findViewById(R.id.wblCode);
			TextView orderCode = (TextView) convertView.findViewById(R.id.orderCode);
			TextView breasion = (TextView) convertView.findViewById(R.id.breasion);
			Button btn = (Button) convertView.findViewById(R.id.img_btn);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImgBackEntity entity= imgBackList.get(position);
					Intent intent = new Intent(ImgBackActivity.this, ImgBillingActivity.class);
					Bundle bundle = new Bundle();
					// Only the waybill code and the raw reason string (under the key "other") are
					// passed, not the whole entity.
					bundle.putSerializable("wblcode", entity.getWblcode());
					bundle.putSerializable("other",entity.getBreasion());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			//取得返回单原因
			try {
				// The reason is stored as JSON. If it doesn't parse or lacks "waybillBackMessage",
				// the catch shows the raw string instead; for example, plain text that is not JSON
				// is displayed as is.
				JSONObject jsonObject = new JSONObject(imgBackList.get(position).getBreasion());
				breasion.setText(jsonObject.getString("waybillBackMessage"));
			} catch (JSONException e) {
				breasion.setText(imgBackList.get(position).getBreasion());
				e.printStackTrace();
			}

			wblCode.setText(imgBackList.get(position).getWblcode());
			orderCode.setText(imgBackList.get(position).getOrdercode());

			convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_item_bg));

			// 点击item
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImgBackEntity entity = imgBackList.get(position);
					Intent intent = new Intent(ImgBackActivity.this, ImgBackDetailActivity.class);
					Bundle bundle = new Bundle();
					// The whole entity goes into the extras, and ImgBackDetailActivity reads it
					// back under this same key.
					bundle.putSerializable("imgBackDetail", entity);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	private class ImgBackLoadTask extends AsyncTask<Void, Void, List<ImgBackEntity>> {

		@Override
		protected List<ImgBackEntity> doInBackground(Void... params) {
			// Runs on a worker thread, so the DB read doesn't block the UI.
			return loadReturns(params);
		}

		@Override
		protected void onPostExecute(List<ImgBackEntity> result) {
			// onPostExecute runs on the UI thread, where the adapter and list view may be touched.
			applyResult(result);
			super.onPostExecute(result);
		}

		protected List<ImgBackEntity> loadReturns(Void... params) {
			return imgBackDao.refreshImgBackFromDB();
		}

		protected void applyResult(List<ImgBackEntity> result) {
			// The list is replaced by the full DAO result, not appended to. Both completion calls
			// are made because the task can't tell which gesture started it. setHasMoreData(true)
			// keeps load-at-end active, so reaching the bottom again reloads.
			int end = loadedCount + PAGE_SIZE;
			imgBackList = result;
			loadedCount = end;
			adapter.notifyDataSetChanged();
			refreshListView.onPullDownRefreshComplete();
			refreshListView.onPullUpRefreshComplete();
			refreshListView.setHasMoreData(true);
			updateLastUpdatedLabel();
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the shared ActivityStack; the return button below closes the
		// screen with the same call.
		ActivityStack.get().finishActivity(this);
	}
	/** 返回按钮*/
	public void onClickedReturnbtn(View view){
		ActivityStack.get().finishActivity(this);
	}
}
