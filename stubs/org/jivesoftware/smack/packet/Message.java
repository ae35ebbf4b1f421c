// Stand-in for Smack 3.x (XMPP client library): packet.Message, a message stanza with a body.
package org.jivesoftware.smack.packet;

public class Message extends Packet {

	public enum Type {
		normal, chat, groupchat, headline, error
	}

	private Type type = Type.normal;
	private String body;

	public Message() {
	}

	public Message(String to, Type type) {
		setTo(to);
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public String toXML() {
		StringBuilder xml = new StringBuilder("<message");
		xml.append(addressAttributes());
		// Always written here, unlike Smack 3.x, which leaves out the type attribute when it is
		// normal.
		xml.append(" type=\"").append(type.name()).append("\">");
		if (body != null) {
			xml.append("<body>").append(escape(body)).append("</body>");
		}
		return xml.append("</message>").toString();
	}
}
