// Stand-in for Universal Image Loader (the author's modified copy, not served by any registry): the circle and
// rounded-corner shapes of DisplayImageOptions, as a Picasso transformation (helper of the stand-in ImageLoader).
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

class ShapeTransformation implements Transformation {

	private final DisplayImageOptions options;

	ShapeTransformation(DisplayImageOptions options) {
		this.options = options;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		Bitmap result;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (options.shape == DisplayImageOptions.Shape.CIRCLE) {
			int size = Math.min(width, height);
			Bitmap square = Bitmap.createBitmap(source, (width - size) / 2, (height - size) / 2, size, size);
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			float r = size / 2f;
			canvas.drawCircle(r, r, r, paint);
			if (options.radius > 0) {
				Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
				border.setStyle(Paint.Style.STROKE);
				border.setColor(Color.WHITE);
				border.setStrokeWidth(options.radius);
				canvas.drawCircle(r, r, r - options.radius / 2f, border);
			}
			if (square != source) {
				square.recycle();
			}
		} else {
			result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			canvas.drawRoundRect(new RectF(0, 0, width, height), options.radius, options.radius, paint);
		}
		source.recycle();
		return result;
	}

	@Override
	public String key() {
		return "shape-" + options.shape + "-" + options.radius;
	}
}
