/*
 * Counts deaths and player kills in the playerInfo table whenever a player dies. Each death reads
 * two config switches, opens a connection through Connect, selects the webbridge database, then
 * runs up to two increments keyed by name: one for the dead player, one for a killer who is a
 * player.
 */
package listeners;

import com.valvavel.webbridge.Main;

import functions.Connect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerDeathListener implements Listener {

	private Main plugin;
	
	public PlayerDeathListener(Main plugin) {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onDeath(PlayerDeathEvent event) {

		// Both switches are read on every death, not cached, so a config change applies to later
		// deaths.
		Boolean setDeaths = this.plugin.getConfig().getBoolean("deaths");
		Boolean setKills = this.plugin.getConfig().getBoolean("kills");
		
		try (Connection conn = Connect.openConnection(plugin)) {
			if (conn == null) return;
			Statement st = conn.createStatement();
			st.executeQuery("USE webbridge;");
			
			if(setDeaths) {
				PreparedStatement deaths = conn.prepareStatement("UPDATE playerInfo SET "
							     + "deaths = deaths + 1 "
				                 + "WHERE name = ?");
				deaths.setString(1, event.getEntity().getName());
				deaths.executeUpdate();
			}
			
			// The instanceof test is false for a null killer, so deaths without a player killer
			// add no kill.
			if((event.getEntity().getKiller() instanceof Player) && setKills) {
				PreparedStatement kills = conn.prepareStatement("UPDATE playerInfo SET "
				                 + "kills = kills + 1 "
				                 + "WHERE name = ?");
				kills.setString(1, event.getEntity().getKiller().getName());
				kills.executeUpdate();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
}
