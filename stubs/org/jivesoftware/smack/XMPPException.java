// Stand-in for Smack 3.x (XMPP client library): XMPPException, a failed XMPP operation.
package org.jivesoftware.smack;

public class XMPPException extends Exception {

	private static final long serialVersionUID = 1L;

	public XMPPException(String message) {
		super(message);
	}
}
