/*
 * Displays up to two goods types, each as a dictionary code followed by a colon and its name. They
 * are loaded from GoodsTypeService once in onCreate on the calling thread, and the back button
 * closes the screen through ActivityStack.
 */
package com.sybero.query.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import unnamed.ViewInject;
import unnamed.DictItem;
import unnamed.GoodsTypeService;
import unnamed.Logger;

/**
 * 物品类型
 */
public class GoodsTypeActivity extends BasicActivity {
	
	private static final String TAG = "GoodsTypeActivity";
	@ViewInject(R.id.GoodsType_a_key)
	private TextView firstKey;
	@ViewInject(R.id.GoodsType_a_value)
	private TextView firstValue;
	@ViewInject(R.id.GoodsType_b_key)
	private TextView secondKey;
	@ViewInject(R.id.GoodsType_b_value)
	private TextView secondValue;
	private GoodsTypeService goodsTypeService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_type);
		
		Logger.i(TAG, "onCreate");
		this.goodsTypeService = new GoodsTypeService();
		List<DictItem> list = this.goodsTypeService.queryGoodsTypes();
		// An empty result leaves all four labels as the layout defines them, a single type the
		// second pair.
		if (CollectionUtils.isNotEmpty(list)) {
			firstKey.setText(list.get(0).getDictCode()+":");
			firstValue.setText(list.get(0).getDictName());
			// Types beyond the second are not shown, since the layout has only two label pairs.
			if (list.size() > 1) {
				secondKey.setText(list.get(1).getDictCode()+":");
				secondValue.setText(list.get(1).getDictName());
			}
		}
	}
	
	// 返回
	public void goodsTypeReturn(View view) {
		// Finishing goes through ActivityStack, the same helper the other query screens use to
		// register and close themselves.
		ActivityStack.get().finishActivity(GoodsTypeActivity.this);
	}
}
