-- Every table of the app's database (DatabaseHelper runs this on open; TableUpdater adds new columns).
-- One statement per ';', CREATE TABLE IF NOT EXISTS only; each module adds its tables in its section.

-- core
-- Requests kept by NetworkService.postDataByaSync until the background upload sends them.
CREATE TABLE IF NOT EXISTS t_async_request (
	id TEXT PRIMARY KEY,
	operate_code TEXT NOT NULL,
	request_json TEXT,
	create_time TEXT
);

-- shared
-- Base data (loaded at login by SYS_04, read by BaseInfoDao and DepartureService): dictionaries
-- by code type (PDA_TRANS_TYPE, BSE_GOODS_TYPE, PACKAGE_TYPE, PKP_SIGN_SITUATION ...).
CREATE TABLE IF NOT EXISTS t_base_dict (
	code_type TEXT NOT NULL,
	dict_code TEXT NOT NULL,
	dict_name TEXT,
	sort_no INTEGER
);

-- Provinces (no parent), their cities and the cities' counties.
CREATE TABLE IF NOT EXISTS t_base_region (
	region_code TEXT PRIMARY KEY,
	region_name TEXT,
	parent_code TEXT
);

-- Departments and outfields (transfer fields); take_types is a comma list (SELF_PICKUP,DELIVER_UP ...),
-- is_departure 'Y' for a department goods can leave from.
CREATE TABLE IF NOT EXISTS t_base_dept (
	dept_code TEXT PRIMARY KEY,
	dept_name TEXT,
	dept_no TEXT,
	dept_address TEXT,
	principal_name TEXT,
	phone_and_fax TEXT,
	province_code TEXT,
	city_code TEXT,
	county_code TEXT,
	pickarea TEXT,
	deliverare TEXT,
	take_types TEXT,
	is_departure TEXT,
	finaloutfield_code TEXT,
	start_flag TEXT
);

-- The goods area of a department's goods in an outfield.
CREATE TABLE IF NOT EXISTS t_base_field_store (
	field_code TEXT NOT NULL,
	dept_code TEXT NOT NULL,
	goods_area_code TEXT
);

-- The hops (seq 1, 2 ...) of a transport route: from an outfield and its store to the next.
CREATE TABLE IF NOT EXISTS t_base_route_line (
	route_code TEXT NOT NULL,
	seq INTEGER,
	depart_code TEXT,
	depart_store TEXT,
	dest_code TEXT,
	asterisk_code TEXT
);

-- A user's common departments (UserDeptService).
CREATE TABLE IF NOT EXISTS t_user_dept (
	user_code TEXT NOT NULL,
	dept_code TEXT NOT NULL,
	dept_name TEXT,
	PRIMARY KEY (user_code, dept_code)
);

-- Exception feedbacks waiting to be sent by AsyncInitService (OCB_04).
CREATE TABLE IF NOT EXISTS t_exception_feedback (
	id TEXT PRIMARY KEY,
	detail TEXT,
	create_time TEXT
);

-- The paired Bluetooth printer (DataManager).
CREATE TABLE IF NOT EXISTS t_bluetooth (
	address TEXT PRIMARY KEY,
	name TEXT,
	status TEXT
);

-- Push notices (DataManager); status 0 new, 1 read.
CREATE TABLE IF NOT EXISTS t_push_message (
	uuid TEXT PRIMARY KEY,
	title TEXT,
	content TEXT,
	status INTEGER,
	push_date TEXT
);

-- Mobile data used per day ("yyyy-MM-dd"), in bytes (FlowStatisticsDao).
CREATE TABLE IF NOT EXISTS t_flow_statistics (
	t_time TEXT PRIMARY KEY,
	t_total INTEGER
);

