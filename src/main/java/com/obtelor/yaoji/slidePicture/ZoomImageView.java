/*
 * Keeps all drawing in one Matrix. resetImage computes the fitted scale baseScale and centres the
 * picture, and zoomBy scales around a focus point between baseScale and four times baseScale. The
 * scroll gesture pans. Every change passes through fixTranslation before setImageMatrix.
 * onTouchEvent feeds both detectors and stops the parent pager from paging while the picture is
 * zoomed.
 */
package com.obtelor.yaoji.slidePicture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view for picture pagers: shows the picture fitted and centred, zooms with two fingers
 * (1x to 4x) or a double tap, and pans the zoomed picture. resetImage() goes back to the fitted
 * picture.
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private Matrix matrix = new Matrix();
	/**
	 * Only the X scale is read back, since X and Y always scale together here.
	 */
	private final float[] values = new float[9];
	private float baseScale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1.01 margin absorbs float error, so a picture back at its fitted scale
				// counts as not zoomed.
				if (getScale() > baseScale * 1.01f) {
					resetImage();
				} else {
					zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() > baseScale * 1.01f) {
					// distanceX and distanceY are the previous position minus the current one,
					// hence the minus signs.
					matrix.postTranslate(-distanceX, -distanceY);
					fixTranslation();
					setImageMatrix(matrix);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView 的构造方法也会调用这里，那时本类的字段还未初始化
		if (matrix != null) {
			resetImage();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit depends on the view size, so a new size refits the picture and drops any zoom.
		resetImage();
	}

	/**
	 * 恢复为居中适应大小的原图
	 */
	public void resetImage() {
		Drawable d = getDrawable();
		// Without a drawable, a laid-out view or a known intrinsic size there is nothing to fit,
		// so the identity matrix is used.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			matrix.reset();
			baseScale = 1f;
		} else {
			int dw = d.getIntrinsicWidth();
			int dh = d.getIntrinsicHeight();
			// Example: a 1000 x 500 picture in a 500 x 500 view gives min(0.5, 1) = 0.5, which
			// draws it at 500 x 250, moved down 125 to centre it.
			baseScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
			matrix.setScale(baseScale, baseScale);
			matrix.postTranslate((getWidth() - dw * baseScale) / 2f, (getHeight() - dh * baseScale) / 2f);
		}
		setImageMatrix(matrix);
	}

	private float getScale() {
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		// Example: at baseScale 0.5, a factor of 10 asks for 5, which is clamped to 2, so real
		// becomes 4, the step from the current scale to the clamped one.
		float target = Math.max(baseScale, Math.min(baseScale * MAX_SCALE, getScale() * factor));
		float real = target / getScale();
		matrix.postScale(real, real, focusX, focusY);
		fixTranslation();
		setImageMatrix(matrix);
	}

	/**
	 * 图片小于视图时居中，大于视图时不留白边
	 */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		float dx = 0, dy = 0;
		// Example: a 400 px wide picture in a 500 px view, with its left edge at 30, moves by 20
		// so its left edge sits at 50.
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		boolean zoomed = getScale() > baseScale * 1.01f;
		// 放大时不让外层 ViewPager 翻页
		getParent().requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
		// Always true, so this view receives the whole gesture, including the second finger.
		return true;
	}

}
