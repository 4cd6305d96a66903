// Stand-in of the Bukkit host for this plug-in, not the real API: a player's armour slots, empty ones null.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

public class PlayerInventory {

	private final Map<String, ItemStack> armour = new HashMap<>();

	// Puts the piece into the slot that its name ends with
	public void wear(ItemStack.Material type) {
		armour.put(type.name().substring(type.name().indexOf('_') + 1), new ItemStack(type));
	}

	public ItemStack getHelmet() {
		return armour.get("HELMET");
	}

	public ItemStack getChestplate() {
		return armour.get("CHESTPLATE");
	}

	public ItemStack getLeggings() {
		return armour.get("LEGGINGS");
	}

	public ItemStack getBoots() {
		return armour.get("BOOTS");
	}

}
