/*
 * Builds one print item per piece of each waybill in the task passed in the intent, shows the
 * waybills as groups with one child row per piece, and prints labels for the chosen pieces on a
 * background thread. initItems must run before initViews, because the adapter and the task-code
 * view read ewayTask and waybillList. Choices live in two places: selectedStates holds per-waybill
 * marks set from group rows, and each PrintItem's printFlag is set from child rows. The print
 * button gathers both into printList and starts a PrintTask with a copy of it. PrintTask records
 * printed pieces through printDao and posts messages back to printHandler, which clears the batch
 * and resets flags.
 */
package com.sybero.ewaybill.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.R;
import com.sybero.accept.domain.LabelScanInfo;
import com.sybero.accept.domain.GoodsAreaEntity;
import com.sybero.accept.domain.LabelPrintEntity;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import unnamed.SppUtils;
import unnamed.Printer;
import unnamed.TaskDao;
import unnamed.TaskSummary;
import unnamed.Waybill;
import unnamed.PrintItem;
import unnamed.WaybillPrintInfo;
import unnamed.LabelPrintUtils;
import unnamed.PrinterManager;
import unnamed.Logger;
import unnamed.AppHandlers;
import unnamed.MessageSender;
import unnamed.PropertiesUtil;
import unnamed.StringUtils2;
import unnamed.UuidUtil;
import unnamed.ToastUtils;

/**
 * Lists a task's waybills as groups with one child row per piece, and prints labels for the pieces
 * whose printFlag is "Y" or whose waybill is marked.
 */
