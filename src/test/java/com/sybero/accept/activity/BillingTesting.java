package com.sybero.accept.activity;

import static stub.server.SharedOperations.addDict;
import static stub.server.SharedOperations.addRegion;
import static stub.server.SharedOperations.row;

import com.sybero.CourierTesting;

import stub.server.ServerState;

/** Pick-up billing tests' base: driver D001 of 上海徐汇营业部 (DEP1) ships to 北京朝阳营业部 (DST1) over route RT1; DST2 has no route. */
abstract class BillingTesting extends CourierTesting {

	/** Base data of the billing screens, then the driver's login through the login screen (dictionaries loaded). */
	protected void loginDriver() throws InterruptedException {
		// D001 leaves from DEP1 and its out-field F_SH, in region R_SH.
		ServerState.User user = server.state.addUser("D001", "pwD001", "张司机", "DEP1", "上海徐汇营业部");
		user.sourceStationSaleDept = "DEP1";
		user.departureFieldCode = "F_SH";
		user.stationSaleDeptEffRegion = "R_SH";
		// Regions chain by parent code: 110105 to 110100 to 110000.
		addRegion(server, "310000", "上海", null);
		addRegion(server, "310100", "上海市", "310000");
		addRegion(server, "110000", "北京", null);
		addRegion(server, "110100", "北京市", "110000");
		addRegion(server, "110105", "朝阳区", "110100");
		server.state.addBaseData("t_base_dept", row("dept_code", "DEP1", "dept_name", "上海徐汇营业部", "city_code", "310100", "is_departure", "Y", "finaloutfield_code", "F_SH"));
		server.state.addBaseData("t_base_dept", row("dept_code", "DEP2", "dept_name", "上海闵行营业部", "city_code", "310100", "is_departure", "Y", "finaloutfield_code", "F_SH"));
		// F_SH and F_BJ are the out-fields (外场), with dept_no 021 and 010.
		server.state.addBaseData("t_base_dept", row("dept_code", "F_SH", "dept_name", "上海外场", "dept_no", "021", "city_code", "310100"));
		server.state.addBaseData("t_base_dept", row("dept_code", "F_BJ", "dept_name", "北京外场", "dept_no", "010", "city_code", "110100"));
		server.state.addBaseData("t_base_dept", row("dept_code", "DST1", "dept_name", "北京朝阳营业部", "dept_no", "0105", "province_code", "110000",
				"city_code", "110100", "county_code", "110105", "take_types", "SELF_PICKUP,DELIVER_UP", "pickarea", "朝阳全区", "finaloutfield_code", "F_BJ"));
		// DST2 is in R_BJ like DST1 but has no route.
		server.state.addBaseData("t_base_dept", row("dept_code", "DST2", "dept_name", "北京海淀营业部", "city_code", "110100", "finaloutfield_code", "F_BJ"));
		server.state.addBaseData("t_base_effective_region", row("dept_code", "DST1", "region_code", "R_BJ"));
		server.state.addBaseData("t_base_effective_region", row("dept_code", "DST2", "region_code", "R_BJ"));
		// Product FLF runs from region R_SH to R_BJ.
		server.state.addBaseData("t_base_product_region", row("start_region", "R_SH", "arrive_region", "R_BJ", "product_code", "FLF"));
		// RT1 runs DEP1 to DST1 in two legs: seq 1 from F_SH to F_BJ, seq 2 from F_BJ to DST1.
		server.state.addBaseData("t_base_route", row("route_code", "RT1", "trans_type", "FLF", "start_code", "DEP1", "dest_code", "DST1"));
		server.state.addBaseData("t_base_route_line", row("route_code", "RT1", "seq", "1", "depart_code", "F_SH", "dest_code", "F_BJ"));
		server.state.addBaseData("t_base_route_line", row("route_code", "RT1", "seq", "2", "depart_code", "F_BJ", "dest_code", "DST1"));
		addDict(server, "PDA_TRANS_TYPE", "FLF", "精准卡航");
		addDict(server, "PDA_TRANS_TYPE", "AF", "精准空运");
		addDict(server, "SETTLEMENT__PAYMENT_TYPE", "CH", "现金");
		addDict(server, "SETTLEMENT__PAYMENT_TYPE", "FC", "到付");
		addDict(server, "PICKUPGOODSHIGHWAYS", "SELF_PICKUP", "自提");
		addDict(server, "PICKUPGOODSHIGHWAYS", "DELIVER_UP", "送货上楼");
		addDict(server, "REFUNDTYPE", "R1", "即日退");
		addDict(server, "RETURNBILLTYPE", "ORIGINAL", "原件返单");
		media(null);
		// The login comes last so it loads all the base data above.
		login("D001");
	}
}
