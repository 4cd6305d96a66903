package listeners;

import com.valvavel.webbridge.Main;

import functions.Connect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

/**
 * A listener class for any request as to what the server's MOTD is, to store said MOTD
 * in the database.
 */
public class PingListener implements Listener {

	private Main plugin;
	
	public PingListener(Main plugin) {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		this.plugin = plugin;
	}
	
	@EventHandler 
	public void onPing(ServerListPingEvent event) {

		// This runs for each server list ping and opens its own connection each time.
		try (Connection conn = Connect.openConnection(plugin)) {
			if (conn == null) return;
			Statement st = conn.createStatement();
			st.executeQuery("USE webbridge");
			
			// There is no WHERE clause, so every serverInfo row gets the MOTD. If the table has no
			// row, nothing is stored.
			PreparedStatement update = conn.prepareStatement("UPDATE serverInfo SET motd = ?");
			update.setString(1, event.getMotd());
			update.executeUpdate();

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
