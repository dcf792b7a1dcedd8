/*
 * Shows the home menu as a grid of icon cells, each opening another screen, with count badges on
 * six of them. A caller fills the image, title and class arrays through the setters before
 * onCreate, which builds every cell up front in GridMenuAdapter. A tapped cell's view id is its
 * title string ID, which activityClassMap turns into the screen to start. Counts live in the
 * static badgeCounts: refreshTask reloads them from DataManager every 2 s, and BadgeReceiver
 * copies them into the badge views whenever a CORNER_MARK broadcast arrives, which onResume sends
 * each time the user comes back to this screen.
 */
package com.sybero.sysfunction.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.accept.activity.AcctFinishActivity;
import com.sybero.accept.activity.AcctNotorderInputActivity;
import com.sybero.accept.activity.AcctShowOrderBackActivity;
import com.sybero.accept.activity.DriverBillingActivity;
import com.sybero.accept.activity.OrderListActivity;
import com.sybero.accept.activity.ReLabelPrintActivity;
import com.sybero.accept.imgback.ImgBackActivity;
import com.sybero.accept.newimgbilling.ImgBillingActivity;
import com.sybero.accept.printlist.PrintLabelListActivity;
import com.sybero.accept.uploadList.UploadFileProListActivity;
import com.sybero.delivery.activity.DeliveryLookTaskActivity;
import com.sybero.delivery.activity.DeliveryStatisticsActivity;
import com.sybero.delivery.activity.DeliveryTaskActivity;
import com.sybero.delivery.activity.ExceptionSignActivity;
import com.sybero.delivery.activity.ExceptionSignSendBackActivity;
import com.sybero.delivery.activity.NormalSignDetailActivity;
import com.sybero.delivery.activity.ProcessUploadActivity;
import com.sybero.ewaybill.EWayBillMainActivity;
import com.sybero.ewaybill.activity.AcctListActivity;
import com.sybero.ewaybill.activity.EWayBillScanActivity;
import com.sybero.ewaybill.activity.RePrintEwayActivity;
import com.sybero.query.activity.AddServiceActivity;
import com.sybero.query.activity.AddressAcquisitionActivity;
import com.sybero.query.activity.BigCustomerAcitvity;
import com.sybero.query.activity.FreightActivity;
import com.sybero.query.activity.GoodsTraceActivity;
import com.sybero.query.activity.GoodsTypeActivity;
import com.sybero.query.activity.PackageTypeActivity;
import com.sybero.query.activity.ProhibitedGoodsActivity;
import com.sybero.query.activity.ServiceAreaActivity;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;
import com.sybero.system.activity.BluetoothActivity;
import com.sybero.system.flowstatistics.FlowStatisticsActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.DataManager;
import unnamed.ImageCompressor;

/**
 * 宫格布局的View
 */
@SuppressLint("HandlerLeak")
public class GridActivity extends BasicActivity {
	/**
	 * Icon resource IDs, one per grid cell. They must be set through setImageIds before onCreate
	 * builds the adapter; its length fixes the number of cells.
	 */
	private int[] imageIds; // 图片ID
	/**
	 * Title string resource IDs, matched to imageIds by index; each one becomes the cell's text,
	 * its view id and the key for activityClassMap and badgeCounts.
	 */
	private int[] titleIds; // 标题ID
	private Class[] activityClasses;
	private GridView gridView;
	/**
	 * True from onCreate until the first onResume, so the resume right after creation sends no
	 * broadcast; the adapter has just set the badges from badgeCounts.
	 */
	private boolean justCreated;
	/**
	 * The badge views are found by updateBadge while the cells are built; each stays null when its
	 * title is not in the grid, and BadgeReceiver skips null ones.
	 */
	public TextView orderQueryBadge;
	public TextView imgBackBadge;
	public TextView printListBadge;
	public TextView fileUploadBadge;
	public TextView deliveryTaskBadge;
	public TextView reprintEwaybillBadge;
	/**
	 * Static and filled once in the static block: maps a menu title string ID to the screen it
	 * opens, shared by every instance.
	 */
	private static Map<Integer, Class> activityClassMap = new HashMap<Integer, Class>();
	private DataManager countHelper;
	/**
	 * Static, so code outside this class can reach the big-customer cell, which the adapter hides
	 * (GONE) when it builds it.
	 */
	public static View bigCustomerView;// 大客户下单按钮
	public static String cornerMarkAction = "CORNER_MARK";//角标广播
	/**
	 * Keyed by title string ID; refreshCounts replaces the whole map on each run, and it is
	 * static, so every instance reads the latest result.
	 */
	public static Map<Integer, Integer> badgeCounts = new HashMap<Integer,Integer>();
	
