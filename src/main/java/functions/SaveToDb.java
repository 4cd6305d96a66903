/*
 * Copies live server state into the webbridge database, with each method opening its own
 * connection and returning quietly when none is available. worlds and serverInfoOnce insert rows
 * once after the tables are reset, and repeatedSave, run on a timer, updates the serverInfo row
 * and existing playerInfo rows in place. Boolean config keys choose which fields are written, and
 * SQL errors are printed without being rethrown.
 */
package functions;

import com.valvavel.webbridge.Main;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import net.minecraft.server.v1_7_R4.EntityPlayer;

import org.bukkit.World;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class SaveToDb {

	
	// This sends the worlds into database
	public static void worlds(Main plugin) {
		
		// Read before connecting; every loaded world gets one row, with ids assigned by
		// AUTO_INCREMENT in the order returned here.
		List<World> worlds = plugin.getServer().getWorlds();
		
		try (Connection conn = Connect.openConnection(plugin)) {
			
			if (conn == null) return;
			Statement st = conn.createStatement();
			
			for (World curr : worlds) {
				
				st.executeUpdate("USE webbridge;");
				PreparedStatement insert = conn.prepareStatement("INSERT INTO worlds (name, type, seed) VALUES (?, ?, ?);");
				insert.setString(1, curr.getName());
				// Stores the environment enum name, such as NORMAL or NETHER.
				insert.setString(2, curr.getEnvironment().toString());
				// The long seed is stored as its decimal text, so -123456789 becomes the string
				// "-123456789".
				insert.setString(3, String.valueOf(curr.getSeed()));
				insert.executeUpdate();
				
			}
			
		} 
		catch (SQLException e) {

			e.printStackTrace();
			
		}
		
	}
	
	
	// This sends the server info into database
	public static void serverInfoOnce(Main plugin) {
		
		// Bukkit's getBoolean returns false for a missing key, so an absent flag suppresses that
		// field.
		Boolean setMaxPlayer = plugin.getConfig().getBoolean("maxPlayer");
		Boolean setName = plugin.getConfig().getBoolean("name");
		Boolean setIp = plugin.getConfig().getBoolean("ip");
		
		try (Connection conn = Connect.openConnection(plugin)) {
			
			if (conn == null) return;
			Statement st = conn.createStatement();
			
			st.executeUpdate("USE webbridge;");
			
			// These are the values written when a flag is off: 0 for maxPlayer and empty strings
			// for name and ip.
			Integer maxPlayer = 0;
			String name = "";
			String ip = "";
			String jobPw = "";
			
			if (setMaxPlayer) maxPlayer = plugin.getServer().getMaxPlayers();
			if (setName) name = plugin.getServer().getName();
			if (setIp) ip = plugin.getServer().getIp();
			// Always stored, regardless of flags; getPw yields an empty string when jobPassword is
			// unset, empty or still the literal password.
			jobPw = Jobs.getPw(plugin);
				
			PreparedStatement insert = conn.prepareStatement("INSERT INTO serverInfo (maxPlayer, name, ip, password)"
														 + " VALUES (?, ?, ?, ?);");
			insert.setInt(1, maxPlayer);
			insert.setString(2, name);
			insert.setString(3, ip);
			insert.setString(4, jobPw);
			insert.executeUpdate();
			
		} 
		catch (SQLException e) {
			
			e.printStackTrace();
			
		}
		
	}
	
	
	// This is refreshing Data in Interval.
	public static void repeatedSave(Main plugin) {
		
		Statement st = null;
		ResultSet res = null;
		Boolean setNumPlayers = plugin.getConfig().getBoolean("playerOnline");
		Boolean setMotd = plugin.getConfig().getBoolean("motd");
		Boolean setHealth = plugin.getConfig().getBoolean("health");
		Boolean setWorld = plugin.getConfig().getBoolean("world");
		Boolean setHelmet = plugin.getConfig().getBoolean("helmet");
		Boolean setChestplate = plugin.getConfig().getBoolean("chestplate");
		Boolean setLeggins = plugin.getConfig().getBoolean("leggins");
		Boolean setBoots = plugin.getConfig().getBoolean("boots");
		Boolean setPing = plugin.getConfig().getBoolean("ping");
		
		// A snapshot of online players taken once; the serverInfo count and the per-player loop
		// both use this array.
		Player[] playerList = plugin.getServer().getOnlinePlayers();
		
		try (Connection connection = Connect.openConnection(plugin)) {
			
			if (connection == null) return;
			st = connection.createStatement();
			
			st.executeUpdate("USE webbridge;");
			
			//serverInfo
			if (setNumPlayers) {
				// Matches the row inserted by serverInfoOnce through its ip column, which is
				// chosen by the same ip flag, so with the flag off both sides use the empty string
				// and still match.
				PreparedStatement update = connection.prepareStatement("UPDATE serverInfo SET playerOnline = ? WHERE ip = ?;");
				update.setInt(1, playerList.length);
				update.setString(2, plugin.getConfig().getBoolean("ip") ? plugin.getServer().getIp() : "");
				update.executeUpdate();
			}
			
			//playerInfo
			for (Player curr: playerList) {
				
				// Health is read through the Damageable view, where getHealth returns a double,
				// and is bound with setDouble into the INT health column.
				Damageable currD = curr;
				PlayerInventory inv = curr.getInventory();
				
				// Each update only changes a row already keyed by the player's name; nothing here
				// inserts into playerInfo, so a player without a row is skipped.
				if (setHealth) {
					PreparedStatement update = connection.prepareStatement("UPDATE playerInfo SET health = ? WHERE name = ?;");
					update.setDouble(1, currD.getHealth());
					update.setString(2, curr.getName());
					update.executeUpdate();
				}
				
				if (setWorld) {
					
					// Stays -1 when the world name has no row in worlds, such as a world loaded
					// after worlds() ran.
					Integer worldId = -1;
					PreparedStatement select = connection.prepareStatement("SELECT id FROM worlds WHERE name = ?;");
					select.setString(1, curr.getWorld().getName());
					res = select.executeQuery();
					if (res.first()) {

							worldId = res.getInt("id");

						}
					
					PreparedStatement update = connection.prepareStatement("UPDATE playerInfo SET world_id = ? WHERE name = ?;");
					update.setInt(1, worldId);
					update.setString(2, curr.getName());
					update.executeUpdate();
				}
				
				if (setHelmet) {
					ItemStack helmet = inv.getHelmet();
					// A null slot skips the update, so the column keeps whatever armor name it
					// last held.
					if (helmet != null) {
						PreparedStatement update = connection.prepareStatement("UPDATE playerInfo SET helmet = ? WHERE name = ?;");
						update.setString(1, helmet.getType().toString());
						update.setString(2, curr.getName());
						update.executeUpdate();
					}
				}
				
				if (setChestplate) {
                     ItemStack chestplate = inv.getChestplate();
                     if (chestplate != null) {
                         PreparedStatement update = connection.prepareStatement("UPDATE playerInfo SET chestplate = ? WHERE name = ?;");
                         update.setString(1, chestplate.getType().toString());
                         update.setString(2, curr.getName());
                         update.executeUpdate();
                     }
                 }
                
                if (setLeggins) {
                    ItemStack leggins = inv.getLeggings();
                    if (leggins != null) {
                    	PreparedStatement update = connection.prepareStatement("UPDATE playerInfo SET leggins = ? WHERE name = ?;");
                    	update.setString(1, leggins.getType().toString());
                    	update.setString(2, curr.getName());
                    	update.executeUpdate();
                    }
                }
                
                if (setBoots) {
                    ItemStack boots = inv.getBoots();
                    if (boots != null) {
                    	PreparedStatement update = connection.prepareStatement("UPDATE playerInfo SET boots = ? WHERE name = ?;");
                    	update.setString(1, boots.getType().toString());
                    	update.setString(2, curr.getName());
                    	update.executeUpdate();
                    }
                }
				
				
				if (setPing) {
                     
                	// Ping is not read through the Bukkit Player API here; the player is cast to
                	// the CraftBukkit v1_7_R4 class to read the server's EntityPlayer.ping field,
                	// which ties this step to that server build.
                	CraftPlayer cp = (CraftPlayer)curr;
                 	EntityPlayer ep = cp.getHandle();
                	PreparedStatement update = connection.prepareStatement("UPDATE playerInfo SET ping = ? WHERE name = ?;");
                	update.setInt(1, ep.ping);
                	update.setString(2, curr.getName());
                	update.executeUpdate();
                                       
                }
                
			}
			
		} 
		catch (SQLException e) {
			
			// Any SQL error ends the whole refresh, and later players stay unrefreshed until the
			// next scheduled run.
			e.printStackTrace();
			
		}
		
	}

}
