package com.sybero.basic.information.service;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.ExpressApplication.AppAttributeKey;

import java.util.List;

import unnamed.DatabaseHelper;
import unnamed.DictItem;
import unnamed.Logger;

/**
 * <p>
 * 字典初始化加载后台服务
 * </p>
 * 
 */
public class BaseInfoInitService extends Service {

	private static final String TAG = "BaseInfoInitService";	

	private SQLiteDatabase database;

	private BaseInfoDao dictDao;

	/** Loader threads started and not yet finished; counted on the service's thread only. */
	private int loaders;

	/**
	 * Runs on the thread that created the service, so the database close and stopSelf happen on
	 * that thread after the last running loader thread posts what == 1.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1 && --loaders == 0) {

				// The database is closed only here, after every query of every DictLoadTask has
				// finished; closing it earlier would break the queries still running.
				if (database != null) {
					database.close();
				}
				stopSelf();
				Logger.i(TAG, "baseinfo init successed!");
			}

		};

	};

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.i(TAG, "onCreate");
		database = DatabaseHelper.openDatabase();
		dictDao = new BaseInfoDao();

	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.i(TAG, "service starting");
		// Each start command spawns a new loader thread; a second start while one is running
		// shares the same database, which only the last one to finish closes.
		loaders++;
		new Thread(new DictLoadTask()).start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Runs off the main thread. Each list is stored under its attribute key, and later lists
	 * overwrite earlier ones on a repeated run.
	 */
	public class DictLoadTask implements Runnable {

		@Override
		public void run() {
			// 商品字典
			List<DictItem> goodsTypeList = dictDao.queryDictInfosByCodeType(database,
					"BSE_GOODS_TYPE");
			ExpressApplication.getInstance().setAttribute(
					AppAttributeKey.BSE_GOODS_TYPE, goodsTypeList);

			// 包装字典
			List<DictItem> packageList = dictDao.queryDictInfosByCodeType(database,
					"PACKAGE_TYPE");
			ExpressApplication.getInstance().setAttribute(
					AppAttributeKey.PACKAGE_TYPE, packageList);

			// PDA交易方式字典
			List<DictItem> transTypeList = dictDao.queryDictInfosByCodeType(database,
					"PDA_TRANS_TYPE");
			ExpressApplication.getInstance().setAttribute(
					AppAttributeKey.PDA_TRANS_TYPE, transTypeList);

			// 提货线路 PICKUPGOODSHIGHWAYS
			List<DictItem> highwayList = dictDao.queryDictInfosByCodeType(database,
					"PICKUPGOODSHIGHWAYS");
			ExpressApplication.getInstance().setAttribute(
					AppAttributeKey.PICKUPGOODSHIGHWAYS, highwayList);

			// PKP_COMPANY_REJECT_REASON 拒收原因
			List<DictItem> companyRejectList = dictDao.queryDictInfosByCodeType(database,
					"PKP_COMPANY_REJECT_REASON");
			ExpressApplication.getInstance().setAttribute(
					AppAttributeKey.PKP_COMPANY_REJECT_REASON, companyRejectList);

			// PKP_CUSTOMER_REJECT_REASON 客户拒收原因
			List<DictItem> customerRejectList = dictDao.queryDictInfosByCodeType(database,
					"PKP_CUSTOMER_REJECT_REASON");
			ExpressApplication.getInstance().setAttribute(
					AppAttributeKey.PKP_CUSTOMER_REJECT_REASON, customerRejectList);

			// REFUNDTYPE 退款方式
			List<DictItem> refundTypeList = dictDao.queryDictInfosByCodeType(database,
					"REFUNDTYPE");
			ExpressApplication.getInstance().setAttribute(
					AppAttributeKey.REFUNDTYPE, refundTypeList);

			// RETURNBILLTYPE 回单类型
			List<DictItem> returnBillTypeList = dictDao.queryDictInfosByCodeType(database,
					"RETURNBILLTYPE");
			ExpressApplication.getInstance().setAttribute(
					AppAttributeKey.RETURNBILLTYPE, returnBillTypeList);

			// 结算付款方式 SETTLEMENT__PAYMENT_TYPE
			List<DictItem> paymentTypeList = dictDao.queryDictInfosByCodeType(database,
					"SETTLEMENT__PAYMENT_TYPE");
			ExpressApplication.getInstance().setAttribute(
					AppAttributeKey.SETTLEMENT__PAYMENT_TYPE, paymentTypeList);

			//签收包装种类 WRAP_TYPE
			List<DictItem> wrapTypeList = dictDao.queryDictInfosByCodeType(database,
					"WRAP_TYPE");
			ExpressApplication.getInstance().setAttribute(
					AppAttributeKey.WRAP_TYPE, wrapTypeList);

			// 异常情况
			List<DictItem> signSituationList = dictDao.queryExceptionValue(database);
			ExpressApplication.getInstance().setAttribute(
					AppAttributeKey.PKP_SIGN_SITUATION, signSituationList);

			// 异常收回原因
			List<DictItem> pullbackReasonList = dictDao.queryExcpBackValue(database);
			ExpressApplication.getInstance().setAttribute(
					AppAttributeKey.PKP_PULLBACK_REASON, pullbackReasonList);

			// Only the what value is sent, and sendEmptyMessage builds its own message, so the
			// obtained Message itself is never delivered.
			Message msg = Message.obtain();
			msg.what = 1;
			handler.sendEmptyMessage(msg.what);
		}
	}

}
