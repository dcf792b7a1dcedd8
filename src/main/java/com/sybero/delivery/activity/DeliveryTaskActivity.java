/*
 * Lists the courier's delivery tasks in a pull-to-refresh list fed from the local database and
 * syncs new tasks from the network on each refresh. onCreate builds the refresh list in code,
 * shows the stored tasks at once and then asks for a pull-down refresh. That refresh updates the
 * header counts and the task-full button and runs OrderLoadTask, which downloads tasks into the
 * database off the UI thread and hands the re-read list to the adapter. onResume asks for the same
 * refresh when the screen comes back. The task-full button, while visible, saves and sends the
 * task for the current truck code and then hides itself.
 */
package com.sybero.delivery.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.pulltorefresh.PullToRefreshBase;
import com.sybero.pulltorefresh.PullToRefreshListView;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.ExpressApplication.AppAttributeKey;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import unnamed.DateUtils;
import unnamed.DeliveryOrderQuery;
import unnamed.DeliveryTaskService;
import unnamed.Logger;
import unnamed.ServiceException;
import unnamed.SignDetailEntity;
import unnamed.ToastUtils;
import unnamed.ViewInject;

/**
 * <p>
 * 接收派件任务列表主界面
 * </p>
 *
 */
public class DeliveryTaskActivity extends BasicActivity implements OnClickListener {

