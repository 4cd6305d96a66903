package functions;

import com.valvavel.webbridge.Main;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Jobs {

	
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
		
		Connection conn = Connect.openConnection(plugin);
		
		try {
			
			Statement st = conn.createStatement();
			st.executeUpdate("USE webbridge;");
			//Only the latest jobs by id are checked.
			ResultSet res = st.executeQuery("SELECT * FROM jobs WHERE id > ((SELECT MAX(id) FROM jobs) - 6);");
			while (res.next()) {
			
				//Receive the time in sql
				String latestTime = res.getString("time");
				String[] partsJob = latestTime.split(" ");
				
				//Compare with the current time
				Date dNow = new Date( );
				SimpleDateFormat curT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String currTime =curT.format(dNow);
				String[] partsCurr = currTime.split(" ");
				
				if (Integer.parseInt(partsJob[0].split("-")[0]) == Integer.parseInt(partsCurr[0].split("-")[0])
				 && Integer.parseInt(partsJob[0].split("-")[1]) == Integer.parseInt(partsCurr[0].split("-")[1])
				 && Integer.parseInt(partsJob[0].split("-")[2]) == Integer.parseInt(partsCurr[0].split("-")[2])
				 && Integer.parseInt(partsJob[1].split(":")[0]) == Integer.parseInt(partsCurr[1].split(":")[0])
				 && Integer.parseInt(partsJob[1].split(":")[1]) == Integer.parseInt(partsCurr[1].split(":")[1])
				 && (Float.parseFloat(partsJob[1].split(":")[2]) >= (Integer.parseInt(partsCurr[1].split(":")[2])-3))) { 
					
					System.out.println("[WebBridge] Dispatching job \'" + res.getString("job") + "\' ...");
					
					plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), res.getString("job"));
					
				}
				
			}
			
			conn.close();
			
		}
		
		catch (SQLException e) {
			
			e.printStackTrace();
			
		}
		
	}
	
}