public class EwayListDetailActivity extends BasicActivity implements
		View.OnClickListener {

	private ExpandableListView detailListView;
	Button backButton;
	TextView taskCodeView;
	
	/**
	 * Keyed by waybill code; "Y" means the whole waybill is marked in its group row, so all its
	 * pieces print, and getChildView copies that mark onto every piece's printFlag when the rows
	 * are drawn.
	 */
	private HashMap<String,String> selectedStates = new HashMap<String, String>();
	private DetailListAdapter adapter = null;
	/**
	 * Read from the intent extra "entity"; if that extra is missing, the result is null and
	 * initItems fails on getList.
	 */
	TaskSummary ewayTask;
	
	/**
	 * Group source for the adapter; a group position is an index into this list.
	 */
	List<Waybill> waybillList;
	
	/**
	 * Shared by initItems on the UI thread and by PrintTask on its worker thread.
	 */
	TaskDao printDao = new TaskDao();

	/**
	 * Current batch to print; collectPrintItems rebuilds it and printHandler clears it.
	 */
	private List<PrintItem> printList = new ArrayList<PrintItem>();
	/**
	 * One PrintItem per piece, only for waybills whose print info lookup returned non-null; the
	 * adapter still shows rows for the other waybills, since it counts getPieces.
	 */
	private List<PrintItem> allItems = new ArrayList<PrintItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_eway_acct_detail);
		initItems();
		initViews();

	}
	
	/**
	 * Walks every piece of every waybill and copies the stored print info onto a new PrintItem per
	 * piece; the DAO lookup sits inside the piece loop, so it runs once per piece with the same
	 * waybill code.
	 */
	private void initItems() {
		ewayTask = (TaskSummary) getIntent().getSerializableExtra("entity");
		waybillList = ewayTask.getList();
		for (int i = 0; i < waybillList.size(); i++) {
			for (int j = 0; j < waybillList.get(i).getPieces(); j++) {
				WaybillPrintInfo entity = printDao
						.queryIsneedPrintInfo(waybillList.get(i).getWblCode());
				if (entity != null) {
					DecimalFormat f = new DecimalFormat("0000");
					PrintItem item = new PrintItem();
					waybillList.get(i).getWblCode();
					// The "0000" pattern zero-pads to four digits: j=0 gives "0001", j=11 gives
					// "0012", while a five-digit number keeps all its digits; labelCode is the
					// waybill code followed by that value, e.g. "W1" plus "0001".
					item.seriCode = f.format((j + 1));
					item.wblCode = waybillList.get(i).getWblCode();
					item.labelCode = (waybillList.get(i).getWblCode()) + (f.format((j + 1)));
					item.isFocusReceiving = entity.getIsFocusReceiving();
					item.takeType = entity.getTakeType();
					item.transType = entity.getTransType();
					item.packageType = entity.getPackageType();
					item.destinationName = entity.getDestinationName();
					item.arriveOutfieldName = entity.getArriveOutfieldName();
					item.originateCityName = entity.getOriginateCityName();
					item.destinationStationName = entity.getDestinationStationName();
					item.customerPickupOrgCode = entity.getCustomerPickupOrgCode();
					item.routeLocationMsg = entity.getRouteLocationMsg();
					item.creationTime = entity.creationTime;
					item.piece = j + 1;
					// The total comes from the stored print info, not from the waybill's
					// getPieces, so the printed "piece/total" uses this value.
					item.totalPieces = Integer.valueOf(entity.getTotalPieces());
					item.checked = false;
					// Every piece starts unticked; only a tap on its row, or drawing its row while
					// the waybill is marked, turns it to "Y".
					item.printFlag = "N";
					allItems.add(item);
				}
			}

		}

	}
	// 打印条码
			public void printOnclick(View view) {
				// collectPrintItems starts printList afresh, so clicking again does not add the same
				// items a second time.
				collectPrintItems();
				if (!CollectionUtils.isEmpty(printList)) {
					// PrintTask sets this static flag while it prints, so a click during a run
					// only shows a toast instead of starting a second thread on the printer.
					if (AppHandlers.isPrinting) {
						ToastUtils.showToast(this,
								"正在打印, 请稍后再继续打印 !");
					} else {
						Toast.makeText(this, "打印的长度有" + printList.size(),
								Toast.LENGTH_SHORT).show();
						// The thread gets its own copy, so a later click or the handler clearing
						// printList does not change the list it iterates.
						new Thread(new PrintTask(new ArrayList<PrintItem>(printList), printHandler, this,
								false)).start();
					}
				} else {
					ToastUtils.showToast(this, "请先选择要打印的标签");
				}
			}
	
	
	/**
	 * Keeps allItems order, so a batch prints waybill by waybill in list order and piece by piece
	 * within each waybill.
	 */
	private void collectPrintItems() {
		printList.clear();
		for (int i = 0; i < allItems.size(); i++) {
			// A null printFlag throws here; initItems always sets it to "N". A marked waybill's
			// pieces are taken even when its rows were never drawn.
			if (allItems.get(i).printFlag.equals("Y") || "Y".equals(selectedStates.get(allItems.get(i).wblCode))) {
				printList.add(allItems.get(i));
			}
		}
		
	}


	/**
	 * Made with the no-argument Handler constructor during activity construction on the main
	 * thread, so messages posted from the PrintTask thread are handled on the UI thread.
	 */
	private Handler printHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			switch (msg.what) {
			// PrintTask sends what 22 once, after its loop ends normally or after a break on a
			// printer error. The selectedStates marks are kept, so marked waybills are taken again
			// on the next click.
			case 22:
				int piece;
				DecimalFormat f = new DecimalFormat("0000");
				for (int i = 0; i < printList.size(); i++) {
					piece = printList.get(i).piece;
					f.format(piece);
					Logger.i("xxx", "打印完成");
				}
				printList.clear();
				for (int i = 0; i < allItems.size(); i++) {
					allItems.get(i).printFlag = "N";
				}
				break;
			// Shows the text stored under "other" and drops the pending batch; a blank text leaves
			// printList as it is.
			case 0:
				if (bundle != null) {
					String str = (String) bundle.getSerializable("other");
					if (StringUtils2.isNotBlank(str)) {
						ToastUtils.showToast(EwayListDetailActivity.this, str);
						printList.clear();
					}
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * The parameter order differs from the output order: total 5, pieces 2 gives "0002/5".
	 */
	private String formatPieceLabel(int total, int pieces) {
		return String.format("%04d/%s", pieces, total);
	}

	/**
	 * Waybill code, four-digit piece number, then pickup org code: "W1", piece 3, "X" gives
	 * "W10003X"; a null org code is appended as the text "null".
	 */
	public String getBarcode(PrintItem itemBean, int piece) {
		return itemBean.wblCode + getSeriCode(piece) + itemBean.customerPickupOrgCode;
	}

	public String getSeriCode(int piece) {
		return String.format("%04d", piece);
	}


	/**
	 * Runs on its own thread and prints each item in order. It uses the outer printDao,
	 * buildLabel, formatPieceLabel and getBarcode, and reports through the given handler.
	 */
	class PrintTask implements Runnable {
		private Handler handler;
		private List<PrintItem> items = new ArrayList<PrintItem>();
		private boolean showBrand;
		private Context context;

		public PrintTask(List<PrintItem> list, Handler handler,
				Context context, boolean isShowDeppon) {
			this.handler = handler;
			// The list passed by printOnclick replaces the one created in the field initializer.
			this.items = list;
			this.context = context;
			this.showBrand = isShowDeppon;
		}

		@Override
		public void run() {
			// The looper is told to quit before Looper.loop at the end, so the loop only runs what
			// is already queued and the thread ends; the early return paths never enter the loop.
			Looper.prepare();
			if (CollectionUtils.isEmpty(items)) {
				MessageSender.sendErrMessage(handler, "没有要打印的数据");
				return;
			} else {
				// A null printer ends the task with an error message, before any label is printed
				// and without the what 22 completion message.
				Printer printer = PrinterManager.getPriter(context);
				if (printer != null) {
					for (PrintItem itemBean : items) {
						// A single null entry stops the whole remaining batch and closes the
						// connection.
						if (itemBean == null) {
							MessageSender.sendErrMessage(handler, "查询不到对应的标签信息");
							SppUtils.SPPClose();
							return;
						}
						itemBean.showBrand = showBrand;
						LabelPrintEntity labelPrintEntity = buildLabel(itemBean);
						LabelPrintUtils labelPrintUtils = new LabelPrintUtils(
								printer);
						AppHandlers.isPrinting = true;
						int pieceIndex;
						int totalPieces;
						pieceIndex = itemBean.piece;
						totalPieces = itemBean.totalPieces;
						// buildLabel stored only the total under pieces; this overwrites it with
						// "piece/total", e.g. "0002/5".
						labelPrintEntity.setPieces(formatPieceLabel(totalPieces, pieceIndex));
						labelPrintEntity.setBarcode(getBarcode(itemBean, pieceIndex));
						labelPrintEntity.setSeriCode(itemBean.seriCode);
						int result;
						try {
							// Result codes are mapped by the branches below: 0 is success, 1, 2
							// and 3 report cover open, out of paper and print head overheated, -1
							// skips the piece, and anything else stops. The thread pauses 500 ms
							// after each label.
							result = labelPrintUtils.labelPrint(labelPrintEntity); // 调用打印方法,打印标签
							Thread.sleep(500);
						} catch (InterruptedException e) {
							MessageSender.sendErrMessage(handler, "线程睡眠异常");
							AppHandlers.isPrinting = false;
							SppUtils.SPPClose();
							e.printStackTrace();
							return;
						}
						if (result == 0) {
							// Only a successful print updates the stored list of printed pieces
							// for this waybill.
							String printedPieces = printDao.queryByWblCode(itemBean.wblCode);
							StringBuffer s = new StringBuffer();
							if (printedPieces != null) {
								// Printed pieces are kept as a comma-wrapped list like ",1,3,", so
								// searching ",n," matches only whole numbers. Appending "n," keeps
								// the trailing comma for the next search.
								if (printedPieces.indexOf("," + pieceIndex + ",") == -1) {
									s.append(printedPieces);
									s.append(pieceIndex + ",");
									printDao.updatePrintNum(itemBean.wblCode,
											s.toString());
								}
							} else {
								// The first printed piece starts the list with both commas, e.g.
								// piece 2 gives ",2,", so later ",n," searches work.
								printDao.updatePrintNum(itemBean.wblCode, "," + pieceIndex
										+ ",");
							}
							// Sends what 1 with the waybill code and the piece number under
							// "other"; printHandler has no case for 1, so these messages reach its
							// default branch.
							if (handler != null) {
								Message msg = new Message();
								msg.what = 1;
								Bundle bundle = new Bundle();
								bundle.putString("wblcode", itemBean.wblCode);
								bundle.putString("other", String.valueOf(pieceIndex));
								msg.setData(bundle);
								handler.sendMessage(msg);
							}
							sendPrintInfo(labelPrintEntity, pieceIndex);
						} else if (result == 1) {
							MessageSender.sendErrMessage(handler, "打印机纸仓盖开");
							// break leaves the item loop but still reaches the completion block
							// below, so printHandler gets what 22 and the flags are reset.
							break;
						} else if (result == 2) {
							MessageSender.sendErrMessage(handler, "打印机缺纸");
							break;
						} else if (result == 3) {
							MessageSender.sendErrMessage(handler, "打印头过热");
							break;
						} else if (result == -1) {
							// Skips this piece without recording it and goes on with the next
							// item.
							continue;
						} else {
							MessageSender.sendErrMessage(handler,
									"未知异常, 打印机不能使用");
							break;
						}

					}
				} else {
					MessageSender.sendErrMessage(handler,
							"请检查打印机正常且不缺纸 !");
					return;
				}

			}
			// Reached only when the loop ends or breaks; the early returns above skip this block.
			if (handler != null) {
				Message msg = new Message();
				msg.what = 22;
				handler.sendMessage(msg);
			}
			SppUtils.SPPClose();
			MessageSender.sendErrMessage(handler, "打印完成");
			AppHandlers.isPrinting = false;
			Looper.myLooper().quitSafely();
			Looper.loop();
		}

		/**
		 * 组装标签扫描记录
		 * 
		 * @param labelPrintEntity
		 */
		public void sendPrintInfo(LabelPrintEntity labelPrintEntity, int pieceIndex) {
			// Fills a LabelScanInfo with a new UUID, scan flag "1", the current time, the label's
			// waybill code and its user code.
			LabelScanInfo send = new LabelScanInfo();
			send.setId(UuidUtil.getUUID());
			send.setScanFlag("1");

			if (StringUtils2.isBlank(labelPrintEntity.getSeriCode())) {
				// With a blank serial code, the piece number is padded instead: piece 7 gives
				// "0007".
				send.setLabelCode(String.format("%04d", pieceIndex));
			} else {
				send.setLabelCode(labelPrintEntity.getSeriCode());
			}

			send.setScanTime(new Date());
			send.setWblCode(labelPrintEntity.getWblCode());
			send.setScanUser(labelPrintEntity.getUserCode());
		}
	}

	/**
	 * Maps a PrintItem onto a label entity. A takeType of exactly "SELF_PICKUP" leaves the
	 * delivery mark empty, any other value prints "【送】", and a null takeType throws. The
	 * destination name comes from destinationStationName, not destinationName.
	 */
	private LabelPrintEntity buildLabel(PrintItem itemBean) {
		LabelPrintEntity label = new LabelPrintEntity();
		label.setWblCode(itemBean.wblCode);
		// Only the total here; PrintTask.run replaces it with the "piece/total" text before
		// printing.
		label.setPieces("" + itemBean.totalPieces);
		label.setSend(itemBean.takeType.equals("SELF_PICKUP") ? "" : "【送】");
		label.setTransType(itemBean.transType);
		label.setWrapType(itemBean.packageType);
		label.setDestinationName(itemBean.destinationStationName);
		// The user code comes from the app properties, not from the print item.
		label.setUserCode(PropertiesUtil.getProperties("loginInfo.userCode"));
		label.setDestTransCenterName(itemBean.arriveOutfieldName);
		label.setDepartmentCityName(itemBean.originateCityName);
		label.setDestStationNumber(itemBean.customerPickupOrgCode);
		label.setGoodsAreas(parseGoodsAreas(itemBean.routeLocationMsg));
		label.setShowDeppon(itemBean.showBrand);
		label.isEwayBill = true;
		return label;
	}
	
	/**
	 * Expects entries of "field:area" each ending with "|". The last character is dropped before
	 * splitting; a null or empty input gives no areas, and an entry with no colon makes
	 * substring(0, -1) throw.
	 */
	private List<GoodsAreaEntity> parseGoodsAreas(String routeLocationMsg) {
		List<GoodsAreaEntity> list = new ArrayList<GoodsAreaEntity>();
		if (StringUtils2.isBlank(routeLocationMsg)) {
			return list;
		}
		// 形如 "场地编码:货区编码|场地编码:货区编码|"
		routeLocationMsg = routeLocationMsg.substring(0,routeLocationMsg.length() - 1);
		String[] goodsArray = routeLocationMsg.split("\\|");
		for (int i = 0; i < goodsArray.length; i++) {
			String goodsArea = goodsArray[i];
			int colonIndex = goodsArea.indexOf(":");
			// Only the first colon splits: "A:1:2" gives field "A" and area "1:2".
			String fieldNo = goodsArea.substring(0, colonIndex);
			String areaNo = goodsArea.substring(colonIndex + 1);
			GoodsAreaEntity entity = new GoodsAreaEntity();
			entity.setTransferCode(fieldNo);
			entity.setGoodsAreaCode(areaNo);
			list.add(entity);
		}
		return list;
	}


	void initViews() {

		backButton = (Button) findViewById(R.id.back_eway_acct_detail_button);
		backButton.setOnClickListener(this);

		detailListView = (ExpandableListView) findViewById(R.id.eway_acct_detail_listView);
		adapter = new DetailListAdapter();
		detailListView.setAdapter(adapter);
		// Removes the default expand arrow from group rows.
		detailListView.setGroupIndicator(null);

		taskCodeView = (TextView) findViewById(R.id.task_code);
		taskCodeView.setText("任务编号:"+ewayTask.getTaskCode());
	}

	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener; it closes the activity.
		switch (v.getId()) {
		case R.id.back_eway_acct_detail_button:
			finish();
			break;
		}

	}
	
	/**
	 * View holder stored in the row's tag, so a recycled group view skips its findViewById
	 * lookups.
	 */
	private class GroupHolder{
		TextView wayCodeView;
		TextView piecesView;
		ImageView printIconView;
		TextView weightView;
		TextView volumeView;
	}
	
	private class ChildHolder{
		TextView numberView;
		ImageView printIcon;
	}
	
	private class DetailListAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			return waybillList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Child rows follow the waybill's piece count; the same counter drives the seriCode
			// that child rows match against allItems.
			return waybillList.get(groupPosition).getPieces();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return waybillList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Rows are not looked up through getChild; child views work from the group and child
			// positions alone.
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, so they are not reported as stable.
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder holder;
			if(convertView==null){
				holder = new GroupHolder();
				convertView = View.inflate(EwayListDetailActivity.this, R.layout.item_ewaylist_detail, null);
				holder.wayCodeView = (TextView) convertView.findViewById(R.id.ewaylist_detail_way_code);
				holder.piecesView = (TextView) convertView.findViewById(R.id.ewaylist_detail_pieces);
				holder.weightView = (TextView) convertView.findViewById(R.id.ewaylist_detail_weight);
				holder.volumeView = (TextView) convertView.findViewById(R.id.ewaylist_detail_mmm);
				holder.printIconView = (ImageView) convertView.findViewById(R.id.ewaylist_detail_iv_print);
				convertView.setTag(holder);
			}else{
				holder = (GroupHolder) convertView.getTag();
			}
			
			holder.wayCodeView.setText(waybillList.get(groupPosition).getWblCode());
			holder.piecesView.setText(String.valueOf(waybillList.get(groupPosition).getPieces()));
			holder.weightView.setText(String.valueOf(waybillList.get(groupPosition).getWeight()));
			holder.volumeView.setText(String.valueOf(waybillList.get(groupPosition).getVolume()));
			final GroupHolder groupHolder = holder;
			// A new listener is set on every bind, so a recycled row always acts on the
			// groupPosition it currently shows.
			holder.printIconView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap toggles the tapped waybill's own mark.
					if("Y".equals(selectedStates.get(waybillList.get(groupPosition).getWblCode()))){
						groupHolder.printIconView.setImageResource(R.drawable.select_pic);
						selectedStates.put(waybillList.get(groupPosition).getWblCode(),"N");
						// Unmarking the waybill unticks its pieces as well.
						for (PrintItem item : allItems) {
							if (item.wblCode.equals(waybillList.get(groupPosition).getWblCode())) {
								item.printFlag = "N";
							}
						}
						// Redrawing the list makes child rows re-read selectedStates and
						// printFlag, so their icons follow the group change.
						adapter.notifyDataSetChanged();
					}else{
						groupHolder.printIconView.setImageResource(R.drawable.select_pic_on);
						selectedStates.put(waybillList.get(groupPosition).getWblCode(),"Y");
						adapter.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildHolder holder;
			
			if(convertView==null){
				holder = new ChildHolder();
				convertView = View.inflate(EwayListDetailActivity.this, R.layout.item_ewaylist_detail_result, null);
				holder.numberView = (TextView) convertView.findViewById(R.id.ewaylist_tv_hide_number);
				holder.printIcon = (ImageView) convertView.findViewById(R.id.ewaylist_iv_hide_print);
				convertView.setTag(holder);
			}else{
				holder = (ChildHolder) convertView.getTag();
			}
			
			// Final so the tap listener below can use it to build the same "0001"-style serial the
			// row shows.
			final DecimalFormat f = new DecimalFormat("0000");
			holder.numberView.setText(f.format(childPosition+1));
			
			// Drawing a row of a marked waybill writes printFlag "Y", so that selection depends on
			// which rows have been rendered. A row of an unmarked waybill shows the piece's own
			// printFlag, so a piece ticked individually stays ticked when its row is redrawn.
			String state = selectedStates.get(waybillList.get(groupPosition).getWblCode()); 
			if(!TextUtils.isEmpty(state)&&state.equals("Y")){
					holder.printIcon.setImageResource(R.drawable.select_round_on);
					
						
						// A row is matched to its PrintItem by waybill code plus serial: group
						// "W1", childPosition 1 matches the item with seriCode "0002".
						for(int i=0;i<allItems.size();i++){		
							String itemSeriCode = allItems.get(i).seriCode;
							String rowSeriCode = f.format(childPosition+1);
							String itemWblCode = allItems.get(i).wblCode;
							String rowWblCode = waybillList.get(groupPosition).getWblCode();	
							if(itemSeriCode.equals(rowSeriCode)&&itemWblCode.equals(rowWblCode)){
								allItems.get(i).printFlag = "Y";
							}
						}
			}else{
				// The unticked icon is set first and replaced below only if the matching piece has
				// printFlag "Y"; this also resets an icon left over from a recycled view.
				holder.printIcon.setImageResource(R.drawable.select_round);
				for(int i=0;i<allItems.size();i++){		
					String itemSeriCode = allItems.get(i).seriCode;
					String rowSeriCode = f.format(childPosition+1);
					String itemWblCode = allItems.get(i).wblCode;
					String rowWblCode = waybillList.get(groupPosition).getWblCode();	
					if(itemSeriCode.equals(rowSeriCode)&&itemWblCode.equals(rowWblCode)&&"Y".equals(allItems.get(i).printFlag)){
						holder.printIcon.setImageResource(R.drawable.select_round_on);
					}
				}
			}
			
			final ChildHolder childHolder = holder;
			// toggled belongs to this listener, which is replaced on every bind, so the first tap
			// after a row is drawn always ticks the piece, whatever icon it showed.
			holder.printIcon.setOnClickListener(new View.OnClickListener() {
				boolean toggled = false;
				@Override
				public void onClick(View v) {
					
					// Unticks only this piece; the waybill's mark in selectedStates is left as it
					// is, so collectPrintItems still takes the piece while the waybill is marked.
					if(toggled){
						childHolder.printIcon.setImageResource(R.drawable.select_round);
						
						for(int i=0;i<allItems.size();i++){		
							String itemSeriCode = allItems.get(i).seriCode;
							String rowSeriCode = f.format(childPosition+1);
							String itemWblCode = allItems.get(i).wblCode;
							String rowWblCode = waybillList.get(groupPosition).getWblCode();	
							if(itemSeriCode.equals(rowSeriCode)&&itemWblCode.equals(rowWblCode)){
								allItems.get(i).printFlag = "N";
							}
						}
					}else{
						childHolder.printIcon.setImageResource(R.drawable.select_round_on);
						for(int i=0;i<allItems.size();i++){		
							String itemSeriCode = allItems.get(i).seriCode;
							String rowSeriCode = f.format(childPosition+1);
							String itemWblCode = allItems.get(i).wblCode;
							String rowWblCode = waybillList.get(groupPosition).getWblCode();	
							if(itemSeriCode.equals(rowSeriCode)&&itemWblCode.equals(rowWblCode)){
								allItems.get(i).printFlag = "Y";
							}
						}
					}
					toggled = !toggled;
					
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows cannot be selected as rows; taps reach only the icon's own listener.
			return false;
		}
		
	}
	
	
	
	
}
