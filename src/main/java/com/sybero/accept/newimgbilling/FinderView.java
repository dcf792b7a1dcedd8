/*
 * Draws a scanning overlay: a dark translucent mask around a centred frame sized from the measured
 * view, plus a frame outline whose colour shows scan success. onMeasure computes the frame and the
 * four mask rectangles, and onDraw only paints them. getScanImageRect maps the frame into image
 * pixel coordinates, so onDraw and getScanImageRect both depend on a measure pass having run
 * first.
 */
package com.sybero.accept.newimgbilling;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sybero.R;

/**
 * @Description: 扫描窗口
 * 
 */
public class FinderView extends View {

	private Paint framePaint;
	/** 用于遮罩的画笔*/
	private Paint maskPaint;
	/** 切点画笔*/
	private Paint cornerPaint;
	/** 动画间隔时间*/
	private static final long ANIMATION_DELAY = 30L;
	/** 扫描窗口初始高度*/
	private int finderHeight, finderTop, finderLeft;
	/** View的宽高*/
	private int viewWidth,viewHeight;
	/** 扫描是否成功*/
	public static boolean scanSuccess=false;
	
	/**
	 * The mask strips sit above, below, left and right of finderRect and tile the view around the
	 * frame without overlapping.
	 */
	private Rect topRect=new Rect(),bottomRect=new Rect(),rightRect=new Rect(),leftRect=new Rect(),finderRect=new Rect();
	
	public FinderView(Context context) {
		super(context);
		initPaints(context);
	}

	public FinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(leftRect, maskPaint);
		canvas.drawRect(topRect, maskPaint);
		canvas.drawRect(rightRect, maskPaint);
		canvas.drawRect(bottomRect, maskPaint);
		canvas.drawRect(finderRect, framePaint);
		
		// 画切点
		if(scanSuccess)cornerPaint.setColor(Color.GREEN);	else 	cornerPaint.setColor(Color.GRAY);
		canvas.drawLine(finderLeft, finderTop, finderLeft,finderTop+finderHeight,cornerPaint);
		canvas.drawLine(finderLeft, finderTop+finderHeight,viewWidth-finderLeft,finderTop+finderHeight, cornerPaint);
		canvas.drawLine(finderLeft, finderTop,viewWidth-finderLeft,finderTop, cornerPaint);
		canvas.drawLine(viewWidth-finderLeft, finderTop ,viewWidth-finderLeft,finderTop+finderHeight, cornerPaint);
	}

	private void initPaints(Context context) {
		Resources resources = context.getResources();
		
		int finderMask = resources.getColor(R.color.cover_color);
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maskPaint.setColor(finderMask);
		maskPaint.setARGB(128, 30, 30, 30);
		
		framePaint = new Paint();
		framePaint.setAntiAlias(true);
		framePaint.setDither(true);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(0.8f);
		framePaint.setStyle(Paint.Style.STROKE);
		
		cornerPaint = new Paint();
		cornerPaint.setAntiAlias(true);
		cornerPaint.setDither(true);
		cornerPaint.setColor(Color.GREEN);
		cornerPaint.setStrokeWidth(8);
		cornerPaint.setStyle(Paint.Style.FILL);
	}
	/** 获得截取图像大小*/
	public Rect getScanImageRect(int imageWidth,int imageHeight){
		Rect rect = new Rect();
		double scaleY = (double) imageHeight / viewHeight;
		double scaleX = (double) imageWidth / viewWidth;
		rect.top = (int) (finderRect.left * scaleX);
		rect.bottom = (int) (finderRect.right * scaleX);
		rect.left = (int) (finderRect.top * scaleY);
		rect.right = (int) (finderRect.bottom * scaleY);
		return rect;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth=MeasureSpec.getSize(widthMeasureSpec);
		viewHeight=MeasureSpec.getSize(heightMeasureSpec);
	
		// The frame is 4/5 of the view's height, vertically centred, with a width of 2/3 of its
		// height. Example: a 1080x1500 view gives finderHeight 1200, finderTop 150, finderLeft
		// (1080-800)/2=140 and frame (140,150,940,1350). If the view is narrower than 2/3 of
		// finderHeight, finderLeft goes negative and the frame runs past the sides. Each step uses
		// truncating integer division.
		finderHeight=viewHeight*4/5;
		finderTop=(viewHeight-finderHeight)/2;
		finderLeft=(viewWidth-finderHeight*2/3)/2;//长宽比3：2
		
		finderRect.set(finderLeft,finderTop,viewWidth-finderLeft,finderTop+finderHeight);
		topRect.set(0, 0, viewWidth, finderTop);
		leftRect.set(0, finderTop, finderLeft, finderTop+finderHeight);
		rightRect.set(viewWidth-finderLeft, finderTop, viewWidth, finderTop+finderHeight);
		bottomRect.set(0, finderTop+finderHeight, viewWidth, viewHeight);
	}
}
