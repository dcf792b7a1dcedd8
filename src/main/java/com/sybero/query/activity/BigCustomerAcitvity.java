/*
 * Shows customer label rows kept in a local store, lets the user type or scan a label number to
 * print that label, and keeps the printed and pending totals on screen. onCreate builds a
 * pull-to-refresh list and reads the stored rows and totals on a worker thread. It hands them to
 * the handler as message 5000, which swaps in the rows, refreshes the adapter and totals, and
 * closes the loading dialog. Pull or scroll gestures run LoadDataTask, which fetches from the
 * network through the repository and then reloads the list from the store. Printing passes the
 * handler to BigCustomerPrinter, and handler cases 1, 100 and 120 deal with a print success, a
 * button reset and a missing printer. The items list is shared by the adapter, the print lookup
 * and the handler, and is replaced rather than edited on each reload.
 */
package com.sybero.query.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.pulltorefresh.PullToRefreshBase;
import com.sybero.pulltorefresh.PullToRefreshListView;
import com.sybero.sysfunction.activity.basic.BasicActivity;
import com.zbar.ScanCameraActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AlertDialog2;
import unnamed.ViewInject;
import unnamed.BigCustomerEntity;
import unnamed.BigCustomerPrintLabelParmterEntity;
import unnamed.BigCustomerPrinter;
import unnamed.BigCustomerRepository;
import unnamed.ServiceException;
import unnamed.Logger;
import unnamed.DateUtils;
import unnamed.ToastUtils;

public class BigCustomerAcitvity extends BasicActivity implements View.OnClickListener {

    /**
     * Tag passed to Logger when a repository call throws ServiceException.
     */
    private final static String TAG = "BigCustomerAcitvity";

    @ViewInject(R.id.print_total_button)
    private Button scanButton;
    @ViewInject(R.id.print_total_cancle)
    private Button cancelButton;
    @ViewInject(R.id.print_total_return)
    private Button returnButton;
    @ViewInject(R.id.print_total_waybillNo)
    private EditText waybillInput;
    @ViewInject(R.id.print_total_list)
    private ListView resultList;
    /**
     * The adapter reads the items field directly, so each time items is replaced or changed,
     * notifyDataSetChanged must follow before the list shows it.
     */
    private LabelListAdapter adapter;

    /**
     * Reassigned in getView for every row bound, so these hold the views of whichever row was
     * bound last.
     */
    public TextView barcodeView;
    public TextView arriveStoreView;
    private TextView piecesView;

    @ViewInject(R.id.bigcustomer)
    private LinearLayout container;
    @ViewInject(R.id.print_button)
    private Button printButton;