	static {
		activityClassMap.put(R.string.menu_finish_accept, AcctFinishActivity.class);
		activityClassMap.put(R.string.menu_delivery_task, DeliveryTaskActivity.class);
		activityClassMap.put(R.string.menu_delivery_look_task, DeliveryLookTaskActivity.class);
		activityClassMap.put(R.string.menu_order_query, OrderListActivity.class);
		activityClassMap.put(R.string.menu_order_back, AcctShowOrderBackActivity.class);
		activityClassMap.put(R.string.menu_nomal_sign, NormalSignDetailActivity.class);
		activityClassMap.put(R.string.exception_sign, ExceptionSignActivity.class);
		activityClassMap.put(R.string.exception_sign_send_back, ExceptionSignSendBackActivity.class);
		activityClassMap.put(R.string.title_billing, DriverBillingActivity.class);
		activityClassMap.put(R.string.menu_bluetooth_title, BluetoothActivity.class);
		activityClassMap.put(R.string.title_activity_system, SystemActivity.class);
		activityClassMap.put(R.string.menu_notorder_input, AcctNotorderInputActivity.class);
		activityClassMap.put(R.string.menu_label_reprint, ReLabelPrintActivity.class);
		activityClassMap.put(R.string.menu_delivery_statistics, DeliveryStatisticsActivity.class);
		activityClassMap.put(R.string.menu_goods_trace, GoodsTraceActivity.class);
		activityClassMap.put(R.string.goods_type, GoodsTypeActivity.class);
		activityClassMap.put(R.string.prohibited_goods, ProhibitedGoodsActivity.class);
		activityClassMap.put(R.string.service_area, ServiceAreaActivity.class);
		activityClassMap.put(R.string.packtype, PackageTypeActivity.class);
		activityClassMap.put(R.string.menu_value_added, AddServiceActivity.class);
		activityClassMap.put(R.string.menu_query_freight, FreightActivity.class);
		activityClassMap.put(R.string.no_acquisition_order, AddressAcquisitionActivity.class);
		activityClassMap.put(R.string.menu_nomal_fileupload, UploadFileProListActivity.class);
		activityClassMap.put(R.string.img_billing, ImgBillingActivity.class);
		activityClassMap.put(R.string.img_back, ImgBackActivity.class);
		activityClassMap.put(R.string.menu_rcv_printlist, PrintLabelListActivity.class);
		activityClassMap.put(R.string.menu_flow_statistics, FlowStatisticsActivity.class);
		activityClassMap.put(R.string.menu_big_custmer, BigCustomerAcitvity.class);
		activityClassMap.put(R.string.menu_ewaybill, EWayBillMainActivity.class);
		activityClassMap.put(R.string.ewaybill_scan, EWayBillScanActivity.class);
		activityClassMap.put(R.string.reprint_ewaybill, RePrintEwayActivity.class);
		activityClassMap.put(R.string.acct_ewaybill_list, AcctListActivity.class);
		activityClassMap.put(R.string.upload_image, ProcessUploadActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid);
		gridView = (GridView) findViewById(R.id.GridViewId);
		GridMenuAdapter adapter = new GridMenuAdapter(imageIds, titleIds,
				activityClasses);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(adapter);
		// The first reload runs 2 s after creation; refreshTask then reschedules itself.
		handler.postDelayed(refreshTask, 2000);
		// Registered here and unregistered in onDestroy, so the badge listener lives exactly as
		// long as this screen.
		badgeReceiver = new BadgeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(cornerMarkAction);
		registerReceiver(badgeReceiver, filter);
		justCreated = true;
	}

