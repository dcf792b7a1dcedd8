/*
 * Shows orders in a pull-to-refresh list and lets the user switch order intake between open and
 * stop. On create, refreshAcctOrderFromDB loads orders, puts those whose code starts with "GG"
 * first, and binds them to a new adapter. A pull runs OrderRefreshTask, which calls
 * refreshAcctOrder off the UI thread and swaps the adapter's list in place. OrderService reports
 * back through messageHandler: what 1 reloads the list, what 0 and 2 dismiss the progress dialog,
 * and 2 also flips the status button label. Tapping a row marks the order read on a worker thread
 * and opens OrderDetailActivity.
 */
package com.sybero.accept.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.accept.domain.AcctFinishStats;
import com.sybero.accept.domain.OrderEntity;
import com.sybero.pulltorefresh.PullToRefreshBase;
import com.sybero.pulltorefresh.PullToRefreshListView;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppHandlers;
import unnamed.BillingService;
import unnamed.DateUtils;
import unnamed.DialogUtil;
import unnamed.OrderService;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.ViewInject;

public class OrderListActivity extends BasicActivity {
    /**
     * 每页显示的数据条数*
     */
    private static final int PAGE_SIZE = 100;
    /**
     * 订单数据集*
     */
    private List<OrderEntity> orders;

    /**
     * 拉动加载*
     */
    private PullToRefreshListView pullRefreshListView;

    /**
     * Inner list of pullRefreshListView; it is fetched again and given a new adapter on every
     * refreshAcctOrderFromDB call.
     */
    private ListView listView;

    /**
     * 存放列表的容器*
     */
    @ViewInject(R.id.order_list_layout_view)
    private LinearLayout listContainer;

    /**
     * 未结算单数量*
     */
    @ViewInject(R.id.order_list_nuBillOrder)
    TextView noBillingCountView;

    /**
     * 已经完成的结算单数量*
     */
    @ViewInject(R.id.order_list_BillOrder)
    TextView finishedCountView;

    /**
     * 开启/停止接单按钮*
     */
    @ViewInject(R.id.driver_img_billing_submit)
    Button statusButton;

    /**
     * 订单服务类*
     */
    private OrderService orderService;

    /**
     * Null until the status button is first clicked, which is why messageHandler checks it before
     * dismissing.
     */
    private ProgressDialog progressDialog;

    /**
     * Starts at PAGE_SIZE in onCreate and grows by PAGE_SIZE after each finished refresh task,
     * e.g. 100, then 200, then 300.
     */
    private int pageOffset = 0;

    private BillingService billingService;

    /**
     * Rebuilt by refreshAcctOrderFromDB; the refresh tasks instead replace its orders list and
     * notify, so they update whichever adapter is current.
     */
    private OrderListAdapter orderAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        ActivityStack.get().addActivity(this);
        pullRefreshListView = new PullToRefreshListView(this);

