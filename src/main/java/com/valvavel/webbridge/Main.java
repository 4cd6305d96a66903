/*
 * Starts the plugin by writing the default config if it is missing, binding the webbridge command
 * and testing the database connection, then reporting the result to online operators. On success
 * it resets the schema; it then records worlds and server info, and every 60 ticks on the main
 * thread it refreshes player and server data and runs queued jobs.
 */
package com.valvavel.webbridge;

import commands.WebBridge;

import functions.Connect;
import functions.Default;
import functions.Jobs;
import functions.SaveToDb;
import functions.SendOp;

import java.sql.Connection;

import listeners.LeaveListener;
import listeners.LoginListener;
import listeners.PingListener;
import listeners.PlayerDeathListener;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public void onEnable() {
		
		getLogger().info("WebBridge Plugin by examplestudio was started.");
		saveDefaultConfig();
		
		// Captured for the anonymous Runnable below, where this would refer to the Runnable rather
		// than the plugin.
		final Main m = this;
		getCommand("webbridge").setExecutor(new WebBridge(this));
		
		Connection conn = Connect.openConnection(this);
		
		if (conn != null) {
			
			getLogger().info("Successfully connected to the SQL - server.");
			SendOp.sendOp("§a[§7webBridge§a] §7Successfully connected to the SQL - server." , Bukkit.getOnlinePlayers());
			// Drops and recreates the serverInfo, worlds and jobs tables, so the inserts that
			// follow start from empty tables; it also closes conn.
			Default.setSqlDefaults(conn);
			
		}
		
		else {
			
			getLogger().info("Failed while connecting to the SQL - server.");
			SendOp.sendOp("§a[§7webBridge§a] §7There was an error while connecting to the SQL - server." , Bukkit.getOnlinePlayers());
			
		}

		SaveToDb.worlds(this);
		SaveToDb.serverInfoOnce(this);
		
		//Delays are made in ticks, 20 ticks = 1 second.
		Bukkit.getServer()
				.getScheduler()
				.scheduleSyncRepeatingTask(this, new Runnable() {
					public void run() {
						SaveToDb.repeatedSave(m);
						Jobs.execJobs(m);
					}
				}, 0L, 60L);
		//This will be called every 3 s.
		
		//Load Listeners
		new LoginListener(this);
		new LeaveListener(this);
		new PingListener(this);
		new PlayerDeathListener(this);

	}
	
	public void onDisable() {
		
		getLogger().info("WebBridge Plugin by examplestudio was stopped.");
		
	}

}
