/*
 * Base class for the tabbed main screen that gives it the same helpers as the other screens. It
 * sets up the shared image loader on first use, reads the screen size and copies a fresh account
 * record into the local settings. Subclasses call `initAccountUi` whenever the server returns a
 * newer account, and other screens then read those settings keys.
 */
package com.obtelor.yaoji.activity;

import android.app.TabActivity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.obtelor.yaoji.domain.AccountInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import me.mivador.core.android.ActivityGlobal;

/**
 * 主界面(MainActivity)的父类：TabActivity，提供与 Base 相同的图片加载器、屏幕尺寸和帐号信息更新
 */
@SuppressWarnings("deprecation")
public abstract class MainBase extends TabActivity {

	/**
	 * This is the process-wide singleton, so whichever activity configures it first configures it
	 * for every screen.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called here so the loader is configured before any subclass view asks it to display an
		// image.
		getImageLoader();
	}

	public ImageLoader getImageLoader() {
		// The check makes configuration happen once only; later calls just return the already
		// configured singleton.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		return imageLoader;
	}

	/**
	 * Each call builds new metrics from the current display, so after a rotation the value follows
	 * the new orientation.
	 */
	public int initScreenW() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels; // 屏幕宽度（像素）
	}

	public int initScreenH() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.heightPixels; // 屏幕高度（像素）
	}

	/**
	 * 用服务器返回的最新帐号信息更新本地保存的帐号设置，各页面从这里读取
	 */
	protected void initAccountUi(AccountInfo info) {
		// The key names here must match the ones the readers use; for example UpdateBindPhone
		// reads "user_phone" for the current number.
		ActivityGlobal.setSpString("user_name", info.getUsername());
		ActivityGlobal.setSpString("user_phone", info.getMobile());
		ActivityGlobal.setSpString("user_avatar", info.getAvatar());
		ActivityGlobal.setSpInteger("user_sex", info.getSex());
		ActivityGlobal.setSpInteger("USER_VERIFY", info.getVerify());
		ActivityGlobal.setSpInteger("USER_LEVEL", info.getLevel());
		ActivityGlobal.setSpString("user_level_name", info.getLevel_name());
		ActivityGlobal.setSpString("user_def_bg", info.getBackground());
		ActivityGlobal.setSpString("user_coins", info.getCoins());
		ActivityGlobal.setSpString("user_coins_consume", info.getCoins_consume());
	}

}
