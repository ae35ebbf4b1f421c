// Stand-in for class n of the closed push SDK (obfuscated name) that com.syvodor.push.tool uses: its logger,
// writing to android.util.Log (d: debug, a: info).
package com.syvodor.push.tool;

import android.util.Log;

public class n {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void a(String tag, String msg) {
		Log.i(tag, msg);
	}
}
