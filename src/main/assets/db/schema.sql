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

-- ewaybill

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
