// Stand-in for class Consts of the closed push SDK that com.syvodor.push.tool uses: the shared reconnect flag.
package com.syvodor.push.tool;

public class Consts {

	/** Set when the push connection was lost and a reconnect is wanted. */
	public static boolean IS_RECONNECTING = false;
}
