package functions;

import com.valvavel.webbridge.Main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class Connect {

	
	// Opens a new connection to the SQL server of the config, or returns null when that fails
	public static Connection openConnection(Main plugin) {
		
		String url = "jdbc:mysql://" + plugin.getConfig().getString("sqlHost") + ":" + plugin.getConfig().getString("sqlPort") + "/";
		
		try {
			
			return DriverManager.getConnection(url, plugin.getConfig().getString("sqlUser"), plugin.getConfig().getString("sqlPassword"));
			
		}
		catch (SQLException e) {
			
			e.printStackTrace();
			
			return null;
			
		}
		
	}
	
}
