/*
 * Lets tests give other users follows, posts and praise. api() posts form data straight to the
 * backend's HTTP API, as another user's app would, and member() registers a user and returns their
 * server token for such calls. discoverTab() opens the Discover tab as the logged-in user. The
 * list helpers read rows through each list's adapter, so rows off screen are counted too.
 */
package com.obtelor.yaoji.activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.json.JSONObject;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;
import backend.Backend;

/**
 * AppDriver with other users acting on the stand-in server through its HTTP API (what their own app would send),
 * so that the screens under test have follows, posts and praise to show.
 */
public abstract class ServerDriver extends AppDriver {

	/** Calls apiv2/&lt;path&gt; with form parameters (key, value, ...); fails unless the server answers success. */
	protected static JSONObject api(String path, String... params) {
		try {
			// Every call carries the same version, platform and channel fields ahead of the
			// caller's pairs.
			StringBuilder body = new StringBuilder("version=2.0.2&platform=android&channel=android");
			// Only full key/value pairs are sent: i + 1 < length drops a trailing key with no
			// value. Values are URL-encoded and keys are not, so api("x", "a", "b c") sends
			// "…&a=b+c".
			for (int i = 0; i + 1 < params.length; i += 2) {
				body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(Backend.HOST + "apiv2/" + path).openConnection();
			// Enabling output makes HttpURLConnection send a POST with the body below.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				data.write(buffer, 0, n);
			}
			in.close();
			JSONObject answer = new JSONObject(data.toString("UTF-8"));
			// A missing status reads as 0 and fails too.
			if (answer.optInt("status") != 1) {
				throw new AssertionError(path + ": " + answer);
			}
			return answer;
		} catch (Exception e) {
			// Only Exceptions are wrapped: the AssertionError above is an Error, so it passes
			// through unchanged.
			throw new AssertionError(path + ": " + e, e);
		}
	}

	/** Registers a user through the app's calls and signs in on the server; returns the user_token. */
	protected String member(String mobile, String nickname) {
		register(mobile, "secret12", nickname);
		return api("user/user_login", "mobile", mobile, "pwd", "secret12").optJSONObject("data").optString("user_token");
	}

	/** Logs in and opens the Discover tab as the user does. */
	protected EntranceFound discoverTab(String mobile) {
		MainActivity main = follow(login(mobile, "secret12"), MainActivity.class);
		tap(main.findViewById(R.id.main_events));
		return (EntranceFound) main.getCurrentActivity();
	}

	/** The list (refresh_list) of a page of a fragment pager on a screen. */
	protected static ListView page(View screen, int pagerId, int index) {
		ViewPager pager = (ViewPager) screen.findViewById(pagerId);
		// Each page fragment's view must already exist; its list has the id refresh_list.
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.refresh_list);
	}

	/** The text of every row a list holds, in order, as its adapter draws them (rows off screen included). */
	protected static String rows(ListView list) {
		StringBuilder text = new StringBuilder();
		// Positions count the header views, so the loop skips them at the start and the footers at
		// the end. With 1 header, 5 rows and 1 footer, getCount() is 7 and i runs from 1 to 5.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			text.append(textOf(list.getAdapter().getView(i, null, list))).append("--\n");
		}
		return text.toString();
	}

	/** The number of rows a list holds, its header and footer views aside. */
	protected static int items(ListView list) {
		// The same arithmetic as rows(): 7 - 1 - 1 = 5.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The list on an activity's screen whose rows show the text (the first such list). */
	protected static ListView listShowing(Activity activity, String text) {
		ListView list = findList(activity.getWindow().getDecorView(), text);
		if (list == null) {
			throw new AssertionError("no list shows " + text + ":\n" + textOf(activity.getWindow().getDecorView()));
		}
		return list;
	}

	private static ListView findList(View view, String text) {
		// The search is depth-first and checks a list before its children, so an outer visible
		// list that contains the text is returned before any nested one.
		if (view instanceof ListView && view.isShown() && textOf(view).contains(text)) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = findList(((ViewGroup) view).getChildAt(i), text);
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}
}
