/*
 * A single test follows Start to MainActivity and then to WelcomeActivity, printing each screen's
 * visible text; follow fails if either screen is not the next one started.
 */
package com.obtelor.yaoji;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import com.obtelor.yaoji.activity.MainActivity;
import com.obtelor.yaoji.activity.Start;
import com.obtelor.yaoji.activity.WelcomeActivity;

/**
 * The README's start command (not part of the test run): starts the stand-in server, launches the
 * launcher activity Start under Robolectric as Android would, and prints what the screens show.
 */
public class Launch extends AppDriver {

	@Test
	public void start() {
		MainActivity main = follow(launch(Start.class, new Intent(Intent.ACTION_MAIN)), MainActivity.class);
		// getCurrentActivity names the tab activity that the frame shows first.
		print("MainActivity, tab " + main.getCurrentActivity().getClass().getSimpleName(), main);
		print("WelcomeActivity (the guide over it)", follow(main, WelcomeActivity.class));
	}

	private static void print(String title, Activity activity) {
		System.out.println("==== " + title + " ====");
		System.out.println(textOf(activity.getWindow().getDecorView()));
	}
}
