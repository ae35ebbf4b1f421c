package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;

public class StartTest extends AppDriver {

	@Test
	public void firstRunShowsTheGuideOverTheHomeTab() {
		Start start = launch(Start.class, new Intent(Intent.ACTION_MAIN));
		MainActivity main = follow(start, MainActivity.class);
		String tabs = textOf(main.findViewById(R.id.main_home).getRootView());
		assertTrue(tabs, tabs.contains("首页") && tabs.contains("发现") && tabs.contains("我的"));
		assertEquals(EntranceHome.class, main.getCurrentActivity().getClass());
		follow(main, WelcomeActivity.class);
	}

	@Test
	public void loginOpensTheMeTab() {
		register("13800000001", "secret12", "小白");
		MainActivity main = follow(login("13800000001", "secret12"), MainActivity.class);
		assertEquals(EntranceMy.class, main.getCurrentActivity().getClass());
	}
}
