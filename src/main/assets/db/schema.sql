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
