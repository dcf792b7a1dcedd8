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

-- accept

-- delivery

-- query
-- Base data of the query screens (columns named as the beans' properties): package types,
-- value-added services, prohibited goods.
CREATE TABLE IF NOT EXISTS t_package_type (packType TEXT, price TEXT, remark TEXT);
CREATE TABLE IF NOT EXISTS t_add_service (name TEXT, price TEXT, remark TEXT);
CREATE TABLE IF NOT EXISTS t_prohibited_goods (danname TEXT, dantype TEXT, dnalevel TEXT);
-- Big customers' labels fetched for printing; printFlag Y once printed.
CREATE TABLE IF NOT EXISTS t_big_customer_label (
	customerLableNum TEXT PRIMARY KEY,
	wblCode TEXT,
	arriveStoreNUM TEXT,
	pieces TEXT,
	printFlag TEXT
);

-- ewaybill
-- Scan tasks (finishTime set when submitted), their waybills and scanned labels.
CREATE TABLE IF NOT EXISTS t_eway_task (
	taskCode TEXT PRIMARY KEY,
	deptCode TEXT,
	deptName TEXT,
	createTime TEXT,
	finishTime TEXT
);
CREATE TABLE IF NOT EXISTS t_eway_waybill (
	taskCode TEXT,
	wblCode TEXT,
	pieces INTEGER DEFAULT 0,
	totalPieces TEXT,
	weight REAL DEFAULT 0,
	volume REAL DEFAULT 0,
	largeUpstairs TEXT,
	PRIMARY KEY (taskCode, wblCode)
);
CREATE TABLE IF NOT EXISTS t_eway_label (
	taskCode TEXT,
	labelCode TEXT,
	wblCode TEXT,
	scanTime TEXT,
	PRIMARY KEY (taskCode, labelCode)
);
-- Label data of submitted waybills; printNum lists the printed pieces as ",1,3,", printStatus "ed" when all are.
CREATE TABLE IF NOT EXISTS t_eway_print (
	wblCode TEXT PRIMARY KEY,
	totalPieces TEXT,
	isFocusReceiving TEXT,
	takeType TEXT,
	transType TEXT,
	packageType TEXT,
	destinationName TEXT,
	arriveOutfieldName TEXT,
	originateCityName TEXT,
	destinationStationName TEXT,
	customerPickupOrgCode TEXT,
	routeLocationMsg TEXT,
	creationTime TEXT,
	printNum TEXT,
	printStatus TEXT
);

-- system
