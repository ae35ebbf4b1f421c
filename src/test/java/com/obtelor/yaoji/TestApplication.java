/*
 * Prepares the device before the app's start-up code runs: Backend is started and cleared, the
 * phone-state permission is granted and a device id is set, all before super.onCreate. The
 * writable folder is made after it.
 */
package com.obtelor.yaoji;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;

import backend.Backend;

/**
 * Host set-up: the device that the app starts on has a phone id (the app sends it with every server
 * call) and reaches the stand-in server, before the app's own start-up work runs. Each test has fresh
 * storage while Config made its folders once, when the shared sandbox loaded it: they are made again.
 */
public class TestApplication extends Application {

	@Override
	public void onCreate() {
		Backend.start();
		Backend.reset();
		shadowOf(this).grantPermissions("android.permission.READ_PHONE_STATE");
		shadowOf((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		super.onCreate();
		new File(Config.getWritableFolder()).mkdirs();
	}
}
