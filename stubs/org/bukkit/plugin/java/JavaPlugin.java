// Stand-in of the Bukkit host for this plug-in, not the real API: the base of a plug-in, with its data folder plugins/NAME/ and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

	private Server server;
	private Logger logger;
	private File configFile;
	private Config config;

	public final void init(Server server, String name) {
		this.server = server;
		logger = Logger.getLogger(name);
		configFile = new File(new File("plugins", name), "config.yml");
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Logger getLogger() {
		return logger;
	}

	public Server getServer() {
		return server;
	}

	public Command getCommand(String name) {
		return server.getPluginCommand(name);
	}

	// Copies config.yml out of the jar when the data folder has none yet
	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
				configFile.getParentFile().mkdirs();
				Files.copy(in, configFile.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public Config getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = new Config();
		try (Reader in = Files.newBufferedReader(configFile.toPath())) {
			Map<String, Object> values = new Yaml().load(in);
			if (values != null) {
				config.values.putAll(values);
			}
		} catch (IOException e) {
			logger.warning("Cannot load " + configFile + ": " + e);
		}
	}

	// The keys of config.yml; a missing key reads null or false
	public static class Config {

		private final Map<String, Object> values = new HashMap<>();

		public String getString(String path) {
			Object value = values.get(path);
			return value == null ? null : value.toString();
		}

		public boolean getBoolean(String path) {
			return Boolean.TRUE.equals(values.get(path));
		}

	}

}