-- accept
-- Pick-up orders the server sent down (OrderService, ACCT_01) as JSON, with what the driver did:
-- order_status NEW to pick up, WAYBILL accepted or billed, PICKUP_FAILURE or AGAIN_PICKUP returned.
CREATE TABLE IF NOT EXISTS t_acct_order (
	order_code TEXT PRIMARY KEY,
	order_json TEXT,
	order_status TEXT,
	reminder_count INTEGER,
	is_read TEXT,
	is_need_msg TEXT,
	gg_return TEXT,
	is_click_finished TEXT,
	return_reason TEXT,
	return_time TEXT,
	remark TEXT,
	create_time TEXT
);
-- Waybills billed on the device (BillingService), billing_json a BillingEntity; has_finish Y once
-- the pick-up they belong to was finished (ACCT_09).
CREATE TABLE IF NOT EXISTS t_acct_billing (
	wbl_code TEXT PRIMARY KEY,
	id TEXT,
	order_code TEXT,
	billing_json TEXT,
	has_finish TEXT,
	submit_time TEXT
);
-- Labels printed for the billed waybills, kept for reprinting; label_json a ReprintEntity.
CREATE TABLE IF NOT EXISTS t_acct_label (
	wbl_code TEXT PRIMARY KEY,
	label_json TEXT,
	create_time TEXT
);
-- Base data (SYS_04) of the billing screens (regions and route hops are in the shared section):
-- departments' effective regions and the products sold between two of them; product levels;
-- routes from a department or outfield to another for a product; the outfield-to-destination
-- pairs whose goods must be typed A or B.
CREATE TABLE IF NOT EXISTS t_base_effective_region (dept_code TEXT PRIMARY KEY, region_code TEXT);
CREATE TABLE IF NOT EXISTS t_base_product_region (start_region TEXT, arrive_region TEXT, product_code TEXT);
CREATE TABLE IF NOT EXISTS t_base_product (product_code TEXT PRIMARY KEY, parent_code TEXT);
CREATE TABLE IF NOT EXISTS t_base_route (route_code TEXT PRIMARY KEY, trans_type TEXT, start_code TEXT, dest_code TEXT);
CREATE TABLE IF NOT EXISTS t_base_ab_type (start_code TEXT, dest_code TEXT, trans_type TEXT);

-- Image billing (ImageBillingService): a row per piece of a waybill's zipped photo, info_json the
-- billing (FileInfoEntity); status 0 waiting for upload, 1 uploaded, 2 recalled or returned.
CREATE TABLE IF NOT EXISTS T_ANDROID_UPLOADFILEINFO (
	wblcode TEXT NOT NULL,
	block_num INTEGER NOT NULL,
	block_sum INTEGER,
	fpath TEXT,
	user_code TEXT,
	ordercode TEXT,
	info_json TEXT,
	status INTEGER DEFAULT 0,
	CREATE_TIME TEXT,
	PRIMARY KEY (wblcode, block_num)
);
-- Labels of the image-billed waybills (PrintLabelService): status 待录入 until the server has entered
-- the waybill, then 待打印, 已打印 once printed.
CREATE TABLE IF NOT EXISTS t_label_print (
	wblcode TEXT PRIMARY KEY,
	user_code TEXT,
	pieces INTEGER DEFAULT 0,
	status TEXT,
	create_time TEXT
);
-- Details of the entered waybills (PrintListService, WICS_03), detail_json a WaybillDetail.
CREATE TABLE IF NOT EXISTS t_waybill_detail (
	wblcode TEXT PRIMARY KEY,
	detail_json TEXT,
	create_time TEXT
);
-- Image billings the server returned (ImgBackDao, push message RETURN), back_json an ImgBackEntity.
CREATE TABLE IF NOT EXISTS t_img_back (
	wblcode TEXT PRIMARY KEY,
	back_json TEXT,
	create_time TEXT
);

