// Stand-in for Smack 3.x (XMPP client library): filter.PacketFilter, chooses the packets a listener gets.
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public interface PacketFilter {

	boolean accept(Packet packet);
}
