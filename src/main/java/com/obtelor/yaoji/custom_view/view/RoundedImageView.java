/*
 * Clips ordinary ImageView drawing to a rounded rectangle covering the whole view. The corner
 * radius is fixed at 5dp and is set once by init, which every constructor calls. Each draw
 * rebuilds the clip path from the current size and restores the canvas afterwards.
 */
package com.obtelor.yaoji.custom_view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * Image view whose corners are rounded: the image is clipped to a rounded rectangle of the view's
 * size.
 */
public class RoundedImageView extends ImageView {

	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private float radius;

	public RoundedImageView(Context context) {
		super(context);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Converts 5 dp to pixels using the display density; for example, density 2 gives a 10 px
		// radius.
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The rectangle spans the full view rather than the padded area, and it is rebuilt every
		// draw, so size changes need no extra handling.
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Restoring to the saved count removes the clip, so drawing done after this onDraw is not
		// clipped.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}

}