    private static final String TAG = "DeliveryTaskActivity";
    // 每页最大显示数
    private final static int PAGE_SIZE = 100;
    // ListView自定义刷新组件
    private PullToRefreshListView pullListView;
    // ListView根布局
    @ViewInject(R.id.delivery_task_list)
    private LinearLayout taskListLayout;
    // 明细信息列表
    @ViewInject(R.id.delivery_task_detail)
    private ListView detailListView;
    // 当前派件提示数量
    @ViewInject(R.id.driver_billing_sending)
    private TextView sendingTextView;
    // 当前超期票数提示数量
    @ViewInject(R.id.driver_billing_non)
    private TextView nonTextView;
    // 车辆任务已满提示按钮
    @ViewInject(R.id.btn_taskisfull)
    private Button taskFullButton;
    // ListView数据适配器
    private OrderAdapter orderAdapter;
	// 合计查询签收线路数及运单量
  	private DeliveryOrderQuery deliveryQuery;
  	// 派件接口
  	private DeliveryTaskService taskService;
  	// 当前页面高标
  	private int pageOffset = 0;
  	// 用户获取签收单明细任务列表
  	private List<SignDetailEntity> orders = new ArrayList<SignDetailEntity>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_task);
        // Registered with ActivityStack so that onClickedReturnbtn can finish it through the same
        // stack.
        ActivityStack.get().addActivity(this);
        ToastUtils.showToast(this, "如果送货任务下拉完整,请点击上方的确认按钮,否则会重复下拉,费流量.");
        Logger.i(TAG, "onCreate----");

        // -- 合计查询相关方法
		deliveryQuery = new DeliveryOrderQuery();
		// -- 派件相关方法
		taskService = new DeliveryTaskService();
		// - 主界面车号按钮
		updateTaskFullButton();
		
    	// -- 组成完整的上拉刷新列表
        pullListView = new PullToRefreshListView(this);
        // A height of 0 with weight 11.6 lets the weight decide the list's share of
        // taskListLayout's height.
        float weight = 11.6f;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, 0, weight); 
        taskListLayout.addView(pullListView, param);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        
        // -- ListView加载数据
    	pageOffset = PAGE_SIZE;
		
		// 根据数据库数据填充适配器
		orders = taskService.queryDeryInfoList();
		// The adapter starts with the stored list, so tasks appear before the first network sync
		// finishes.
		orderAdapter = new OrderAdapter(orders);
		
        // Replaces the injected detailListView with the list inside the refresh view; all adapter
        // work goes through this one.
        detailListView = pullListView.getRefreshableView();
        detailListView.setAdapter(orderAdapter);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉，刷新，查询当前天数派件情况
			    setDeliveryTask();
			    // A pull-down refreshes the counters and the button on the UI thread before the
			    // background load starts; a pull-up only reloads the list.
			    updateTaskFullButton();
				new OrderLoadTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new OrderLoadTask().execute();
			}
		});
		updateLastRefreshLabel();
		// onResume makes the same call and runs right after onCreate, so a fresh start asks for
		// this refresh twice.
		pullListView.doPullRefreshing(true, 500);
    }
    /**
     * Sets this activity as the button's click listener on every call; the button is shown only
     * while getTaskCodeStatus returns true.
     */
    private void updateTaskFullButton(){
    	// -- 如果车辆任务已满，则显示根绝车号任务已满提示按钮
		findViewById(R.id.btn_taskisfull).setOnClickListener(this);
		if(taskService.getTaskCodeStatus()){
			taskFullButton.setVisibility(View.VISIBLE);
		}else{
			taskFullButton.setVisibility(View.GONE);
		}
    }
    
    // 获取派件提示的数字
  	public void setDeliveryTask() {
  		// Left null if the query throws, so a failure and having no data both show "0/0".
  		Map<String,Object> map = null;
  		try {
  			map = deliveryQuery.queryOrderDetailByThreeDay();
  		} catch (ServiceException e) {
  			e.printStackTrace();
  		}
  		if (map != null) {
  			// Same mapping as DeliveryLookTaskActivity: deryinfoCount1 goes to the sending counter
  			// and deryinfoCount to the overdue counter.
  			sendingTextView.setText(String.valueOf(map.get("deryinfoCount1")));
  			nonTextView.setText(String.valueOf(map.get("deryinfoCount")));
  		}else{
  			sendingTextView.setText("0/0");
  			nonTextView.setText("0/0");
  		}
  	}

    // 填充ListView数据项适配器
    private class OrderAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(DeliveryTaskActivity.this);
        /**
         * Replaced wholesale by each OrderLoadTask result. loadOrders also stores that same list
         * in the outer orders field, which getView reads for cash time and clicks.
         */
        private List<SignDetailEntity> orders;

        public OrderAdapter(List<SignDetailEntity> orders) {
            this.orders = orders;
        }

        public int getCount() {
            return orders.size();
        }

        public Object getItem(int i) {
            return orders.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        @SuppressWarnings("deprecation")
		@Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
        	// A new row is inflated on every call and the recycled view is ignored, so a red
        	// cash-time color set for one row cannot carry over to another.
        	View v = inflater.inflate(R.layout.activity_delivery_task_item, null);
            TextView orderCode = (TextView)v.findViewById(R.id.tv_arrivesheet_no);
            TextView nameView = (TextView)v.findViewById(R.id.tv_name);
            TextView phoneView = (TextView)v.findViewById(R.id.tv_phone);
            orderCode.setText(orders.get(position).getArriveSheetNo());
            // Same rules as DeliveryLookTaskActivity: both numbers as "mobile/telephone",
            // otherwise whichever one is present. If both are null, setText is never called and
            // the layout's default text stays.
            if(orders.get(position).getCustomerPhone()!=null&&orders.get(position).getCustomerPhone().length()>0
            		&&orders.get(position).getCustomerTelephonePhone()!=null&&orders.get(position).getCustomerTelephonePhone().length()>0){
            	phoneView.setText(orders.get(position).getCustomerPhone()+"/"+orders.get(position).getCustomerTelephonePhone());
            }else if(orders.get(position).getCustomerPhone()!=null&&orders.get(position).getCustomerPhone().length()!=0){
            	if(orders.get(position).getCustomerTelephonePhone()==null||orders.get(position).getCustomerTelephonePhone().length()==0){
            		if(orders.get(position).getCustomerPhone()!=null){
            			phoneView.setText(orders.get(position).getCustomerPhone());
            		}
            	}
            }else{
            	if(orders.get(position).getCustomerTelephonePhone()!=null){
            		phoneView.setText(orders.get(position).getCustomerTelephonePhone());
            	}
            }
            nameView.setText(orders.get(position).getCustomerName());
            // 显示拨出时间
    		TextView cashTime = (TextView) v.findViewById(R.id.cashTime);
    		// A literal "null" string counts as absent, just like a null or empty value.
    		if(DeliveryTaskActivity.this.orders.get(position).getCashTime()!= null && !DeliveryTaskActivity.this.orders.get(position).getCashTime().equals("null") 
    				&& DeliveryTaskActivity.this.orders.get(position).getCashTime().length()!=0){
    			// For a value shaped yyyy-MM-dd HH:mm:ss this keeps MM-dd HH:mm; a value shorter
    			// than 16 characters makes substring throw.
    			cashTime.setText(DeliveryTaskActivity.this.orders.get(position).getCashTime().substring(5,16));
    			cashTime.setTextColor(getResources().getColor(R.color.red_litte));
    		}
    		// 设置自定义样式
	        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_item_bg));
    		// 列表项点击事件
            v.setOnClickListener(new OnClickListener() {
            	public void onClick(View v) {
            		// Reads the outer list when the click happens, so the position refers to
            		// whichever list is current at that moment.
            		SignDetailEntity deryEntity = DeliveryTaskActivity.this.orders.get(position);
            		Intent intent = new Intent(DeliveryTaskActivity.this, UndeliveryDetailActivity.class);
            		Bundle bundle = new Bundle();
            		bundle.putSerializable("deryEntity", deryEntity);
            		// No "code" extra is sent, unlike DeliveryLookTaskActivity.
            		intent.putExtras(bundle);
            		startActivity(intent);
            	}
            });
            return v;
        }
    }

    // 异步加载数据
    private class OrderLoadTask extends AsyncTask<Void, Void, List<SignDetailEntity>> {

        @Override
        protected List<SignDetailEntity> doInBackground(Void... voids) {
            // Runs on a background thread: a network sync followed by a database read.
            return loadOrders();
        }

        @Override
        protected void onPostExecute(List<SignDetailEntity> result) {
            int start = pageOffset;

            int end = start + PAGE_SIZE;
            // Swapped on the UI thread just before notifyDataSetChanged, so the list view always
            // learns of the new data.
            orderAdapter.orders = result;
            pageOffset = end;
            orderAdapter.notifyDataSetChanged();
            // Both complete calls run whichever direction started the load, so either refresh
            // indicator is cleared.
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
            // Always reports that more data exists, whatever the size of the result.
            pullListView.setHasMoreData(true);
            updateLastRefreshLabel();
            super.onPostExecute(result);
        }
    }

    // 设置刷新时间
    private void updateLastRefreshLabel() {
    	// Marks when the last load finished, formatted by DateUtils.
    	pullListView.setLastUpdatedLabel(DateUtils.convertDateToString(new Date()));
    }

    // 异步加载数据
    private List<SignDetailEntity> loadOrders() {
    	// 将最新的任务列表插入数据库,并更新最新的调度单号
    	taskService.queryDeryTaskListFromNet();
		// 查询本地数据库最新的任务列表
		orders = taskService.queryDeryInfoList();
		// This assignment happens on the background thread; the list it returns is the same
		// object.
		return orders;
    }

    // 返回
   	public void onClickedReturnbtn(View view) {
   		// DeliveryLookTaskActivity returns the same -10 result code.
   		setResult(-10);
   		// Finished through ActivityStack, to match the addActivity call in onCreate.
   		ActivityStack.get().finishActivity(this);
   	}
   	@Override
    protected void onResume() {
        // Coming back from UndeliveryDetailActivity triggers a refresh, so changes made there show
        // up in the list.
        super.onResume();
        // -- 页面跳转返回刷新数据
        pullListView.doPullRefreshing(true, 500);
    }
	/**
	 * Only btn_taskisfull is registered with this listener, so every click handled here comes from
	 * that button.
	 */
	@Override
	public void onClick(View v) {
		// After the save, the button stays hidden until a later updateTaskFullButton call shows it
		// again.
		String truckCode = (String) application.getAttribute(AppAttributeKey.truckCode);
		// 派件详情重新调用
		taskService.saveAndSendTask(truckCode);
		// 将确定按钮设计为不可见
		taskFullButton.setVisibility(View.GONE);
	}
}