	@Override
	public void onResume() {
		// Coming back from another screen asks BadgeReceiver to redraw the badges from the counts
		// last loaded by refreshTask.
		if (!justCreated) {
			Intent intent = new Intent();  
			intent.setAction(cornerMarkAction);  
	        sendBroadcast(intent);
		}
		justCreated = false;
		super.onResume();
	}
	

	BroadcastReceiver badgeReceiver;
	
	/**
	 * Updates the six badges from badgeCounts through getShowCount; for example a stored 130 shows
	 * 99 and a missing entry shows 0.
	 */
	class BadgeReceiver extends BroadcastReceiver{
		 @Override  
		    public void onReceive(Context context, Intent intent) {  
			 	String action = intent.getAction();
		        if (cornerMarkAction.equals(action)) {  //判断广播是否是自己发的广播
		        	if(badgeCounts != null){
		        		if(orderQueryBadge != null){
		        			int count  = getShowCount(badgeCounts.get(R.string.menu_order_query));
		            		orderQueryBadge.setText(count + "");
		            	}
		        		if(imgBackBadge != null){
		        			int count = getShowCount(badgeCounts.get(R.string.img_back));
		            		imgBackBadge.setText(count + "");
		            	}
		        		if(printListBadge != null){
		        			int count = getShowCount(badgeCounts.get(R.string.menu_rcv_printlist));
		            		printListBadge.setText(count + "");
		            	}
		        		if(fileUploadBadge != null){
		        			int count = getShowCount(badgeCounts.get(R.string.menu_nomal_fileupload));
		        			fileUploadBadge.setText(count + "");
		            	}
		        		if(deliveryTaskBadge != null){
		        			int count = getShowCount(badgeCounts.get(R.string.menu_delivery_task));
		        			deliveryTaskBadge.setText(count + "");
		            	}
		        		if(reprintEwaybillBadge != null){
		        			int count = getShowCount(badgeCounts.get(R.string.reprint_ewaybill));
		        			reprintEwaybillBadge.setText(count + "");
		            	}
		        	}
		        }  
		    }  
	}
	@Override
	public void onDestroy() {
		// Both steps are needed: without removeCallbacks the handler would keep running
		// refreshTask, and refreshTask would keep reposting itself after the screen is gone.
		unregisterReceiver(badgeReceiver);
		handler.removeCallbacks(refreshTask);
		super.onDestroy();
	}
	/**
	 * Reloads badgeCounts every 2 s until the screen is destroyed. The display changes only when a
	 * CORNER_MARK broadcast is received.
	 */
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			refreshCounts();
			handler.postDelayed(refreshTask, 2000);
		}
	};
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * this activity; refreshTask therefore runs on that thread.
	 */
	private Handler handler = new Handler() {
	};
	
	/**
	 * Clamps a count for display: null gives 0, 250 gives 99, 42 stays 42; values below zero pass
	 * through unchanged.
	 */
	public int getShowCount(Integer count){
		if(count ==null){
			count = 0;
		}else if(count > 99){
			count = 99;
		}
		return count;
	}
	public void setImageIds(int[] imageIds) {
		this.imageIds = imageIds;
	}

	public void setTitleTexts(int[] titleIds) {
		this.titleIds = titleIds;
	}

	public void setActivityClasses(Class[] activityClasses) {
		this.activityClasses = activityClasses;
	}

	/**
	 * Creates the DataManager on the first call only, then replaces badgeCounts with its query
	 * result; it does not touch any view.
	 */
	public void refreshCounts() {
		if(countHelper == null){
			countHelper = new DataManager();
		}
		badgeCounts = countHelper.queryCountNumber();
	}

	/**
	 * Builds every cell once in its constructor and always returns those same views; it also
	 * serves as the grid's click listener.
	 */
	public class GridMenuAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		TextView textView;
		private View[] itemViews;
		private TextView[] titleViews;

		/**
		 * Every array is read by the index of images, so titleTexts must be at least as long as
		 * images. The layout inflater is fetched once, on the first pass.
		 */
		public GridMenuAdapter(int[] images, int[] titleTexts, Class[] activityClasses) {
			itemViews = new View[images.length];
			titleViews = new TextView[images.length];
			LayoutInflater layoutInflater = null;
			for (int i = 0; i < itemViews.length; i++) {

				if (layoutInflater == null) {
					layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				}
				View view = layoutInflater.inflate(
						R.layout.item_grid_menu_item, null);
				// Runs before setId and uses the title ID to decide which badge field, if any,
				// takes this cell's badge view.
				updateBadge(titleTexts[i], view);
				// 设置ID，这样就可以根据ID知道用用户点击的是什么按钮
				view.setId(titleTexts[i]);
				// 设置标题
				TextView tv = (TextView) view.findViewById(R.id.TextItemId);
				tv.setText(titleTexts[i]);
				ImageView iv = (ImageView) view.findViewById(R.id.ImageItemId);
				Bitmap icon = ImageCompressor.readBitMap(
						ExpressApplication.getInstance(), images[i]);
				iv.setImageBitmap(icon);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				view.setBackgroundResource(R.drawable.home_menu_bg);
				itemViews[i] = view;
				titleViews[i] = tv;
				// The cell whose icon is the big-customer drawable is kept in bigCustomerView and
				// starts hidden.
				if(images[i] == R.drawable.bigcustomer_mega_lable){
					bigCustomerView = view;
					bigCustomerView.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Only the six titles in the switch get a visible badge;
		 * the counts follow the same null→0 and >99→99 rule as getShowCount.
		 */
		private void updateBadge(int titleId, View view) {
			int count = 0;
			if(badgeCounts != null && badgeCounts.get(titleId) != null){
				if(badgeCounts.get(titleId) > 99){
					count = 99;
				}else{
					count = badgeCounts.get(titleId);
				}
			}
			// Titles outside these cases leave the cell's badge view untouched.
			switch(titleId){
			case R.string.menu_order_query:
				orderQueryBadge =(TextView) view.findViewById(R.id.tv_badgeview_text);
				orderQueryBadge.setVisibility(View.VISIBLE);
				orderQueryBadge.setText(count+"");
				break;
			case R.string.img_back:
				imgBackBadge = (TextView)view.findViewById(R.id.tv_badgeview_text);
				imgBackBadge.setVisibility(View.VISIBLE);
				imgBackBadge.setText(count+"");
				break;
			case R.string.menu_rcv_printlist:
				printListBadge = (TextView)view.findViewById(R.id.tv_badgeview_text);
				printListBadge.setVisibility(View.VISIBLE);
				printListBadge.setText(count+"");
				break;
			case R.string.menu_nomal_fileupload:
				fileUploadBadge = (TextView)view.findViewById(R.id.tv_badgeview_text);
				fileUploadBadge.setVisibility(View.VISIBLE);
				fileUploadBadge.setText(count+"");
				break;
			case R.string.menu_delivery_task:
				deliveryTaskBadge = (TextView)view.findViewById(R.id.tv_badgeview_text);
				deliveryTaskBadge.setVisibility(View.VISIBLE);
				deliveryTaskBadge.setText(count+"");
				break;
			case R.string.reprint_ewaybill:
				reprintEwaybillBadge = (TextView)view.findViewById(R.id.tv_badgeview_text);
				reprintEwaybillBadge.setVisibility(View.VISIBLE);
				reprintEwaybillBadge.setText(count+"");
				break;
			}
		}

		@Override
		public int getCount() {
			return itemViews.length;
		}

		@Override
		public View getItem(int position) {
			return itemViews[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Every request, a recycled view or not, returns the prebuilt view for that position, so
		 * cells are never rebuilt.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return itemViews[position];
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
			// The view id was set to the title string ID when the cell was built, so the lookup
			// finds that title's screen; titles with no entry do nothing.
			if (activityClassMap.get(v.getId()) != null) {
				Intent intent = new Intent(GridActivity.this,
						activityClassMap.get(v.getId()));
				startActivity(intent);
			}
		}
	}

}
