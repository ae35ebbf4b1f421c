// Stand-in for Smack 3.x (XMPP client library): packet.Packet, one XMPP stanza.
package org.jivesoftware.smack.packet;

public abstract class Packet {

	/**
	 * Unlike Smack 3.x's Packet, this stub carries no packet ID and no extensions.
	 */
	private String to;
	private String from;

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/** The stanza as XML text. */
	public abstract String toXML();

	protected static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	protected String addressAttributes() {
		StringBuilder xml = new StringBuilder();
		if (to != null) {
			xml.append(" to=\"").append(escape(to)).append('"');
		}
		if (from != null) {
			xml.append(" from=\"").append(escape(from)).append('"');
		}
		return xml.toString();
	}
}
