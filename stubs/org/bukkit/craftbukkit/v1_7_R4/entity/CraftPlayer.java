// Stand-in of the Bukkit host for this plug-in, not the real API: the server's one Player class; the console sets its fields.
package org.bukkit.craftbukkit.v1_7_R4.entity;

import net.minecraft.server.v1_7_R4.EntityPlayer;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

public class CraftPlayer implements Player {

	private final String name;
	private final EntityPlayer handle = new EntityPlayer();
	private final PlayerInventory inventory = new PlayerInventory();
	public boolean op;
	public double health = 20;
	public World world;
	public Player killer;

	public CraftPlayer(String name, World world) {
		this.name = name;
		this.world = world;
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println(name + ": " + message);
	}

	public boolean hasPermission(String permission) {
		// The permission name is ignored and only the op flag decides, unlike Bukkit, which looks
		// up the named permission and its default.
		return op;
	}

	public boolean isOp() {
		return op;
	}

	public double getHealth() {
		return health;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public World getWorld() {
		return world;
	}

	public Player getKiller() {
		return killer;
	}

}
