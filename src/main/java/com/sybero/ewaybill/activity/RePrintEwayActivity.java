/*
 * Shows e-waybill records that still need label printing as expandable rows, one per waybill, each
 * holding a nested list of its pieces, and prints the ticked pieces on a background thread.
 * loadPrintData turns each stored record into a PrintGroup with one PrintItem per piece, deriving
 * printed status from a stored comma-delimited list of printed piece numbers such as ",1,3,".
 * Ticking piece check boxes fills selectedItems; the print button hands a copy to LabelPrintTask,
 * which prints each piece, appends its number to that stored list and posts what=22 to uiHandler.
 * The handler then clears the screen state and reloads it from the database, so statuses reflect
 * the new prints. AppHandlers.isPrinting is the shared flag that refuses a new print run while one
 * is active.
 */
package com.sybero.ewaybill.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.R;
import com.sybero.accept.domain.ScanRecord;
import com.sybero.accept.domain.GoodsAreaEntity;
import com.sybero.accept.domain.LabelPrintEntity;
import com.sybero.ewaybill.EWayBillMainActivity;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

import unnamed.SppUtils;
import unnamed.Printer;
import unnamed.TaskDao;
import unnamed.PrintGroup;
import unnamed.PrintItem;
import unnamed.EwayBillRecord;
import unnamed.LabelPrintUtils;
import unnamed.PrinterManager;
import unnamed.AppHandlers;
import unnamed.MessageUtils;
import unnamed.PropertiesUtil;
import unnamed.StringUtils2;
import unnamed.UuidUtil;
import unnamed.ToastUtils;

/**
 * 打印界面
 */
