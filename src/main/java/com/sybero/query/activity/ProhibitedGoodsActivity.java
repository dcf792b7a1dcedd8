/*
 * Searches prohibited goods by keyword and shows each match as a table row. onCreate registers the
 * screen with ActivityStack and runs one query with whatever the keyword field holds at that
 * point, so the table is filled as soon as the screen opens.
 */
package com.sybero.query.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewInject;
import unnamed.ProhibitedGoodsEntity;
import unnamed.ProhibitedGoodsService;
import unnamed.ScanRowManager;

/**
 * 违禁品查询
 */
public class ProhibitedGoodsActivity extends BasicActivity {
	@ViewInject(R.id.top_title)
	private TextView titleView;
	
	@ViewInject(R.id.tv_prohibited_goods_keyword)
	private TextView keywordView;
	
	@ViewInject(R.id.bt_prohibited_goods_query)
	private Button queryButton;
	
	@ViewInject(R.id.prohibited_goods_table)
	private LinearLayout tableLayout;
	
	private ProhibitedGoodsService goodsService;
	
	private ScanRowManager tableHelper = new ScanRowManager();
	
	private List<ProhibitedGoodsEntity> goods = new ArrayList<ProhibitedGoodsEntity>();
	/* 
	 * 这是onCreate（）方法重写，在创建对象时只执行一次
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prohibited_goods);
		ActivityStack.get().addActivity(this);
		
		titleView.setText(this.getText(R.string.prohibited_goods));
		
		goodsService = new ProhibitedGoodsService();
		
		onClickedQuery(queryButton);
	}

	/**
	 * onClick="onClickedQuery"
	 */
	public void onClickedQuery(View v) {
		String keyWord = keywordView.getText().toString();
		
		// 清空列表
		tableHelper.removeAll(tableLayout);
		
		// Because the old rows are removed first, each search replaces the table rather than
		// appending to it. The query runs on the calling thread and its list replaces the goods
		// field.
		goods = goodsService.queryProhibitedGoods(keyWord);
		for(int i=0;i<goods.size();i++){
			// Cells are added in the order getDanname, getDantype, getDnalevel, one row per
			// returned entity in the order the service returns them.
			Object[] values = new Object[] {goods.get(i).getDanname(), goods.get(i).getDantype(), goods.get(i).getDnalevel()};
			tableHelper.addRowWithoutLine(this, tableLayout, values);
		}
	}

	/**
	 * onClick="onClickedReturnbtn"
	 */
	public void onClickedReturnbtn(View v) {
		ActivityStack.get().finishActivity(ProhibitedGoodsActivity.this);
	}
}
