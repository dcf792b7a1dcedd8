package com.sybero.async.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.sybero.R;
import com.sybero.accept.activity.OrderListActivity;
import com.sybero.accept.domain.AcctOrderEntity;
import com.sybero.accept.newimgbilling.ImageBillingService;
import com.sybero.accept.printlist.PrintLabelService;
import com.sybero.accept.printlist.PrintListService;
import com.sybero.sysfunction.ExpressApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import unnamed.AppGlobals;
import unnamed.AppHandlers;
import unnamed.BackupFileConfig;
import unnamed.BdLocation;
import unnamed.BusinessDataClear;
import unnamed.CheckWaybillResponse;
import unnamed.ClearBusinessDataDao;
import unnamed.DateUtils;
import unnamed.DepartmentRequest;
import unnamed.ExceptionFeedbackDao;
import unnamed.ExceptionFeedbackEntity;
import unnamed.FileUtil;
import unnamed.GpsLocator;
import unnamed.ImageUploader;
import unnamed.JsonParseException;
import unnamed.JsonUtil;
import unnamed.LoginInfo;
import unnamed.Logger;
import unnamed.NetworkException;
import unnamed.NetworkService;
import unnamed.PdaInfo;
import unnamed.PdaLoginRetInfo;
import unnamed.PositionEntity;
import unnamed.PropertiesUtil;
import unnamed.ServiceException;
import unnamed.StringUtil;
import unnamed.UserFileInfo;
import unnamed.UuidUtil;

/**
 * 异步执行任务的初始化
 **/
@SuppressLint("HandlerLeak")
public class AsyncInitService extends Service {
    private static final String TAG = "AsyncInitService";
    /**
     * Static, so it is shared by every instance and by closeThread(); onStartCommand sets it back
     * to true, which restarts nothing already stopped but lets newly started loops run.
     */
    private static boolean running = true;
    private ImageBillingService imageBillingDao = null; // 开单图片数据库存储
    private PrintListService printListDao = null; // 自动获取
    private PrintLabelService printLabelDao;
    private ExceptionFeedbackDao offlineDataDao = null;
    private GpsLocator locationService = null;
    private AsyncDataSync asyncDataSync;

    /**
     * Created on the thread that builds the service, normally the main thread, so gpsUploadTask
     * and the location callbacks given this handler run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                stopSelf();
                Logger.d(TAG, "AsyncInitService init successed!");
            }
        }
    };

    @Override
    public void onCreate() {
        this.asyncDataSync = new AsyncDataSync();
        this.imageBillingDao = new ImageBillingService();
        this.printListDao = new PrintListService();
        this.offlineDataDao = new ExceptionFeedbackDao();
        this.printLabelDao = new PrintLabelService();
        Logger.d(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each call starts a fresh set of threads; a second start while the first set is still
        // running leaves two copies of every loop working in parallel.
        running = true;
        // 启动清理数据线程
        Logger.d(TAG, "数据库中获取上次未处理的数据。加入队列 ");
        new Thread(new ClearDataTask()).start();
        // 开启异步数据任务线程
        new Thread(new AsyncDataTask()).start();
        // 开启图片上传线程
        new Thread(new ImageUploadTask()).start();
        // 开启订单同步与自动获取
        new Thread(new OrderSyncTask()).start();
        new Thread(new FileBackupTask()).start();
        // The first GPS upload runs on the handler's thread; it then reposts itself every 5
        // minutes while running stays true.
        handler.post(gpsUploadTask);
        Message msg = new Message();
        msg.what = 1;
        // dispatchMessage runs handleMessage synchronously on this thread, so stopSelf() is
        // requested before onStartCommand returns; the worker threads and the posted GPS task are
        // not tied to the service and keep running after it is destroyed.
        this.handler.dispatchMessage(msg);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 清理业务表数据及历史图片
     */
    public class ClearDataTask implements Runnable {
        @Override
        public void run() {
            Logger.d(TAG, "清理业务表数据");
            clearBusinessData();
        }
    }

