// Stand-in for Smack 3.x (XMPP client library): PacketListener, receives the packets its filter accepts.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

public interface PacketListener {

	void processPacket(Packet packet);
}
