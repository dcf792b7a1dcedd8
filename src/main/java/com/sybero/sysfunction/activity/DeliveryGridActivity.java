/*
 * Configures GridActivity as the six-item delivery menu by passing parallel icon and title arrays
 * before calling super.onCreate.
 */
package com.sybero.sysfunction.activity;

import android.os.Bundle;

import com.sybero.R;

/**
 *<p>ClassName: DeliveryGridActivity</p>
 *<p>Description: 派件功能模块GridActivity</p>
 */
public class DeliveryGridActivity extends GridActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pairs by index with the titles below. The last entry is photo upload.
        super.setImageIds(
                new int[] {
                        R.drawable.menu_nomal_sign, // 普通签收
                        R.drawable.menu_exception_sign, // 异常件签收
                        R.drawable.menu_exception_sign_send_back, // 异常件签收退回
                        R.drawable.menu_delivery_task, // 派件全部任务
                        R.drawable.menu_delivery_look_task, // 派件任务工单查询
                        R.drawable.photo_upload
                });
        super.setTitleTexts(
                new int[] {
                        R.string.menu_nomal_sign, // 普通签收
                        R.string.exception_sign, // 异常件签收
                        R.string.exception_sign_send_back, // 异常件签收退回
                        R.string.menu_delivery_task, // 派件全部任务
                        R.string.menu_delivery_look_task, // 派件任务工单查询
                        R.string.upload_image
                 });
        super.onCreate(savedInstanceState);
    }

}
