// Stand-in of the Bukkit host for this plug-in, not the real API: whoever can send a command and be sent messages.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

	boolean hasPermission(String name);

	boolean isOp();

}
