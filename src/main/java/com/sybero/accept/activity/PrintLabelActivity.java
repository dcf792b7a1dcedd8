/*
 * Drives the label-printing screen for a waybill that has just been billed. It shows the
 * BillingEntity and DestinationEntity taken from the launching Intent's extras. On print it
 * submits the waybill for upload, records it locally, builds a LabelPrintEntity, stores a reprint
 * record, sends labels 1 to pieces to the printer and opens the order list. Names and codes are
 * looked up through DepartureService's DAO. getGoodsAreaEntity fills goodsAreaCode and
 * transferCode and may set asteriskType. changeTransRouteInfo and checkStart read those fields
 * later, so getGoodsAreaEntity must run before them.
 */
package com.sybero.accept.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sybero.R;
import com.sybero.accept.domain.BillingEntity;
import com.sybero.accept.domain.DestinationEntity;
import com.sybero.accept.domain.GoodsAreaEntity;
import com.sybero.accept.domain.LabelPrintEntity;
import com.sybero.accept.domain.PrintParam;
import com.sybero.accept.domain.ReprintEntity;
import com.sybero.accept.domain.RouteInfo;
import com.sybero.accept.domain.RouteQueryParam;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import unnamed.BillingDao;
import unnamed.BillingService;
import unnamed.DepartureService;
import unnamed.LabelPrinter;
import unnamed.LoginInfo2;
import unnamed.NetworkException;
import unnamed.NetworkService;
import unnamed.PackageTypeUtils;
import unnamed.PropertiesUtil;
import unnamed.ServiceException;
import unnamed.ToastUtils;
import unnamed.UuidUtil;
import unnamed.Logger;
import unnamed.ViewInject;

public class PrintLabelActivity extends BasicActivity{

