// Stand-in of the Bukkit host for this plug-in, not the real API: what holds event handlers.
package org.bukkit.event;

public interface Listener {
}
