// Stand-in of the Bukkit host for this plug-in, not the real API: a client asks for the server list entry.
package org.bukkit.event.server;

public class ServerListPingEvent {

	private final String motd;

	public ServerListPingEvent(String motd) {
		this.motd = motd;
	}

	public String getMotd() {
		return motd;
	}

}
