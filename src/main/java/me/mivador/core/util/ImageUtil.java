/*
 * Shrinks a photo into a JPEG copy, finds the file behind a gallery Uri, and cuts a bitmap to a
 * circle; the three public methods don't depend on each other. compressImage reads the image size
 * first, picks a power-of-two sample from it, and decodes only once at that sample. It writes into
 * the folder that getCompressDir picks, so the source file is never changed.
 */
package me.mivador.core.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.mivador.core.android.ActivityGlobal;

/**
 * 图片工具
 */
public final class ImageUtil {

	/**
	 * 压缩后图片的最长边
	 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 压缩图片：缩小后以给定质量另存为 JPEG，返回新文件路径
	 */
	public static String compressImage(String path, int quality) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated; a file that is not an image leaves them at zero or below, which the check
		// below catches.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not an image: " + path);
		}
		int sample = 1;
		// The sample doubles while one more halving still leaves the longest side at 1280 or more.
		// For 4000x3000, 4000/2=2000 sets sample 2 and 4000/4=1000 stops, so about 2000x1500 is
		// decoded; any image under 2560 keeps sample 1.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("can not decode: " + path);
		}
		File dir = new File(getCompressDir());
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("can not create " + dir);
		}
		// The name joins the current millis, the source file name and .jpg, so compressing one
		// file twice doesn't overwrite the first copy.
		File out = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
		FileOutputStream output = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
		} finally {
			output.close();
			bitmap.recycle();
		}
		return out.getAbsolutePath();
	}

	/**
	 * 压缩图片目录：可写的外部存储或应用私有目录下的 yaojishow/COMPRESS/
	 */
	private static String getCompressDir() {
		File sdDir = Environment.getExternalStorageDirectory();
		if (sdDir != null && sdDir.isDirectory() && sdDir.canWrite()) {
			return sdDir.getAbsolutePath() + "/yaojishow/COMPRESS/";
		}
		return ActivityGlobal.getContext().getFilesDir().getAbsolutePath() + "/yaojishow/COMPRESS/";
	}

	/**
	 * 由图库 Uri 得到文件路径
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already holds the path; any other Uri is looked up through the content
		// resolver.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty result gives null, and the cursor is still closed in finally.
			if (!cursor.moveToFirst()) {
				return null;
			}
			return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		} finally {
			cursor.close();
		}
	}

	/**
	 * 圆形裁剪（取中间的正方形）
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		// The source is cropped to its middle square: 300x200 gives side 200, left 50, top 0.
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		// The opaque circle is drawn first on a cleared, transparent canvas; SRC_IN then keeps
		// bitmap pixels only where the circle is. The input bitmap is not recycled.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
		return output;
	}
}