	private static final String TAG = "PrintLabelActivity";
	/**
	 * Set only from the launching extras in onCreate; every later lookup and the upload read it.
	 */
	private BillingEntity billingEntity;
	private String goodsAreaCode = null;
	private String transferCode = null;
	private DestinationEntity destEntity = null;
	private DepartureService transService = null;
	private BillingService billingService = null;
	private BillingDao billingDao = null;
	/**
	 * Starts as an empty string rather than null so checkStart can call equals on it. Only
	 * changeTransRouteInfo sets it, and nothing in this class resets it.
	 */
	private String asteriskType = "";
	/**
	 * Read once when the instance is constructed, from the application attribute keyed by
	 * pdaLoginRetInfo; getGoodsAreaEntity takes the departure field code from it.
	 */
	private LoginInfo2 loginInfo = (LoginInfo2) application.getAttribute(ExpressApplication.AppAttributeKey.pdaLoginRetInfo);
	/**
	 * The annotated fields are bound to the layout views by id. onCreate checks only
	 * destinationText for null before writing to all five.
	 */
	@ViewInject(R.id.print_label_waybillNo)
	private EditText waybillNoText;
	@ViewInject(R.id.print_label_destination)
	private EditText destinationText;
	@ViewInject(R.id.print_labelPieces)
	private EditText piecesText;
	@ViewInject(R.id.print_label_transport_type)
	private EditText transportTypeText;
	@ViewInject(R.id.print_label_warp)
	private EditText wrapTypeText;
	@ViewInject(R.id.print_label_printbtn)
	private Button printButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any ServiceException from the name lookups only prints a stack trace, leaving the fields
		// set before the failure and the rest blank.
		try {
			Logger.i(TAG, "PrintLabelActivity---------->> onCreate");
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_print_label);
			// Registering with ActivityStack lets finishActivity close this screen later.
			ActivityStack.get().addActivity(this);
			transService = new DepartureService();
			billingService = new BillingService();
			billingDao = new BillingDao();
			// With no extras at all nothing is filled and no toast is shown.
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				billingEntity = (BillingEntity) bundle.getSerializable("BillingEntity");
				destEntity = (DestinationEntity) bundle.getSerializable("destEntity");
				if (billingEntity != null && destinationText != null) {
					waybillNoText.setText(billingEntity.getWblCode());
					// The destination and transport fields show looked-up names, not the raw codes
					// stored in the entity.
					destinationText.setText(transService.departureDao.queryDeptName(billingEntity.getDestinationCode()));
					piecesText.setText(String.valueOf(billingEntity.getPieces()));
					transportTypeText.setText(transService.departureDao.queryTransTypeName(billingEntity.getTransType()));
					wrapTypeText.setText(PackageTypeUtils.analysisPackgeType(billingEntity.getWrapType()));
				} else {
					// Shown when the entity is missing, or when the destination view was not
					// bound.
					ToastUtils.showToast(PrintLabelActivity.this, "附件传值失败, 请回到开单界面重新进入 !");
				}
			}
		} catch (ServiceException e1) {
			e1.printStackTrace();

		}
	}

	// 普通退出.
	public void onClickedReturn(View view) {
		Logger.i(TAG, "PrintLabelActivity---------->> onClickedReturn");
		// Closes the screen without uploading or saving anything.
		ActivityStack.get().finishActivity(this);
	}

	// 插入最新单号号码到 已开单号表,生成待上传记录.
	public int sendBillingEntity(BillingEntity entity) {

		// If the status query throws, sendStatus stays 0 and the waybill is handled like status 0.
		int sendStatus = 0;
		try {
			sendStatus = billingDao.queryBillSendStatus(entity.getWblCode());
		} catch (ServiceException e1) {
			e1.printStackTrace();
		}
		try {	
			// Statuses 0, 1 and 4 post the entity under its existing id with ACCT_06. Status 2
			// sends nothing. Status 3 gets a new UUID, is inserted locally and posts with ACCT_22.
			// Any other value, for example 7, gets a new UUID and posts with ACCT_06.
			if (0 == sendStatus) {
				NetworkService.postDataByaSync(entity.getId(), "ACCT_06", entity);
				
			} else if (1 == sendStatus) {
				NetworkService.postDataByaSync(entity.getId(), "ACCT_06", entity);
				
			} else if (2 == sendStatus) { // 正在传送中单号 不能重复开单

			} else if (3 == sendStatus) {
				entity.setId(UuidUtil.getUUID());
				billingService.inertBillingSubmit(entity);
				NetworkService.postDataByaSync(entity.getId(), "ACCT_22", entity);

			}else if(4 == sendStatus){
				NetworkService.postDataByaSync(entity.getId(), "ACCT_06", entity);
			}else {
				entity.setId(UuidUtil.getUUID());
				NetworkService.postDataByaSync(entity.getId(), "ACCT_06", entity);
			}
		} catch (NetworkException e) {
			e.printStackTrace();
			// When the request could not be kept the method returns -1 here, so the local insert
			// below does not run and the caller neither reports it saved nor prints.
			ToastUtils.showToast(this, e.getMessage());
			return -1;
		}
		try {
			// Every status except 2 is recorded locally after posting. A RuntimeException here is
			// swallowed, so the caller still receives the status.
			if (sendStatus != 2) {
				billingService.inertBillingSubmit(entity);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// Callers treat 2 as "upload in progress" and -1 as failure; any other value counts as
		// saved.
		return sendStatus;
	}

	// 点击打印 开单，才能打印，否者不能打印
	public void onClickedPrint(View view) {
		Logger.i(TAG, "PrintLabelActivity---------->> onClickedPrint");
		// Uses the entity from the extras; the upload and local record must succeed before
		// anything is printed.
		int sendState = sendBillingEntity(billingEntity);
		if(sendState == 2){
			ToastUtils.showToast(this, "已开单数据正在上传中,稍候再试!");
		}else if(sendState != -1){
			ToastUtils.showToast(this, "保存信息成功");
			LabelPrintEntity labelPrintEntity = getLabelPrintEntity();
			if (labelPrintEntity != null) {
				// Disabled before printing so a second tap cannot start another submit and print
				// while this one runs.
				printButton.setEnabled(false);
				savePrintInfo(labelPrintEntity);
				String wblcode = labelPrintEntity.getWblCode();
				PrintParam parEntity = new PrintParam();
				parEntity.setStartPiece(1);
				// Prints one label per piece, for example pieces 3 gives labels 1 to 3. The string
				// parsed here was produced by String.valueOf on an int.
				parEntity.setEndPiece(Integer.parseInt(labelPrintEntity.getPieces()));
				parEntity.setWblcode(wblcode);
				parEntity.setConn(PrintLabelActivity.this);
				LabelPrinter printService = new LabelPrinter(parEntity);
				printService.printLabel();
				// After printing, the order list opens and this screen is removed from the stack.
				Intent intent = new Intent(PrintLabelActivity.this, OrderListActivity.class);
				startActivity(intent);
				ActivityStack.get().finishActivity(this);
			}
		}
	}

	/**
	 * Copies the label fields into a ReprintEntity with a fresh UUID and the current time, so the
	 * same label can be reproduced later. A ServiceException while saving is only logged and does
	 * not stop printing.
	 */
	public void savePrintInfo(LabelPrintEntity labelPrintEntity) {

		ReprintEntity rePrintEntity = new ReprintEntity();
		rePrintEntity.setUuid(UuidUtil.getUUID());
		rePrintEntity.setWblCode(labelPrintEntity.getWblCode());
		rePrintEntity.setBarcode(labelPrintEntity.getBarcode());
		rePrintEntity.setDepartmentCityName(labelPrintEntity.getDepartmentCityName());
		rePrintEntity.setCreatedate(new Date());
		rePrintEntity.setSend(labelPrintEntity.getSend());
		rePrintEntity.setGoodsType(labelPrintEntity.getGoodsType());
		// Pieces come from billingEntity rather than the label entity; both hold the same
		// String.valueOf value.
		rePrintEntity.setPieces(String.valueOf(billingEntity.getPieces()));
		rePrintEntity.setTransType(labelPrintEntity.getTransType());
		rePrintEntity.setWrapType(labelPrintEntity.getWrapType());
		rePrintEntity.setDestinationName(labelPrintEntity.getDestinationName());
		rePrintEntity.setUserCode(labelPrintEntity.getUserCode());
		rePrintEntity.setDestTransCenterName(labelPrintEntity.getDestTransCenterName());
		rePrintEntity.setDepartmentCityName(labelPrintEntity.getDepartmentCityName());
		rePrintEntity.setDestStationNumber(labelPrintEntity.getDestStationNumber());
		// The goods-area route is stored flattened into one string.
		rePrintEntity.setGoodsAreas(getGoosAreas(labelPrintEntity.getGoodsAreas()));
		try {
			billingService.saveLabelPrintInfo(rePrintEntity);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flattens the route into transfer:area pairs, each followed by a bar. For example
	 * (T1,G1),(T2,G2) gives "T1:G1|T2:G2|", and an empty list gives "".
	 */
	public String getGoosAreas(List<GoodsAreaEntity> list) {
		String rtnStr = "";
		for (GoodsAreaEntity entity : list) {
			rtnStr += entity.getTransferCode() + ":";
			rtnStr += entity.getGoodsAreaCode() + "|";
		}
		return rtnStr;
	}

	/**
	 * A ServiceException at any step stops filling; fields after that step stay unset and the
	 * partly filled entity is still returned.
	 */
	public LabelPrintEntity getLabelPrintEntity() {
		LabelPrintEntity labelPrintEntity = new LabelPrintEntity();
		try {
			labelPrintEntity.setPieces(String.valueOf(billingEntity.getPieces()));
			labelPrintEntity.setWblCode(billingEntity.getWblCode());
			labelPrintEntity.setDestinationName(transService.departureDao.queryDeptName(billingEntity.getDestinationCode()));
			labelPrintEntity.setTransType(transService.departureDao.queryTransTypeName(billingEntity.getTransType()));
			labelPrintEntity.setWrapType(PackageTypeUtils.analysisPackgeType(billingEntity.getWrapType()));
			labelPrintEntity.setGoodsType(billingEntity.getCargoType());
			labelPrintEntity.setUserCode(PropertiesUtil.getProperties("loginInfo.userCode"));
			labelPrintEntity.setDestStationNumber(destEntity.getDeptNo());
			// Self-pickup waybills carry an empty delivery mark; every other take type gets the
			// delivery marker.
			labelPrintEntity.setSend(billingEntity.getTakeType().equals("SELF_PICKUP") ? "" : "【送】");
			// getGoodsAreaEntity is the only path that can set asteriskType, so it runs before
			// checkStart reads it for the name.
			labelPrintEntity.setGoodsAreas(getGoodsAreaEntity());
			// Must come after setGoodsAreas, because the star suffix depends on asteriskType.
			labelPrintEntity.setDestTransCenterName(getDestFinalName(billingEntity.getDestFinalFieldCode()));
			labelPrintEntity.setDepartmentCityName(billingEntity.getDepartureCityName());
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		return labelPrintEntity;

	}

	/**
	 * Keeps at most the first five characters of the department name, then appends " ★" when
	 * checkStart holds. For example, a seven-character name becomes its first five characters plus
	 * " ★".
	 */
	public String getDestFinalName(String deptCode) throws ServiceException {
		String feildDetpName = transService.departureDao.queryDeptName(deptCode);
		if (feildDetpName.length() > 5) {
			feildDetpName = feildDetpName.substring(0, 5);
		}

		if (checkStart()) {
			feildDetpName = feildDetpName + " ★";
		}
		return feildDetpName;
	}

	/**
	 * True at once when a route leg already carried the marker. Otherwise it asks the DAO for the
	 * destination department's start flag. A ServiceException leaves the result false.
	 */
	public boolean checkStart() {
		boolean isStart = false;
		if (asteriskType.equals("ASTERISK_TYPE_LINE1")) {
			return true;
		} else {
			String start;
			try {
				start = transService.departureDao.queryStartFlag(billingEntity.getDestDept());
				if ("ASTERISK_TYPE_LINE1".equals(start)) {
					isStart = true;
				} else
					isStart = false;
			} catch (ServiceException e) {
				e.printStackTrace();
			}

		}
		return isStart;

	}

	/**
	 * Builds the route query from the waybill's route, transport type and cargo type plus the
	 * login departure field. It stores the destination's goods area and transfer code in fields
	 * that changeTransRouteInfo reuses for the final entry. Any ServiceException returns whatever
	 * list was built so far, possibly empty.
	 */
	public List<GoodsAreaEntity> getGoodsAreaEntity() {
		List<GoodsAreaEntity> goodsList = new ArrayList<GoodsAreaEntity>();
		try {
			String strDepartureFieldCode = loginInfo.getDepartureFieldCode();
			RouteQueryParam infoParmer = new RouteQueryParam();
			infoParmer.setStrRoute(billingEntity.getRouteCode());
			infoParmer.setStrTransType(billingEntity.getTransType());
			infoParmer.setStrCargoType(billingEntity.getCargoType());
			infoParmer.setStrDepartrueField(strDepartureFieldCode);
			Vector<RouteInfo> vInfo = transService.queryTransRouteInfoWithCodeEx(infoParmer);
			goodsAreaCode = transService.departureDao.queryBaseDataDeptFinalFieldStoreInfo(billingEntity.getDestinationCode(), billingEntity.getDestFinalFieldCode());
			transferCode = transService.departureDao.queryFieldNoWithDeptCode(billingEntity.getDestFinalFieldCode());
			// The route query still runs in this case, but this branch does not read vInfo, so
			// asteriskType is left as it was and checkStart falls back to the start-flag query.
			if (strDepartureFieldCode.equals(billingEntity.getDestFinalFieldCode())) {// 当前区域和目的网点是一个区域
				GoodsAreaEntity goodsArea = new GoodsAreaEntity();
				goodsArea.setTransferCode(transferCode);
				goodsArea.setGoodsAreaCode(goodsAreaCode);
				goodsList.add(goodsArea);
			} else {
				goodsList = changeTransRouteInfo(vInfo);
			}
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		return goodsList;
	}

	// 计算流向的方法
	public List<GoodsAreaEntity> changeTransRouteInfo(Vector<RouteInfo> vRouteInfo) {
		// A null or empty route gives an empty list.
		if (vRouteInfo == null || vRouteInfo.size() == 0)
			return new ArrayList<GoodsAreaEntity>();
		else {
			// The first leg carrying the marker sets asteriskType; legs without it never clear it.
			for (RouteInfo v : vRouteInfo) {
				if (v.getAsteriskCode().equals("ASTERISK_TYPE_LINE1")) {
					asteriskType = v.getAsteriskCode();
					break;
				}
			}
			List<GoodsAreaEntity> vRtnInfo = new ArrayList<GoodsAreaEntity>();
			// One to three legs give one more entry than there are legs: each leg's departure ID
			// and store, then the last leg's destination ID with goodsAreaCode. For example, legs
			// A→B and B→C give A, B and C entries. Four or more legs match no branch and return an
			// empty list.
			if (vRouteInfo.size() == 1) {
				GoodsAreaEntity rtnInfo = new GoodsAreaEntity();
				RouteInfo info = vRouteInfo.get(0);
				rtnInfo.setTransferCode(info.getDepartrueID());
				rtnInfo.setGoodsAreaCode(info.getDepartureStoreID());
				vRtnInfo.add(rtnInfo);

				GoodsAreaEntity rtnInfo2 = new GoodsAreaEntity();
				rtnInfo2.setTransferCode(info.getDestID());
				rtnInfo2.setGoodsAreaCode(goodsAreaCode);
				vRtnInfo.add(rtnInfo2);
			} else if (vRouteInfo.size() == 2) {
				GoodsAreaEntity rtnInfo = new GoodsAreaEntity();
				rtnInfo.setTransferCode(vRouteInfo.get(0).getDepartrueID());
				rtnInfo.setGoodsAreaCode(vRouteInfo.get(0).getDepartureStoreID());
				vRtnInfo.add(rtnInfo);

				GoodsAreaEntity rtnInfo1 = new GoodsAreaEntity();
				rtnInfo1.setGoodsAreaCode(vRouteInfo.get(1).getDepartureStoreID());
				rtnInfo1.setTransferCode(vRouteInfo.get(1).getDepartrueID());
				vRtnInfo.add(rtnInfo1);

				GoodsAreaEntity rtnInfo3 = new GoodsAreaEntity();
				rtnInfo3.setTransferCode(vRouteInfo.get(1).getDestID());
				rtnInfo3.setGoodsAreaCode(goodsAreaCode);
				vRtnInfo.add(rtnInfo3);
			} else if (vRouteInfo.size() == 3) {
				GoodsAreaEntity rtnInfo = new GoodsAreaEntity();
				rtnInfo.setTransferCode(vRouteInfo.get(0).getDepartrueID());
				rtnInfo.setGoodsAreaCode(vRouteInfo.get(0).getDepartureStoreID());
				vRtnInfo.add(rtnInfo);

				GoodsAreaEntity rtnInfo1 = new GoodsAreaEntity();
				rtnInfo1.setGoodsAreaCode(vRouteInfo.get(1).getDepartureStoreID());
				rtnInfo1.setTransferCode(vRouteInfo.get(1).getDepartrueID());
				vRtnInfo.add(rtnInfo1);

				GoodsAreaEntity rtnInfo2 = new GoodsAreaEntity();
				rtnInfo2.setGoodsAreaCode(vRouteInfo.get(2).getDepartureStoreID());
				rtnInfo2.setTransferCode(vRouteInfo.get(2).getDepartrueID());
				vRtnInfo.add(rtnInfo2);

				GoodsAreaEntity rtnInfo3 = new GoodsAreaEntity();
				rtnInfo3.setTransferCode(vRouteInfo.get(2).getDestID());
				rtnInfo3.setGoodsAreaCode(goodsAreaCode);
				vRtnInfo.add(rtnInfo3);
			}
			return vRtnInfo;
		}
	}
}
