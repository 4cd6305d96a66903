/*
 * Drives the plug-in through the org.bukkit Server: each test builds a server, types console lines
 * that act out players' logins, deaths, armour, pings and commands, and checks the rows that land
 * in MySQL through plain JDBC queries. Everything printed is captured from System.out, so messages
 * to the console and to players can be matched as text. Config changes are made by rewriting
 * config.yml and then typing 'webbridge reload'. A MySQL server on localhost:3306 with the
 * webbridge database and login must be reachable, and its tables outlive each test, so start()
 * empties playerInfo and other checks look for values written by the current test.
 */
package com.valvavel.webbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.World;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Runs the plug-in in the stand-in server against the database that config.yml names
public class MainTest {

	/**
	 * The plug-in's config in its data folder; setConfig edits it, and freshDataFolder deletes it
	 * so one test's edits never reach the next.
	 */
	private static final Path CONFIG = Paths.get("plugins/WebBridge/config.yml");
	private static final String PREFIX = "§a[§7webBridge§a] §7";
	/**
	 * Kept so stopServer can restore the real console after the test swapped in the capture
	 * stream.
	 */
	private static final PrintStream STDOUT = System.out;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void freshDataFolder() throws Exception {
		Files.deleteIfExists(CONFIG);
		// Autoflushing UTF-8 stream, so a line sent to the console, or to a player (printed as
		// 'name: message'), is in out as soon as the console line that caused it returns.
		System.setOut(new PrintStream(out, true, "UTF-8"));
	}

	@After
	public void stopServer() {
		server.stop();
		System.setOut(STDOUT);
		// Server reads these properties only in its constructor, so a test sets them before
		// start() and they must be cleared before the next test builds its server.
		System.clearProperty("motd");
		System.clearProperty("maxPlayers");
	}

	// Console lines run before the plug-in is enabled, as players online when a server reloads
	private void start(String... lines) throws Exception {
		server = new Server();
		for (String line : lines) {
			server.console(line);
		}
		// Players typed here are online before onEnable registers any listener, so no login event
		// reaches the plug-in for them.
		server.enablePlugin();
		// Runs after the enable and clears the playerInfo rows left by earlier tests in the shared
		// database.
		update("DELETE FROM playerInfo");
	}

	private String output() throws Exception {
		return out.toString("UTF-8");
	}

	private void setConfig(String key, String value) throws Exception {
		String text = new String(Files.readAllBytes(CONFIG), StandardCharsets.UTF_8);
		// (?m) lets ^ and $ match at each line, so a whole top-level line 'key: old' becomes 'key:
		// value'; e.g. setConfig("jobPassword", "secret") gives 'jobPassword: secret'. The key is
		// read as a regex and the value as a replacement string.
		Files.write(CONFIG, text.replaceAll("(?m)^" + key + ":.*$", key + ": " + value).getBytes(StandardCharsets.UTF_8));
	}

	private Connection connect() throws Exception {
		// Fixed login, not read from config.yml, so checks still reach the database while a test
		// has put a wrong sqlPassword into the config.
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/webbridge", "webbridge", "webbridge");
	}

	private void update(String sql) throws Exception {
		try (Connection conn = connect()) {
			conn.createStatement().executeUpdate(sql);
		}
	}

	// The rows, their columns joined by | and the rows by ;
	private String query(String sql) throws Exception {
		List<String> rows = new ArrayList<>();
		try (Connection conn = connect(); ResultSet res = conn.createStatement().executeQuery(sql)) {
			while (res.next()) {
				// getString gives null for SQL NULL, which concatenation turns into the text
				// 'null'; rows (ann, 1) and (bob, 2) give 'ann|1;bob|2', and no rows give ''.
				String row = res.getString(1);
				for (int i = 2; i <= res.getMetaData().getColumnCount(); i++) {
					row += "|" + res.getString(i);
				}
				rows.add(row);
			}
		}
		return String.join(";", rows);
	}

	// Waits up to 5 s, past the 3-second task, for the query to give the expected rows
	private void await(String expected, String sql) throws Exception {
		// 50 tries of 100 ms, leaving as soon as the rows match.
		for (int i = 0; i < 50 && !expected.equals(query(sql)); i++) {
			Thread.sleep(100);
		}
		// Asserted once more after the loop, so a timeout fails showing expected and actual rows.
		assertEquals(expected, query(sql));
	}

