package com.sybero.util.ui.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * A scroll picker: shows five values of its adapter around the current one, which a vertical
 * drag moves; on release the wheel settles on the value in the middle.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private StringArrayWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private Interpolator interpolator = new DecelerateInterpolator();
	/** The drag not yet turned into whole items, in pixels. */
	private float offset;
	private float lastY;
	private ValueAnimator settle;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setAdapter(StringArrayWheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
		requestLayout();
	}

	/** Selects the value at the index; out of range it wraps round on a cyclic wheel, else stops at the end. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count > 0) {
			currentItem = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		}
		invalidate();
	}

	public String getCurrentItemValue() {
		return adapter == null ? null : adapter.getItem(currentItem);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** How the wheel settles after a drag. */
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	private float itemHeight() {
		return paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
		setMeasuredDimension(resolveSize((int) (paint.getTextSize() * 3), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		float h = itemHeight();
		float middle = getHeight() / 2f;
		paint.setColor(0xff888888);
		canvas.drawLine(0, middle - h / 2, getWidth(), middle - h / 2, paint);
		canvas.drawLine(0, middle + h / 2, getWidth(), middle + h / 2, paint);
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1 && count > 0; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? 0xff000000 : 0xff999999);
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, middle + i * h + offset + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float h = itemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (settle != null) {
				settle.cancel();
			}
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			while (Math.abs(offset) > h / 2) {
				int step = offset > 0 ? -1 : 1;
				int before = currentItem;
				setCurrentItem(currentItem + step);
				offset = before == currentItem ? 0 : offset + step * h;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			settle = ValueAnimator.ofFloat(offset, 0);
			settle.setInterpolator(interpolator);
			settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					offset = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			settle.start();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
