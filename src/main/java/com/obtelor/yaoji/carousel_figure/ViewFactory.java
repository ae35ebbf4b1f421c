/*
 * Inflates one carousel image view from its layout and, when a URL is given, hands it to the image
 * loader to fill asynchronously.
 */
package com.obtelor.yaoji.carousel_figure;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.obtelor.yaoji.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.mivador.core.util.StringUtils;

public class ViewFactory {
	public static ImageView getImageView(Context context, ImageLoader imageloader, String url) {
		// With a null parent the inflated root gets no layout params from a container.
		ImageView imageView  = (ImageView) LayoutInflater.from(context).inflate(R.layout.carousel_figure_item, null);
		// For a null or empty URL no load is started and the view keeps whatever its layout sets.
		if (!StringUtils.isEmpty(url)) {
			imageloader.displayImage(url, imageView);
		}
		return imageView;
	}
}