	@Test
	public void startWritesTablesAndTellsOps() throws Exception {
		start("join ann 127.0.0.2", "op ann", "join bob 127.0.0.3");

		List<String> worlds = new ArrayList<>();
		for (World world : server.getWorlds()) {
			worlds.add(world.getName() + "|" + world.getEnvironment() + "|" + world.getSeed());
		}
		// Each new Server draws random seeds, so matching them shows the rows were written by this
		// start; the test expects id order to follow the server's NORMAL, NETHER, THE_END worlds.
		assertEquals(String.join(";", worlds), query("SELECT name, type, seed FROM worlds ORDER BY id"));
		// 20 is the default maxPlayers, the name is the server's fixed one, and ip is empty
		// because no ip property is set.
		assertEquals("20|Stand-in server||", query("SELECT maxPlayer, name, ip, password FROM serverInfo"));
		assertEquals("", query("SELECT * FROM jobs"));
		assertTrue(output().contains("ann: " + PREFIX + "Successfully connected to the SQL - server."));
		// bob was never made op, so only ann gets the connect message.
		assertFalse(output().contains("bob:"));
	}

	@Test
	public void startWithWrongPasswordTellsOps() throws Exception {
		Files.createDirectories(CONFIG.getParent());
		// Copied in before start, after freshDataFolder removed it, so the wrong password is
		// already in place when the plug-in first connects.
		Files.copy(getClass().getResourceAsStream("/config.yml"), CONFIG);
		setConfig("sqlPassword", "wrong");
		start("join ann 127.0.0.2", "op ann");

		assertTrue(output().contains("ann: " + PREFIX + "There was an error while connecting to the SQL - server."));

		// the start went on to the listeners, which work once the login data is mended
		setConfig("sqlPassword", "webbridge");
		server.console("webbridge reload");
		server.console("join bob 127.0.0.3");
		// start() emptied playerInfo, so bob's row is the only one.
		assertEquals("bob", query("SELECT name FROM playerInfo"));
	}

	@Test
	public void commandWithoutArgsShowsHelp() throws Exception {
		start();
		server.console("webbridge");

		// The console sender prints without a name prefix, so the help text starts the line.
		assertTrue(output().contains("            §aAuthor: §7Jane Doe\n            §aHelp: "));
	}

	@Test
	public void reloadRenewsInfoForOpsOnly() throws Exception {
		start("join bob 127.0.0.3");
		update("DELETE FROM worlds");
		setConfig("jobPassword", "secret");
		server.console("webbridge reload");

		// The rows were deleted before the reload, so three again shows the reload rewrote every
		// world.
		assertEquals("3", query("SELECT COUNT(*) FROM worlds"));
		assertEquals("secret", query("SELECT password FROM serverInfo"));
		assertTrue(output().contains(PREFIX + "Information updated!"));

		server.console("as bob webbridge reload");
		// bob is not op, and permissions go to ops only, so the reload is refused and the answer
		// is sent to bob.
		assertTrue(output().contains("bob: " + PREFIX + "You don't have the permission to do that!"));

		setConfig("sqlPassword", "wrong");
		server.console("webbridge reload");
		assertTrue(output().contains(PREFIX + "Connecting to the database failed. Check your login data!"));
	}

	@Test
	public void repeatedSaveWritesPlayersAndFlagsLeaveColumns() throws Exception {
		start();
		server.console("join ann 127.0.0.2");
		server.console("join bob 127.0.0.3");
		server.console("goto bob world_nether");
		server.console("hurt ann 5");
		server.console("wear ann DIAMOND_HELMET");
		server.console("wear ann GOLD_CHESTPLATE");
		server.console("wear bob IRON_LEGGINGS");
		server.console("wear bob LEATHER_BOOTS");
		server.console("lag ann 40");
		server.console("lag bob 120");

		String sql = "SELECT p.name, health, w.name, helmet, chestplate, leggins, boots, ping"
				+ " FROM playerInfo p JOIN worlds w ON w.id = world_id ORDER BY p.name";
		// ann lost 5 of 20 health and stayed in world; bob moved to world_nether; unworn slots
		// come out empty, and rows are ordered by player name.
		await("ann|15|world|DIAMOND_HELMET|GOLD_CHESTPLATE|||40;bob|20|world_nether|||IRON_LEGGINGS|LEATHER_BOOTS|120", sql);
		// Both joined after the enable, so both count as online.
		assertEquals("2", query("SELECT playerOnline FROM serverInfo"));

		setConfig("helmet", "false");
		server.console("webbridge reload");
		server.console("wear ann IRON_HELMET");
		server.console("lag ann 41");
		// ping is written after the helmet in the same run
		await("41", "SELECT ping FROM playerInfo WHERE name = 'ann'");
		// With helmet false the column keeps the DIAMOND_HELMET written earlier, though ann now
		// wears IRON_HELMET.
		assertEquals("DIAMOND_HELMET", query("SELECT helmet FROM playerInfo WHERE name = 'ann'"));
	}

