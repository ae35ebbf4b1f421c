// Stand-in for Smack 3.x (XMPP client library): XMPPConnection. It never opens a network connection (the app's
// XMPP server is a fixed address that must not be contacted): connect() always fails, so isConnected() stays
// false. Packets handed to processPacket (in-process, e.g. by a test) reach the listeners whose filter accepts
// them; disconnect() tells the connection listeners.
package org.jivesoftware.smack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

public class XMPPConnection {

	private final String serviceName;
	private final Map<PacketListener, PacketFilter> packetListeners = new LinkedHashMap<PacketListener, PacketFilter>();
	private final List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
	private boolean connected;

	public XMPPConnection(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	/** No network is used: the connection can't be made. */
	public void connect() throws XMPPException {
		throw new XMPPException("XMPP server " + serviceName + " is not reachable from the stand-in");
	}

	public void login(String username, String password, String resource) throws XMPPException {
		// When not connected, this stub throws XMPPException, unlike Smack 3.x, whose login throws
		// IllegalStateException; since connected is never set true, this login always fails.
		if (!connected) {
			throw new XMPPException("not connected");
		}
	}

	public synchronized boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		List<ConnectionListener> listeners;
		synchronized (this) {
			if (!connected) {
				return;
			}
			connected = false;
			listeners = new ArrayList<ConnectionListener>(connectionListeners);
		}
		for (ConnectionListener listener : listeners) {
			listener.connectionClosed();
		}
	}

	/** Sends a stanza; the stand-in never connects, so this fails as Smack does without a connection. */
	public void sendPacket(Packet packet) {
		if (!isConnected()) {
			throw new IllegalStateException("Not connected to server.");
		}
	}

	public synchronized void addPacketListener(PacketListener listener, PacketFilter filter) {
		packetListeners.put(listener, filter);
	}

	public synchronized void removePacketListener(PacketListener listener) {
		packetListeners.remove(listener);
	}

	public synchronized void addConnectionListener(ConnectionListener listener) {
		if (!connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	/** A packet that arrived: each listener whose filter accepts it (or that has none) gets it. */
	public void processPacket(Packet packet) {
		Map<PacketListener, PacketFilter> listeners;
		synchronized (this) {
			listeners = new LinkedHashMap<PacketListener, PacketFilter>(packetListeners);
		}
		for (Map.Entry<PacketListener, PacketFilter> entry : listeners.entrySet()) {
			if (entry.getValue() == null || entry.getValue().accept(packet)) {
				entry.getKey().processPacket(packet);
			}
		}
	}
}
