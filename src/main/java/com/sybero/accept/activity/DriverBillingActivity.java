/*
 * Lets a driver enter a supplementary waybill: departure department, a scanned waybill number with
 * its photo, pieces, take and pay type, destination, transport type, A/B cargo class, weight,
 * volume and package counts. onCreate creates the services and fills the spinners from
 * dictionaries held by the application object. It then pre-fills the form, either from an order
 * passed in the intent or from a billing entity saved locally under a waybill code passed in.
 * Choosing a destination and a transport type runs the route lookup; its status gates submission
 * and decides whether the A/B class is required. Child screens report back through
 * onActivityResult, and submission validates the form, builds a BillingEntity and hands it to
 * CalculateActivity for cash or to PrintLabelActivity otherwise.
 */
package com.sybero.accept.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.accept.domain.BillingEntity;
import com.sybero.accept.domain.DepartureCityInfo;
import com.sybero.accept.domain.DestinationEntity;
import com.sybero.accept.domain.OrderEntity;
import com.sybero.accept.domain.VolumeEntity;
import com.sybero.accept.domain.WeightEntity;
import com.sybero.accept.newimgbilling.Preview;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.ExpressApplication.AppAttributeKey;
import com.sybero.sysfunction.activity.basic.BasicActivity;
import com.zbar.ScanCameraActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.collections.CollectionUtils;

import unnamed.BarcodeUtil;
import unnamed.BillingDao;
import unnamed.DepartureService;
import unnamed.DesCrypto;
import unnamed.DictItem;
import unnamed.DictSpinnerAdapter;
import unnamed.FileIoUtil;
import unnamed.FileSeparator;
import unnamed.FileUtil;
import unnamed.ImageCompressor;
import unnamed.LoginInfo;
import unnamed.PdaLoginInfo;
import unnamed.Logger;
import unnamed.Md5Util;
import unnamed.NumberUtil;
import unnamed.PropertiesUtil;
import unnamed.RouteService;
import unnamed.ServiceException;
import unnamed.SpinnerItem;
import unnamed.SpinnerUtils;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.TransportService;
import unnamed.UploadBlockEntity;
import unnamed.UploadFileUtil;
import unnamed.UserDeptService;
import unnamed.UuidUtil;
import unnamed.ViewInject;

/**
 * @description 司机补单界面
 */
@SuppressLint({ "NewApi", "SimpleDateFormat" })
public class DriverBillingActivity extends BasicActivity {

	public static final String TAG = "DriverBillingActivity";
	// Produces the compressed, and optionally cropped, JPEG from the camera file in
	// onActivityResult. It is created in onCreate, so it is null before then.
	private ImageCompressor imageCompressor;
	// Dictionary code for cash payment. Only with this code are weight and volumes validated and
	// copied onto the entity, and only then does submission go to CalculateActivity instead of
	// PrintLabelActivity.
	public static final String PAY_CASH_CODE = "CH";
	// Set by checkRouteAndCrgType from the transport spinner just before checkRoute and
	// checkABType read it. Because it is static, the value is shared by every instance of this
	// activity and outlives each of them.
	private static String selectedTransType = null;
	// Destination outfield code that checkRoute looks up when no direct route exists;
	// onInitABStatus resets it to an empty string. It is static, so it is shared in the same way
	// as selectedTransType.
	private static String destFieldCode = null;
	@ViewInject(R.id.driver_billing_department)
	private Spinner departmentSpinner;
	@ViewInject(R.id.driver_billing_wayBillCode)
	private Button waybillButton;
	@ViewInject(R.id.driver_billing_piece)
	private EditText pieceEdit;
	@ViewInject(R.id.driver_billing_takeType)
	private Spinner takeTypeSpinner;
	@ViewInject(R.id.driver_billing_payType)
	private Spinner payTypeSpinner;
	@ViewInject(R.id.driver_billing_destDept)
	private EditText destDeptEdit;
	@ViewInject(R.id.driver_billing_transportType)
	private Spinner transportTypeSpinner;
	@ViewInject(R.id.driver_billing_typea)
	private RadioButton typeARadio;
	@ViewInject(R.id.driver_billing_typeb)
	private RadioButton typeBRadio;
	@ViewInject(R.id.driver_billing_isGallows)
	private CheckBox gallowsCheck;
	@ViewInject(R.id.driver_billing_weight)
	private EditText weightEdit;
	@ViewInject(R.id.driver_billing_volume)
	private EditText volumeEdit;
	@ViewInject(R.id.driver_billing_paper)
	private EditText paperEdit;
	@ViewInject(R.id.driver_billing_wood)
	private EditText woodEdit;
	@ViewInject(R.id.driver_billing_fibre)
	private EditText fibreEdit;
	/** 托模输入框 */
	@ViewInject(R.id.driver_billing_salverOrMembrane)
	private EditText salverEdit;
	/** 托模下拉框 */
	@ViewInject(R.id.driver_billing_salverOrMembraneSpinner)
	private Spinner salverSpinner;
	/** 托模值 */
	@ViewInject(R.id.driver_billing_salverOrMembraneSpinner_value)
	private TextView salverValueText;
	// 其他包装材料
	@ViewInject(R.id.driver_billing_otherPackageType)
	private EditText otherPackageEdit;
	@ViewInject(R.id.driver_billing_setbtn)
	private Button setDeptButton;

	@ViewInject(R.id.driver_billing_calculatorW)
	private ImageButton calculatorWButton;
	@ViewInject(R.id.driver_billing_calculatorV)
	private ImageButton calculatorVButton;
	@ViewInject(R.id.driver_billing_submit)
	private Button submitButton;

	// Volume breakdown held as strings. It is replaced by the volume calculator result (result
	// code 2) or rebuilt from the saved entity or the order. At cash submission its non-blank
	// values are parsed with Double.parseDouble.
	private VolumeEntity volumeEntity = new VolumeEntity();

	// Read from the application attributes when the activity object is constructed, before
	// onCreate runs; commondeptReturn uses its user code.
	private LoginInfo loginInfo = (LoginInfo) application
			.getAttribute(AppAttributeKey.loginInfo);
	// Handheld session login data. It supplies the origin sale department, the origin outfield
	// code, the effective region for transport products and the driver name written at submission.
	private PdaLoginInfo pdaLoginInfo = (PdaLoginInfo) application
			.getAttribute(AppAttributeKey.pdaLoginRetInfo);

	private DepartureService deptService;
	private UserDeptService userDeptService;
	private TransportService transportService;
	private BillingDao billingDao;
	private RouteService routeService;

	private DestinationEntity destDept;
	private WeightEntity weightEntity;
	// Transport types offered on screen: a blank placeholder first, then the dictionary entries
	// that checkCanUseTransType keeps.
	private List<DictItem> transTypeList = new ArrayList<DictItem>();
	// Maps a transport type code to its item. It is built from transTypeList in initSpinners, so
	// it also maps the empty code to the placeholder. Destination handling uses it to keep only
	// the products that are offered.
	private HashMap<String, DictItem> dictMap = new HashMap<String, DictItem>();
	private List<DictItem> payTypeList = new ArrayList<DictItem>();
	private ArrayList<DictItem> salverList = new ArrayList<DictItem>();
	// Taken once in initSpinners and written as the bill begin time, so it records when the form
	// was opened, not when it was submitted.
	private Date billDate;
	// Take types and departments for their spinners. After initSpinners, index 0 of each holds the
	// placeholder from addNullDictObject, though onInitCommonDept may insert a department ahead of
	// it.
	List<DictItem> takeTypeList = new ArrayList<DictItem>();
	List<DictItem> departureList = new ArrayList<DictItem>();