	@Test
	public void jobsOfTheLastSecondsAreDispatched() throws Exception {
		start();
		// Goes on only while the second is below 50, so the inserts and the 9.5 s that follow (49
		// + 9.5 < 60) stay within one clock minute.
		while (LocalTime.now().getSecond() >= 50) {
			Thread.sleep(200);
		}
		update("INSERT INTO jobs (time, job) VALUES (NOW() - INTERVAL 1 MINUTE, 'old')");
		update("INSERT INTO jobs (job) VALUES ('webbridge')");
		update("INSERT INTO jobs (time, job) VALUES (NOW() + INTERVAL 4 SECOND, 'later')");
		// Start of the 9.5 s wait below, counted from the inserts.
		long inserted = System.currentTimeMillis();

		// Up to 5 s for the help text of the dispatched command to show.
		for (int i = 0; i < 50 && !output().contains("Jane Doe"); i++) {
			Thread.sleep(100);
		}
		// The help of the dispatched webbridge command follows right after its log line.
		assertTrue(output().contains("[WebBridge] Dispatching job 'webbridge' ...\n" + PREFIX + "Plugin by"));
		// Its time is a minute back, so it is never dispatched.
		assertFalse(output().contains("'old'"));
		// a job of a later second runs once, in the first run past it
		Thread.sleep(inserted + 9500 - System.currentTimeMillis());
		// One occurrence splits the output into 2 pieces; a second dispatch would make 3.
		assertEquals(2, output().split("Dispatching job 'later'").length);
		// the runs so far leave no connection open: this one and at most a running task's
		assertTrue(Integer.parseInt(query("SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE USER = 'webbridge'")) <= 2);
	}

	@Test
	public void loginCountsJoinsAndQuitGoesOffline() throws Exception {
		// With room for one player, a second login is refused.
		System.setProperty("maxPlayers", "1");
		start();
		server.console("join ann 127.0.0.2");
		String sql = "SELECT ip, isOnline, timesJoined FROM playerInfo WHERE name = 'ann'";
		assertEquals("127.0.0.2|1|1", query(sql));

		server.console("quit ann");
		// Quitting only clears isOnline; timesJoined stays 1.
		assertEquals("127.0.0.2|0|1", query(sql));

		server.console("join ann 127.0.0.4");
		// The second join counts 2 and replaces the stored ip.
		assertEquals("127.0.0.4|1|2", query(sql));

		// the server is full: the login is refused and no join
		server.console("join bob 127.0.0.3");
		// With ann online, 1 < 1 fails, so bob gets KICK_FULL, the server never adds him and no
		// row of his appears.
		assertEquals("ann", query("SELECT name FROM playerInfo"));
	}

	@Test
	public void serverListPingStoresMotd() throws Exception {
		System.setProperty("motd", "Test motd");
		start();
		server.console("ping");

		assertEquals("Test motd", query("SELECT motd FROM serverInfo"));
	}

	@Test
	public void deathCountsDeathsAndKillsByFlag() throws Exception {
		start();
		server.console("join ann 127.0.0.2");
		server.console("join bob 127.0.0.3");
		String sql = "SELECT name, kills, deaths FROM playerInfo ORDER BY name";
		server.console("death ann bob");
		server.console("death bob");
		// 'death ann bob' gives ann a death and bob a kill; 'death bob' has no killer, so bob gets
		// only a death.
		assertEquals("ann|0|1;bob|1|1", query(sql));

		setConfig("deaths", "false");
		server.console("webbridge reload");
		server.console("death ann bob");
		// With deaths false, ann stays at 1 death while bob's kills go to 2.
		assertEquals("ann|0|1;bob|2|1", query(sql));

		setConfig("deaths", "true");
		setConfig("kills", "false");
		server.console("webbridge reload");
		server.console("death ann bob");
		// With kills false, ann's deaths go to 2 and bob's kills stay at 2.
		assertEquals("ann|0|2;bob|2|1", query(sql));
	}

}
