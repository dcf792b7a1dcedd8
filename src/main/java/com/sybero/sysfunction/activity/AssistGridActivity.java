/*
 * Configures GridActivity as a nine-item menu of helper queries. It passes parallel icon and title
 * arrays before calling super.onCreate.
 */
package com.sybero.sysfunction.activity;

import android.os.Bundle;

import com.sybero.R;

public class AssistGridActivity extends GridActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pairs by index with the titles below. Index 5 is the service area entry that
        // ServiceAreaActivity implements.
        super.setImageIds(new int[] {R.drawable.menu_goods_trace, // 货物追踪
                R.drawable.menu_query_freight, // 运费查询
                R.drawable.menu_prohibited_goods, // 禁运物品
                R.drawable.menu_value_added, // 增值服务
                R.drawable.goods_type, // 货物类型
                R.drawable.service_area, // 揽货服务范围
                R.drawable.packtype, // 包装类型
                R.drawable.no_acquisition_order, // 未揽件查询
                R.drawable.menu_delivery_statistics});
        super.setTitleTexts(new int[] {R.string.menu_goods_trace, // 货物追踪
                R.string.menu_query_freight, // 运费查询
                R.string.prohibited_goods, // 禁运物品
                R.string.menu_value_added, // 增值服务
                R.string.goods_type, // 货物类型
                R.string.service_area, // 揽货服务范围
                R.string.packtype, // 包装类型
                R.string.no_acquisition_order, // 未揽件查询
                R.string.menu_delivery_statistics});
        super.onCreate(savedInstanceState);
    }

}
