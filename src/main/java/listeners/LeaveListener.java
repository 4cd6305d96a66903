/*
 * Marks a player offline in the playerInfo table when they quit. Each quit opens a fresh
 * connection through Connect, selects the webbridge database, then updates the row matching the
 * player's name.
 */
package listeners;

import com.valvavel.webbridge.Main;

import functions.Connect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class LeaveListener implements Listener {

	private Main plugin;
	
	public LeaveListener(Main plugin) {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onLeave(PlayerQuitEvent event) {
		
		try (Connection conn = Connect.openConnection(plugin)) {
			// With no connection the quit is dropped and the row keeps whatever isOnline value it
			// had.
			if (conn == null) return;
			Statement st = conn.createStatement();
			st.executeQuery("USE webbridge");
			
			PreparedStatement update = conn.prepareStatement("UPDATE playerInfo SET " +
			                 "isOnline = false " +
					         "WHERE name = ?");
			update.setString(1, event.getPlayer().getName());
			update.executeUpdate();

		} catch (SQLException e) {
			e.printStackTrace();
		}	
	}
}
