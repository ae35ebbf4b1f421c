/*
 * Draws the view's drawable as a circle. onDraw turns the drawable into a bitmap through getBitmap
 * and scales it so its shorter side matches the circle's diameter. It then centres the bitmap on
 * the padded content area and paints it through a clamped BitmapShader. The paint and matrix
 * fields are reused across draws, but a new shader is built on every frame, so the drawable can
 * change between draws without extra bookkeeping.
 */
package com.obtelor.yaoji.custom_view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Avatar view: draws its image centre-cropped into the largest circle that fits the view. The
 * drawable itself stays as set, so callers may still read it back with getDrawable().
 */
public class CircleImageView extends ImageView {

	/**
	 * Anti-aliased so the circle's edge is smooth; its shader is replaced on every onDraw.
	 */
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn when there is no drawable or the padding leaves no room, so the view
		// stays blank.
		if (bitmap == null || width <= 0 || height <= 0) {
			return;
		}
		float radius = Math.min(width, height) / 2f;
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;

		// 居中裁剪：短边缩放到圆的直径
		float scale = (radius * 2) / Math.min(bitmap.getWidth(), bitmap.getHeight());
		// setScale resets the matrix, and postTranslate then shifts the already scaled bitmap so
		// its centre lands on (cx, cy). For example, a 200x100 bitmap in a 100x100 content area
		// with no padding gives radius 50 and scale 100/100 = 1. The x shift is 50 - 100 = -50 and
		// the y shift is 50 - 50 = 0, so the circle shows the middle 100x100 of the bitmap.
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// CLAMP stretches edge pixels beyond the bitmap; after the centre-crop scaling, the circle
		// stays within the scaled image.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, bitmapPaint);
	}

	/**
	 * BitmapDrawable gives its bitmap; any other drawable is drawn into a new one.
	 */
	static Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size reports -1, so each side is floored at 1 pixel to keep
		// createBitmap valid.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

}