    /**
     * 序列化执行异步任务
     */
    public class AsyncDataTask implements Runnable {
        @Override
        public void run() {
            // Runs one sync pass every 5 seconds; an interrupt only shortens the current sleep and
            // never ends the loop.
            while (running) {
                Logger.d(TAG, "正在发送异步数据...");
                if (asyncDataSync == null) {
                    asyncDataSync = new AsyncDataSync();
                }
                asyncDataSync.postAsyncDataToService();
                try {
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 开启图片上传
     */
    public class ImageUploadTask implements Runnable {
        /**
         * Read once when the task object is built, so a login that changes pdaInfo later is not
         * seen by this loop.
         */
        PdaInfo pdaInfo = (PdaInfo) ExpressApplication.getInstance()
                .getAttribute(ExpressApplication.AppAttributeKey.pdaInfo);

        @Override
        public void run() {
            // Prepares a looper for this thread; Looper.loop() below is reached only after running
            // turns false.
            Looper.prepare();
            while (running) {
                List<UserFileInfo> list = new ArrayList<UserFileInfo>();
                // 查询未上传图片数据
                try {
                    if (imageBillingDao == null) {
                        imageBillingDao = new ImageBillingService();
                    }
                    // If the query throws, list stays as the empty list and the round sleeps 10
                    // seconds like a round with nothing to upload.
                    list = imageBillingDao.queryUserFileInfoList(pdaInfo.getUserCode());
                } catch (NetworkException e) {
                    Logger.e(TAG, e.toString());
                }
                // No pending images: wait 10 seconds and poll again without asking for the check
                // rules.
                if (CollectionUtils.isEmpty(list)) {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        Logger.e(getClass().getName(), e.toString());
                    }
                    continue;
                }
                // 查询托寄物验证规则
                String checkResult = "";
                try {
                    // A failed WICS_01 request leaves checkResult as "", the same value used for a
                    // null response, and the upload still goes ahead with it.
                    PdaLoginRetInfo retInfo = (PdaLoginRetInfo) ExpressApplication.getInstance().getAttribute(
                            ExpressApplication.AppAttributeKey.pdaLoginRetInfo);
                    String deptCode = retInfo.getDeptEntity().getDeptCode();
                    DepartmentRequest departmentRequest = new DepartmentRequest();
                    departmentRequest.setOrgCode(deptCode);
                    CheckWaybillResponse checkWaybillResponse = NetworkService
                            .postDataBySyncForWics2("WICS_01", departmentRequest,
                                                    CheckWaybillResponse.class);
                    if (checkWaybillResponse == null) {
                        checkResult = "";
                    } else {
                        checkResult = checkWaybillResponse.getCheckResult();
                    }
                } catch (NetworkException e) {
                    Logger.e(TAG, e.toString());
                }
                // 执行上传
                int uploaded = ImageUploader.doUpload(list, checkResult);
                // doUpload returns the number of pieces sent; e.g. 5 listed and 3 sent logs 2
                // failures. Failed items are not requeued here, only logged.
                if (uploaded != list.size()) {
                    Logger.e(TAG, "有" + String.valueOf(list.size() - uploaded) + "张图片碎片上传失败,可能是网络有问题,需要注意网络环境");
                }
            }
            Looper.loop();
        }
    }

    /**
     * 订单同步与自动获取
     */
    public class OrderSyncTask implements Runnable {
        @Override
        public void run() {
            // One pass of order sync, delivery task download and auto obtain, then a 30 second
            // pause.
            while (running) {
                // 定时同步订单
                dataDownOrder();
                // 获取派件任务
                deliveryTaskDown();
                // 自动获取(补打)
                autoObtainQuery();
                try {
                    Thread.sleep(30 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 备份文件信息
     */
    public class FileBackupTask implements Runnable {
        @Override
        public void run() {
            String name = BackupFileConfig.originalPath;
            String tempname = BackupFileConfig.tempPath;
            String oldtempname = BackupFileConfig.oldTempPath;

            // Every 2 minutes copies the original to oldTempPath, then replaces tempPath with that
            // copy and removes oldTempPath. tempPath is deleted only once the first copy has
            // succeeded, so a failed copy leaves the previous backup in place.
            while (running) {
                // 新备份文件原文件
                if (FileUtil.copyFile(name, oldtempname)) {
                    FileUtil.delete(tempname);
                    // 新备份文件临时文件
                    if (FileUtil.copyFile(oldtempname, tempname)) {
                        // 原文件删除
                        FileUtil.delete(oldtempname);
                    }
                }
                try {
                    Thread.sleep(2 * 60 * 1000);
                } catch (InterruptedException e) {
                    Logger.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 每5分钟上传定位信息
     */
    public Runnable gpsUploadTask = new Runnable() {
        @Override
        public void run() {
            GpsLocationCallback gpsUpload = new GpsLocationCallback();
            gpsUpload.startGpsUpload();
            // Rescheduling stops once running is false; a task already posted still runs one more
            // time.
            if (running) {
                handler.postDelayed(gpsUploadTask, 5 * 60 * 1000);
            }
        }
    };

    /**
     * 定时同步订单
     */
    public void dataDownOrder() {
        AcctOrderEntity acctOrder = new AcctOrderEntity();
        acctOrder.setCreatorCode(PropertiesUtil.getProperties("loginInfo.userCode")); // 从属性中获取用户code创建人
        try {
            String rtnStatus = NetworkService.postDataBySync("ACCT_28", acctOrder, String.class);
            // Stored even when null; on a NetworkException the previous status is kept.
            AppHandlers.orderStatus = AppGlobals.orderPullStatus = rtnStatus;
        } catch (NetworkException e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "定时下拉数据:" + DateUtils.convertDateToString(new Date()));
        try {
            // The ACCT_28 request above is still sent before this login check. An empty user code
            // clears running, which stops every background loop, not only this one.
            if ("".equals(PropertiesUtil.getProperties("loginInfo.userCode"))) {
                // 未登录时停止后台线程
                running = false;
                return;
            } else {

                if (this.asyncDataSync == null) {
                    this.asyncDataSync = new AsyncDataSync();
                }
                // Notifies only when new orders arrived; count 0 or below sends nothing.
                int count = this.asyncDataSync.refreshAcctOrder();

                Logger.d(TAG, "下拉订单数据:" + count + "条");
                if (count > 0) {
                    notificationSend(0, "订单提醒", "你有" + count + "条新订单到达");
                }
                Logger.d(TAG, "催单检查");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(getClass().getName(), e.toString());
        }
        Logger.d(TAG, "DataDownThread close");
    }

    /**
     * 自动获取(补打)
     */
    public void autoObtainQuery() {
        try {
            // 查询userCode
            String userCode = PropertiesUtil.getProperties("loginInfo.userCode");
            // 查询单号
            List<String> list = printLabelDao.queryLabelByUserCode(userCode);
            for (String wblcode : list) {
                if (this.printListDao == null) {
                    this.printListDao = new PrintListService();
                }
                printListDao.queryWaybillDetailEntity(wblcode, AppGlobals.autoObtainType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(getClass().getName(), e.toString());
        }
        // 异常反馈同步
        List<String> list = offlineDataDao.selectAllDetail();
        if (CollectionUtils.isNotEmpty(list)) {
            ExceptionFeedbackEntity request = new ExceptionFeedbackEntity();
            try {
                // If parsing fails, request stays the empty entity created above and is sent
                // anyway.
                request = JsonUtil.parseJsonToObject(ExceptionFeedbackEntity.class, list.get(0));
            } catch (JsonParseException e) {
                // 解析异常
                Logger.e(TAG, "异常信息反馈JSON解析异常");
                e.printStackTrace();
            }
            if (request != null) {
                try {
                    String id = NetworkService.postDataBySync("OCB_04", request, String.class);
                    if (StringUtil.isNotBlank(id)) {
                        offlineDataDao.deleteIdWhetherExist(id);
                    }
                } catch (NetworkException e) {
                    // 发送异常
                    Logger.e(TAG, "异常信息反馈JSON发送异常");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 定时下拉未派送任务
     */
    public void deliveryTaskDown() {
        Logger.d(TAG, "定时下拉未派送任务:" + DateUtils.convertDateToString(new Date()));
        try {
            if ("".equals(PropertiesUtil.getProperties("loginInfo.userCode"))) {
                return;
            } else {

                if (this.asyncDataSync == null) {
                    this.asyncDataSync = new AsyncDataSync();
                }
                int count = this.asyncDataSync.refreshDeryTask();

                Logger.d(TAG, "定时下拉未派送任务条数:" + count + "条");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(getClass().getName(), e.toString());
        }
        Logger.d(TAG, "DeliveryTaskThread close");
    }

    /**
     * 定时提醒通知
     */
    public void notificationSend(int flagId, String title, String content) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.order_1, "订单提醒",
                System.currentTimeMillis());
        Intent intent = new Intent(this, OrderListActivity.class);
        // pending 挂起
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notification.setLatestEventInfo(getApplicationContext(), title, content, contentIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL; //消除
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Notifying again with the same flagId replaces the earlier notification instead of adding
        // another.
        manager.notify(flagId, notification);
    }

    /**
     * 清理业务数据表
     */
    public void clearBusinessData() {
        ClearBusinessDataDao clearDao = new ClearBusinessDataDao();
        List<BusinessDataClear> clears = new ArrayList<BusinessDataClear>();
        boolean isFirstLine = true;
        try {
            InputStream inputStream = getAssets().open("clear/clearBusinessDate.txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = br.readLine()) != null) {
                // The first line of the asset is a header and is skipped.
                if (isFirstLine) {
                    isFirstLine = false;
                    continue;
                }
                BusinessDataClear businessdataclear = new BusinessDataClear();
                // Each line must be table,timeColumn,days; a shorter line or a non-numeric days
                // value throws an unchecked exception that is not caught here and ends this
                // thread.
                String[] columns = line.split(",");
                businessdataclear.setTableName(columns[0]);
                businessdataclear.setTimeColumn(columns[1]);
                businessdataclear.setClearDay(Integer.valueOf(columns[2]));
                clears.add(businessdataclear);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(getClass().getName(), e.toString());
        }
        // 根据配置文件清理业务表
        if (clears != null && clears.size() > 0) {
            try {
                clearDao.clearBusinessData(clears);
            } catch (ServiceException e) {
                e.printStackTrace();
                Logger.e(getClass().getName(), e.toString());
            }
        }
        // 清理图像存储业务表及相关文档

        if (CollectionUtils.isNotEmpty(clears)) {
            for (BusinessDataClear bus : clears) {
                List<String> list;
                // Image files are removed only for rows of the upload file table, after the
                // business rows were cleared above.
                if (bus.getTableName().equals("T_ANDROID_UPLOADFILEINFO")) {
                    list = clearDao.queryAllImagePath(bus.getTableName());
                    if (list != null && list.size() != 0) {
                        clearDao.clearHistoricalPictures(list);
                    }
                }
            }
        }
    }

    public static void closeThread() {
        running = false;
    }

    /**
     * 内部类GPS
     */
    public class GpsLocationCallback implements GpsLocator.LocationCallback {
        private static final String gpsTag = "GPS";

        // 定位时调用方法
        public void startGpsUpload() {
            Logger.d(gpsTag, "地址采集开启。。。。。");
            if (locationService == null) {
                // Created once and reused; the handler passed in is the service's main thread
                // handler.
                locationService = new GpsLocator(this, handler);
            }
            // 调用启动定位
            String type = PropertiesUtil.getProperties("address_coll_type");
            // Baidu is the default when the setting is blank or "bd"; any other value selects
            // Amap.
            if (StringUtil.isBlank(type) || type.equals("bd")) {
                Logger.i(gpsTag, "正在使用百度获取经纬度...");
                locationService.lbsStart();
            } else {
                Logger.i(gpsTag, "正在使用高德获取经纬度...");
                locationService.startAmap();
            }
        }

        @Override
        public void setBdLocation(BdLocation location) {
            Logger.d(gpsTag, "百度定位成功回调" + location);
            // After a fix is uploaded the provider is stopped, so each 5 minute round takes one
            // fix and then the next round restarts it.
            if (null != location) {
                uploadLocation(location);
                if (locationService != null) {
                    locationService.lbsStop();
                }
            }
        }

        @Override
        public void setGdLocation(BdLocation location) {
            Logger.d(gpsTag, "高德定位成功回调" + location);
            if (null != location) {
                uploadLocation(location);
                if (locationService != null) {
                    locationService.stopAmap();
                }
            }
        }

        @Override
        public void setGdLocationStatus(String status) {
            Logger.d(gpsTag, "状态回调" + status);
            if (locationService != null) {
                // Switches provider: "bd" moves from Baidu to Amap, and any other status moves
                // from Amap back to Baidu.
                if ("bd".equals(status)) {
                    locationService.lbsStop();
                    locationService.startAmap();
                } else {
                    locationService.stopAmap();
                    locationService.lbsStart();
                }
            }
        }

        private void uploadLocation(BdLocation location) {
            // Upload runs on its own thread because the callback may arrive on the main thread and
            // the request is synchronous.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PositionEntity positionEntity = new PositionEntity();
                    positionEntity.setUuid(UuidUtil.getUUID());
                    LoginInfo loginInfo = (LoginInfo) ExpressApplication.getInstance().getAttribute(
                            ExpressApplication.AppAttributeKey.loginInfo);
                    positionEntity.setUserCode("OCB_" + loginInfo.getUserCode());
                    positionEntity.setPositionTime(new Date());
                    BigDecimal bigLatitude = new BigDecimal(location.latitude);// 纬度：，即为Y坐标。
                    BigDecimal bigLongitude = new BigDecimal(location.longitude);// 经度：，即为X坐标。
                    String strbigLatitude = bigLatitude.toString();
                    // The BigDecimal of a double carries its full binary expansion, so it is cut
                    // to its first 19 characters; e.g. 31.2304160000000010 keeps the leading 19
                    // characters.
                    if (strbigLatitude.length() > 19) {
                        strbigLatitude = strbigLatitude.substring(0, 19);
                    }
                    String strbigLongitude = bigLongitude.toString();
                    if (strbigLongitude.length() > 19) {
                        strbigLongitude = strbigLongitude.substring(0, 19);
                    }
                    // 记录定位信息
                    positionEntity.setLongitude(strbigLongitude);
                    positionEntity.setLatitude(strbigLatitude);

                    try {
                        String uuid = NetworkService.postDataBySync("GPS_02", positionEntity, String.class);
                        Logger.d(gpsTag, "采集成功，UUID：" + uuid);
                    } catch (NetworkException e) {
                        e.printStackTrace();
                        Logger.e(gpsTag,
                                "自动地址采集失败：" + e.getErrId() + " " + e.getErrCode() + " " + e.getMessage());
                    }
                }
            }).start();
        }
    }
}
