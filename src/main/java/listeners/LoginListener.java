package listeners;

import com.valvavel.webbridge.Main;

import functions.Connect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class LoginListener implements Listener {

	private Main plugin;
	
	public LoginListener(Main plugin) {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		this.plugin = plugin;
	}
	
	/**
	 * On player login, check to see if that player already exists, and, if so, update their entry
	 * to indicate the fact that they've joined once more. If they aren't in the database, create a
	 * new entry, and save their IP in that entry.
	 * @param event the login event
	 */
	@EventHandler
	public void onLogin(PlayerLoginEvent event) {
		
		// A login that the server refuses (full, banned, not whitelisted) is no join
		if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) return;
		
		Statement st = null;
		ResultSet res = null;
		String pName = event.getPlayer().getName();
		
		try (Connection conn = Connect.openConnection(plugin)) {
			if (conn == null) return;
			st = conn.createStatement();
			st.executeUpdate("USE webbridge;");
			
			PreparedStatement select = conn.prepareStatement("SELECT name FROM playerInfo WHERE name = ?");
			select.setString(1, pName);
			res = select.executeQuery();
			
			// isBeforeFirst is true only when the select returned at least one row. An empty
			// result means the name is new and goes to the insert branch.
			if(res.isBeforeFirst()) {
				// The join count is raised in SQL from the stored value, so the row keeps a
				// running total across logins.
				PreparedStatement update = conn.prepareStatement("UPDATE playerInfo SET " +
			                     "ip = ?, " +
			                     "isOnline = true, " +
			                     "timesJoined = timesJoined + 1 " +
			                     "WHERE name = ?");
				update.setString(1, event.getAddress().getHostAddress());
				update.setString(2, pName);
				update.executeUpdate();
			} else {
				plugin.getLogger().info("Creating new player '" + pName + "'...");
				// No column list is given, so the values must follow playerInfo's column order:
				// name, IP, online true, timesJoined 1, then fixed starting values for the
				// remaining columns.
				PreparedStatement insert = conn.prepareStatement("INSERT INTO playerInfo" + " VALUES(" + "?, " + 
				                 "?, " + "true, " + "1, " +
						         "0, 0, 0, -1, '', '', '', '', 0)");
				insert.setString(1, pName);
				insert.setString(2, event.getAddress().getHostAddress());
				insert.executeUpdate();
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
