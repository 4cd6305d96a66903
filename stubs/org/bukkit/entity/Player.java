// Stand-in of the Bukkit host for this plug-in, not the real API: an online player.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender, Damageable {

	String getName();

	PlayerInventory getInventory();

	World getWorld();

	Player getKiller();

}
