/*
 * Configures GridActivity as the eleven-item common menu. It then starts a worker thread that asks
 * the server for the driver's phone number using the logged-in user code. The result goes into the
 * application's driverPhone attribute. On failure the error is only logged and the attribute is
 * left as it was.
 */
package com.sybero.sysfunction.activity;

import android.os.Bundle;

import com.sybero.R;
import com.sybero.accept.domain.DriverQuery;
import com.sybero.sysfunction.ExpressApplication;

import unnamed.Logger;
import unnamed.NetworkService;
import unnamed.PropertiesUtil;

public class CommonUseGridActivity extends GridActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Pairs by index with the titles. Indexes 5 and 6 share the menu_nomal_fileupload icon but
        // have different titles.
        super.setImageIds(new int[] {

        R.drawable.menu_order_query, // 单据查询
                R.drawable.menu_label_reprint, // 面单补打
                R.drawable.menu_finish_accept, // 完成揽货
                R.drawable.menu_delivery_task, // 派件任务
                R.drawable.menu_nomal_sign, // 普通签收
                R.drawable.menu_nomal_fileupload, // 差异上报
                R.drawable.menu_nomal_fileupload, // 揽发统计
                R.drawable.no_acquisition_order, // 未揽件查询
                R.drawable.ewaybill, 
                R.drawable.bigcustomer_mega_lable,
                R.drawable.photo_upload});
        super.setTitleTexts(new int[] {
        R.string.menu_order_query, // 单据查询
                R.string.menu_label_reprint, // 面单补打
                R.string.menu_finish_accept, // 完成揽货
                R.string.menu_delivery_task, // 派件任务
                R.string.menu_nomal_sign, // 普通签收
                R.string.menu_nomal_fileupload, // 差异上报
                R.string.menu_flow_statistics, // 揽发统计
                R.string.no_acquisition_order, // 未揽件查询
                R.string.menu_ewaybill,
                R.string.menu_big_custmer,
                R.string.upload_image});
        super.onCreate(savedInstanceState);
        // The network call is synchronous, so it runs on its own thread instead of the UI thread.
        new Thread(){
            @Override
            public void run(){
                DriverQuery driverQuery = new DriverQuery();
                driverQuery.setDriverCode(PropertiesUtil.getProperties("loginInfo.userCode"));
                try{
                    String number = NetworkService.postDataBySync("GET_DRIVERPHONE_01", driverQuery, String.class);
                    // This attribute is written from the worker thread after onCreate has already
                    // returned, so readers may find it unset for a while.
                    application.setAttribute(ExpressApplication.AppAttributeKey.driverPhone, number);
                } catch (Exception e){
                    // Catches every Exception, so a network or parsing error only logs and leaves
                    // the screen working.
                    Logger.i("获取司机的手机号码出现异常",e.getMessage());
                }
            }
        }.start();
    }

}
