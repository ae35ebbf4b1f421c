/*
 * Loads and lays out the intro pages. A bundled JSON description is parsed once when the singleton
 * is created, a newer one is fetched from the network, and that one's image items are downloaded
 * into the on-disk image cache. init must run first, because it stores the Context used by
 * initLocal and by HttpFileManager. Each download runs on its own thread, decodes the finished
 * file into ImageCache, and getBitmap later reads the bitmap back by its cache path. setFrame and
 * its helpers turn an item's fractional position, width and anchor into absolute FrameLayout
 * margins and sizes.
 */
package com.obtelor.yaoji.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.ImageUtils;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.MainBase;
import com.obtelor.yaoji.domain.SizeX;
import com.obtelor.yaoji.domain.WelcomePagerContent;
import com.obtelor.yaoji.domain.WelcomePagerDate;
import com.obtelor.yaoji.domain.WelcomePagerItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.mivador.core.json.JSONParser;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideUtils {

	/**
	 * Created by init; getInstance returns null until init has run.
	 */
	private static GuideUtils instance;
	/**
	 * Shared by every static method and set only in the constructor, so anything that depends on
	 * it must run after init.
	 */
	private static Context context;

	/**
	 * Parsed from the bundled raw resource when the singleton is constructed.
	 */
	private static WelcomePagerDate localAds;
	/**
	 * Last description fetched by initOnline; stays null until a response succeeds.
	 */
	private static WelcomePagerDate onlineAds;
	/**
	 * Sent as the share-secret header when it is not empty; otherwise the header is left out.
	 */
	static String secret;

	

	public static WelcomePagerDate getLocalAds() {
		return localAds;
	}
	
	/**
	 * NetAccess.introData runs off the main thread. onPostExecute then runs on the UI thread,
	 * keeps the data in onlineAds, persists it under "app_ads" and starts the image downloads. A
	 * result that is not a data success changes nothing.
	 */
	public static void initOnline(final MainBase mainBase,final ImageLoader imageLoader){
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.introData();
			}

			@Override
			protected void onPostExecute(Result result) {
				if(result.isDataSuccess()){
					onlineAds = (WelcomePagerDate) result.getData();
					Application.setSpDomain("app_ads", onlineAds);
					downloadImage(mainBase, imageLoader, onlineAds);
				}
			}
		});
	}
	
	public static void initLocal() {
		// getStringFromRaw returns an empty string when reading fails, and the empty check below
		// then skips parsing.
		String all = getStringFromRaw(R.raw.intro_local, context);
		JSONObject allJSON = null;
		if (!StringUtils.isEmpty(all))
			try {
				allJSON = new JSONObject(all);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		// Only the "data" object of the top-level JSON is mapped onto WelcomePagerDate.
		localAds = JSONParser.toObject(allJSON.optJSONObject("data"), WelcomePagerDate.class);
	}

	private GuideUtils(Context context) {
		// The context must be stored before initLocal, which reads the raw resource through it.
		GuideUtils.context = context;
		initLocal();
	}

	


	/**
	 * Creates the instance only on the first call; later calls ignore their context argument and
	 * return the same object.
	 */
	public static GuideUtils init(Context context) {
		if(null == instance)
			instance = new GuideUtils(context);
		return instance;
	}
	
	public static GuideUtils getInstance(){
		return instance;
	}

	

	/**
	 * Walks every page of both enter_intro and slide_intro and starts a separate download for each
	 * item whose type is "image"; text and other items are skipped.
	 */
	public static void downloadImage(MainBase mainBase, ImageLoader imageLoader, WelcomePagerDate ads) {
		ArrayList<String> photos = new ArrayList<String>();
		for (WelcomePagerContent data : ads.enter_intro.intro_pages) {
			for (WelcomePagerItem item : data.getIntro_objects()) {
				if (item.type.equals("image")) {
					downloadPhoto(mainBase, imageLoader, item);
				}
			}
		}
		for (WelcomePagerContent data : ads.slide_intro.intro_pages) {
			for (WelcomePagerItem item : data.getIntro_objects()) {
				if (item.type.equals("image")) {
					downloadPhoto(mainBase, imageLoader, item);
				}
			}
		}
	}

	private static void downloadPhoto(MainBase mainBase, ImageLoader imageLoader, WelcomePagerItem item) {
		Map<String, String> headers = new HashMap<String, String>();
		String accessToken = EMChatManager.getInstance().getAccessToken();
		headers.put("Authorization", "Bearer " + accessToken);
		if(!TextUtils.isEmpty(secret))
			headers.put("share-secret", secret);
		headers.put("Accept", "application/octet-stream");
		// The headers carry the chat SDK's bearer token, the optional share-secret and a binary
		// Accept type, and are handed to the overload that performs the transfer.
		downloadImage(mainBase, imageLoader, item, headers);
	}
	
	private static void downloadImage(final MainBase mainBase, final ImageLoader imageLoader, WelcomePagerItem item,
			final Map<String, String> headers) {
		final String imageUrl = item.getImage_url();
		// ImageCache.cacheUrl maps the URL to a file path, and the existence of that file is the
		// only "already downloaded" test.
		final String localPhotoPath = ImageCache.cacheUrl(imageUrl);
		
		// An existing file means nothing is fetched again. onError deletes the file, so a failed
		// download is not later taken for a finished one.
		if (new File(localPhotoPath).exists())
			return;
		
		System.out.println("downloadImage--------------------"+localPhotoPath);
		final HttpFileManager httpFileMgr = new HttpFileManager(context, EMChatConfig.getInstance().getStorageUrl());
		final CloudOperationCallback callback = new CloudOperationCallback() {
			Bitmap bitmap;
			@Override
			public void onSuccess(String resultMsg) {
				// Decodes the saved file scaled to the screen size reported by mainBase, then
				// keeps it in the memory cache under the same path that getBitmap looks up.
				bitmap = ImageUtils.decodeScaleImage(localPhotoPath, mainBase.initScreenW(),
						mainBase.initScreenH());
				System.out.println("loadImage------------onSuccess()------------------------------resultMsg-------" + resultMsg+"     localPhotoPath---"+localPhotoPath);
				if (bitmap != null)
					ImageCache.getInstance().put(localPhotoPath, bitmap);
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(String msg) {
				System.out.println();
				// Removes any partial file so the existence check above triggers a new download
				// next time.
				File file = new File(localPhotoPath);
				if(file.exists())
					file.delete();
			}
		};
		// downloadFile runs on a new thread so the caller, which is onPostExecute on the UI thread
		// when called from initOnline, is not blocked.
		new Thread(new Runnable() {
			public void run() {
				httpFileMgr.downloadFile(imageUrl, localPhotoPath, EMChatConfig.getInstance().APPKEY, headers,
						callback);
			}
		}).start();
	}

	/**
	 * 读取Raw文件夹下的文件内容
	 * 
	 * @param id
	 * @param context
	 * @return 文件内容字符串
	 */
	public static String getStringFromRaw(int id, Context context) {
		// The empty string is returned whenever opening or reading the resource throws.
		String Result = "";
		try {
			InputStream in = context.getResources().openRawResource(id);
			// available() sizes the buffer so that a single read takes the whole resource.
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			Result = new String(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Result;
	}
	
	/**
	 * 获取图片
	 * @param url 网络URL或本地图片文件名
	 * @param context
	 * @return
	 */
	public static Bitmap getBitmap(String url, Context context) {
		Bitmap iconBitmap = null;
		// Remote URLs are served only from the cache; if the cache file is missing this returns
		// null and starts no download.
		if (url.startsWith("http")) {
			System.out.println("loadImage------------imageLoader.getDiscCache()--------------------------------------" + url);
			String localPhotoPath = ImageCache.cacheUrl(url);
			Uri uri = Uri.fromFile(new File(localPhotoPath));
			if (new File(localPhotoPath).exists()) {
				System.out.println("loadImage------------getBitmap()--------exists------------------------------"
						+ uri.getPath());
				iconBitmap = ImageCache.getInstance().get(uri.getPath());
				// The file is on disk but its bitmap is not in the memory cache. Deleting the file
				// lets the next downloadImage call fetch and cache it again; this call returns
				// null.
				if(null==iconBitmap){
					File file = new File(localPhotoPath);
					if(file.exists())
						file.delete();
				}
			}
		} else {

			try {
				// Local names are drawable names with an extension; for example "guide1.png" looks
				// up the drawable "guide1".
				String src1 = getFileNameNoEx(url);
				ApplicationInfo appInfo = context.getApplicationInfo();
				// getIdentifier returns 0 when no drawable has that name. openRawResource then
				// throws NotFoundException, which is caught, so the method returns null.
				int resID = context.getResources().getIdentifier(src1, "drawable", appInfo.packageName);

				InputStream in = context.getResources().openRawResource(resID);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// RGB_565 uses 2 bytes per pixel instead of 4, halving memory but dropping alpha.
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				iconBitmap = BitmapFactory.decodeStream(in, null, opts);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				Log.i("welcome", "omm");
			}
		}

		return iconBitmap;
	}

	/**
	 * 获取文件除去文件后缀名，比如1.jpg --> 1
	 * 
	 * @param filename
	 * @return
	 */
	public static String getFileNameNoEx(String filename) {
		// Null input, empty input and names with no dot come back unchanged. Only the last dot
		// counts, so "a.b.png" gives "a.b".
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length()))) {
				return filename.substring(0, dot);
			}
		}
		return filename;
	}

	/**
	 * 这个方法需要传入一个控件view;屏幕size;控件size；控件pos_type识别是位置还是全屏，位置还要判断是否有锚点。
	 * @param view 针对哪个控件设置；
	 * @param intro_object 根据pos_type识别是位置还是全屏，位置还要判断是否有锚点。
	 * @param current_size 屏幕size
	 * @param intrinsic_size 图片控件的size
	 */
	public void setFrame(View view,WelcomePagerItem intro_object,SizeX current_size,SizeX intrinsic_size){
		// Screen width and height in pixels; every fractional value below is scaled by these.
		float ww = current_size.getWidth();
		float hh = current_size.getHeight();
		// full_screen handles only image items; a full_screen text item leaves the view's layout
		// untouched.
		if(intro_object.pos_type.equals("full_screen")){
			if(intro_object.type.equals("image")){
				float rate = intrinsic_size.getWidth()/intrinsic_size.getHeight();
				float screenRate = ww/hh;
				// Aspect-fill: the image covers the whole screen, centred, and the overflowing
				// side gets a negative margin. Example: a 1000×500 image (rate 2) on a 1080×1920
				// screen (0.5625) takes this branch, giving height 1920, width 3840, x = 540 −
				// 1920 = −1380 and y = 0.
				if(rate>screenRate){
					float finalHeight = hh;
					float finalWidth = finalHeight*rate;
					float finalX = ww/2 - finalWidth/2;
					float finalY = hh/2 - finalHeight/2;
					setFrameAbsolutely(view, new PointF(finalX, finalY), new SizeX(finalWidth, finalHeight));
				}else{
					// The image is relatively taller, so its width matches the screen and its
					// height ww/rate is at least hh; x is 0 and y is zero or negative.
					float finalWidth = ww;
					float finalHeight = finalWidth/rate;
					float finalX = ww/2 - finalWidth/2;
					float finalY = hh/2 - finalHeight/2;
					setFrameAbsolutely(view, new PointF(finalX, finalY), new SizeX(finalWidth, finalHeight));
				}
			}
		}else if(intro_object.pos_type.equals("pos")){
			if(intro_object.type.equals("image")){
				float rate = intrinsic_size.getWidth()/intrinsic_size.getHeight();
				// width is a fraction of the screen width: "0.5" on a 1080-pixel screen gives 540,
				// and the height follows from the image's aspect ratio. Float.parseFloat throws on
				// null or non-numeric strings.
				float width = Float.parseFloat(intro_object.width);
				float finalWidth = ww*width;
				float finalHeight = finalWidth/rate;
				setFrameForAnchor(view, current_size, 
						new SizeX(finalWidth, finalHeight), 
						new PointF(Float.parseFloat(intro_object.anchor_x), Float.parseFloat(intro_object.anchor_y)),
						new PointF(Float.parseFloat(intro_object.pos_x),  Float.parseFloat(intro_object.pos_y)));
				
			}else if(intro_object.type.equals("text")){
				float width = Float.parseFloat(intro_object.width);
				float finalWidth = ww*width;
				// For text items the view must be a TextView, and the frame size comes from
				// measuring the text with that view's paint.
				TextView textView = (TextView)view;
				SizeX textSize = getTextSize(textView, intro_object.text, finalWidth);
				setFrameForAnchor(view, current_size, 
						textSize,  
						new PointF(Float.parseFloat(intro_object.anchor_x), Float.parseFloat(intro_object.anchor_y)),
						new PointF(Float.parseFloat(intro_object.pos_x),  Float.parseFloat(intro_object.pos_y)));
			}
		}
	}
	
	/**
	 * 获取文字上得Size
	 * @param textView
	 * @param string
	 * @param finalWidth
	 * @return
	 */
	public static SizeX getTextSize(TextView textView,String string,float finalWidth){
		TextPaint paint = textView.getPaint();
		Rect tr = new Rect();
		// These are the tight glyph bounds; half the font size is added to each dimension as
		// padding, so a 100×30 box at text size 40 becomes 120×50.
		paint.getTextBounds(string, 0, string.length(), tr);
		return new SizeX(tr.width()+ textView.getTextSize()*0.5f, tr.height()+ textView.getTextSize()*0.5f);
	}
	/**
	 * 全屏幕设置frameLayout的size
	 * @return
	 */
	public View setFrameAbsolutely(View view, PointF pointF, SizeX size){
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// LEFT|TOP gravity makes the margins act as absolute x/y offsets from the container's
		// top-left; the int casts truncate the float values.
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.leftMargin =(int)pointF.x;
		layoutParams.topMargin =(int)pointF.y;
		layoutParams.width = (int)size.getWidth();
		layoutParams.height = (int)size.getHeight();
		view.setLayoutParams(layoutParams);
		return view;
	}
	
	/**
	 * 位置设置
	 * @return
	 */
	public View setFrameForAnchor(View view,SizeX current_size,SizeX intrinsic_size , PointF anchor_position,PointF final_position){
		//最终位置
		PointF placePos = new PointF(current_size.getWidth()*final_position.x,current_size.getHeight()*final_position.y);
		//View的起始位置
		PointF startPos = new PointF(placePos.x - intrinsic_size.getWidth()*anchor_position.x, placePos.y - intrinsic_size.getHeight()*anchor_position.y);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.leftMargin = (int)startPos.x;
		layoutParams.topMargin = (int)startPos.y;
		layoutParams.width = (int) intrinsic_size.getWidth();
		layoutParams.height = (int) intrinsic_size.getHeight();
		view.setLayoutParams(layoutParams);
		return view;
	}
	
}
