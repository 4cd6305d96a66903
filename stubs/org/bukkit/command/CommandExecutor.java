// Stand-in of the Bukkit host for this plug-in, not the real API: what runs a plug-in's command.
package org.bukkit.command;

public interface CommandExecutor {

	boolean onCommand(CommandSender sender, Command command, String label, String[] args);

}
