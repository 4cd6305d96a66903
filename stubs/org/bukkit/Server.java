// Stand-in of the Bukkit host for this plug-in, not the real API: the server with three worlds, its players, the plug-in from
// plugin.yml, its events, its repeating tasks and the console, all on one server thread. No game runs: what a
// player's client would do is typed on the console (see the README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
	private final List<World> worlds = new ArrayList<>();
	private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final String motd = System.getProperty("motd", "A Minecraft Server");
	private final int maxPlayers = Integer.getInteger("maxPlayers", 20);
	private final String ip = System.getProperty("ip", "");
	private JavaPlugin plugin;
	private int tasks;

	private final CommandSender console = new CommandSender() {

		public void sendMessage(String message) {
			System.out.println(message);
		}

		public boolean hasPermission(String name) {
			return true;
		}

		public boolean isOp() {
			return true;
		}

	};

	public Server() {
		for (World.Environment environment : World.Environment.values()) {
			String suffix = environment == World.Environment.NORMAL ? "" : "_" + environment.name().toLowerCase();
			worlds.add(new World("world" + suffix, environment, new Random().nextLong()));
		}
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.enablePlugin();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.console(line);
		}
		server.stop();
		System.exit(0);
	}

	// Loads the plug-in that plugin.yml names, registers its commands and enables it
	public void enablePlugin() throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		@SuppressWarnings("unchecked")
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			commands.put(entry.getKey(), new Command(entry.getKey(), (String) entry.getValue().get("usage")));
		}
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, (String) description.get("name"));
		run(() -> {
			plugin.onEnable();
			return null;
		});
	}

	// Disables the plug-in and ends the server thread with its tasks
	public void stop() {
		run(() -> {
			plugin.onDisable();
			thread.shutdown();
			return null;
		});
	}

	// Runs one console line on the server thread and waits for it
	public void console(String line) {
		run(() -> {
			String[] words = line.trim().split(" +");
			CraftPlayer player = players.get(words.length > 1 ? words[1] : "");
			switch (words[0]) {
				case "join":
					player = new CraftPlayer(words[1], worlds.get(0));
					PlayerLoginEvent login = new PlayerLoginEvent(player, InetAddress.getByName(words[2]),
							players.size() < maxPlayers ? PlayerLoginEvent.Result.ALLOWED : PlayerLoginEvent.Result.KICK_FULL);
					fire(login);
					if (login.getResult() == PlayerLoginEvent.Result.ALLOWED) {
						players.put(words[1], player);
					} else {
						System.out.println(words[1] + " lost connection: The server is full!");
					}
					break;
				case "quit":
					fire(new PlayerQuitEvent(player));
					players.remove(words[1]);
					break;
				case "death":
					player.killer = words.length > 2 ? players.get(words[2]) : null;
					fire(new PlayerDeathEvent(player));
					break;
				case "ping":
					fire(new ServerListPingEvent(motd));
					break;
				case "op":
					player.op = true;
					break;
				case "as":
					dispatchCommand(player, line.trim().split(" +", 3)[2]);
					break;
				case "wear":
					player.getInventory().wear(ItemStack.Material.valueOf(words[2]));
					break;
				case "hurt":
					player.health -= Double.parseDouble(words[2]);
					break;
				case "lag":
					player.getHandle().ping = Integer.parseInt(words[2]);
					break;
				case "goto":
					player.world = worlds.stream().filter(world -> world.getName().equals(words[2])).findFirst().get();
					break;
				default:
					dispatchCommand(console, line);
			}
			return null;
		});
	}

	// What fails on the server thread is printed, and the server goes on
	private void run(Callable<Object> job) {
		try {
			thread.submit(job).get();
		} catch (ExecutionException e) {
			e.getCause().printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// Hands the event to each @EventHandler method of a registered listener whose parameter takes it
	private void fire(Object event) throws ReflectiveOperationException {
		// Handlers run in list and reflection order with no priorities, and a handler that throws
		// ends the whole console line, skipping later handlers and steps; Bukkit sorts handlers by
		// EventPriority and logs a failing handler, then goes on with the others.
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}

	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"help\" for help.");
			return false;
		}
		command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		return true;
	}

	public Command getPluginCommand(String name) {
		return commands.get(name);
	}

	// The server is its own plug-in manager and scheduler
	public Server getPluginManager() {
		return this;
	}

	public Server getScheduler() {
		return this;
	}

	/**
	 * The plugin argument is ignored; Bukkit files each listener under its plug-in.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	// A tick is 50 ms; a task that throws is printed and keeps its schedule
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		thread.scheduleAtFixedRate(() -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}, delay * 50, period * 50, TimeUnit.MILLISECONDS);
		return ++tasks;
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public int getMaxPlayers() {
		return maxPlayers;
	}

	public String getName() {
		// A fixed name, where Bukkit's server reports the name of its implementation.
		return "Stand-in server";
	}

	public String getIp() {
		return ip;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

}
