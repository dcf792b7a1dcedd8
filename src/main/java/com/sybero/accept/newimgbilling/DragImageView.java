package com.sybero.accept.newimgbilling;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The preview's image: one finger drags it, two fingers zoom it (1 to 4 times), and it is kept on
 * the screen area set with setScreen_W / setScreen_H.
 */
public class DragImageView extends ImageView {
	private static final float MAX_SCALE = 4f;

	private Activity mActivity;
	private int screen_W, screen_H;
	private final Matrix matrix = new Matrix();
	private float lastX, lastY, lastDistance;

	public DragImageView(Context context) {
		this(context, null);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without the MATRIX scale type the view ignores setImageMatrix, and dragging and zooming
		// would show nothing.
		setScaleType(ScaleType.MATRIX);
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setScreen_W(int width) {
		screen_W = width;
	}

	public void setScreen_H(int height) {
		screen_H = height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = distance(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// lastDistance is 0 from a finger lifting until another lands, which keeps the
			// division from using 0.
			if (event.getPointerCount() > 1 && lastDistance > 0) {
				float distance = distance(event);
				float[] values = new float[9];
				matrix.getValues(values);
				// The new scale is the current X scale times the spread, held within 1 to 4: at
				// 3.5, spread 1.5 times gives 5.25, capped to 4, so the factor is 4 / 3.5.
				float scale = Math.max(1f, Math.min(MAX_SCALE, values[Matrix.MSCALE_X] * distance / lastDistance));
				float factor = scale / values[Matrix.MSCALE_X];
				matrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				lastDistance = distance;
			} else if (event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			keepOnScreen();
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			lastDistance = 0;
			// The finger still down becomes the drag anchor, so the next one-finger move does not
			// jump.
			int left = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(left);
			lastY = event.getY(left);
			break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	/** Moves the image back so that it covers, or stays inside, the screen area. */
	private void keepOnScreen() {
		if (getDrawable() == null) {
			return;
		}
		int width = screen_W > 0 ? screen_W : getWidth();
		int height = screen_H > 0 ? screen_H : getHeight();
		RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		matrix.mapRect(rect);
		matrix.postTranslate(shift(rect.left, rect.right, width), shift(rect.top, rect.bottom, height));
	}

	private static float shift(float start, float end, int size) {
		// A picture no larger than the area is kept inside it, a larger one made to cover it. Size
		// 1000: 800 wide at left -50 moves +50; 1200 wide at left 100 moves -100.
		if (end - start <= size) {
			return start < 0 ? -start : end > size ? size - end : 0;
		}
		return start > 0 ? -start : end < size ? size - end : 0;
	}
}
