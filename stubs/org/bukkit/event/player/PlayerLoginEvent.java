// Stand-in of the Bukkit host for this plug-in, not the real API: a player logs in; the result is set before the event, as when the server is full.
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.entity.Player;

public class PlayerLoginEvent {

	public enum Result {
		ALLOWED, KICK_FULL
	}

	private final Player player;
	private final InetAddress address;
	private final Result result;

	public PlayerLoginEvent(Player player, InetAddress address, Result result) {
		this.player = player;
		this.address = address;
		this.result = result;
	}

	public Player getPlayer() {
		return player;
	}

	public InetAddress getAddress() {
		return address;
	}

	public Result getResult() {
		return result;
	}

}
