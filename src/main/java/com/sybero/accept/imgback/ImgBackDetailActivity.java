/*
 * Displays one return-bill entry passed in the launching Intent and lets the user phone the
 * operator named in it. onCreate copies the entity's plain fields straight into the views.
 * showReason parses the JSON reason string into the message, operator name and phone. The phone
 * icon dials whatever number the phone view then shows.
 */
package com.sybero.accept.imgback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.PhoneCaller;
import unnamed.ViewInject;

/**
 * 返回单录入详细界面
 * @ClassName: ImgBackDetailActivity 
 * 
 */
public class ImgBackDetailActivity extends BasicActivity {
	/** 面单编号*/
	@ViewInject(R.id.e_wblCode)
	private EditText wblCodeEdit;
	/** 運單編號*/
	@ViewInject(R.id.e_orderCode)
	private EditText orderCodeEdit;
	/** 原因*/
	@ViewInject(R.id.e_breasion)
	private EditText breasionEdit;
	/** 返回單完成時間*/
	@ViewInject(R.id.e_ffinishedtime)
	private EditText finishedTimeEdit;
	/** 最后一次返回单时间*/
	@ViewInject(R.id.e_ftime)
	private EditText timeEdit;
	/** 返回单操作人*/
	@ViewInject(R.id.tv_backer)
	private TextView backerView;
	/** 操作人电话*/
	@ViewInject(R.id.tv_backer_phone)
	private TextView backerPhoneView;
	/** 拨打电话Image*/
	@ViewInject(R.id.image_phone)
	private ImageView phoneImage;
	/** 原因Json对象*/
	private JSONObject reasonJson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_back_detail);
		ActivityStack.get().addActivity(this);
		// Requires the "imgBackDetail" extra holding an ImgBackEntity, as put there by the row
		// click in ImgBackActivity; with no extras this line throws.
		ImgBackEntity imgBackEntity=(ImgBackEntity)getIntent().getExtras().getSerializable("imgBackDetail");
		wblCodeEdit.setText(imgBackEntity.getWblcode());
		orderCodeEdit.setText(imgBackEntity.getOrdercode());
		showReason(imgBackEntity.getBreasion());
		finishedTimeEdit.setText(imgBackEntity.getFfinishedtime());
		timeEdit.setText(imgBackEntity.getFtime());
		//打电话
		phoneImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				PhoneCaller caller = new PhoneCaller();
				// Dials the displayed text, which is either the operator's number or the layout
				// default if showReason stopped early.
				caller.callPhone(ImgBackDetailActivity.this, backerPhoneView.getText().toString(), intent);
			}
		});
	}
	/**
	 * A missing key throws JSONException and stops parsing at that point. Views set before it keep
	 * their new values, and later ones keep the layout defaults. An empty phone shows "无" and
	 * hides the icon, so no empty number can be dialed; INVISIBLE still keeps the icon's space.
	 */
	private void showReason(String reason){
		try {
			reasonJson=new JSONObject(reason);
			breasionEdit.setText(reasonJson.getString("waybillBackMessage"));
			backerView.setText(reasonJson.getString("billingPersonName"));
			if (reasonJson.getString("billingPersonPhone").equals("")) {
				backerPhoneView.setText("无");
				phoneImage.setVisibility(View.INVISIBLE);
			}else {
				backerPhoneView.setText(reasonJson.getString("billingPersonPhone"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e("breasion", "返回信息格式不正确");
		}
	}
	
	public void onClickReturn(View v){
		ActivityStack.get().finishActivity(this);
	}
}