        // The height is 0 in the params, so the list's height comes only from this weight share of
        // the container's spare space.
        float weight = 11.6f;
        // 容器是LinearLayout，所以这里要用LinearLayout.LayoutParams
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, weight);
        listContainer.addView(pullRefreshListView, param);

        // 设置下拉刷新，上拉加载
        pullRefreshListView.setPullLoadEnabled(false);
        // Pull-up loading is off but scroll loading is on.
        pullRefreshListView.setScrollLoadEnabled(true);
        pageOffset = PAGE_SIZE;
        orders = new ArrayList<OrderEntity>();
        // messageHandler is a field initializer, so it already exists when the service is built
        // here.
        orderService = new OrderService(messageHandler);
        billingService = new BillingService();

        // Fills the list from refreshAcctOrderFromDB before any refresh task has run.
        refreshAcctOrderFromDB();

        pullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Both directions run the same full reload; a new task is built each time
                        // because an AsyncTask instance can be executed only once.
                        new OrderRefreshTask().execute(new Void[0]);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        new OrderRefreshTask().execute(new Void[0]);
                    }
                });

        // 初始化最后更新时间
        updateLastRefreshLabel();
        showOrderCount();

        initBtnStatus();
        // Starts the pull-down refresh state in code with a 500 ms delay, so the list is refreshed
        // on open without a gesture.
        pullRefreshListView.doPullRefreshing(true, 500);
    }

    /**
     * The label names the action the button would take: "OPEN" shows stop, and any other non-blank
     * status shows open. A blank status changes nothing, and a non-empty operate attribute hides
     * the button.
     */
    public void initBtnStatus() {
        if (!StringUtils2.isBlank(AppHandlers.orderStatus)) {
            if (AppHandlers.orderStatus.equals("OPEN")) {
                statusButton.setText(R.string.stop);
            } else {
                statusButton.setText(R.string.open);
            }

            String operator = (String) ExpressApplication.getInstance().getAttribute(
                    ExpressApplication.AppAttributeKey.operate);
            if ((operator != null) && (!"".equals(operator))) {
                statusButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does a stable split: GG codes first, the rest after, each group in its old order, e.g. [A1,
     * GG2, B3, GG4] becomes [GG2, GG4, A1, B3].
     */
    public void refreshAcctOrderFromDB() {
        orders = orderService.refreshAcctOrderFromDB();
        // GG开头的订单排在列表前面，其他订单排在后面
        List<OrderEntity> ggOrders = new ArrayList<OrderEntity>();
        List<OrderEntity> simpleOrders = new ArrayList<OrderEntity>();
        if (orders != null && orders.size() != 0) {
            for (OrderEntity entity : orders) {
                if (entity.getOrderCode().startsWith("GG")) {
                    ggOrders.add(entity);
                } else {
                    simpleOrders.add(entity);
                }
            }
            // The same list object is cleared and refilled only after both groups hold their
            // entities.
            orders.clear();
            if (ggOrders != null && ggOrders.size() > 0) {
                orders.addAll(ggOrders);
            }
            if (simpleOrders != null && simpleOrders.size() > 0) {
                orders.addAll(simpleOrders);
            }

        }
        orderAdapter = new OrderListAdapter(orders);
        listView = pullRefreshListView.getRefreshableView();
        listView.setAdapter(orderAdapter);

    }

    /**
     * Counts come from billingService.newShowAll; a null result leaves both labels as they were.
     */
    public void showOrderCount() {
        AcctFinishStats acctFinish = this.billingService.newShowAll();
        if (acctFinish != null) {
            noBillingCountView.setText(String.valueOf(acctFinish.getNoBillingCount()));
            finishedCountView.setText(String.valueOf(acctFinish.getIsFinishCount()));
        }
    }

    /**
     * 订单数据适配器*
     */
    private class OrderListAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(OrderListActivity.this);
        /**
         * Holds the list it was given, not a copy; OrderRefreshTask assigns a new list here and
         * then notifies.
         */
        private List<OrderEntity> orders;

        public OrderListAdapter(List<OrderEntity> orders) {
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
            // The id is only the position, so it changes whenever the list is reordered or
            // replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 每次都重新创建View
            View view = inflater.inflate(R.layout.item_order_item, null);


            // A fresh view is inflated for every row, so the GG background and green code colour
            // never carry over to another row.
            if (orders.get(position).getOrderCode().startsWith("GG")) {
                view.findViewById(R.id.item_rl).setBackgroundColor(
                        getResources().getColor(R.color.guoguo));
            }

            TextView orderCode = (TextView) view.findViewById(R.id.orderCode);
            TextView orderPhone = (TextView) view.findViewById(R.id.orderPhone);
            TextView orderAddress = (TextView) view.findViewById(R.id.orderAddress);

            orderCode.setText(orders.get(position).getOrderCode());
            orderPhone.setText(orders.get(position).getCustomerPhone());
            orderAddress.setText(orders.get(position).getAcctAddress());

            // Set on the root view, while the GG colour above is set on the item_rl child.
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_item_bg));

            Date orderTime = DateUtils.convertStringToDate(orders.get(position)
                    .getLastAcctTime());
            // The cutoff is now plus 1,800,000 ms (30 min). A non-GG order due earlier, including
            // one already past due, gets a green code. E.g. checked at 10:00, due at 10:20 is
            // green and due at 10:40 is not.
            Date currTime = new Date(System.currentTimeMillis() + 1000 * 60 * 30);
            // 如果订单即将在30分钟内过期,执行如下语句
            if (!(orders.get(position).getOrderCode()).startsWith("GG")
                    && orderTime.compareTo(currTime) == -1) {

                orderCode.setTextColor(getResources().getColor(R.color.depponGreenExpress));
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final, so the click reads whatever entry is at that index in the
                    // adapter's list when the click happens.
                    OrderEntity orderEntity = orders.get(position);
                    ToastUtils.showToast(ExpressApplication.getInstance(), "订单明细");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderEntity", orderEntity);
                    // 异步标记为已读状态
                    new Thread(new OrderReadStatusRunnable(orderEntity)).start();
                    // Opens the detail screen, then finishes this activity through ActivityStack.
                    Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    ActivityStack.get().finishActivity(OrderListActivity.class);
                }
            });
            return view;
        }
    }

    /**
     * Sends the read status off the UI thread so the click is not blocked; a null order is
     * skipped.
     */
    public class OrderReadStatusRunnable implements Runnable {
        private OrderEntity order = null;

        public OrderReadStatusRunnable(OrderEntity entity) {
            order = entity;
        }

        @Override
        public void run() {
            if (order != null) {
                sendOrderReadStatus(order);
            }
        }

        public void sendOrderReadStatus(OrderEntity entity) {
            orderService.sendOrderReadStatus(entity);
        }
    }

    /**
     * Runs on the thread that created the activity. Any what other than 0, 1 or 2 is ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // A missing "other" key gives null here, so no toast text is taken from
                        // it.
                        String err = (String) bundle.getSerializable("other");
                        if (StringUtils2.isNotBlank(err)) {
                            ToastUtils.showToast(application, err);
                        }
                    }
                    break;
                case 1:
                    refreshAcctOrderFromDB();
                    break;
                case 2:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    String openText = ExpressApplication.getInstance().getResources()
                            .getString(R.string.open);
                    // Flips based on the label shown now, not on AppHandlers.orderStatus.
                    String status = statusButton.getText().toString();
                    if (openText.equals(status)) {
                        statusButton.setText(R.string.stop);
                    } else {
                        statusButton.setText(R.string.open);
                    }

                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with no key repeat, closes every activity in ActivityStack.
        // False is returned for all keys, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ActivityStack.get().finishAllActivity();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only pending what-0 messages are removed; messages with what 1 and 2 are not.
        messageHandler.removeMessages(0);
        ActivityStack.get().finishActivity(OrderListActivity.this);
    }

    /**
     * 异步刷新订单*
     */
    private class OrderRefreshTask extends AsyncTask {
        /**
         * Raw AsyncTask: execute passes a Void[] as the whole varargs array, so the cast to Void[]
         * holds.
         */
        protected Object doInBackground(Object[] params) {
            return loadOrders((Void[]) params);
        }

        /**
         * Runs on the UI thread, so updateOrderList may touch views.
         */
        protected void onPostExecute(Object result) {
            updateOrderList((List) result);
        }

        protected List<OrderEntity> loadOrders(Void... params) {
            // 从服务端刷新订单,并通知界面刷新订单
            return orderService.refreshAcctOrder();
        }

        /**
         * Shows the fetched list without the GG-first order that refreshAcctOrderFromDB applies.
         * It also ends the pull animation, allows loading more, updates the time label and shows
         * the list size as the unbilled count.
         */
        protected void updateOrderList(List<OrderEntity> result) {
            // 将刷新后的数据集进行更新
            pageOffset = pageOffset + PAGE_SIZE;
            orderAdapter.orders = result;
            orderAdapter.notifyDataSetChanged();

            // 调用PullToRefreshListView的刷新完成动作
            pullRefreshListView.onPullDownRefreshComplete();
            // 重置拉动加载控制器
            pullRefreshListView.setHasMoreData(true);
            // 更新最新刷新时间
            updateLastRefreshLabel();
            // 显示未结算单数量
            noBillingCountView.setText(String.valueOf(result.size()));
            super.onPostExecute(result);
        }
    }

    /**
     * 异步刷新订单*
     */
    private class OrderReloadTask extends AsyncTask {
        /**
         * Same steps as OrderRefreshTask: fetch through refreshAcctOrder in the background, then
         * update the adapter on the UI thread.
         */
        protected Object doInBackground(Object[] params) {
            return loadOrders((Void[]) params);
        }

        protected void onPostExecute(Object result) {
            updateOrderList((List) result);
        }

        protected List<OrderEntity> loadOrders(Void... params) {
            // 从服务端刷新订单,并通知界面刷新订单
            return orderService.refreshAcctOrder();
        }

        protected void updateOrderList(List<OrderEntity> result) {
            // 将刷新后的数据集进行更新
            pageOffset = pageOffset + PAGE_SIZE;
            orderAdapter.orders = result;
            orderAdapter.notifyDataSetChanged();

            // 调用PullToRefreshListView的刷新完成动作
            pullRefreshListView.onPullDownRefreshComplete();
            // 重置拉动加载控制器
            pullRefreshListView.setHasMoreData(true);
            // 更新最新刷新时间
            updateLastRefreshLabel();
            // 显示未结算单数量
            noBillingCountView.setText(String.valueOf(result.size()));
            super.onPostExecute(result);
        }
    }

    /**
     * 更新最新刷新时间*
     */
    private void updateLastRefreshLabel() {
        // Formatted by DateUtils from the time of this call.
        String label = DateUtils.convertDateToString(new Date());
        // 更新最新刷新时间
        pullRefreshListView.setLastUpdatedLabel(label);
    }

    /**
     * 按钮单击事件
     */
    public void onClickedListener(View view) {
        // Both handled ids are read as Button, and the status case uses its text.
        Button button = (Button) view;

        switch (view.getId()) {
            case R.id.driver_img_billing_return: // 返回按钮
                ActivityStack.get().finishActivity(OrderListActivity.this);
                break;

            case R.id.driver_img_billing_submit:
                // 根据按钮文字切换开启/停止状态
                String openText = getResources().getString(R.string.open);
                String status = button.getText().toString();
                progressDialog = DialogUtil.show(OrderListActivity.this, "提示", "正在" + status
                        + "中, 稍等.......", true, true);
                // Showing open sends "OPEN" and anything else sends "STOP"; the dialog text
                // includes the label, and messageHandler case 2 flips it afterwards.
                if (openText.equals(status)) {
                    status = "OPEN";
                } else {
                    status = "STOP";
                }
                orderService.openOrCloseStatus(status);
                break;
        }
    }
}