public class RePrintEwayActivity extends BasicActivity implements View.OnClickListener {
    private ListView listView;
    Button reprintButton, printButton;
    /**
     * One group per waybill record, filled only by loadPrintData and cleared by the what=22
     * handler before reloading; both adapters read it by position.
     */
    private List<PrintGroup> prints = new ArrayList<PrintGroup>();
    private PrintGroupAdapter printGroupAdapter;
    /**
     * Reassigned each time a group row is drawn, so it ends up holding the adapter of the last row
     * rendered.
     */
    private PrintItemAdapter printItemAdapter;
    /**
     * Pieces queued for the next print run, kept free of duplicate uniqueKeys by the piece check
     * box listener and emptied when a row collapses or printing finishes.
     */
    private List<PrintItem> selectedItems = new ArrayList<PrintItem>();
    /**
     * Used both here on the UI thread and by LabelPrintTask on its worker thread, which writes
     * printed piece numbers through it.
     */
    TaskDao printDao = new TaskDao();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reprint_eway_activity);
        ActivityStack.get().addActivity(this);
        initViews();
        // Data is loaded before the adapter is attached, so the first layout already sees every
        // group without a notifyDataSetChanged call.
        loadPrintData();
        printGroupAdapter = new PrintGroupAdapter();
        listView.setAdapter(printGroupAdapter);
    }
    
    /**
     * Looks up the outer list and both buttons and routes both button clicks to onClick.
     */
    void initViews() {
        listView = (ListView) findViewById(R.id.re_print_eway_listView);
        reprintButton = (Button) findViewById(R.id.button_eway_reprint_button);
        reprintButton.setOnClickListener(this);
        printButton = (Button) findViewById(R.id.eway_print);
        printButton.setText("打印");
        printButton.setOnClickListener(this);
    }
    
    /**
     * Builds one PrintGroup per record returned by queryIsneedPrint and appends it to prints
     * without clearing it, so a caller reloading must clear prints first, as the what=22 handler
     * does.
     */
    private void loadPrintData() {
        // Pads piece numbers to four digits, so piece 1 becomes "0001" and piece 12 becomes
        // "0012".
        DecimalFormat df = new DecimalFormat("0000");
        List<EwayBillRecord> records    = printDao.queryIsneedPrint();
                /*执行打印数据准备*/
                if (records != null && records.size() > 0) {
                for (int i = 0; i < records.size(); i++) {
                    PrintGroup printGroup = new PrintGroup();
                    printGroup.eWayCode = records.get(i).getWblCode();
                    // getTotalPieces is parsed as an int here and again below, so a null or
                    // non-numeric value throws NumberFormatException and stops the whole load.
                    printGroup.pieces = Integer.parseInt(records.get(i).getTotalPieces());
                    printGroup.createTime = records.get(i).creationTime;
                    String printedParts[]=null;
                  String nums=records.get(i).printNum;
                  if(nums!=null){
                      // printNum holds printed piece numbers wrapped in commas, e.g. ",1,3,";
                      // split drops the trailing empty string but keeps the leading one, giving
                      // ["", "1", "3"].
                      printedParts=nums.split(",");
                  }
                  if(printedParts!=null){
                      // Because of that leading empty entry, length minus one is the count of
                      // printed pieces: ",1,3," gives 2, so a 3-piece waybill stays unprinted
                      // while a 2-piece one is marked printed. A repeated number would be counted
                      // once per occurrence.
                      if((Integer.parseInt(records.get(i).getTotalPieces()))==printedParts.length-1){
                          printGroup.stuats="已打印";
                          // Writes the "ed" print status back to storage once every piece is
                          // counted as printed.
                          printDao.updatePrintStatus(records.get(i).getWblCode(), "ed");
                      }else {
                          printGroup.stuats="未打印";
                      }
                  }else {
                      printGroup.stuats="未打印";
                  }
                    // Groups start collapsed; tapping a row toggles this flag.
                    printGroup.isFirst = false;
                    printGroup.list = new ArrayList<PrintItem>();
                    if (printGroup.pieces > 0) {
                        for (int j = 0; j < printGroup.pieces; j++) {
                            PrintItem printItem = new PrintItem();
                            printItem.pieceNo = df.format((j + 1));
                            printItem.wblCode = records.get(i).getWblCode();
                            // uniqueKey, the waybill code followed by the padded piece number such
                            // as "0002", is what the piece check box listener compares to avoid
                            // adding a piece twice.
                            printItem.uniqueKey = records.get(i).getWblCode() + df.format((j + 1));
                            printItem.focusReceiving = records.get(i).getIsFocusReceiving();
                            printItem.takeType = records.get(i).getTakeType();
                            printItem.transType = records.get(i).getTransType();
                            printItem.packageType = records.get(i).getPackageType();
                            printItem.destinationName = records.get(i).getDestinationName();
                            printItem.arriveOutfieldName = records.get(i).getArriveOutfieldName();
                            printItem.originateCityName = records.get(i).getOriginateCityName();
                            printItem.destinationStationName = records.get(i).getDestinationStationName();
                            printItem.pickupOrgCode = records.get(i).getCustomerPickupOrgCode();
                            printItem.routeLocationMsg = records.get(i).getRouteLocationMsg();
                            printItem.creationTime = records.get(i).creationTime;
                            // pieceIndex is 1-based and, together with totalPieces, drives the
                            // "0002/3" piece label and the barcode sequence at print time.
                            printItem.pieceIndex = j + 1;
                            printItem.totalPieces = printGroup.pieces;
                            printItem.checked = false;
                            if(nums!=null){
                                // The number is searched with commas on both sides so piece 1 is
                                // not matched inside ",11,".
                                if(nums.indexOf(","+(j+1)+",")!=-1){
                                    printItem.status="已打印";
                                    }else {
                                        printItem.status="未打印";
                                        }
                                }else {
                                    printItem.status="未打印";
                                    }
                            printItem.printNum = nums;
                            printGroup.list.add(printItem);
                        }
                    }
                    this.prints.add(printGroup);
                }
                }
            
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_eway_reprint_button:
            // The screen removes itself from the activity stack before opening the main e-waybill
            // screen.
            ActivityStack.get().finishActivity(this);
            Intent intent = new Intent(this, EWayBillMainActivity.class);
            startActivity(intent);
            break;
        case R.id.eway_print:
            if (CollectionUtils.isNotEmpty(selectedItems)) {
                // The flag is static state set by LabelPrintTask's thread, so a tap while a task
                // is still printing is refused with a toast.
                if (AppHandlers.isPrinting) {
                    ToastUtils.showToast(RePrintEwayActivity.this, "正在打印, 请稍后再继续打印 !");
                    return;
                }
                Toast.makeText(this, "打印的长度有" + selectedItems.size(), Toast.LENGTH_LONG).show();
                // The task receives a copy of selectedItems, so ticks made while it prints do not
                // change the list it iterates; the 22 handler clears selectedItems after printing.
                new Thread(new LabelPrintTask(new ArrayList<PrintItem>(selectedItems), uiHandler, this, true)).start();
                // The button stays disabled until a what=0 message reaches uiHandler, whose case 0
                // re-enables it and restores its text.
                printButton.setEnabled(false);
                printButton.setText("打印中");
            } else {
                ToastUtils.showToast(RePrintEwayActivity.this, "请先选择要打印的标签");
            }
        }
    }
    
    /**
     * Binds one waybill's pieces into the nested list inside a group row; each piece row's check
     * box adds or removes its piece in selectedItems.
     */
    private class PrintItemAdapter extends BaseAdapter {
        private List<PrintItem> itemBeans;
        
        public PrintItemAdapter(List<PrintItem> itemBeans) {
            this.itemBeans = itemBeans;
        }
        
        @Override
        public int getCount() {
            return itemBeans == null ? 0 : itemBeans.size();
        }
        
        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the PrintItem; code here indexes itemBeans
            // directly instead.
            return position;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        Map<Integer, Boolean> States = new HashMap<Integer, Boolean>();
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(RePrintEwayActivity.this, R.layout.item_pre_eway, null);
            }
            TextView printPieces = (TextView) convertView.findViewById(R.id.re_eway_print_peices);
            TextView printStatus = (TextView) convertView.findViewById(R.id.re_eway_print_stauts);
            final CheckBox isNeedPrint = (CheckBox) convertView.findViewById(R.id.isNeedPrint);
            // The listener is attached before setChecked below, so setChecked runs it whenever the
            // stored checked flag differs from the box's current state; that is how a group-level
            // tick, once re-rendered, adds every piece to selectedItems.
            isNeedPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isNeedPrint.isChecked()) {
                        Boolean notSelected = true;
                        if (selectedItems != null && selectedItems.size() > 0) {
                            for (PrintItem entity : selectedItems) {
                                // There is no break: the whole list is scanned, and any matching
                                // uniqueKey only suppresses the add.
                                if (entity.uniqueKey.equals(itemBeans.get(position).uniqueKey)) {
                                    notSelected = false;
                                }
                            }
                            if (notSelected) {
                                selectedItems.add(itemBeans.get(position));
                            }
                        } else {
                            selectedItems.add(itemBeans.get(position));
                        }
                    } else {
                        // Removal uses List.remove with the PrintItem object taken from the
                        // group's own list.
                        selectedItems.remove(itemBeans.get(position));
                    }
                }
            });
            printPieces.setText(itemBeans.get(position).pieceNo);
            printStatus.setText(itemBeans.get(position).status);
            isNeedPrint.setChecked(itemBeans.get(position).checked);
            convertView.setBackgroundDrawable(RePrintEwayActivity.this.getResources()
                    .getDrawable(R.drawable.order_item_bg));
            return convertView;
        }
    }
    
    /**
     * Binds one row per PrintGroup showing code, piece count, status and creation time, with a
     * nested piece list that is shown only when the group is expanded.
     */
    private class PrintGroupAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        
        public PrintGroupAdapter() {
            inflater = LayoutInflater.from(RePrintEwayActivity.this);
        }
        
        @Override
        public int getCount() {
            return prints == null ? 0 : prints.size();
        }
        
        @Override
        public Object getItem(int position) {
            return position;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_pre_eway, null);
            }
            TextView eWayCode = (TextView) convertView.findViewById(R.id.re_eway_print_code);
            TextView pieces = (TextView) convertView.findViewById(R.id.re_eway_print_peices);
            TextView stauts = (TextView) convertView.findViewById(R.id.re_eway_print_stauts);
            TextView createTime = (TextView) convertView.findViewById(R.id.re_eway_print_create_time);
            CheckBox isNeedPrint = (CheckBox) convertView.findViewById(R.id.isNeedPrint);
            ListView itemListView = (ListView) convertView.findViewById(R.id.re_item_listView);
            // A new piece adapter is created on every getView call, so the piece rows reflect this
            // group's current checked flags.
            printItemAdapter = new PrintItemAdapter(prints.get(position).list);
            itemListView.setAdapter(printItemAdapter);
            // The nested list's height is set to the sum of its rows so all pieces show inside the
            // outer row.
            setListViewHeight(itemListView);
            // Ticking only sets the checked flags and redraws; the pieces enter selectedItems when
            // their own check boxes are re-rendered. Unticking clears the flags and removes the
            // pieces directly.
            isNeedPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    if (cb.isChecked()) {
                        for (int i = 0; i < prints.get(position).list.size(); i++) {
                            prints.get(position).list.get(i).checked = true;
                        }
                        printGroupAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < prints.get(position).list.size(); i++) {
                            prints.get(position).list.get(i).checked = false;
                            selectedItems.remove(prints.get(position).list.get(i));
                        }
                        printGroupAdapter.notifyDataSetChanged();
                    }
                }
            });
            
            // isFirst acts as the expanded flag toggled by tapping a row; collapsed rows have all
            // pieces unchecked and out of selectedItems.
            if (prints.get(position).isFirst) {
                itemListView.setVisibility(View.VISIBLE);
                
                // The group box's state here is whatever the view currently shows, and it is
                // copied into every piece's checked flag before the redraw.
                if (isNeedPrint.isChecked()) {
                    for (int i = 0; i < prints.get(position).list.size(); i++) {
                        prints.get(position).list.get(i).checked = true;
                    }
                } else {
                    for (int i = 0; i < prints.get(position).list.size(); i++) {
                        prints.get(position).list.get(i).checked = false;
                    }
                }
                printGroupAdapter.notifyDataSetChanged();
                
            } else {
                // Collapsing a row clears each piece's flag and drops it from selectedItems, so
                // hidden pieces are not printed.
                for (int i = 0; i < prints.get(position).list.size(); i++) {
                    prints.get(position).list.get(i).checked = false;
                    selectedItems.remove(prints.get(position).list.get(i));
                }
                itemListView.setVisibility(View.GONE);
                printGroupAdapter.notifyDataSetChanged();
            }
            eWayCode.setText(prints.get(position).eWayCode);
            pieces.setText(prints.get(position).pieces + "");
            stauts.setText(prints.get(position).stuats);
            createTime.setText(prints.get(position).createTime);
            convertView.setBackgroundDrawable(RePrintEwayActivity.this.getResources()
                    .getDrawable(R.drawable.order_item_bg));
            // Tapping the row body, not the check box, flips isFirst and redraws so the branch
            // above expands or collapses the row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prints.get(position).isFirst = !prints.get(position).isFirst;
                    printGroupAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
    
    /**
     * 动态计算list中item项高度
     * 
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        // Each row is built fresh and measured with unspecified size (0, 0) and the heights are
        // summed; dividers add count minus one gaps, so three 80px rows with a 2px divider give
        // 240 + 4 = 244.
        for (int i = 0; i < len; i++) {
            // This runs the piece adapter's full getView, including its check box listener wiring,
            // for each throwaway row.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    
    /**
     * UI交互Handler
     */
    Handler uiHandler = new Handler() {
        // The handler is created without a Looper argument in a field initializer, so it runs on
        // the thread that builds the activity, the main thread, which lets it touch views.
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // Only what=0 and what=22 are handled; the what=1 per-piece messages from
            // LabelPrintTask fall to default and are ignored.
            switch (msg.what) {
            case 0:
                printButton.setEnabled(true);
                printButton.setText("打印");
                if (data != null) {
                    // The text comes from the "other" key of the message data; blank or missing
                    // text shows no toast.
                    String info = (String) data.getSerializable("other");
                    if (StringUtils2.isNotBlank(info)) {
                        ToastUtils.showToast(RePrintEwayActivity.this, info);
                    }
                }
                break;
            case 22: //打印完成
                // Reloads from storage rather than patching statuses, so each group and piece
                // picks up the printed numbers the task just wrote; every group comes back
                // collapsed and unticked.
                prints.clear();
              selectedItems.clear();
              printGroupAdapter.notifyDataSetChanged();
                loadPrintData();
                printGroupAdapter.notifyDataSetChanged();
              break;
            default:
                break;
            }
        };
    };
    
    /**
     * 标签打印线程
     * 
     */
    class LabelPrintTask implements Runnable {
        private Handler handler;
        private boolean showDeppon;
        private List<PrintItem> items = new ArrayList<PrintItem>();
        private Context context;
        
        public LabelPrintTask(List<PrintItem> list, Handler handler, Context context, boolean showDeppon) {
            this.handler = handler;
            // The list is stored as given and may be empty, which run reports as an error.
            this.items = list;
            this.context = context;
            this.showDeppon = showDeppon;
        }
        
        @Override
        public void run() {
            // Looper.prepare runs before the worker thread may create Android objects that need a
            // looper; the looper is told to quit before Looper.loop at the end, so the loop only
            // runs what is already queued and the thread ends. It is only reached when a printer
            // was found.
            Looper.prepare();
            // Checked before any printer lookup, so an empty list only produces an error message.
            if (CollectionUtils.isEmpty(items)) {
                MessageUtils.sendErrMessage(handler, "没有要打印的数据");
                return;
            }
            // A null printer ends the run with an error message and no label printed.
            Printer printer = PrinterManager.getPriter(context);
            if (printer != null) {
                /*************************** 打印数据处理部分 ****************************/
                for (PrintItem item : items) {
                    if(item == null) {
                        MessageUtils.sendErrMessage(handler, "查询不到对应的标签信息");
                        SppUtils.SPPClose();
                        return ;
                    }
                    item.showDeppon = this.showDeppon;
                    LabelPrintEntity labelPrintDto = this.buildLabelEntity(item);
                    LabelPrintUtils labelPrintUtil = new LabelPrintUtils(printer);
                    // The flag is raised only once a label is about to print, so the early returns
                    // above leave it unchanged.
                    AppHandlers.isPrinting = true;
                    int pieceIndex = item.pieceIndex;
                    int totalPieces = item.totalPieces;
                   // Replaces the plain total set in buildLabelEntity with index and total, e.g.
                   // piece 2 of 3 gives "0002/3".
                   labelPrintDto.setPieces(formatPieceLabel(totalPieces, pieceIndex));
                    labelPrintDto.setBarcode(getBarcode(item, pieceIndex));//运单号条形码 
                    labelPrintDto.setSeriCode(item.pieceNo);
                    int result = 0;
                    try {
                        result = labelPrintUtil.labelPrint(labelPrintDto);
                        // Waits half a second after each label before the next one is sent.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        MessageUtils.sendErrMessage(handler, "线程睡眠异常");
                        AppHandlers.isPrinting = false;
                        SppUtils.SPPClose();
                        e.printStackTrace();
                        return;
                    }
                    
                  // Result 0 is success; 1, 2 and 3 are printer faults that stop the run; -1 sends
                  // nothing and moves on to the next piece without recording it; any other value
                  // stops as an unknown fault.
                  if (result == 0) {
                          String printedPieces;
                        printedPieces = printDao.queryByWblCode(item.wblCode);
                  StringBuffer nums=new StringBuffer();
                      // Appends to the stored comma list in the format loadPrintData parses: null
                      // becomes ",2," for piece 2, and ",1," plus piece 3 becomes ",1,3,"; a
                      // number already present is left alone so reprints do not repeat it.
                      if (printedPieces != null) {
                          if (printedPieces.indexOf(","+pieceIndex+",") != -1) {
                              
                              }else{
                                  nums.append(printedPieces);
                                  nums.append(pieceIndex+",");
                                  printDao.updatePrintNum(item.wblCode, nums.toString());  
                              }
                      }else {
                          printDao.updatePrintNum(item.wblCode, ","+pieceIndex+",");
                          }
                   // Posts what=1 with the waybill code and the piece number under "other".
                   if (handler!=null) {
                       Message msg = new Message();
                       msg.what = 1;
                       Bundle data = new Bundle();
                       data.putString("wblcode", item.wblCode);
                       data.putString("other", String.valueOf(pieceIndex));
                       msg.setData(data);
                       handler.sendMessage(msg);
                    }
                  
                        sendPrintInfo(labelPrintDto, pieceIndex);
                } else if (result == 1) {
                    MessageUtils.sendErrMessage(handler, "打印机纸仓盖开");
                    break;
                  } else if (result == 2) {
                      MessageUtils.sendErrMessage(handler, "打印机缺纸");
                    break;
                  } else if (result == 3) {
                    MessageUtils.sendErrMessage(handler, "打印头过热");
                    break;
                  } else if (result != -1) {
                    MessageUtils.sendErrMessage(handler, "未知异常, 打印机不能使用");
                    break;
                  }
                }
                 // After the loop, whether it ended normally or by break, what=22 is posted first
                 // so the screen reloads, then the connection is closed, the completion message
                 // sent and the busy flag cleared.
                 if (handler!=null) {
                     Message msg = new Message();
                     msg.what = 22;
                     handler.sendMessage(msg);
                  }
                 SppUtils.SPPClose();
                 MessageUtils.sendErrMessage(handler,"打印完成");
                AppHandlers.isPrinting = false;
            } else {
                MessageUtils.sendErrMessage(handler, "请检查打印机正常且不缺纸 !");
                return;
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
        
        /**
         * 组装打印扫描记录
         */
        public void sendPrintInfo(LabelPrintEntity labelPrintDto, int pieceIndex) {
            // Fills a ScanRecord with a new id, scan flag "1", the label code, the current time
            // and the waybill and user codes taken from the label.
            ScanRecord record = new ScanRecord();
            record.setId(UuidUtil.getUUID());
            record.setScanFlag("1");
            // A blank serial code falls back to the piece index padded to four digits, e.g. 7
            // gives "0007".
            if (StringUtils2.isBlank(labelPrintDto.getSeriCode())) {
                record.setLabelCode(String.format("%04d", pieceIndex));
            } else {
                record.setLabelCode(labelPrintDto.getSeriCode());
            }
            record.setScanTime(new Date());
            record.setWblCode(labelPrintDto.getWblCode());
            record.setScanUser(labelPrintDto.getUserCode());
        }
        
        /**
         * 根据件号, 获得对应的条形码
         * @param itemBean
         * @param pieceIndex
         * @return
         */
        public String getBarcode(PrintItem itemBean, int pieceIndex) {
            // The barcode is waybill code, four-digit piece number and pickup org code joined; for
            // waybill W1, piece 2 and code P9 it is W10002P9, and a null code would append "null"
            // through string concatenation.
            String pCode = itemBean.pickupOrgCode; // 业务代码
            String pieceCodeNum = getSeriCode(pieceIndex);
            String barcode = itemBean.wblCode + pieceCodeNum + pCode;//运单号+4位序列号+业务代码
            return barcode;
        }
        /**
         * 根据序列号, 获得对应的4位序列号
         * @param pieceIndex
         * @return
         */
        public String getSeriCode(int pieceIndex) {
            // Pads to at least four digits; numbers above 9999 keep all their digits, so 12345
            // stays "12345".
            return String.format("%04d", pieceIndex);
        }
        
        /**
         * 按照格式 "0001/2"（件号/总件数） 获得件号信息
         * @return
         */
        private String formatPieceLabel(int pieces, int pieceIndex) {
            // The piece index comes first, padded, and the total follows unpadded: index 1 of 2
            // gives "0001/2".
            return String.format("%04d/%s", pieceIndex, pieces);
        }
        
        /**
         * 构造标签打印对象
         * @param waybill
         * @return
         */
        private LabelPrintEntity buildLabelEntity(final PrintItem waybill) {
            LabelPrintEntity label = new LabelPrintEntity();
            label.setWblCode(waybill.wblCode); //运单号 
            label.setPieces(waybill.totalPieces + ""); //件数
            // takeType must be non-null since equals is called on it; only SELF_PICKUP leaves the
            // delivery mark empty.
            label.setSend(waybill.takeType.equals("SELF_PICKUP")? "" : "【送】"); //是否送货 
            label.setTransType(waybill.transType);//产品类型
            label.setWrapType(waybill.packageType); //包装类型
            label.setDestinationName(waybill.destinationStationName);//目的站名字
            // The user code is read from properties each time a label is built.
            label.setUserCode(PropertiesUtil.getProperties("loginInfo.userCode")); //扫描人员代码
            label.setDestTransCenterName(waybill.arriveOutfieldName);  //到站名称
            label.setDepartmentCityName(waybill.originateCityName);
            label.setDestStationNumber(waybill.pickupOrgCode);    //业务代码
            label.setGoodsAreas(parseGoodsAreas(waybill.routeLocationMsg));   //心行信息
            label.setShowDeppon(waybill.showDeppon);
            label.isEwayBill = true;
            return label;
        }
        
        /**
         * 封装心行号段对象属性
         * 
         * @param routeLocationMsg
         */
        private List<GoodsAreaEntity> parseGoodsAreas(String routeLocationMsg) {
            List<GoodsAreaEntity> list = new ArrayList<GoodsAreaEntity>();
            String strGoodsArea = routeLocationMsg;
            // Expects entries joined by "|" with one trailing character dropped, each entry as
            // "transfer:area". A null or empty string gives no areas, and an entry without ":"
            // makes indexOf return -1 so substring throws.
            if (StringUtils2.isBlank(strGoodsArea)) {
                return list;
            }
            // For "T1:A1|T2:B2|" the trailing "|" is dropped and the rest splits on the escaped
            // pipe into two entries, giving transfer T1 with area A1 and transfer T2 with area B2.
            String goodsArray[] =  strGoodsArea.substring(0, strGoodsArea.length() - 1).split("\\|");
            for (int i = 0; i < goodsArray.length; i++) {
                String goodsArea = goodsArray[i];
                int colonIndex = goodsArea.indexOf(":");
                String fieldNo = goodsArea.substring(0,  colonIndex); 
                String areaNo = goodsArea.substring(colonIndex + 1);
                GoodsAreaEntity entity = new GoodsAreaEntity();
                entity.setTransferCode(fieldNo); //控货场
                entity.setGoodsAreaCode(areaNo);  //心行
                list.add(entity);
     
            }
            return list;
        }
    }
}
