/*
 * Lists label-print tasks with total, printed, waiting-to-print and waiting-for-input counters,
 * and starts printing the selected labels. Worker threads, the list adapter and LabelPrintService
 * report back through one Handler, also published as AppHandlers.printListHandler. Its message
 * codes drive list refreshes, progress dialogs, per-waybill printed counts and opening
 * ImgWaybileDetailActivity. onCreate must create taskQuery before loading the list, and onDestroy
 * undoes the shared handler and bus registration that onCreate set up.
 */
package com.sybero.accept.printlist;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.activity.basic.BasicActivity;
import com.sybero.system.activity.LabelPrintService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import unnamed.AppHandlers;
import unnamed.DialogUtil;
import unnamed.MessageBus;
import unnamed.StringUtils2;
import unnamed.SubscribeEvent;
import unnamed.ToastUtils;
import unnamed.ViewInject;

@SuppressLint("HandlerLeak")
public class PrintLabelListActivity extends BasicActivity {
	/**
	 * Shown while a detail query runs and dismissed by messages -3, 3 and 21 and by onDestroy.
	 */
	public ProgressDialog queryDialog;
	@ViewInject(R.id.driver_billing_top_view)
	private TextView titleView;
	
	@ViewInject(R.id.driver_imgbilling_imgback)
	private TextView printButton;
	
	@ViewInject(R.id.upload_task_detail)
	private ListView listView;
	
	@ViewInject(R.id.tv_sum)
	private TextView sumView;

	@ViewInject(R.id.tv_print)
	private TextView printedView;
	
	@ViewInject(R.id.tv_waritprint)
	private TextView waitPrintView;
	
	@ViewInject(R.id.tv_waritinput)
	private TextView waitInputView;
	
	@ViewInject(R.id.label_show_deppon_list)
	private CheckBox showDeponCheckBox;
	
	/**
	 * Its items and selectedItems lists are read and replaced directly by this activity.
	 */
	LabelListAdapter adapter;
	TaskQuery taskQuery = null;
	
	
	
	/**
	 * The bundle key "other" carries error text, print-result text or a printed count, depending
	 * on the message code.
	 */
	Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case -3://查询失败
				// The list is refreshed with whatever items it holds before the error shows; text
				// from "other" wins over the default.
				if (queryDialog != null) {queryDialog.dismiss();}
				if (adapter != null) {adapter.notifyDataSetChanged(); updateCount();}
				if (bundle != null) {
					String errMsg = (String) bundle.getSerializable("other");
					if (StringUtils2.isNotBlank(errMsg)) {
						showMessage(errMsg);
					} else {
						showMessage("查询失败");
					}
				} else {
					showMessage("查询失败");
				}
				break;
			case 0:
				// Printing ended: restores the button that onClickPrint disabled.
				printButton.setEnabled(true);
				printButton.setText("打印");
				//打印结果处理
				if (bundle != null) {
					String otherMsg = (String) bundle.getSerializable("other");
					if (StringUtils2.isNotBlank(otherMsg)) {
						showMessage(otherMsg);
					}
				}
				break;
			case 1://更新打印数量
				if (bundle != null) {
					String wblcode = (String) bundle.getSerializable("wblcode");
					String status = (String) bundle.getSerializable("other");
					if (adapter != null && !CollectionUtils.isEmpty(adapter.items)) {
						boolean up = false;
						for (LabelItem item : adapter.items) {
							item.setSelect(false);//更新数据的时候,去掉selected
							// Example: "other" = "3" on an item with 5 pieces sets "已打印3个"; with 3
							// pieces the status becomes "已打印". The counters refresh only if some
							// item's code matched.
							if (wblcode.equals(item.getWblcode())) {
								item.setStatus("已打印" + status + "个");
								up = true;
								if (item.getPieces() == Integer.valueOf(status).intValue()) {
									item.setStatus("已打印");
								}
							}
						}
						if (up) {adapter.notifyDataSetChanged(); updateCount();}
					}
				}
				break;
			case 2://显示开单明细
				if (bundle != null) {
					Intent intent = new Intent(PrintLabelListActivity.this.getApplicationContext(), ImgWaybileDetailActivity.class);
					// The bundle is passed on whole; the detail screen reads "wblcode" from it.
					intent.putExtras(bundle);
					startActivity(intent);	
				}
				break;
			case 3:
				//查询线程结束发送的消息
				if (queryDialog != null) {queryDialog.dismiss();} 
				updateUIdata();//更新数据
                showMessage("查询成功");
				break;
			case 10://查询运单明细
				if (bundle != null) {
					String wblcode = (String) bundle.getSerializable("wblcode");
					if (StringUtils2.isNotBlank(wblcode)) {
						// This dialog stays up until a result message dismisses it.
						queryDialog = DialogUtil.show(PrintLabelListActivity.this, "请稍等", "正在查询开单明细......",true, true);
						WaybillDetailThread thread = new WaybillDetailThread(wblcode);
						thread.start();	
					}					
				}
				break;
			case 21:
				updateUIdata();//更新数据
				// Unlike code 22, this also closes the progress dialog.
				if (queryDialog != null) {queryDialog.dismiss();}
				break;
			case 22:
				updateUIdata();//更新数据
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Counts statuses of the current items; sum is the total item count, not the sum of the three
	 * others.
	 */
	public void updateCount() {
		if (adapter != null  && adapter.items != null) {
			int sum = adapter.items.size();
			int print = 0;
			int waritPrint = 0;
			int waritInput = 0;
			for(LabelItem item : adapter.items) {
				if (item.getStatus().equals("待打印") && item.getPieces() <= 50) {
					waritPrint++;
				} else if (item.getStatus().equals("待录入")) {
					waritInput++;
				} else if(item.getStatus().equals("已打印") || item.getPieces() > 50) {
					print++;
				}
			}
			sumView.setText(getResources().getString(R.string.sum) + sum);
			printedView.setText(getResources().getString(R.string.isprint) + print);
			waitPrintView.setText(getResources().getString(R.string.waritprint) + waritPrint);
			waitInputView.setText(getResources().getString(R.string.waritinput) + waritInput);
		}
	}
	
