package com.sybero.accept.activity;

import static org.robolectric.Shadows.shadowOf;
import static stub.server.SharedOperations.addDict;
import static stub.server.SharedOperations.addRegion;
import static stub.server.SharedOperations.row;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.sybero.CourierTesting;

import org.robolectric.Robolectric;

import stub.server.ServerState;

/** Pick-up billing tests' base: driver D001 of 上海徐汇营业部 (DEP1) ships to 北京朝阳营业部 (DST1) over route RT1; DST2 has no route. */
abstract class BillingTesting extends CourierTesting {

	/** Base data of the billing screens, then the driver's login through the login screen (dictionaries loaded). */
	protected void loginDriver() throws InterruptedException {
		ServerState.User user = server.state.addUser("D001", "pwD001", "张司机", "DEP1", "上海徐汇营业部");
		user.sourceStationSaleDept = "DEP1";
		user.departureFieldCode = "F_SH";
		user.stationSaleDeptEffRegion = "R_SH";
		addRegion(server, "310000", "上海", null);
		addRegion(server, "310100", "上海市", "310000");
		addRegion(server, "110000", "北京", null);
		addRegion(server, "110100", "北京市", "110000");
		addRegion(server, "110105", "朝阳区", "110100");
		server.state.addBaseData("t_base_dept", row("dept_code", "DEP1", "dept_name", "上海徐汇营业部", "city_code", "310100", "is_departure", "Y", "finaloutfield_code", "F_SH"));
		server.state.addBaseData("t_base_dept", row("dept_code", "DEP2", "dept_name", "上海闵行营业部", "city_code", "310100", "is_departure", "Y", "finaloutfield_code", "F_SH"));
		server.state.addBaseData("t_base_dept", row("dept_code", "F_SH", "dept_name", "上海外场", "dept_no", "021", "city_code", "310100"));
		server.state.addBaseData("t_base_dept", row("dept_code", "F_BJ", "dept_name", "北京外场", "dept_no", "010", "city_code", "110100"));
		server.state.addBaseData("t_base_dept", row("dept_code", "DST1", "dept_name", "北京朝阳营业部", "dept_no", "0105", "province_code", "110000",
				"city_code", "110100", "county_code", "110105", "take_types", "SELF_PICKUP,DELIVER_UP", "pickarea", "朝阳全区", "finaloutfield_code", "F_BJ"));
		server.state.addBaseData("t_base_dept", row("dept_code", "DST2", "dept_name", "北京海淀营业部", "city_code", "110100", "finaloutfield_code", "F_BJ"));
		server.state.addBaseData("t_base_effective_region", row("dept_code", "DST1", "region_code", "R_BJ"));
		server.state.addBaseData("t_base_effective_region", row("dept_code", "DST2", "region_code", "R_BJ"));
		server.state.addBaseData("t_base_product_region", row("start_region", "R_SH", "arrive_region", "R_BJ", "product_code", "FLF"));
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
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		login("D001");
	}

	/** The device's media scanner as far as billing meets it: it knows no file, so a photo's file Uri stays as it is. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The screen the activity started, built from the started intent. */
	protected static <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException {
		Intent next = nextStarted(from);
		if (!next.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("started " + next.getComponent());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Hands the finished screen's result back to the screen that started it. */
	protected static void back(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}
}
