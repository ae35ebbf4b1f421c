// Stand-in for Smack 3.x (XMPP client library): ConnectionListener, told when the connection closes or reconnects.
package org.jivesoftware.smack;

public interface ConnectionListener {

	void connectionClosed();

	void connectionClosedOnError(Exception e);

	void reconnectingIn(int seconds);

	void reconnectionSuccessful();

	void reconnectionFailed(Exception e);
}
