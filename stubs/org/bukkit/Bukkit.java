// Stand-in of the Bukkit host for this plug-in, not the real API: the static access to the running server.
package org.bukkit;

import org.bukkit.entity.Player;

public class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Player[] getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

}