	// Route chosen by the last checkRoute. It is cleared at the start of each run and stays null
	// on failure or for same city. checkABType needs it non-blank unless sameCity is set, and
	// submission stores it on the entity.
	private String routeCode = null;
	private OrderEntity orderDetail = null; // 网单详情
	// Non-null only when the intent carries a waybill code that has a matching local record; the
	// fill methods read it when called with true.
	private BillingEntity billingEntity = null; // 本地保存的运单实体
	private DepartureCityInfo departureCityInfo = null;
	// True only after checkABType has produced 1; checkUIData then refuses submission until the A
	// or the B radio is checked.
	private boolean abRequired = false;
	// 运单号
	private String waybillCodeText;
	// 当前图片及路径
	private String picPath;
	// Set by checkRoute when the origin and destination outfield codes are equal. It lets
	// checkABType go ahead without a route code and use the short-way check.
	private boolean sameCity = false;
	// Result of the last checkRouteAndCrgType: 0 means no usable route, 1 a direct route, 2 a
	// route from the outfield route table, 3 same city. checkUIData rejects 0.
	private int routeStatus = 0;
	// True when editing a saved billing; it is copied from the saved entity's flag. At submission
	// it decides whether the ids and order data come from billingEntity or from orderDetail.
	private boolean updateFlag = false;
	// One-shot bypass of the package type dialog in checkUIData. It is set when the dialog is
	// raised or answered no, and cleared when it is used or answered yes.
	private boolean ignoreWrapPrompt = false;
	// Photo handling switches read in onActivityResult. Compression runs when needCompress is set;
	// cropping runs only when needCut is set and compression produced a bitmap.
	private boolean needCut = false;
	private boolean needCompress = true;
	// Count the onItemSelected callbacks of the take, pay and transport spinners. Each listener
	// ignores the call made while its count is 0 and acts on later ones.
	int takeTypeSelectCount = 0;
	int payTypeSelectCount = 0;
	int transTypeSelectCount = 0;
	static {
		// Both native libraries are loaded in the static initializer, so they are present before
		// any instance exists; a missing library fails class loading with UnsatisfiedLinkError.
		System.loadLibrary("iconv");
		System.loadLibrary("ImgFun");
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.i(TAG, "DriverBillingActivity--------->>onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_billing);
		// Registers this screen in the shared activity stack, which onClickedReturn later uses to
		// finish it.
		ActivityStack.get().addActivity(this);
		this.imageCompressor = new ImageCompressor();
		onInitStart();
	}

	// 画面初始化
	public void onInitStart() {
		// onInitStart is called from onCreate after the layout is set. The services must be
		// created first, because initSpinners and the fill methods call them.
		super.onStart();
		deptService = new DepartureService();
		userDeptService = new UserDeptService();
		transportService = new TransportService();
		billingDao = new BillingDao();
		routeService = new RouteService();

		// all pre-add spinner is null value.
		initSpinners();

		// Initialize AB type is Disable
		onInitABStatus(0);

		// 根据传入的网单或运单号初始化画面(updateFlag = true：修改运单)
		initFromIntent();

		// set paytype select listener
		payTypeSpinner.setOnItemSelectedListener(new PayTypeSelectListener());
		// Take type changes clear the destination and the transport list, and transport type
		// changes rerun the route check; each of these listeners skips its first callback through
		// its counter.
		takeTypeSpinner.setOnItemSelectedListener(new TakeTypeSelectListener());
		waybillButton.setOnClickListener(new ScanClickListener());
		/** 绑定运输性质下拉框事件监听，改变运输性质需要判断路由 */
		transportTypeSpinner
				.setOnItemSelectedListener(new TransTypeSelectListener());
	}

	// Handles three starting states. An "orderDetail" extra fills the form from that order.
	// Otherwise a "wblcode" extra loads the local record for that code and, if one is found, fills
	// the form from it. Otherwise a blank OrderEntity is used. orderDetail is non-null after every
	// branch, and the non-update submission path and showPakeageType read it.
	private void initFromIntent() {
		updateFlag = false;// default false
		Bundle bundle = getIntent().getExtras();
		String wblcode = null;
		if (bundle != null) {
			this.orderDetail = (OrderEntity) bundle.getSerializable("orderDetail");
			wblcode = (String) bundle.getSerializable("wblcode");
		}

		if (this.orderDetail != null) {
			this.fillFromOrderDetail();
		} else if (wblcode != null) {
			// A blank order is created here as well, so the non-update submission path has an
			// object to read when no saved record is found.
			this.orderDetail = new OrderEntity();
			try {// 查询本地是否已存在该单号的记录
				this.billingEntity = this.billingDao
						.queryBillingEntity(wblcode);
				if (this.billingEntity != null) {
					this.fillFromBillingEntity();
					updateFlag = this.billingEntity.getUpdaFlag();
				}
			} catch (ServiceException e) {
				// A lookup failure is only printed; the form then stays empty and updateFlag stays
				// false.
				e.printStackTrace();
			}
		} else {
			this.orderDetail = new OrderEntity();
		}
	}
	
	// The department is filled before the destination because fillDestDept ends with the route
	// check, and checkRoute and checkABType read the department spinner's selection.
	private void fillFromBillingEntity() {
		this.onInitCommonDept(true);
		this.fillTakeType(true);
		this.fillPayType(true);
		this.fillDestDept(true);
		this.fillWaybillFields(true);
	}
	
	// Same order as fillFromBillingEntity but reading the order, so the waybill button and the
	// pieces field stay editable.
	private void fillFromOrderDetail() {
		this.onInitCommonDept(false);
		this.fillTakeType(false);
		this.fillPayType(false);
		this.fillDestDept(false);
		this.fillWaybillFields(false);
	}
	
	// The flag, which hides the field of the same name here, picks where the destination code
	// comes from. When the code resolves to a department, its name goes into the field. The
	// transport types offered between the origin effective region and the destination's region are
	// kept if they are present in dictMap, and the stored transport type is selected among them.
	// routeStatus is recomputed whenever the code is non-blank, even if the lookup returned
	// nothing.
	private void fillDestDept(Boolean updateFlag) {
		String destDept;
		if (updateFlag) {
			destDept = this.billingEntity.getDestDept();
		}
		else {
			destDept = this.orderDetail.getCustomerPickupOrgCode();
		}
		if (!StringUtils2.isBlank(destDept)) {
			try {
				this.destDept = this.deptService.queryDestDeptDetail(destDept);
			} catch (ServiceException e) {
				e.printStackTrace();
			}
			if (this.destDept != null) {
				this.destDeptEdit.setText(this.destDept.getDeptName());
				String arriveCode = this.transportService.queryEffectiveRegionCodeByDeptCode(this.destDept.getDeptCode());
				List<String> productList = this.transportService.queryTransportType(pdaLoginInfo.getStationSaleDeptEffRegion(), arriveCode);
				List<DictItem> dictList = new ArrayList<DictItem>();
				if (CollectionUtils.isNotEmpty(productList)) {
					for (String productCode : productList) {
						if (this.dictMap.containsKey(productCode)) {// 空运、偏线、快递不在可选的运输性质里
							dictList.add(this.dictMap.get(productCode));
						}
					}
				}
				if (updateFlag) {
					if (StringUtils2.isNotBlank(this.billingEntity.getTransType())) {
						SpinnerUtils.setSelected(this, this.transportTypeSpinner, dictList, this.billingEntity.getTransType());
					}
				}
				else {
					if (StringUtils2.isNotBlank(this.orderDetail.getTransType())) {
						SpinnerUtils.setSelected(this, this.transportTypeSpinner, dictList, this.orderDetail.getTransType());
					}
				}
			}
			// Stored for checkUIData. With no transport type selected yet the status is 0, and
			// submission stays blocked until one is chosen.
			this.routeStatus = checkRouteAndCrgType();
		}
	}
	
	// Editing a saved billing locks the waybill button and pieces. It then restores the shelf
	// checkbox, the A/B radio, the quantities, the volume breakdown and the package counts. An
	// order only supplies pieces, weight, volume and the waybill number.
	private void fillWaybillFields(Boolean updateFlag) {
		if (updateFlag) {
			this.waybillButton.setEnabled(false);
			this.pieceEdit.setEnabled(false);
			if (StringUtils2.isNotBlank(this.billingEntity.getIfPackage())) {
				// "Y" ticks the shelf box and any other non-blank value clears it; a blank value
				// leaves the box untouched.
				if (this.billingEntity.getIfPackage().equals("Y")) {
					this.gallowsCheck.setChecked(true);
				}
				else {
					this.gallowsCheck.setChecked(false);
				}
			}
			String crgType = this.billingEntity.getCargoType();
			if (StringUtils2.isNotBlank(crgType)) {
				// Only the exact codes A and B set a radio; any other value leaves both radios as
				// onInitABStatus left them.
				if (crgType.equals("A")) {
					this.typeARadio.setChecked(true);
					this.typeBRadio.setChecked(false);
				}
				if (crgType.equals("B")) {
					this.typeBRadio.setChecked(true);
					this.typeARadio.setChecked(false);
				}
			}
			this.pieceEdit.setText(String.valueOf(this.billingEntity.getPieces()));
			this.weightEdit.setText(String.valueOf(this.billingEntity.getWeight()));

			this.volumeEdit.setText(String.valueOf(this.billingEntity.getCountVolume()));
			// The numbers are stored as strings here because submission parses these fields back
			// with Double.parseDouble.
			this.volumeEntity.setCountVolume(String.valueOf(this.billingEntity.getCountVolume()));
			this.volumeEntity.setUploadDeteil(this.billingEntity.getVolumeSize());
			this.volumeEntity.setUploadBoxDetail(String.valueOf(this.billingEntity.getBoxVolumeSize()));
			this.volumeEntity.setUploadShelDetail(String.valueOf(this.billingEntity.getGallowsVolumeSize()));
			this.volumeEntity.setVolume(String.valueOf(this.billingEntity.getVolume()));
			this.volumeEntity.setWoodBoxV(String.valueOf(this.billingEntity.getBoxVolume()));
			this.volumeEntity.setWoodShelfV(String.valueOf(this.billingEntity.getGallowsVolume()));

			// With no code, the button shows the scan prompt text; checkUIData treats that exact
			// text as a missing waybill number.
			if (StringUtils2.isBlank(this.billingEntity.getWblCode())) {
				this.waybillButton.setText(getText(R.string.driver_billing_open_barcode_scanning));
			} else {
				this.waybillButton.setText(this.billingEntity.getWblCode());
			}
			String packageCode = this.billingEntity.getWrapType();
			fillPackageType(packageCode);
		}
		else {
			this.pieceEdit.setText(String.valueOf(this.orderDetail.getPieces()));
			this.weightEdit.setText(String.valueOf(this.orderDetail.getWeight()));

			this.volumeEdit.setText(String.valueOf(this.orderDetail.getVolume()));
			this.waybillButton.setText(this.orderDetail.getWaybill_no());
			// A blank or null waybill number on the order also falls back to the scan prompt.
			if (!"".equals(this.orderDetail.getWaybill_no()) && this.orderDetail.getWaybill_no() != null) {
				this.waybillButton.setText(this.orderDetail.getWaybill_no());
			} else {
				this.waybillButton.setText(getText(R.string.driver_billing_open_barcode_scanning));
			}
		}
	}

	/**
	 * 封装订单包装类型
	 * 
	 * @param packageCode
	 */
	private void fillPackageType(String packageCode) {
		// 包装顺序 0:纸 1:木 2:纤维 3:膜 4:托盘 5:其他
		String[] goodsArray = packageCode.split("\\|");
		// Parses the six pipe-separated counts written by onClickedSubmit, in the order paper,
		// wood, fibre, membrane, pallet, other. Fields equal to "0" leave their input empty, and a
		// string that does not split into exactly six parts fills nothing. Membrane and pallet
		// share salverEdit and differ only in the spinner value, so if both are non-zero the
		// pallet entry, handled later, wins. Example: "2|0|0|0|5|0" sets paper to 2, and sets
		// salverEdit to 5 with "salver" selected. String.split drops trailing empty fields, so
		// "2|0|0|0|5|" gives only five parts.
		if (goodsArray.length == 6) {
			for (int i = 0; i < goodsArray.length; i++) {
				if (!goodsArray[i].equals("0")) {
					switch (i) {
					case 0:
						this.paperEdit.setText(goodsArray[i]);
						break;
					case 1:
						this.woodEdit.setText(goodsArray[i]);
						break;
					case 2:
						this.fibreEdit.setText(goodsArray[i]);
						break;
					case 3:
						this.salverEdit.setText(goodsArray[i]);
						SpinnerUtils.setSelected(this, this.salverSpinner,
								this.salverList, "membrane");
						break;
					case 4:
						this.salverEdit.setText(goodsArray[i]);
						SpinnerUtils.setSelected(this, this.salverSpinner,
								this.salverList, "salver");
						break;
					case 5:
						this.otherPackageEdit.setText(goodsArray[i]);
						break;
					}
				}
			}
		}
	}
	
	// Converts the source's pay code to a dictionary code before selecting it. PAY_ONLINE becomes
	// OL and narrows payTypeList to that one entry; PAY_ARIIVE becomes FC, CASH becomes CH and
	// MONTH_PAY becomes CT. Other codes are selected as they are. A saved OL is first renamed
	// PAY_ONLINE so it takes the same branch. The volume breakdown is either loaded from the saved
	// entity or reset to empty strings, keeping only the order's total volume.
	private void fillPayType(Boolean updateFlag) {
		String orderPayType;
		if (updateFlag) {
			orderPayType = this.billingEntity.getPaidType();
			if (orderPayType.equals("OL")){
				orderPayType = "PAY_ONLINE";
			}
			if(this.volumeEntity == null){
				this.volumeEntity = new VolumeEntity();
			}
			this.volumeEntity.setUploadDeteil(this.billingEntity.getVolumeSize());
			this.volumeEntity.setUploadShelDetail(this.billingEntity.getGallowsVolumeSize());
			this.volumeEntity.setUploadBoxDetail(this.billingEntity.getBoxVolumeSize());
			this.volumeEntity.setCountVolume(String.valueOf(this.billingEntity.getCountVolume()));
			this.volumeEntity.setWoodBoxV(String.valueOf(this.billingEntity.getBoxVolume()));
			this.volumeEntity.setWoodShelfV(String.valueOf(this.billingEntity.getGallowsVolume()));
			this.volumeEntity.setVolume(String.valueOf(this.billingEntity.getVolume()));
		}
		else {
			orderPayType = this.orderDetail.getPaidType();
			if(this.volumeEntity == null){
				this.volumeEntity = new VolumeEntity();
			}
			this.volumeEntity.setUploadDeteil("");
			this.volumeEntity.setUploadShelDetail("");
			this.volumeEntity.setUploadBoxDetail("");
			this.volumeEntity.setCountVolume(String.valueOf(this.orderDetail.getVolume()));
			this.volumeEntity.setWoodBoxV("");
			this.volumeEntity.setWoodShelfV("");
			this.volumeEntity.setVolume("");
		}
		if (!StringUtils2.isBlank(orderPayType)) {
			if (orderPayType.equals("PAY_ONLINE")){
				orderPayType = "OL";
				this.addOnLinePayTypeToList(orderPayType);
			}
			else if (orderPayType.equals("PAY_ARIIVE")){
				orderPayType = "FC";
			}
			else if (orderPayType.equals("CASH")){
				orderPayType = "CH";
			}
			else if (orderPayType.equals("MONTH_PAY")){
				orderPayType = "CT";
			}
			SpinnerUtils.setSelected(this, this.payTypeSpinner, this.payTypeList, orderPayType);
			// The first call only advances payTypeSelectCount, so on the initial fill the weight
			// and volume controls keep their layout state; later calls toggle them.
			this.checkPayType();
		}
	}
	
	// Replaces payTypeList with at most one item: the first entry of the application payment
	// dictionary whose code equals the argument. No placeholder is added, so the list ends up with
	// one item or none.
	public void addOnLinePayTypeToList(String code) {
		@SuppressWarnings("unchecked")
		List<DictItem> list = (List<DictItem>) application.getAttribute(AppAttributeKey.SETTLEMENT__PAYMENT_TYPE);
		this.payTypeList = new ArrayList<DictItem>();
		for (int i = 0; i < list.size(); i++) {
			String dictCode = list.get(i).getDictCode();
			if (code.equals(dictCode)) {
				this.payTypeList.add(list.get(i));
				break;
			}
		}
	}

	private void fillTakeType(Boolean updateFlag) {
		String orderTakeType;
		if (updateFlag) {
			orderTakeType = this.billingEntity.getTakeType();
		}
		else {
			orderTakeType = this.orderDetail.getTakeType();
		}
		if (!StringUtils2.isBlank(orderTakeType)) {
			SpinnerUtils.setSelected(this, this.takeTypeSpinner, this.takeTypeList, orderTakeType);
		}
	}
	
	/**
	 * 初始化常用的部门
	 */
	public void onInitCommonDept(Boolean updateFlag) {
		// If the source's department is already in departureList, it is simply selected. Otherwise
		// it is looked for among all departure stations. If it is not there either, an item is
		// built from its code and the name the department DAO returns. The new item is inserted at
		// index 0, ahead of the placeholder, and the spinner is reloaded. Nothing changes when the
		// code is blank.
		String strDeptDeptCode;
		if (updateFlag) {
			strDeptDeptCode = this.billingEntity.getDepartDeptCode();
		}
		else {
			strDeptDeptCode = this.orderDetail.getDeptCode();
		}
		if(!StringUtils2.isBlank(strDeptDeptCode)) {
			DictItem dic = SpinnerUtils.checkCurrDeptInList(this.departureList, strDeptDeptCode);
			if (dic != null) {
				SpinnerUtils.setSelected(this, this.departmentSpinner, this.departureList, strDeptDeptCode);
			}
			else {
				List<DictItem> allDepartureList = null;
				try {
					allDepartureList = this.deptService.queryDepartureStations();
				} catch (ServiceException e) {
					e.printStackTrace();
				}
				if (allDepartureList.size() > 0) {
					DictItem d = SpinnerUtils.checkCurrDeptInList(allDepartureList, strDeptDeptCode);
					if (d != null) {
						this.departureList.add(0, d);
					}
					else {
						String deptName = null;
						try {
							deptName = this.deptService.deptDao.queryDeptName(strDeptDeptCode);
						} catch (ServiceException e) {
							e.printStackTrace();
						}
						DictItem dict = new DictItem();
						dict.setDictCode(strDeptDeptCode);
						dict.setDictName(deptName);
						this.departureList.add(0, dict);
					}
				}
				// The adapter is reloaded because departureList changed. Selecting index 0 picks
				// the inserted department, or the placeholder when the station list was empty.
				SpinnerUtils.setSpinnerValues(this, this.departmentSpinner, this.departureList);
				this.departmentSpinner.setSelection(0);
			}
		}
	}

	// Called with 0 at start-up and with checkABType's result afterwards. Both radios are always
	// unchecked and destFieldCode is reset. Only the value 1 enables the radios and makes a choice
	// required; any other value disables them.
	public void onInitABStatus(int iFlag) {
		destFieldCode = "";
		this.typeARadio.setChecked(false); // 初始化为未选中
		this.typeBRadio.setChecked(false); // 初始化为未选中
		if (1 == iFlag) {
			abRequired = true;
			this.typeARadio.setEnabled(true); // 可选
			this.typeBRadio.setEnabled(true); // 可选
		} else {
			abRequired = false;
			this.typeARadio.setEnabled(false); // 不可选
			this.typeBRadio.setEnabled(false); // 不可选
		}
	}

	// Returns 1 when a route from the origin sale department to the destination accepts the
	// selected transport type. It returns 2 when the outfield route table gives a route for that
	// type or for one of its two product levels, 3 for same city, and 0 otherwise. Along the way
	// it loads departureCityInfo, which submission reads, and stores the route code it finds.
	// Service errors are printed and give 0.
	public int checkRoute() {
		int iRet = 0;
		// 重新查询路由: the last destination's route and same-city flag no longer hold
		this.routeCode = null;
		sameCity = false;
		try {
			// 通过登陆实体获取始发部门及始发外场代码
			String deptRegionCode = pdaLoginInfo.getSourceStationSaleDept();
			String departureFieldCode = pdaLoginInfo.getDepartureFieldCode();
			// 通过始发外场代码查询出当前所在外场信息
			departureCityInfo = this.routeService
					.queryBaseDataFieldCityInfoWithCode(departureFieldCode);
			// 查询始发与目的部门对应的路由编码集合
			Vector<String> vRouteCode = this.routeService
					.selectRouteCodeWithGroup(deptRegionCode,
							this.destDept.getDeptCode());
			// 通过运输类型确定可以用的路由
			String routeCode = this.routeService.selectTransTypeCanUse(
					vRouteCode, selectedTransType);
			// A non-empty code from selectTransTypeCanUse means a direct route, so the outfield
			// checks are skipped.
			if (routeCode.length() > 0) {
				iRet = 1;
				this.routeCode = routeCode;
			} else {
				// 通过目的站外场查询可以用的路由
				destFieldCode = this.routeService
						.queryBaseDataDestField(this.destDept.getDeptCode());
				// The outfield code is recorded on the destination entity, which is later handed
				// to the next screen together with the billing.
				this.destDept.setFinaloutfieldno(destFieldCode);
				if (destFieldCode.length() == 0) {
					ToastUtils.showToast(this, "找不到目的站对应的外场,不能开单");
				} else if (departureFieldCode.length() == 0) { // 找不到始发外场
					ToastUtils.showToast(this, "找不到始发外场,不能开单");
				} else if (destFieldCode.equals(departureFieldCode)) {// 同城
					ToastUtils.showToast(this, "同城");
					sameCity = true;
					iRet = 3;
				} else {

					// 出发部门
					DictItem departmentCode = (DictItem) this.departmentSpinner.getSelectedItem();

					// 判断目的部门和出发部门是同一个部门
					if (this.destDept.getDeptCode().equals(departmentCode.getDictCode())) {
						ToastUtils.showToast(this, "出发部门和目的站是同一个部门,请重新选择 !");
						// When origin and destination are the same department it returns 0, and
						// routeCode stays null from the reset above.
						return iRet;
					}
					Map<String, String> mTrnasType = this.routeService
							.queryTransRouteInfoTransType(departureFieldCode,
									destFieldCode);
					// selectProductLevel is applied twice, giving the selected type's parent level
					// and that level's own parent; the loop below uses them as fallbacks.
					String level2 = this.routeService
							.selectProductLevel(selectedTransType);
					String level1 = this.routeService
							.selectProductLevel(level2);

					for (Map.Entry<String, String> entry : mTrnasType
							.entrySet()) {
						String key = entry.getKey();
						String value = entry.getValue();
						// The exact transport type wins over its parents, and level2 over level1.
						if (key.equals(selectedTransType)) {
							this.routeCode = value;
							iRet = 2;
							// Breaking on the exact match keeps any later entry from overwriting
							// it, whatever order the map yields its entries in.
							break;
						}

						if (key.equals(level2)) {
							this.routeCode = value;
							iRet = 2;
							continue;
						}

						// The containsKey check stops level1 from winning when a level2 entry
						// exists, even if level1 is visited after it. Example: entries for only
						// level1 and level2 give level2's route and status 2. An entry for level1
						// alone gives its route. None of the three gives 0.
						if (key.equals(level1) && !mTrnasType.containsKey(level2)) {
							this.routeCode = value;
							iRet = 2;
						}
					}
				}
			}
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		return iRet;
	}

	// Decides the A/B requirement after checkRoute. Without a route code, outside same city, it
	// reports a lost route and empties the destination field, which blocks submission. Otherwise
	// it reads the route's transit departments. If there are any, the class is checked from the
	// origin outfield to the last of them for the selected transport type. If there are none but
	// it is same city, the short-way check uses the origin outfield and the departure and
	// destination departments. The result, 0 by default, goes to onInitABStatus.
	public int checkABType() {
		int iRet = 0;

		try {
			if (StringUtils2.isBlank(this.routeCode) && !sameCity) {
				ToastUtils.showToast(this, "查询到的路由编码丢失, 请重新选择目的站 !");
				this.destDeptEdit.setText("");
			} else {
				Vector<String> vDestDept = this.routeService
						.queryBaseUserTransitFromDb(this.routeCode);
				DictItem dict = (DictItem) this.departmentSpinner.getSelectedItem();
				String strDepartureDeptCode = dict.getDictCode();// 出发部门编码
				String strDestDeptCode = this.destDept.getDeptCode();
				String strDepartureFieldCode = this.pdaLoginInfo
						.getDepartureFieldCode();
				if (vDestDept.size() > 0) {
					String lastDestDept = vDestDept.get(vDestDept.size() - 1);
					iRet = this.routeService.checkABType(strDepartureFieldCode,
							lastDestDept, selectedTransType);
				} else if (sameCity) {
					iRet = this.routeService.checkShortWayABType(
							strDepartureFieldCode, strDestDeptCode,
							strDepartureDeptCode, strDestDeptCode);
				}
				onInitABStatus(iRet);
			}
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		return iRet;
	}

	// Dispatches twice. The first dispatch is on requestCode, for the camera (100) and the photo
	// preview (101). The second is on resultCode, for the other child screens, which identify
	// themselves by the result code they return rather than by request code. A result of -10 skips
	// the second dispatch, and RESULT_OK and RESULT_CANCELED match none of its cases.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.e(TAG, "onActivityResult" + waybillCodeText);
		switch (requestCode) {
		case 100:
			Logger.e(TAG, "100");
			if (resultCode == RESULT_OK) {

				Bundle bundle = new Bundle();
				bundle.putString("barCode", waybillCodeText);
				// Sets this activity's own result to code 4 with the waybill code under "barCode",
				// so whichever screen started it receives the code when it finishes.
				setResult(4, getIntent().putExtras(bundle));
				Bitmap bitmap = null;
				// Compression must produce a bitmap before cropping is tried; a crop that returns
				// null restarts the camera.
				if (needCompress) {
					try {
						bitmap = imageCompressor.getimage(picPath);
					} catch (Exception e) {
						ToastUtils.showShortToast(
								ExpressApplication.getInstance(), "压缩失败");
						e.printStackTrace();
					}
				}

				if (needCut && bitmap != null) {
					try {
						bitmap = imageCompressor.cut(bitmap);
						if (bitmap == null) {
							ToastUtils.showShortToast(
									ExpressApplication.getInstance(),
									"裁剪失败,请重新拍照");
							startPhotoCapture();
						}
					} catch (Exception e) {
						e.printStackTrace();
						new Exception(e);
						ToastUtils.showShortToast(
								ExpressApplication.getInstance(), "裁剪失败");
					}

				}

				if (bitmap != null) {
					// Saved under the waybill code, and only when compression, and cropping if it
					// is on, left a bitmap.
					imageCompressor.saveJPGE(bitmap, waybillCodeText);
				}

				Intent intent = new Intent();
				intent.setClass(this, Preview.class);
				intent.putExtra("imgPath", picPath);
				intent.putExtra("wblcode", waybillCodeText);
				Logger.e(TAG, "imgPath" + picPath);
				Logger.e(TAG, "wblcode" + waybillCodeText);
				// The preview reports back under request 101: OK keeps the photo and cancel
				// retakes it.
				startActivityForResult(intent, 101);
			}
			break;
		case 101:
			Logger.e(TAG, "101");
			if (resultCode == RESULT_OK) {
				Logger.e(TAG, "RESULT_OK");
			}
			if (resultCode == RESULT_CANCELED) {
				// 取消返回，重拍
				startPhotoCapture();
				Logger.e(TAG, "RESULT_CANCELED");
			}
			break;

		}
		// Result codes of the child screens: -11 closes this form, 2 is the volume calculator, 3
		// the weight calculator, 4 the barcode scanner, 5 the destination search and 6 the common
		// departments.
		if (-10 != resultCode) {
			switch (resultCode) {
			case -11:
				finish();
				break;
			case 2:
				// Replaces the whole volume breakdown with the calculator's, read under the key as
				// it is spelled; only its total is shown in the volume field.
				volumeEntity = (VolumeEntity) data.getExtras().getSerializable(
						"oploadVolumeEntity");
				if (volumeEntity != null) {
					volumeEdit.setText(volumeEntity.getCountVolume());
				}
				break;
			case 3:
				weightEntity = (WeightEntity) data.getExtras().getSerializable(
						"weightEntity");
				if (weightEntity != null) {
					weightEdit.setText("" + weightEntity.getCountWeight());
				}
				break;
			case 4:
				Bundle barCodeBundle = data.getExtras();
				if (barCodeBundle != null) {
					// A scanned code is rejected when it is empty, when BarcodeUtil does not
					// accept it as a waybill code, or when a local billing already exists for it.
					// An accepted code goes on the button, the camera opens for the waybill photo,
					// and DecryptPhotoTask runs on its own thread.
					waybillCodeText = barCodeBundle.getString("barCode");
					if ("".equals(waybillCodeText) || waybillCodeText == null) {
						ToastUtils.showShortToast(this, "无法传出运单号");
						break;
					}

					Logger.e(TAG, "传出运单号" + waybillCodeText);
					// picPath is set before validation, so it follows the latest scan even when
					// that scan is then rejected.
					setPhotoPath(new Date(), waybillCodeText);
					if (BarcodeUtil.isWblCode(waybillCodeText)) {
						BillingEntity entity = null;
						try {
							entity = billingDao
									.queryBillingEntity(waybillCodeText);
						} catch (ServiceException e) {
							e.printStackTrace();
						}
						if (entity != null) {
							ToastUtils.showShortToast(this, "当前单号已开过单,请更换运单!");
							break;
						}
						this.waybillButton.setText(waybillCodeText);
						startPhotoCapture();
						new Thread(new DecryptPhotoTask(waybillCodeText)).start();
					} else {
						// toast提示
						ToastUtils.showToast(this, "扫描的不是有效运单号 !");
					}

				}
				break;
			case 5:
				onDestStationReturn(data);
				break;
			case 6:
				commondeptReturn(data);
				break;
			}
		}
	}

	// Rebuilds picPath from today's date and waybillCodeText and creates the day folder if needed.
	// It then asks a camera app to write the full image there through EXTRA_OUTPUT; the result
	// arrives as request 100. Because the path is recomputed each time, a retake on the same day
	// writes to the same file.
	private void startPhotoCapture() {
		setPhotoPath(new Date(), waybillCodeText);
		File vFile = new File(picPath);
		if (!vFile.exists()) {
			File vFilePath = vFile.getParentFile();
			vFilePath.mkdirs();
		}

		Uri uri = Uri.fromFile(vFile);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 100);
	}

	// Example: waybill code 123 gives the base folder, then waybill_pic, then the date as
	// yyyyMMdd, then 123.jpg, so photos from different days go into different folders.
	private void setPhotoPath(Date date, String wblcode) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String day = format.format(date);
		picPath = FileUtil.baseFile() + "/" + "waybill_pic" + "/" + day + "/"
				+ wblcode + ".jpg";
	}

