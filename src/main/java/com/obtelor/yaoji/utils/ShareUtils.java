/*
 * Gathers title, link, text and icon for one shared item and opens a ShareSDK OnekeyShare dialog
 * as soon as an instance is constructed. Each constructor fills a blank title, URL or content from
 * app string resources or SHARE_URL, makes sure the app logo exists as a JPEG in the writable
 * folder, then calls showShare. showShare passes most fields through ShareConfig.getString with a
 * key and the computed value, picks the theme and chooses the body text by channel. The result
 * callback goes to OnekeyShare unchanged.
 */
package com.obtelor.yaoji.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.ShareChannel;
import com.obtelor.yaoji.domain.ShareDocItem;
import com.obtelor.yaoji.shareDemo.ShareConfig;

import java.io.File;
import java.io.FileOutputStream;

import me.mivador.core.Callback;
import me.mivador.core.util.StringUtils;

public class ShareUtils {

	Context context;
	Callback<Integer> shareCallback;

	private static final String SHARE_LOCAL_IMAGE_PATH = "share_photo.jpg";

	public static String SHARE_LOCAL_IMAGE;

	String shareContent;
	String shareIconUrl;
	String shareUrl;
	String shareTitle;

	public static final String SHARE_URL = "http://share.example";

	public ShareUtils(Activity activity, ShareDocItem itemDoc,
			ShareChannel channel, Callback<Integer> shareCallback) {
		// The application context is kept rather than the activity, and is later used for string
		// lookups, the toast and showing the dialog.
		context = activity.getApplicationContext();
		initImagePath();
		shareTitle = StringUtils.isEmpty(itemDoc.getTitle()) ? context
				.getString(R.string.app_name) : itemDoc.getTitle();
		shareUrl = StringUtils.isEmpty(itemDoc.getUrl()) ? SHARE_URL
				: itemDoc.getUrl();
		shareContent = StringUtils.isEmpty(itemDoc.getContent()) ? context
				.getString(R.string.share_content) : itemDoc.getContent();
		shareIconUrl = itemDoc.getIcon();
		this.shareCallback = shareCallback;

		showShare(channel, null);
	}

	// Writes the app logo once into a writable file used as the local share image.
	private strictfp void initImagePath() {
		try {
			// The static path is set on every construction even when the file already exists; any
			// failure below resets it to null.
			SHARE_LOCAL_IMAGE = Config.getWritableFolder()
					+ SHARE_LOCAL_IMAGE_PATH;
			File img = new File(SHARE_LOCAL_IMAGE);
			// An existing file is left untouched, so a changed logo resource is not written again.
			if (img.exists()) {
				return;
			}
			img.createNewFile();
			Bitmap pic = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.app_logo);
			FileOutputStream fos = new FileOutputStream(img);
			pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Throwable t) {
			t.printStackTrace();
			SHARE_LOCAL_IMAGE = null;
		}
	}

	/**
	 * Same as the other constructor, except that a non-empty phoneFriend is also passed to
	 * setAddress.
	 */
	public ShareUtils(Activity activity, ShareDocItem itemDoc,
			ShareChannel channel, String phoneFriend,
			Callback<Integer> shareCallback) {
		context = activity.getApplicationContext();
		initImagePath();
		shareTitle = StringUtils.isEmpty(itemDoc.getTitle()) ? context
				.getString(R.string.app_name) : itemDoc.getTitle();
		shareUrl = StringUtils.isEmpty(itemDoc.getUrl()) ? SHARE_URL
				: itemDoc.getUrl();
		shareContent = StringUtils.isEmpty(itemDoc.getContent()) ? context
				.getString(R.string.share_content) : itemDoc.getContent();
		shareIconUrl = itemDoc.getIcon();
		this.shareCallback = shareCallback;

		showShare(channel, phoneFriend);
	}

	private void showShare(ShareChannel shareChannel, String phoneFriend) {
		final OnekeyShare oks = new OnekeyShare(shareCallback);
		if (shareChannel != null) {
			oks.setPlatform(shareChannel.getPlatform());
		}

		// Only a value equal to the lowercased SKYBLUE.toString() selects that theme; the default
		// "classic" and any other value give CLASSIC.
		String theme = ShareConfig.getString("theme", "classic");
		if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		} else {
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();

		if (!StringUtils.isEmpty(phoneFriend))
			oks.setAddress(phoneFriend);
		oks.setTitle(ShareConfig.getString("title", shareTitle));
		oks.setTitleUrl(ShareConfig.getString("titleUrl", shareUrl));
		// A null channel, or any channel not listed, gets no text. For sms and weibo the title,
		// content and URL are joined with no separator, so "T", "C" and "U" give "TCU".
		if (shareChannel != null) {
			switch (shareChannel) {
			case qq:
			case weixin:
			case qzone:
				oks.setText(StringUtils.isEmpty(shareContent) ? context
						.getString(R.string.share_content) : shareContent);
				break;
			case sms:
			case weibo:
				oks.setText(StringUtils.isEmpty(shareContent) ? context
						.getString(R.string.share_content) : shareTitle
						+ shareContent + shareUrl);
				break;
			default:
				break;
			}
		}
		// The image URL is set only when the item has an icon, so ShareConfig cannot supply one
		// for an item without it.
		if (!StringUtils.isEmpty(shareIconUrl))
			oks.setImageUrl(ShareConfig.getString("imageUrl", shareIconUrl));

		oks.setUrl(ShareConfig.getString("url", shareUrl));

		String comment = context.getString(R.string.share_comment);
		oks.setComment(ShareConfig.getString("comment", comment));

		String site = context.getString(R.string.app_name);
		oks.setSite(ShareConfig.getString("site", site));
		oks.setSiteUrl(ShareConfig.getString("siteUrl", shareUrl));
		String venueName = context.getString(R.string.app_albunm_name);
		oks.setVenueName(ShareConfig.getString("venueName", venueName));
		oks.setVenueDescription(ShareConfig.getString("venueDescription",
				"This is a beautiful place!"));

		oks.setShareFromQQAuthSupport(false);

		oks.setSilent(true);

		// Both logo states use the same app_logo bitmap; tapping the custom logo only shows a
		// toast with the ShareSDK version name.
		Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.app_logo);
		Bitmap disableLogo = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.app_logo);
		String label = context.getResources().getString(R.string.app_name);
		View.OnClickListener listener = new View.OnClickListener() {

			public void onClick(View v) {
				String text = "Customer Logo -- ShareSDK " + ShareSDK.getSDKVersionName();
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		};
		oks.setCustomerLogo(enableLogo, disableLogo, label, listener);

		// Shows the dialog from the application context; the platform is preselected only when a
		// channel was given.
		oks.show(context);
	}
}
