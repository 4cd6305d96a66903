// Stand-in of the Bukkit host for this plug-in, not the real API: a world with its name, environment and seed.
package org.bukkit;

public class World {

	public enum Environment { NORMAL, NETHER, THE_END }

	private final String name;
	private final Environment environment;
	private final long seed;

	public World(String name, Environment environment, long seed) {
		this.name = name;
		this.environment = environment;
		this.seed = seed;
	}

	public String getName() {
		return name;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public long getSeed() {
		return seed;
	}

}
