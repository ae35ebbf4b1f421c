// Stand-in for android.common.logger.Log, the logger of the Android SDK samples (not in android.jar nor any
// registry): it writes to android.util.Log.
package android.common.logger;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
