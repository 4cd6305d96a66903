// Stand-in of the Bukkit host for this plug-in, not the real API: a player logs in.
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.entity.Player;

public class PlayerLoginEvent {

	private final Player player;
	private final InetAddress address;

	public PlayerLoginEvent(Player player, InetAddress address) {
		this.player = player;
		this.address = address;
	}

	public Player getPlayer() {
		return player;
	}

	public InetAddress getAddress() {
		return address;
	}

}
