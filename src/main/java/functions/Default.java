/*
 * Builds the webbridge database schema over a given connection. Each call wipes the serverInfo,
 * worlds and jobs tables and recreates them, while playerInfo is only created when absent, so
 * player rows survive restarts and reloads.
 */
package functions;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class Default {

	public static void setSqlDefaults(Connection connection) {
		
		// The try-with-resources closes the passed connection when the method ends, even on error,
		// so callers cannot reuse it afterwards.
		try (Connection open = connection) {
			
			Statement update = connection.createStatement();
			update.executeUpdate("CREATE DATABASE IF NOT EXISTS webbridge;");
			// Selects the new database for the later statements on this connection, since the
			// table statements carry no schema prefix.
			update.executeUpdate("USE webbridge;");
			
			update.executeUpdate("DROP TABLE IF EXISTS serverInfo;");
			update.executeUpdate("DROP TABLE IF EXISTS worlds;");
			update.executeUpdate("DROP TABLE IF EXISTS jobs;");
			update.executeUpdate("CREATE TABLE IF NOT EXISTS serverInfo (playerOnline INT,"
																	+ "maxPlayer INT,"
																	+ "motd VARCHAR(200),"
																	+ "name VARCHAR(40),"
																	+ "ip VARCHAR(40),"
																	+ "password VARCHAR(30)"
																	+ ");");
			update.executeUpdate("CREATE TABLE IF NOT EXISTS playerInfo (name VARCHAR(30) NOT NULL,"
																		+ "ip VARCHAR(30),"
																		+ "isOnline BOOLEAN,"
																		+ "timesJoined INT,"
																		+ "kills INT,"
																		+ "deaths INT,"
																		+ "health INT,"
																		+ "world_id INT,"
																		+ "helmet VARCHAR(30),"
																		+ "chestplate VARCHAR(30),"
																		+ "leggins VARCHAR(30),"
																		+ "boots VARCHAR(30),"
																		+ "ping INT,"
																		+ "PRIMARY KEY(name)"
																		+ ");");
			update.executeUpdate("CREATE TABLE IF NOT EXISTS worlds (id INT NOT NULL AUTO_INCREMENT,"
																		+ "name VARCHAR(30),"
																		+ "type VARCHAR(20),"
																		+ "seed VARCHAR(100),"
																		+ "PRIMARY KEY(id)"
																		+ ");");
			// Rows added to jobs get their insertion time by default, and the job runner compares
			// that timestamp to decide what to dispatch.
			update.executeUpdate("CREATE TABLE IF NOT EXISTS jobs (id INT NOT NULL AUTO_INCREMENT,"
																		+ "time DATETIME DEFAULT NOW()," 
																		+ "job VARCHAR(300),"
																		+ "PRIMARY KEY(id)"
																		+ ");");
			
		} 
		catch (SQLException e) {
			
			e.printStackTrace();
	
		}
		
	}
	
}