	private void showMessage(String str) {
		ToastUtils.showToast(this, str);
	}
	
	protected void onDestroy() {
		//关闭进度条
		if (queryDialog != null) {queryDialog.dismiss();}
		// Only the query-result codes -3 and 3 are dropped; other pending messages still arrive.
		if (handler != null) {
			handler.removeMessages(-3);
			handler.removeMessages(3);
		}
		// Clears the shared reference set in onCreate.
		AppHandlers.printListHandler = null;
		MessageBus.getDefault().unregister(this);
		super.onDestroy();
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_task);
		printButton.setText("打印");
		titleView.setText("标签打印列表");
		// Must exist before loadShowDataList, which queries through it.
		if (taskQuery == null) {taskQuery = new TaskQuery();}
		adapter = new LabelListAdapter(handler,PrintLabelListActivity.this, loadShowDataList());
		listView.setAdapter(adapter);
		// Published only once the adapter exists, because handler cases such as 3 dereference it.
		AppHandlers.printListHandler = handler;
		updateCount();
		MessageBus.getDefault().register(this);
	}
	
	@SubscribeEvent(tag = "getMessageUpdateState")
	public void getMessageUpdateState(String msg) {
		// Only this status string reloads the list; any other message is ignored.
		if (msg.equals("已中止")) {
			updateUIdata();
		}
	}
	
	public void updateUIdata() {
		// A null result is stored too but skips the refresh, so the list view is not notified.
		adapter.items = taskQuery.queryShowDataList();
		// The list and counters follow the new items, an empty result included.
		if (adapter.items != null) {
			adapter.notifyDataSetChanged();
			updateCount();
		}
	}
	/**
	 * 注册的监听事件
	 * @param v
	 */
	public void onClickListener(View v) {
		switch (v.getId()) {
		case R.id.driver_imgbilling_return:
			finish();
			break;
		case R.id.driver_imgbilling_imgback:
			onClickPrint();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs one detail query for the given waybill code off the UI thread; started by handler code
	 * 10.
	 */
	public class WaybillDetailThread extends Thread {
		
		private String waybillCode;
		
		public WaybillDetailThread(String wblcode) {
			waybillCode = wblcode;
		}
		
		@Override
		public void run() {
			// queryWaybillDetailEntity runs inside this thread's Looper and sends its result to
			// the screen handler; the loop then quits, so the thread ends.
			Looper.prepare();
			new PrintListService().queryWaybillDetailEntity(waybillCode,handler);
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}
	
	/**
	 * 点击打印按钮
	 */
	public void onClickPrint() {
		
		if (CollectionUtils.isNotEmpty(adapter.items)) {
			// AppHandlers.isPrinting blocks a second print job while one is running.
			if (AppHandlers.isPrinting) {
				ToastUtils.showToast(this, "正在打印, 请稍后再继续打印 !");
			} else {
				List<String> pList = new ArrayList<String>();
				try {
					//解决不同线程之间共享同一个引用的问题
					pList = deepCopy(adapter.selectedItems); 
				} catch (ClassNotFoundException e) {
					// If copying throws, pList stays the empty list and the user sees the
					// select-first message.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if (CollectionUtils.isEmpty(pList)) {
					ToastUtils.showToast(this, "请先选择要打印的标签信息");
				} else {
					new LabelPrintService().printList(pList,handler,PrintLabelListActivity.this,showDeponCheckBox.isChecked());
					// Stays disabled with the busy text until handler code 0 restores it.
					printButton.setEnabled(false);
					printButton.setText("打印中");
				}
			}
		} else {
			ToastUtils.showToast(this, "列表没有信息，不能打印 !");
		}
	}
	
	
	/**
	 * Round-trips the list through Java serialization, so every element must be Serializable or an
	 * IOException is thrown; a null src comes back as null.
	 */
	public List deepCopy(List src) throws IOException, ClassNotFoundException {  
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();  
        ObjectOutputStream out = new ObjectOutputStream(byteOut);  
        out.writeObject(src); 
  
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());  
        ObjectInputStream in = new ObjectInputStream(byteIn);  
        return (List) in.readObject();  
       }
	
	private List<LabelItem> loadShowDataList() {
		List<LabelItem> list = taskQuery.queryShowDataList();
		// A null or empty result becomes a fresh empty list, so the adapter starts with a non-null
		// list.
		if (CollectionUtils.isEmpty(list)) {
			list = new ArrayList<LabelItem>();
		}
		return list;
	}
	
}
