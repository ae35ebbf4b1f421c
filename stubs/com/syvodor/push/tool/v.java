// Stand-in for class v of the closed push SDK (obfuscated name) that com.syvodor.push.tool uses: the push client.
// There is no push server: connecting (E) never succeeds and asks for a reconnect; a failed location upload (X)
// does the same; l closes the connection.
package com.syvodor.push.tool;

public class v {

	/** The push server's answer to the last location upload. */
	public String N = "";
	private String acceptedAnswer;
	private boolean connected;

	/** The location upload was answered with this. */
	public void a(String answer) {
		acceptedAnswer = answer;
	}

	public String getAcceptedAnswer() {
		return acceptedAnswer;
	}

	/** The location upload failed: the connection is dropped and a reconnect is wanted. */
	public void X() {
		connected = false;
		Consts.IS_RECONNECTING = true;
	}

	/** Closes the connection. */
	public void l() {
		connected = false;
	}

	/** Connects to the push server, which can't be reached: a reconnect stays wanted. */
	public void E() {
		connected = false;
		Consts.IS_RECONNECTING = true;
	}

	public boolean isConnected() {
		return connected;
	}
}
