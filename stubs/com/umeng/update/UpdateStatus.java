// Stand-in for Umeng auto-update (closed service): update.UpdateStatus, the results of an update check
// (Yes..Timeout) and the buttons of the update dialog (Update, Ignore, NotNow).
package com.umeng.update;

public class UpdateStatus {

	public static final int Yes = 0;
	public static final int No = 1;
	public static final int NoneWifi = 2;
	public static final int Timeout = 3;

	public static final int Update = 5;
	public static final int Ignore = 6;
	public static final int NotNow = 7;
}
