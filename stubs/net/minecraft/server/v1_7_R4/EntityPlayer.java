// Stand-in of the Bukkit host for this plug-in, not the real API: the game's side of a player.
package net.minecraft.server.v1_7_R4;

public class EntityPlayer {

	// latency in ms
	public int ping;

}
