package functions;

import com.valvavel.webbridge.Main;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Jobs {

	// The end of the time that the last run checked, in whole seconds
	private static long lastRun = 0;
	
	// Return server password for jobs
	public static String getPw(Main plugin) {
		
		String password = plugin.getConfig().getString("jobPassword");
		if (password != null && !password.equals("password") && !password.isEmpty()) {
			
			return password;
			
		}
		else {
			
			return "";
			
		}
		
	}
	
	public static void execJobs(Main plugin) {
		
		try (Connection conn = Connect.openConnection(plugin)) {
			
			if (conn == null) return;
			Statement st = conn.createStatement();
			st.executeUpdate("USE webbridge;");
			//Each run takes the seconds from the last run's end up to the current second, so each job runs once
			long currTime = System.currentTimeMillis() / 1000 * 1000;
			if (lastRun == 0) lastRun = currTime - 3000;
			//Only the latest jobs by id are checked.
			ResultSet res = st.executeQuery("SELECT * FROM jobs WHERE id > ((SELECT MAX(id) FROM jobs) - 6);");
			while (res.next()) {
			
				//Receive the time in sql
				long latestTime = res.getTimestamp("time").getTime();
				
				if (latestTime >= lastRun && latestTime < currTime) { 
					
					System.out.println("[WebBridge] Dispatching job \'" + res.getString("job") + "\' ...");
					
					plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), res.getString("job"));
					
				}
				
			}
			lastRun = currTime;
			
		}
		
		catch (SQLException e) {
			
			e.printStackTrace();
			
		}
		
	}
	
}
