/*
 * Handles the webbridge command. With no arguments it prints plugin info. With reload as the first
 * argument it rereads the config, rebuilds the database tables and repopulates the world and
 * server rows, reporting each step to the sender.
 */
package commands;

import com.valvavel.webbridge.Main;

import functions.Connect;
import functions.Default;
import functions.SaveToDb;

import java.sql.Connection;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WebBridge implements CommandExecutor {

	private final Main plugin;
	
	public WebBridge(Main pl) {
	
		plugin = pl;
	
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if (cmd.getName().equalsIgnoreCase("webbridge")) {
			
			if ((args.length == 0)) {
				
				sender.sendMessage("§a[§7webBridge§a] §7Plugin by §6examplestudio§7.");
				sender.sendMessage("            §aAuthor: §7Jane Doe");
				sender.sendMessage("            §aHelp: §7http://examplestudio.example/projects/webbridge");
				
				return true;
				
			}
			
			else if (args.length > 0) {
				
				// Denies only players who are neither op nor holders of webbridge.reload; any
				// sender that is not a player, such as the console, always gets through.
				if (!sender.hasPermission("webbridge.reload") && (sender instanceof Player && !sender.isOp())) {
					
					sender.sendMessage("§a[§7webBridge§a] §7You don't have the permission to do that!");
					
					return true;
					
				}
				
				else if (args[0].equalsIgnoreCase("reload")) {
					
					plugin.reloadConfig();
					sender.sendMessage("§a[§7webBridge§a] §7Config reloaded.");
					
					Connection conn = Connect.openConnection(plugin);
					
					if (conn != null) {
						
						sender.sendMessage("§a[§7webBridge§a] §7Successfully connected to the database. Renewing information...");
						
						// Resets the tables before re-inserting, so a reload leaves one serverInfo
						// row and one row per world rather than duplicates.
						Default.setSqlDefaults(conn);
						SaveToDb.worlds(plugin);
						SaveToDb.serverInfoOnce(plugin);
						
						sender.sendMessage("§a[§7webBridge§a] §7Information updated!");
						
						return true;
							
					}
					
					else {
						
						sender.sendMessage("§a[§7webBridge§a] §7Connecting to the database failed. Check your login data!");
						
						return true;
						
					}
					
				}
				
			}
			
		}
		
		// Reached for any first argument other than reload; returning false makes Bukkit print the
		// command's usage.
		return false;
		
	}
	
}