    private PullToRefreshListView refreshList;
    /**
     * Starts at PAGE_SIZE in onCreate and grows by PAGE_SIZE after each completed load, e.g. 100,
     * then 200, then 300.
     */
    private int offset = 0;
    private static final int PAGE_SIZE = 100;
    /**
     * Static, so one value is shared by every instance for the life of the process; once a
     * confirmed clear sets it false, the merge warning in onDataLoaded stays off even after the
     * screen is reopened.
     */
    private static boolean warnEnabled = true;
    private List<BigCustomerEntity> items = new ArrayList<BigCustomerEntity>();
    private BigCustomerRepository repository = new BigCustomerRepository();
    /**
     * Snapshot of the stored rows taken just before a network fetch; it is only used to decide
     * whether to show the warning.
     */
    private List<BigCustomerEntity> existingItems = new ArrayList<BigCustomerEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bigcustomer);
        refreshList = new PullToRefreshListView(this);
        // A zero height with weight 11.6 lets the list take its share of the container's free
        // space in proportion to the weights of its siblings.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0, 11.6f);

        container.addView(refreshList, param);

        refreshList.setPullLoadEnabled(false);   //上拉加载
        refreshList.setScrollLoadEnabled(true);   //加载更多

        offset = PAGE_SIZE;
        adapter = new LabelListAdapter();
        // The adapter is attached to the list inside the pull-to-refresh view, because that list
        // is the one actually added to the container.
        resultList = refreshList.getRefreshableView();  //装载查找到的单号数据
        resultList.setAdapter(adapter);

        // 更新总数标题栏
        printedSumView = (TextView) findViewById(R.id.printed_sum);
        printingSumView = (TextView) findViewById(R.id.printing_sum);

        // The first database read runs off the main thread; its results reach the views only
        // through message 5000, which also hands the rows to the list on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BigCustomerEntity> loaded = repository.queryAllDataInDb();
                printedSum = repository.queryPrintedLableSum().toString();
                printingSum = repository.queryPrintingLableSum().toString();

                Message msg = new Message();
                msg.what = 5000;
                msg.obj = loaded;
                handler.sendMessage(msg);
            }
        }).start();

        scanButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        printButton.setOnClickListener(this);

        // Both pull directions run the same full load; neither uses offset to page.
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new LoadDataTask().execute(new Void[0]);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new LoadDataTask().execute(new Void[0]);
            }
        });

        // This dialog is closed by cancelDialog in handler case 5000 after the first load on the
        // worker thread finishes.
        showDialog("加载数据请等待", "加载中....");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.print_total_return:
                refreshList.onPullUpRefreshComplete();
                finish();
                break;
            case R.id.print_total_cancle:
                confirmClearAll();
                break;
            case R.id.print_total_button: {
                Intent intent = new Intent(BigCustomerAcitvity.this, ScanCameraActivity.class);
                intent.putExtra("photo", false);
                // onActivityResult acts when the result code equals 0x04 and reads the scanned
                // value from the barCode extra.
                startActivityForResult(intent, 0x04);
                break;
            }
            case R.id.print_button:  // 打印按钮
                waybillInput = findViewById(R.id.print_total_waybillNo);
                customerLabelNum = waybillInput.getText().toString();

                // An empty entry shows a toast and leaves the button enabled; no print starts.
                if (customerLabelNum == null || "".equals(customerLabelNum)) {
                    ToastUtils.showShortToast(getApplicationContext(), "请输入客户标签");
                    break;
                }
                onClickedPrint();
                break;
        }
    }

    /**
     * Once confirmed, the in-memory list is emptied and the stored labels are deleted. The merge
     * warning is switched off, and message 5 sets both totals to zero. If the delete throws, the
     * error is only logged, and the list stays empty on screen.
     */
    private void confirmClearAll() {
        // 首先得到用于创建对话框的构建器
        AlertDialog2.Builder builder = new AlertDialog2.Builder(this);
        // 接着，设置信息
        builder.setMessage("确认要删除本地所有的标签信息么?");
        // 添加标题
        builder.setTitle("提示");
        // 添加确定按钮
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                warnEnabled = false;
                items.clear();
                try {
                    repository.deleteDbLable();
                } catch (ServiceException ex) {
                    Logger.e(TAG, ex.getMessage());
                }
                adapter.notifyDataSetChanged();
                Message msg = new Message();
                msg.what = 5;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        // 添加返回按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 创建对话框
        AlertDialog2 dialog = builder.create();
        // 显示对话框
        dialog.show();
    }

    /**
     * Label of the print in progress, set from the input box or the scanner. Handler case 1 reads
     * it later to mark that label printed and to remove its row, so it must still hold the same
     * label when the success message arrives.
     */
    private String customerLabelNum;

    /**
     * The button is disabled first so a second tap cannot start another print. The label is
     * matched by exact string equality against the rows already loaded. For example, with rows A1
     * and B2 and input "A1", the A1 row is printed, while input "C3" re-enables the button and
     * shows a toast.
     */
    private void onClickedPrint() {
        printButton.setEnabled(false);
        printButton.setText("打印中");

        //  打印参数
        BigCustomerPrintLabelParmterEntity bigCustomerPrintLabelParmterEntity = new BigCustomerPrintLabelParmterEntity();
        bigCustomerPrintLabelParmterEntity.setHandler(handler);
        bigCustomerPrintLabelParmterEntity.setConn(BigCustomerAcitvity.this);

        //客户标签获取数据
        BigCustomerEntity bigCustomerEntity = null;
        for (BigCustomerEntity item : items) {
            if (customerLabelNum.equals(item.getCustomerLableNum())) {
                // The new instance is thrown away at once; the printer gets the same object that
                // is held in items.
                bigCustomerEntity = new BigCustomerEntity();
                bigCustomerEntity = item;
                break;
            }
        }
        if (bigCustomerEntity == null) {
            printButton.setEnabled(true);
            printButton.setText("打印");
            ToastUtils.showShortToast(getApplicationContext(), "列表中没有对应的标签,请刷新重试.");
        } else {
            //  传递列表数据
            new BigCustomerPrinter(bigCustomerPrintLabelParmterEntity, bigCustomerEntity).printLabel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of -10 returns before data is read.
        if (resultCode == -10) return;

        switch (resultCode) {
            case 0x04:
                Bundle barCodeBundle = data.getExtras();
                if (barCodeBundle != null) {
                    customerLabelNum = barCodeBundle.getString("barCode");
                    waybillInput.setText(customerLabelNum);
                    onClickedPrint();
                }
                break;
        }
    }

    private TextView printedSumView;
    private String printedSum;
    private TextView printingSumView;
    private String printingSum;

    /**
     * Built with no Looper argument, so it runs its messages on the thread that creates the
     * activity, which is the thread the views belong to.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:   // 重新给按钮赋值
                    printButton.setEnabled(true);
                    printButton.setText("打印");
                    break;
                case 1:   // 打印条码成功   将客户标签数据改为打印
                    try {
                        // If marking the label fails, the error is only logged, and the row is
                        // still removed from the screen below.
                        repository.updateDataByCustomerLableNum(customerLabelNum);
                    } catch (ServiceException ex) {
                        Logger.e(TAG, ex.getMessage());
                    }

                    // The counts are re-queried off the main thread; the printed row is then
                    // removed on the main thread, where the list view reads the list, and the
                    // handler's 5000 case pushes the counts and the list into the views.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            printedSum = repository.queryPrintedLableSum().toString();
                            printingSum = repository.queryPrintingLableSum().toString();

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 移除已经打印的客户标签信息
                                    for (BigCustomerEntity item : items) {
                                        // customerLabelNum is read when this runs, so a new scan or
                                        // typed label before then changes which row is removed.
                                        if (customerLabelNum.equals(item.getCustomerLableNum())) {
                                            items.remove(item);
                                            Message msg = new Message();
                                            msg.what = 5000;
                                            handler.sendMessage(msg);
                                            break;
                                        }
                                    }
                                }
                            });
                        }
                    }).start();

                    // The button comes back right away, without waiting for the worker thread to
                    // finish re-querying the totals.
                    printButton.setEnabled(true);
                    printButton.setText("打印");
                    break;
                // Sets the totals to zero without querying the store; this is correct only because
                // it follows a full delete.
                case 5:   // 删表后恢复printedSumView、printingSumView
                    printedSumView.setText("0");
                    printingSumView.setText("0");
                    break;
                case 5000:   // 重新给listview控件赋值  重新给printedSumView、printingSumView赋值
                    // The print-success path sends 5000 with no obj, so items, which already has
                    // the row removed, is kept and only the totals change; the first load sends
                    // the list it read.
                    if (msg.obj != null) {
                        items = (List<BigCustomerEntity>) msg.obj;
                    }
                    adapter.notifyDataSetChanged();
                    printedSumView.setText(printedSum);
                    printingSumView.setText(printingSum);
                    // Runs on every 5000 message, including those after a print, so cancelDialog
                    // is called even when no dialog is showing.
                    cancelDialog();
                    break;
                case 120:
                    printButton.setEnabled(true);
                    printButton.setText("打印");
                    ToastUtils.showShortToast(getApplicationContext(), "没有连接打印机.....");
                    break;
                case 1024:
                    // Expects obj to be set; the text of the toast is whatever obj.toString()
                    // returns.
                    ToastUtils.showShortToast(getApplicationContext(), msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Puts the current time, formatted by DateUtils, in the list's last-updated label after each
     * load.
     */
    private void updateRefreshTime() {
        String text = DateUtils.convertDateToString(new Date());
        refreshList.setLastUpdatedLabel(text);
    }

    /**
     * Each call reads the current items field, so a reassigned list is picked up on the next
     * notifyDataSetChanged without creating a new adapter.
     */
    public class LabelListAdapter extends BaseAdapter {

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
            // The position is used as the id, so ids are not stable when rows are removed.
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused when one is given; otherwise a new one is inflated
            // with no parent.
            if (convertView == null) {

                convertView = LayoutInflater.from(BigCustomerAcitvity.this).inflate(R.layout.bigcustomer_item, null);
            }
            barcodeView = convertView.findViewById(R.id.print_total_depponBarcode);
            arriveStoreView = convertView.findViewById(R.id.print_total_arriveStoreNUM);
            piecesView = convertView.findViewById(R.id.print_total_pieces);
            barcodeView.setText(items.get(position).getWblCode());
            arriveStoreView.setText(items.get(position).getArriveStoreNUM());
            piecesView.setText(items.get(position).getPieces());

            return convertView;
        }
    }


    /**
     * Raw AsyncTask: the background step reads the store and then the network, and the result step
     * runs on the main thread to rebuild the list and totals.
     */
    private class LoadDataTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return loadData((Void[]) params);
        }

        protected List<BigCustomerEntity> loadData(Void... params) {
            // The snapshot is taken before the fetch saves anything, so it shows whether rows were
            // already stored before this load.
            existingItems = repository.queryAllDataInDb();
            // The handler is passed so the repository can post messages while it fetches; the rows
            // returned only decide the warning, since the list is rebuilt from the store
            // afterwards.
            return repository.queryAndSaveDataFromNet(handler);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDataLoaded((List<BigCustomerEntity>) result);
        }

        protected void onDataLoaded(List<BigCustomerEntity> result) {
            offset += PAGE_SIZE;
            // For example, a fetch that returns 3 rows while 5 were already stored shows the
            // warning, unless a confirmed clear has disabled it; an empty fetch or an empty store
            // shows nothing.
            if (warnEnabled && result != null && result.size() > 0 && existingItems.size() > 0) {
                ToastUtils.showToast(getApplicationContext(),
                        "FOSS已做反合票,请核实后清空列表,重新下拉刷新。");
            }

            // Reloaded from the store so that rows saved by the fetch appear together with the
            // ones already there.
            items = repository.queryAllDataInDb();

            adapter.notifyDataSetChanged();
            refreshList.onPullDownRefreshComplete();
            refreshList.onPullUpRefreshComplete();

            // Left true so that scrolling to the bottom can start another load.
            refreshList.setHasMoreData(true);
            updateRefreshTime();
            // The totals are queried again here, on the main thread, after the store has been
            // updated.
            printedSumView.setText(String.valueOf(repository.queryPrintedLableSum()));
            printingSumView.setText(String.valueOf(repository.queryPrintingLableSum()));

            super.onPostExecute(result);
        }
    }
}
