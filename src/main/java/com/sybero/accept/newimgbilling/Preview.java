/*
 * Shows a captured waybill photo for confirmation. onCreate copies the intent's path and number
 * into AppHandlers, displays the crop message, decodes the file and scales it to the screen, and
 * hands it to a DragImageView. After the first layout reveals the status bar height, the view is
 * told the usable screen area. onClick returns through ActivityStack with either a cancel or the
 * waybill number and path.
 */
package com.sybero.accept.newimgbilling;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import unnamed.AppHandlers;
import unnamed.ImageCompressor;
import unnamed.Logger;
import unnamed.ToastUtils;
import unnamed.ViewInject;

/**
 * Shows the image passed under "imgPath" for the waybill under "wblcode" and returns the waybill
 * number and image path to the caller on submit.
 */
public class Preview extends BasicActivity{

	private String TAG = "Preview";

	/**
	 * Zero until the first global layout; it then holds the top of the visible window frame, which
	 * is the status bar height.
	 */
	private int statusBarHeight;

	@ViewInject(R.id.preview_return)
	private Button return_btn;

	@ViewInject(R.id.preview_submit)
	private TextView submit_btn;

	@ViewInject(R.id.preview_tv_2)
	private TextView waybillTitleView;

	@ViewInject(R.id.photo_previews)
	private DragImageView imageview;

	private int screenWidth;// 屏幕宽
	private int screenHeight;// 屏幕高
	private Button nameButton;
	private TextView nameText;

	private ViewTreeObserver vto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newscanpreviewpic);

		ActivityStack.get().addActivity(this);
		// Kept in static AppHandlers fields so onClick can send them back.
		AppHandlers.imagePath = getIntent().getStringExtra("imgPath");
		AppHandlers.waybillNo = getIntent().getStringExtra("wblcode");

		nameButton = (Button) findViewById(R.id.btn_name);
		nameText = (TextView) findViewById(R.id.tv_name);

		// Must match the success text set in PhotographActivity's pictureCallback exactly; only
		// then is the message shown in green.
		if("图片裁剪成功".equals(AppHandlers.resultMessage)){
			nameText.setTextColor(getResources().getColor(R.color.depponGreenExpress));
			nameText.setText(AppHandlers.resultMessage);
		}else{
			nameText.setText(AppHandlers.resultMessage);
		}

		Logger.i(TAG,"运单号:"+AppHandlers.waybillNo);

		waybillTitleView.setText("照片预览    运单号："+AppHandlers.waybillNo);

		// decodeFile returns null when the file is missing or cannot be decoded; the size label is
		// then skipped and null is passed to the compressor.
		Bitmap photo = BitmapFactory.decodeFile(AppHandlers.imagePath);

		if (photo != null) {
			Logger.e(TAG, "map为空");
			int w = photo.getWidth();
			int h = photo.getHeight();
			nameButton.setText("w:" + w + " h:" + h);
		}

		WindowManager wm = this.getWindowManager();

		screenWidth = wm.getDefaultDisplay().getWidth();// 获取屏幕的宽/高()

		screenHeight = wm.getDefaultDisplay().getHeight();

		// Scaled to the screen size; a null result shows a toast and leaves the image view empty.
		Bitmap bmp = ImageCompressor.getBitmap(photo,
				screenWidth, screenHeight);

		if(bmp == null){
			Logger.e(TAG, "bmp为空");
			ToastUtils.showToast(this, "图片异常, 请重新拍照");
		}
		else{
			imageview.setImageBitmap(bmp);
			imageview.setmActivity(this);

			vto = imageview.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The zero check makes the listener act once; later layout passes find a
					// nonzero height and do nothing, although the listener stays registered.
					if (statusBarHeight == 0) {//获取截图区域在y轴方向的起点
						Rect frame = new Rect();
						getWindow().getDecorView().getWindowVisibleDisplayFrame(
								frame);
						statusBarHeight = frame.top;
						// For example, a 1920-pixel screen height with a 72-pixel status bar gives
						// the view 1848.
						imageview.setScreen_H(screenHeight - statusBarHeight);
						imageview.setScreen_W(screenWidth);

					}
				}
			});
		}
	}

	/**
	 * Dispatches by view id. Return sends result=false with RESULT_CANCELED; submit sends
	 * wblcode_res and imgPath with RESULT_OK.
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.preview_return){
			Logger.e(TAG, "preview_return");
			Intent intent = new Intent();
			intent.putExtra("result",false); //传参数
			setResult(RESULT_CANCELED, intent);
			ActivityStack.get().finishActivity(this);
		}

		if(v.getId() == R.id.preview_submit){
			Logger.e(TAG, "preview_submit");
			Intent intent = new Intent();
			intent.putExtra("wblcode_res",AppHandlers.waybillNo);

			intent.putExtra("imgPath", AppHandlers.imagePath);
			setResult(RESULT_OK, intent);
			ActivityStack.get().finishActivity(this);
		}
	}


	@Override
	protected void onDestroy() {

		super.onDestroy();

		imageview = null;
	}
}