	// Refills the department spinner with the user's common departments, or with all departure
	// stations when the user has none. Unlike initSpinners, it adds no placeholder.
	public void commondeptReturn(Intent data) {
		List<DictItem> dictList = userDeptService.queryInfoByUserCode(loginInfo.getUserCode());
		if (CollectionUtils.isEmpty(dictList)) {
			try {
				dictList = deptService.queryDepartureStations();
			} catch (ServiceException e) {
				e.printStackTrace();
			}
		}
		SpinnerUtils.setSpinnerValues(this, this.departmentSpinner, dictList);
	}

	// Takes the chosen destination from the "destEntity" extra and shows its name. It offers the
	// transport types valid between the origin effective region and the destination's region,
	// keeping only codes in dictMap and putting the placeholder first. The route check is left to
	// the transport type listener. Missing extras or a missing entity change nothing.
	private void onDestStationReturn(Intent data) {
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			this.destDept = (DestinationEntity) bundle
					.getSerializable("destEntity");
			if (this.destDept != null) {
				this.destDeptEdit.setText(this.destDept.getDeptName());
				String arriveCode = this.transportService
						.queryEffectiveRegionCodeByDeptCode(this.destDept
								.getDeptCode());
				List<String> productList = this.transportService
						.queryTransportType(
								pdaLoginInfo.getStationSaleDeptEffRegion(),
								arriveCode);
				List<DictItem> dictList = new ArrayList<DictItem>();
				if (CollectionUtils.isNotEmpty(productList)) {
					for (String productCode : productList) {
						if (this.dictMap.containsKey(productCode)) {// 空运、偏线、快递不在可选的运输性质里
							dictList.add(this.dictMap.get(productCode));
						}
					}
				}
				dictList.add(0, addNullDictObject());
				SpinnerUtils.setSpinnerValues(this, this.transportTypeSpinner,
						dictList);
			}
		}
	}

	public void onRadioButtonClicked(View view) {
		((RadioButton) view).isChecked();

		switch (view.getId()) {
		default:
			break;
		}
	}

	// Builds the spinner lists that initFromIntent selects from. Departments come from the user
	// code in the properties file, falling back to all departure stations. The pay, take and
	// transport lists are set on their spinners only when at least one real entry survives
	// filtering. dictMap is built last, from the filtered transport list.
	private void initSpinners() {
		this.billDate = new Date();
		// 部门
		this.departureList = this.userDeptService
				.queryInfoByUserCode(PropertiesUtil
						.getProperties("loginInfo.userCode"));
		if (CollectionUtils.isEmpty(this.departureList)) {
			try {
				this.departureList = this.deptService.queryDepartureStations();
			} catch (ServiceException e) {
				e.printStackTrace();
			}
		}
		// The placeholder makes the spinner start with no department, which checkUIData rejects
		// until one is picked.
		this.departureList.add(0, addNullDictObject());
		SpinnerUtils.setSpinnerValues(this, this.departmentSpinner,
				this.departureList);
		// 付款方式
		if (getCanUsePayType() > 0) {
			SpinnerUtils.setSpinnerValues(this, this.payTypeSpinner,
					this.payTypeList);
		}
		// 提货方式
		if (getCanUseTakeType() > 0) {
			SpinnerUtils.setSpinnerValues(this, this.takeTypeSpinner,
					this.takeTypeList);
		}
		// 运输性质
		if (checkCanUseTransType() > 0) {
			SpinnerUtils.setSpinnerValues(this, this.transportTypeSpinner,
					this.transTypeList);
		}

		// 托模
		this.salverList = (ArrayList<DictItem>) this.deptService
				.querySalverOrMembrane();
		SpinnerUtils.setSpinnerValues(this, this.salverSpinner, this.salverList);
		this.salverSpinner.setOnItemSelectedListener(new SalverSelectListener());

		// 运输性质编码映射
		if (CollectionUtils.isNotEmpty(transTypeList)) {
			for (DictItem dict : this.transTypeList) {
				this.dictMap.put(dict.getDictCode(), dict);
			}
		}
	}

	// Transport Type
	public int checkCanUseTransType() {
		// Rebuilds transTypeList from the application's transport dictionary: the placeholder
		// first, then every entry whose name is non-empty and contains none of the three excluded
		// words. It returns the count without the placeholder. For items named A, 空运B and C it
		// returns 2, and the list holds three items.
		int rtn = 0;
		@SuppressWarnings("unchecked")
		List<DictItem> transTypeList = (List<DictItem>) application
				.getAttribute(AppAttributeKey.PDA_TRANS_TYPE);
		this.transTypeList.clear();
		String tem1 = "空运";
		String tem2 = "偏线";
		String tem3 = "快递";
		this.transTypeList.add(0, addNullDictObject());
		for (DictItem dict : transTypeList) {
			String dictName = dict.getDictName();
			if (dictName.equals("")) {
				continue;
			}
			if (dictName.indexOf(tem1) < 0 && dictName.indexOf(tem2) < 0
					&& dictName.indexOf(tem3) < 0) {
				this.transTypeList.add(dict);
				rtn++;
			}
		}
		return rtn;
	}

	// Rebuilds payTypeList with the placeholder plus the dictionary entries coded FC, CH, CT or
	// DT, and returns how many of those were kept. With no dictionary it returns 0 before touching
	// the list.
	public int getCanUsePayType() {
		int rtn = 0;
		@SuppressWarnings("unchecked")
		List<DictItem> list = (List<DictItem>) application
				.getAttribute(AppAttributeKey.SETTLEMENT__PAYMENT_TYPE);
		if (list == null || list.size() == 0) {
			return rtn;
		}
		String fcCode = "FC"; // 到付
		String chCode = "CH"; // 现金
		String ctCode = "CT"; // 月结
		String dtCode = "DT";
		this.payTypeList = new ArrayList<DictItem>();
		this.payTypeList.add(0, addNullDictObject());
		for (int i = 0; i < list.size(); i++) {
			String code = list.get(i).getDictCode();
			if (code.equals(fcCode) || code.equals(chCode)
					|| code.equals(ctCode) || code.equals(dtCode)) {
				this.payTypeList.add(list.get(i));
				rtn++;
			}
		}
		return rtn;
	}

	// The placeholder item. The validations and listeners treat its empty code as nothing
	// selected, while SalverSelectListener recognises it by its display text.
	public DictItem addNullDictObject() {
		DictItem dict = new DictItem();
		dict.setDictCode("");
		dict.setDictName(getResources().getText(R.string.pleaseSelect)
				.toString());
		return dict;
	}

	// Same pattern for take types: the placeholder plus entries coded SELF_PICKUP, DELIVER_NOUP,
	// DELIVER_INGA or DELIVER_UP. It returns 0 without touching the list when the dictionary is
	// missing or empty.
	public int getCanUseTakeType() {
		int rtn = 0;
		@SuppressWarnings("unchecked")
		List<DictItem> list = (List<DictItem>) application
				.getAttribute(AppAttributeKey.PICKUPGOODSHIGHWAYS);
		if (list == null || list.size() == 0) {
			return rtn;
		}
		String selfPickupCode = "SELF_PICKUP"; // 自提
		String deliverNoUpCode = "DELIVER_NOUP";
		String deliverInGaCode = "DELIVER_INGA";
		String deliverUpCode = "DELIVER_UP";
		this.takeTypeList = new ArrayList<DictItem>();
		this.takeTypeList.add(0, addNullDictObject());
		for (int i = 0; i < list.size(); i++) {
			String code = list.get(i).getDictCode();
			if (code.equals(selfPickupCode) || code.equals(deliverNoUpCode)
					|| code.equals(deliverInGaCode)
					|| code.equals(deliverUpCode)) {
				this.takeTypeList.add(list.get(i));
				rtn++;
			}
		}
		return rtn;
	}

	public void initSpinner(Spinner sp, List<SpinnerItem> spinnerItems) {
		DictSpinnerAdapter adapter = new DictSpinnerAdapter(this, spinnerItems);
		sp.setAdapter(adapter);
	}

	/**
	 * 返回方法
	 */
	public void onClickedReturn() {
		ActivityStack.get().finishActivity(this);
	}

	// Runs the route and A/B checks only when a real transport type is selected and the
	// destination field has text; otherwise it returns 0. checkABType runs even after a failed
	// route lookup. A failure therefore also clears the A/B radios and, when there is no route
	// outside same city, the destination field.
	public int checkRouteAndCrgType() {
		int iStatus = 0;
		DictItem dict = (DictItem) transportTypeSpinner.getSelectedItem();// 运输方式
		if (!dict.getDictCode().equals("")) {
			String dept = this.destDeptEdit.getText().toString();
			if (null != dept && dept.length() != 0) {
				selectedTransType = dict.getDictCode();
				iStatus = checkRoute();
				this.checkABType();
				if (1 == iStatus || 2 == iStatus || 3 == iStatus) {

				} else {
					// 走货路由有问题,不能走货
					ToastUtils.showToast(this, "走货路由有问题,不能走货");
				}
			}
		}
		return iStatus;
	}

	/**
	 * 提交
	 */
	public void onClickedSubmit() {
		// Runs only after checkUIData passes, including its package prompt. It starts the photo
		// upload on its own thread and carries on without waiting for it. It then reads the form
		// into a new BillingEntity and opens the next screen.
		if (checkUIData()) {
			uploadPhotos(waybillCodeText);
			Logger.i(TAG, "DriverBillingActivity------>>onClickedSubmit");
			String department = ((DictItem) this.departmentSpinner.getSelectedItem()).getDictCode();
			String waybillCode = this.waybillButton.getText().toString();
			String piece = this.pieceEdit.getText().toString();
			String takeType = ((DictItem) this.takeTypeSpinner.getSelectedItem()).getDictCode();
			String destDeptCode = this.destDept.getDeptCode();
			String transportType = ((DictItem) this.transportTypeSpinner.getSelectedItem()).getDictCode();

			String weightString = this.weightEdit.getText().toString();
			String volumeString = this.volumeEdit.getText().toString();

			String paper = this.paperEdit.getText().toString();
			String wood = this.woodEdit.getText().toString();
			String isGallows = "";
			if (this.gallowsCheck.isChecked()) {
				isGallows = "Y";
			} else {
				isGallows = "N";
			}

			String fibre = this.fibreEdit.getText().toString();

			String salver = this.salverEdit.getText().toString();
			String salverOrMembrane = ((DictItem) this.salverSpinner
					.getSelectedItem()).getDictCode();
			String otherPackageType = this.otherPackageEdit.getText()
					.toString().trim();

			String goodsType = "";
			if (this.typeARadio.isChecked()) {
				goodsType = "A";
			}
			if (this.typeBRadio.isChecked()) {

				goodsType = "B";
			}

			DictItem dict = (DictItem) this.payTypeSpinner.getSelectedItem();
			if (dict != null) {
				String code = dict.getDictCode();

				BillingEntity entity = new BillingEntity();
				// Editing keeps the saved record's id, order code, channel code and customer code.
				// A new billing takes these from the order and gets a fresh UUID. Null order and
				// channel codes become empty strings.
				if (updateFlag) {
					entity.setOrderCode(this.billingEntity.getOrderCode() == null ? ""
							: this.billingEntity.getOrderCode()); // 订单编号
					entity.setChannelCode(this.billingEntity.getChannelCode() == null ? ""
							: this.billingEntity.getChannelCode()); // 渠道码
					entity.setCustomerCode(this.billingEntity.getCustomerCode());
					entity.setId(this.billingEntity.getId());
				} else {
					entity.setOrderCode(this.orderDetail.getOrderCode() == null ? ""
							: this.orderDetail.getOrderCode()); // 订单编号
					entity.setChannelCode(this.orderDetail.getChannelCode() == null ? ""
							: this.orderDetail.getChannelCode()); // 渠道码
					entity.setCustomerCode(this.orderDetail.getCustomerCode());
					entity.setId(UuidUtil.getUUID());
				}
				entity.setBillBeginTm(this.billDate); // 开单时间
				entity.setDepartDeptCode(department); // 部门
				// departureCityInfo is filled by checkRoute, which has run whenever routeStatus is
				// non-zero, as checkUIData requires.
				entity.setDepartureCityName(this.departureCityInfo.getCityName());
				entity.setWblCode(waybillCode); // 运单号
				// piece has already passed StringUtils2.isValidInt in checkUIData.
				entity.setPieces(Integer.parseInt(piece)); // 件数
				entity.setUserCode(PropertiesUtil.getProperties("loginInfo.userCode"));
				entity.setTakeType(takeType); // 提货方式
				entity.setPaidType(code); // 付款方式
				entity.setDestinationCode(destDeptCode);// 目的站
				entity.setDestDept(destDeptCode); // 目的站部门
				entity.setDestFinalFieldCode(this.destDept.getFinaloutfieldCode());// 目的站的外场
																					// 主外场编码
				entity.setTransType(transportType); // 运输方式
				entity.setCargoType(goodsType); // 货物类型（A,B）
				entity.setIfPackage(isGallows); // 是否含架板
				entity.setTruckCode((String) application
						.getAttribute(AppAttributeKey.truckCode));
				entity.setSubmitTime(new Date());
				entity.setScanTime(new Date());
				entity.setScanFlag("1"); // 扫描完成标志
				entity.setDriverName(pdaLoginInfo.getUserEntity().getUserName());
				entity.setRouteCode(this.routeCode);

				ActivityStack.get().addActivity(this);

				// Weight and volumes are recorded only for cash; other pay types store weight
				// "0.0" and volume 0.0. The box, shelf and net volumes are parsed only when
				// non-blank, because the order path sets them to empty strings.
				if (code.equals(PAY_CASH_CODE)) { // 现金
					entity.setWeight(weightString); // 重量
					if(StringUtils2.isNotBlank(this.volumeEntity.getWoodBoxV())){
						entity.setBoxVolume(Double.parseDouble(this.volumeEntity.getWoodBoxV())); // 木箱体积
					}
					if(StringUtils2.isNotBlank(this.volumeEntity.getWoodShelfV())){
						entity.setGallowsVolume(Double.parseDouble(this.volumeEntity.getWoodShelfV())); // 木托体积(架板体积)
					}
					if(StringUtils2.isNotBlank(this.volumeEntity.getVolume())){
						entity.setVolume(Double.parseDouble(this.volumeEntity.getVolume()));
					}
					// For cash, volumeString has already passed StringUtils2.isValidDouble in
					// checkUIData.
					entity.setCountVolume(Double.parseDouble(volumeString)); // 体积
					entity.setVolumeSize(this.volumeEntity.getUploadDeteil());
					entity.setBoxVolumeSize(this.volumeEntity.getUploadBoxDetail()); // 木箱体积详情
					entity.setGallowsVolumeSize(this.volumeEntity.getUploadShelDetail()); // 木托体积详情(架板体积)
					
				} else {
					entity.setWeight("0.0");
					entity.setCountVolume(0.0);
				}

				// Builds the six-field package string that fillPackageType reads back:
				// paper|wood|fibre|membrane|pallet|other, with each blank field written as 0.
				// Example: paper 2 and salverEdit 5 with salver selected, the rest blank, gives
				// 2|0|0|0|5|0. With membrane selected, the same count goes into the fourth field
				// instead.
				StringBuffer buffer = new StringBuffer();
				// 包括 纸，木头，纤维，托模，其他
				if (StringUtils2.isBlank(paper)) {
					buffer.append("0");
				} else {
					buffer.append(paper);
				}
				buffer.append("|");

				if (StringUtils2.isBlank(wood)) {
					buffer.append("0");
				} else {
					buffer.append(wood);
				}
				buffer.append("|");

				if (StringUtils2.isBlank(fibre)) {
					buffer.append("0");
				} else {
					buffer.append(fibre);
				}

				buffer.append("|");
				String tuoMo = this.salverEdit.getText().toString();

				if (tuoMo != null && tuoMo.length() != 0) {
					if ("salver".equals(salverOrMembrane)) {
						buffer.append("0");
						buffer.append("|");
						buffer.append(salver);
						buffer.append("|");
					} else if ("membrane".equals(salverOrMembrane)) {
						buffer.append(salver);
						buffer.append("|");
						buffer.append("0");
						buffer.append("|");
					}
				} else {
					buffer.append("0");
					buffer.append("|");
					buffer.append("0");
					buffer.append("|");
				}
				// An empty other field becomes 0, so the string ends with a value rather than a
				// separator.
				if (otherPackageType.length() == 0) {
					otherPackageType = "0";
				}
				if (StringUtils2.isNotBlank(otherPackageType)) {
					buffer.append(otherPackageType);
				}

				entity.setWrapType(buffer.toString()); // 包装类型

				// Cash goes to CalculateActivity and every other pay type goes to
				// PrintLabelActivity; both receive the entity and the destination.
				if (!StringUtils2.isBlank(code)) {
					Intent intent;
					if (code.equals(PAY_CASH_CODE)) {
						intent = new Intent(this, CalculateActivity.class);
					} else {
						intent = new Intent(this, PrintLabelActivity.class);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("BillingEntity", entity);
					bundle.putSerializable("destEntity", this.destDept);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}// End if
		}
	}

	// Checks in this order and stops at the first failure with a toast: A/B class when required,
	// department, pieces as an integer, take type, pay type, destination, transport type, weight
	// and volume for cash, route status, at least one package field, waybill number. Even when all
	// of these pass, it returns false while the package dialog is raised.
	public boolean checkUIData() {
		String strWaybillCode = this.waybillButton.getText()
				.toString(); // 运单号
		String strPiece = this.pieceEdit.getText().toString(); // 件数
		String strPaper = this.paperEdit.getText().toString();
		String strWood = this.woodEdit.getText().toString();
		String strFibre = this.fibreEdit.getText().toString();
		String strSalverOrMembrane = this.salverEdit.getText().toString();

		String strOtherPackage = this.otherPackageEdit.getText().toString();

		String strDestDept = this.destDeptEdit.getText().toString(); // 目的站
		String strWeight = this.weightEdit.getText().toString(); // 重量
		String strVolume = this.volumeEdit.getText().toString(); // 体积
		DictItem dictDepartment = (DictItem) departmentSpinner.getSelectedItem();// 部门
		DictItem dictTkeType = (DictItem) takeTypeSpinner.getSelectedItem(); // 提货方式
		DictItem dictPayType = (DictItem) payTypeSpinner.getSelectedItem(); // 付款方式
		DictItem dictTransportType = (DictItem) transportTypeSpinner
				.getSelectedItem(); // 运输方式

		if (abRequired && !this.typeARadio.isChecked()
				&& !this.typeBRadio.isChecked()) // AB类型
		{
			ToastUtils.showToast(this, "请选择AB货类型！");
			return false;
		}

		if (dictDepartment == null
				|| StringUtils2.isBlank(dictDepartment.getDictCode())) {
			ToastUtils.showToast(this, "出发部门不能为空！");
			return false;
		}
		if (StringUtils2.isBlank(strPiece)) {
			ToastUtils.showToast(this, "件数不能为空！");
			return false;
		} else {
			if (!StringUtils2.isValidInt(strPiece)) {
				ToastUtils.showToast(this, "输入的件数有误，请重新输入");
				return false;
			}
		}

		// 提货方式
		if (dictTkeType == null
				|| StringUtils2.isBlank(dictTkeType.getDictCode())) {
			ToastUtils.showToast(this, "提货方式不能为空！");
			return false;
		}

		// 付款方式
		if (dictPayType == null
				|| StringUtils2.isBlank(dictPayType.getDictCode())) {
			ToastUtils.showToast(this, "付款方式不能为空！");
			return false;
		}

		if (StringUtils2.isBlank(strDestDept)) {
			ToastUtils.showToast(this, "目的站不能为空！");
			return false;
		}

		if (StringUtils2.isBlank(dictTransportType.getDictCode())) {
			ToastUtils.showToast(this, "运输性质不能为空！");
			return false;
		}

		if (dictPayType.getDictCode().equals(PAY_CASH_CODE)) {
			if (StringUtils2.isBlank(strWeight)) {
				ToastUtils.showToast(this, "重量不能为空！");
				return false;
			} else {
				// A weight error is shown on the field itself through setError instead of a toast.
				if (!NumberUtil.matchesNumber(strWeight)) {
					this.weightEdit.setError("输入的重量有误，请重新输入");
					return false;
				}
			}
			if (StringUtils2.isBlank(strVolume)) {
				ToastUtils.showToast(this, "体积不能为空！");
				return false;
			} else {
				if (!StringUtils2.isValidDouble(strVolume)) {
					ToastUtils.showToast(this, "输入的体积有误，请重新输入");
					return false;
				}
			}
		}

		if (this.routeStatus == 0) { // 校验路由是否有效
			ToastUtils.showToast(this, "请重新选择运输性质 !");
			return false;
		}

		if (StringUtils2.isBlank(strPaper) && StringUtils2.isBlank(strWood)
				&& StringUtils2.isBlank(strFibre)
				&& StringUtils2.isBlank(strSalverOrMembrane)
				&& StringUtils2.isBlank(strOtherPackage)) {
			ToastUtils.showToast(this, "包装类型不能为空！");
			return false;
		}

		// The scan prompt text counts as no waybill number.
		if (strWaybillCode.equals(getText(R.string.driver_billing_open_barcode_scanning))
				|| StringUtils2.isBlank(strWaybillCode)) {
			ToastUtils.showToast(this, "运单号不能为空");
			return false;
		}

		// After the user answers no in the package dialog, the flag lets this one call pass and is
		// then cleared.
		if (ignoreWrapPrompt) {
			ignoreWrapPrompt = false;
			return true;
		} else {
			return !showPakeageType();
		}
	}

	// Compares the order's package description with the form. A dialog asks whether to edit again
	// when the description mentions 纸, 木 or 纤 and the paper, wood or fibre field is empty. It also
	// asks when the description mentions 托 or 膜 and salverEdit is empty. The method returns true
	// when it shows the dialog, which blocks the current submission. Answering yes resets the
	// bypass flag; answering no sets it and resubmits, so checkUIData skips this step once.
	public boolean showPakeageType() {
		if (orderDetail != null) {
			String strPaper = paperEdit.getText().toString();
			String strWood = woodEdit.getText().toString();
			String strFibre = fibreEdit.getText().toString();

			String strSalverOrMembrane = salverEdit.getText().toString();

			boolean isShow = false;
			String orderWrapType = orderDetail.getWrapType();
			if (StringUtils2.isNotBlank(orderWrapType)) {
				if (-1 != orderWrapType.indexOf("纸") && StringUtils2.isBlank(strPaper)) {
					isShow = true;
					// The flag is raised as soon as a mismatch is found, so if the dialog is
					// closed without an answer, the next submission skips the prompt.
					ignoreWrapPrompt = true;
				}
				if (-1 != orderWrapType.indexOf("木") && StringUtils2.isBlank(strWood)) {
					isShow = true;
					ignoreWrapPrompt = true;
				}
				if (-1 != orderWrapType.indexOf("纤")
						&& StringUtils2.isBlank(strFibre)) {
					isShow = true;
					ignoreWrapPrompt = true;
				}

				if ((-1 != orderWrapType.indexOf("托") || -1 != orderWrapType.indexOf("膜"))
						&& StringUtils2.isBlank(strSalverOrMembrane)) {
					isShow = true;
					ignoreWrapPrompt = true;
				}
			}
			if (isShow) {
				String msgTitle = String
						.format("网单包装类型为：%s，\n是否需要重新编辑包装类型？", orderWrapType);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(msgTitle);
				builder.setTitle("系统提示：");
				builder.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								ignoreWrapPrompt = false;
							}
						});
				builder.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								ignoreWrapPrompt = true;
								onClickedSubmit();
							}
						});
				builder.create().show();
				return true;
			}
		}
		return false;
	}

	// Launched with request 6; the result is handled through result code 6 in onActivityResult.
	public void setCommonUseDeptBtn() {
		Intent intent = new Intent(this, CommonUseDeptActivity.class);
		startActivityForResult(intent, 6);
	}

	/**
	 * 按钮事件
	 */
	public void onClickedListener(View view) {
		// Handles button clicks by view id. The calculators are launched with request codes 3 and
		// 2, but their results are dispatched by the result codes they return.
		switch (view.getId()) {
		case R.id.driver_billing_return:
			onClickedReturn();
			break;
		case R.id.driver_billing_submit:
			onClickedSubmit();
			break;
		case R.id.driver_billing_setbtn:
			setCommonUseDeptBtn();
			break;
		// 查找按钮
		case R.id.driver_billing_searchbtn:
			onClickedSearch();
			break;
		case R.id.driver_billing_calculatorW:
			Intent weightIntent = new Intent(this, WeightCalculatorActivity.class);
			startActivityForResult(weightIntent, 3);
			break;
		case R.id.driver_billing_calculatorV:
			Intent intent = new Intent(this, VolumeCalculatorActivity.class);
			startActivityForResult(intent, 2);
			break;
		}
	}

	// Destination search needs a take type and a departure department first. The take type item is
	// passed to DestinationStationActivity under "dict", and the chosen destination comes back
	// through result code 5.
	public void onClickedSearch() {
		Logger.i(TAG, "DriverBillingActivity----->>onClickedSearch");
		DictItem dicTake = (DictItem) this.takeTypeSpinner.getSelectedItem();// 提货方式
		DictItem dicDept = (DictItem) this.departmentSpinner.getSelectedItem();

		if (dicTake == null || dicTake.getDictCode() == "") {
			ToastUtils.showToast(this, "请先选择提货方式 !");
			return;
		}
		if (dicDept == null || dicDept.getDictCode() == "") {
			ToastUtils.showToast(this, "请先选择出发部门 !");
			return;
		}
		Intent intent = new Intent(this, DestinationStationActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("dict", dicTake);
		intent.putExtras(bundle);
		startActivityForResult(intent, 5);

	}

	/***
	 * 现金付款时允许录入重量和体积
	 * 
	 */
	public void checkPayType() {
		// 首次触发的选择事件不处理
		if (payTypeSelectCount == 0) {
			payTypeSelectCount++;// 只有第一次不执行此方法
		} else {
			// Cash enables weight entry and both calculators and labels the button as the next
			// step. Any other non-blank code disables them, empties weight and volume and labels
			// the button as save. A placeholder selection changes nothing.
			DictItem dict = (DictItem) this.payTypeSpinner.getSelectedItem();
			if (dict != null) {
				String code = dict.getDictCode();
				if (!StringUtils2.isBlank(code)) {
					if (code.equals("CH")) {
						this.submitButton.setText("下一步");
						this.calculatorWButton.setEnabled(true);
						this.weightEdit.setEnabled(true);
						this.calculatorVButton.setEnabled(true);
					} else {
						this.submitButton.setText("保存");
						this.calculatorWButton.setEnabled(false);
						this.weightEdit.setEnabled(false);
						this.weightEdit.setText("");
						this.calculatorVButton.setEnabled(false);
						this.volumeEdit.setText("");
					}
				}
			}
		}
	}

	// Splits the photo at picPath into 10 KiB blocks (10 * 1024 = 10240 bytes) with FileSeparator.
	// It then walks the block files for this waybill code and, for each non-zero block number,
	// fills an UploadBlockEntity with id, MD5, block number, count, parent MD5 and size.
	// Looper.prepare is needed because toasts are shown from this background thread.
	private void uploadPhotos(final String wblcode) {
		new Thread() {
			public void run() {
				FileSeparator separator = new FileSeparator();
				if (separator.separatorFile(picPath, 10 * 1024L)) {
					System.out.println("文件折分成功！");
				} else {
					System.out.println("文件折分失败！");
				}
				Looper.prepare();
				String text = "";
				try {
					Logger.i(TAG, "upload Thread Begin....");
					long t1 = System.currentTimeMillis();

					UploadBlockEntity entity = new UploadBlockEntity();
					List<String> wblPath = UploadFileUtil
							.getUploadFilePathArray(wblcode);
					int blockSum = wblPath.size();
					for (String path : wblPath) {

						int blockNum = UploadFileUtil.getFileNum(path);
						if (blockNum != 0) {
							entity.setId(UuidUtil.getUUID());
							entity.setMd5(Md5Util.getMD5(path));
							entity.setWblcode(wblcode);
							entity.setBlockNums(blockNum);
							entity.setBlockSum(blockSum - 1);
							entity.setParentMD5(Md5Util.getMD5(picPath));
							entity.setFilesize(UploadFileUtil.getFileSize(path));
							entity.setFiletype("jpg");

							long t2 = System.currentTimeMillis();
							if ("200".equals(text)) {
								Logger.i(TAG, "上传图片 " + path + "成功,"
										+ "耗时：" + (t2 - t1) + "毫秒");
								text = "上传图片 " + path + "成功," + "图片大小"
										+ ""
										+ "耗时：" + (t2 - t1) + "毫秒";
								ToastUtils.showToast(
										ExpressApplication.getInstance(), text);
							} else {
								Logger.e(TAG, text);
								ToastUtils.showToast(
										ExpressApplication.getInstance(), text);
							}
						}
					}
				} catch (Exception e) {
					ToastUtils.showToast(ExpressApplication.getInstance(), text);
					e.printStackTrace();
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}

	// Reruns the route and A/B checks each time the user changes the transport type after the
	// first callback.
	class TransTypeSelectListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (transTypeSelectCount == 0) {
				transTypeSelectCount++;// 只有第一次不执行此方法: 画面初始化时已查过路由, 再查会清掉已开单的货物类型
			} else {
				routeStatus = checkRouteAndCrgType();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	// Works on the file at the base folder, waybill_pic, code.jpg, with no day folder, unlike
	// setPhotoPath. When the file exists, its bytes are run through DesCrypto and written back to
	// the same path; otherwise nothing happens.
	class DecryptPhotoTask implements Runnable {
		private String waybillCode = null;

		public DecryptPhotoTask(String wblcode) {
			this.waybillCode = wblcode;
		}

		@Override
		public void run() {
			if (this.waybillCode != null) {
				decryptPicture(this.waybillCode);
			}
		}

		private void decryptPicture(String wblcode) {
			String picPath = FileUtil.baseFile() + "/" + "waybill_pic" + "/"
					+ wblcode + ".jpg";
			File f = new File(picPath);
			if (f.exists()) {

				byte[] data = FileIoUtil.loadFile2Bytes(picPath);
				byte[] rtnData = null;
				try {
					rtnData = DesCrypto.desCrypto(data, "YOUR_DES_KEY");
				} catch (Exception e) {
					e.printStackTrace();
				}
				FileIoUtil.saveFileByBytes(rtnData, picPath);
			}
		}
	}

	// Every selection goes to checkPayType, which itself ignores its first call.
	class PayTypeSelectListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			checkPayType();

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	/**
	 * 点击托盘下拉框事件监听类
	 * 
	 */
	class SalverSelectListener implements AdapterView.OnItemSelectedListener {

		/**
		 * Mirrors the pallet or membrane choice into salverValueText. It shows the selected item's
		 * text, or nothing when the placeholder is selected, recognised by its display text.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			String select = salverSpinner.getSelectedItem().toString();
			if (!getResources().getText(R.string.pleaseSelect).equals(select)) {
				salverValueText.setText(select);
			} else {
				salverValueText.setText("");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * 提货方式下拉框事件监听
	 * 
	 */
	class TakeTypeSelectListener implements AdapterView.OnItemSelectedListener {
		/**
		 * After the first callback, changing the take type empties the destination and the
		 * transport list if a destination was set, because the destination search takes the take
		 * type as its input.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (takeTypeSelectCount == 0) {
				takeTypeSelectCount++;// 只有第一次不执行此方法
			} else {
				String destDept = destDeptEdit.getText().toString();
				if (StringUtils2.isNotBlank(destDept)) {
					destDeptEdit.setText("");
					SpinnerUtils.setSpinnerValues(DriverBillingActivity.this,
							transportTypeSpinner, new ArrayList<DictItem>());
				}

			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * 扫描运单号监听类
	 * 
	 */
	class ScanClickListener implements View.OnClickListener {

		/**
		 * Opens the scanner with photo off under request 4; the scanned code comes back through
		 * result code 4 under "barCode".
		 */
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DriverBillingActivity.this,
					ScanCameraActivity.class);
			intent.putExtra("photo", false);
			startActivityForResult(intent, 4);
		}
	}
}