-- delivery
-- The driver's delivery tasks (DeliveryTaskService, DERY_01): status 0 undelivered, 1 signed by ticket,
-- 2 signed by piece, 3 exception sign, 4 sent back; is_need_msg 'Y' once the SMS notice went out.
CREATE TABLE IF NOT EXISTS t_delivery_task (
	arrive_sheet_no TEXT PRIMARY KEY,
	wbl_code TEXT,
	user_code TEXT,
	dery_date TEXT,
	status INTEGER NOT NULL DEFAULT 0,
	is_need_msg TEXT,
	detail_json TEXT
);
-- Signs the server took (SignService, DERY_02..05).
CREATE TABLE IF NOT EXISTS t_sign_record (
	id TEXT PRIMARY KEY,
	operate_code TEXT,
	arrive_sheet_no TEXT,
	wbl_code TEXT,
	user_code TEXT,
	sign_time TEXT,
	record_json TEXT
);
-- Photo paths of an exception sign's ten slots, kept until it is signed.
CREATE TABLE IF NOT EXISTS t_sign_photo (
	wbl_code TEXT PRIMARY KEY,
	paths_json TEXT
);

-- query
-- Base data (SYS_04) of the query screens: package types and value-added services with their
-- prices, prohibited goods.
CREATE TABLE IF NOT EXISTS t_base_package_type (pack_type TEXT, price TEXT, remark TEXT);
CREATE TABLE IF NOT EXISTS t_base_add_service (name TEXT, price TEXT, remark TEXT);
CREATE TABLE IF NOT EXISTS t_base_prohibited_goods (danname TEXT, dantype TEXT, dnalevel TEXT);
-- Big customers' labels fetched for printing (QRY_02); print_flag Y once printed.
CREATE TABLE IF NOT EXISTS t_big_customer_label (
	customer_lable_num TEXT PRIMARY KEY,
	wbl_code TEXT,
	arrive_store_num TEXT,
	pieces TEXT,
	print_flag TEXT
);

-- ewaybill
-- Scan tasks (finish_time set when submitted), their waybills and scanned labels.
CREATE TABLE IF NOT EXISTS t_eway_task (
	task_code TEXT PRIMARY KEY,
	dept_code TEXT,
	dept_name TEXT,
	create_time TEXT,
	finish_time TEXT
);
CREATE TABLE IF NOT EXISTS t_eway_waybill (
	task_code TEXT,
	wbl_code TEXT,
	pieces INTEGER DEFAULT 0,
	total_pieces TEXT,
	weight REAL DEFAULT 0,
	volume REAL DEFAULT 0,
	large_upstairs TEXT,
	PRIMARY KEY (task_code, wbl_code)
);
CREATE TABLE IF NOT EXISTS t_eway_label (
	task_code TEXT,
	label_code TEXT,
	wbl_code TEXT,
	scan_time TEXT,
	PRIMARY KEY (task_code, label_code)
);
-- Label data of submitted waybills (EWAY_02); print_num lists the printed pieces as ",1,3,",
-- print_status is "ed" once all are.
CREATE TABLE IF NOT EXISTS t_eway_print (
	wbl_code TEXT PRIMARY KEY,
	total_pieces TEXT,
	is_focus_receiving TEXT,
	take_type TEXT,
	trans_type TEXT,
	package_type TEXT,
	destination_name TEXT,
	arrive_outfield_name TEXT,
	originate_city_name TEXT,
	destination_station_name TEXT,
	customer_pickup_org_code TEXT,
	route_location_msg TEXT,
	creation_time TEXT,
	print_num TEXT,
	print_status TEXT
);

-- system
-- Customer addresses collected on the device (GpsLocator): one row per collection of a bill (order
-- or waybill number), address_type LD_PK pick-up or LD_DE delivery; a bill collected here no longer
-- shows among the addresses to collect.
CREATE TABLE IF NOT EXISTS t_address_collect (
	id TEXT PRIMARY KEY,
	bill_no TEXT NOT NULL,
	arri_no TEXT,
	address_type TEXT,
	gps_latitude TEXT,
	gps_longitude TEXT,
	collect_time TEXT,
	user_code TEXT
);
