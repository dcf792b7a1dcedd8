/*
 * Configures GridActivity as a nine-item menu for the collection module by passing parallel arrays
 * of icon and title resources. Both arrays are set before super.onCreate is called.
 */
package com.sybero.sysfunction.activity;

import android.os.Bundle;

import com.sybero.R;

public class AccpetGridActivity extends GridActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Icon at index i pairs with title at index i, so both arrays must keep the same order and
        // length. The last two are file upload and e-waybill.
        super.setImageIds(new int[] {R.drawable.menu_order_query, // 单据查询
                R.drawable.menu_finish_accept, // 完成揽货
                R.drawable.menu_order_back, // 单据返回
                R.drawable.menu_label_reprint, // 面单补打
                R.drawable.menu_billing, // 物品收费
                R.drawable.menu_img_back, // 扫描返单
                R.drawable.menu_rcv_printlist, // 大客户打印单据
                R.drawable.menu_nomal_fileupload, R.drawable.ewaybill});
        super.setTitleTexts(new int[] {R.string.menu_order_query, // 单据查询
                R.string.menu_finish_accept, // 完成揽货
                R.string.menu_order_back, // 单据返回
                R.string.menu_label_reprint, // 面单补打
                R.string.img_billing, // 物品收费
                R.string.img_back, // 扫描返单
                R.string.menu_rcv_printlist, // 大客户打印单据
                R.string.menu_nomal_fileupload, R.string.menu_ewaybill});
        super.onCreate(savedInstanceState);
    }

}
