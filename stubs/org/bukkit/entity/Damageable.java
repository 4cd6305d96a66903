// Stand-in of the Bukkit host for this plug-in, not the real API: what has health.
package org.bukkit.entity;

public interface Damageable {

	double getHealth();

}
