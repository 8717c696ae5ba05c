package com.valvavia.signspy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ConsoleServer;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs SignsSpy as the stand-in server loads it from plugin.yml, with admin an operator. */
public class SignsSpyTest {

	/**
	 * A new folder for each test, so config.yml and the player logs never carry over from another
	 * test.
	 */
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();

	private final PrintStream console = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ConsoleServer server;
	private JavaPlugin plugin;
	private File data;

	@Before
	public void start() throws Exception {
		// Autoflush makes each println from sendMessage reach the buffer at once.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		server = new ConsoleServer(plugins.getRoot());
		// loadPlugin puts the data folder at pluginsFolder/name, with the name taken from
		// plugin.yml.
		data = new File(plugins.getRoot(), "SignsSpy");
		enable();
		// The operator is added after enabling; the "guest" name used later is never added, so its
		// permission checks fail.
		run("op admin");
	}

	@After
	public void restoreConsole() {
		System.setOut(console);
	}

	private void enable() throws Exception {
		plugin = server.loadPlugin();
		server.enablePlugin(plugin);
	}

	/**
	 * A new instance is loaded rather than the old one re-enabled, so state held in memory is lost
	 * and only the files count.
	 */
	private void restart() throws Exception {
		server.disablePlugin(plugin);
		enable();
	}

	/** What the lines made the server print. */
	private String run(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private String read(String name) throws Exception {
		return Files.readString(new File(data, name).toPath());
	}

	@Test
	public void enablingWritesTheDefaultConfigAndAnAddedPlayerIsLogged() throws Exception {
		assertEquals("players: []\n", read("config.yml"));
		run("admin /sspy add Bob", "Bob sign 1 2 3 hola|||");
		assertTrue(new File(data, "bob.txt").exists());
	}

	@Test
	public void aConfigThatIsNotYamlIsReportedAndDisablesThePlugin() throws Exception {
		Files.writeString(new File(data, "config.yml").toPath(), "players: [bob\n");
		restart();
		// The error is printed during restart(), not through run(), so the buffer is read directly
		// without resetting it.
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("There was an error loading your configuration."));
		// No reply to an operator command shows that the plug-in disabled itself.
		assertEquals("", run("bob sign 1 2 3 hola|||", "admin /sspy players"));
		assertFalse(new File(data, "bob.txt").exists());
	}

	@Test
	public void eachSignIsAppendedAsOneEntry() throws Exception {
		run("admin /sspy add Bob", "Bob sign 1 64 -2 a|b|c d|e", "Bob sign 5 5 5 f|| |");
		List<String> log = Files.readAllLines(new File(data, "bob.txt").toPath());
		assertTrue(log.get(0).matches("&6\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(List.of("&6 x: 1.0 y: 64.0 z: -2.0", "&6Line 0 -> &ea", "&6Line 1 -> &eb", "&6Line 2 -> &ec d",
				"&6Line 3 -> &ee", "End of sign CODE@signdev;SignSpy"), log.subList(1, 7));
		assertEquals("&6Line 0 -> &ef", log.get(9));
		assertEquals("&6Line 2 -> &e ", log.get(11));
		assertEquals(14, log.size());
	}

	@Test
	public void helpIsShownToAnOperator() throws Exception {
		String help = run("admin /sspy");
		assertTrue(help.startsWith("[admin] §6-----------------§e§lSignsSpy§6"));
		assertTrue(help.contains("/sspy clear [player]:"));
	}

	@Test
	public void playersListsTrackedNamesAndLogsOnlyThoseWithALog() throws Exception {
		run("admin /sspy add Bob", "admin /sspy add Ann", "Ann sign 1 2 3 a|||");
		// Names are listed lowercased in the order they were added. Ann is listed under logs
		// because she has a log file, while Bob has only been added.
		assertEquals("[admin] §2 bob ann\n", run("admin /sspy players"));
		assertEquals("[admin] §2 ann\n", run("admin /sspy logs"));
	}

	@Test
	public void addKeepsANameOnceAcrossARestartAndRemoveStopsItsLog() throws Exception {
		assertEquals("[admin] §2§lHas añadido a Bob\n", run("admin /sspy add Bob"));
		run("admin /sspy add BOB");
		restart();
		assertEquals("players:\n- bob\n", read("config.yml"));
		assertEquals("[admin] §c§lHas removido a Bob\n", run("admin /sspy remove Bob"));
		assertEquals("[admin] §c§lEste usuario no esta guardando logs\n", run("admin /sspy remove Bob"));
		assertEquals("players: []\n", read("config.yml"));
		run("Bob sign 1 2 3 a|||");
		assertFalse(new File(data, "bob.txt").exists());
		// The same name appears twice in the file on purpose, and a single remove must drop both
		// entries.
		Files.writeString(new File(data, "config.yml").toPath(), "players:\n- bob\n- bob\n");
		restart();
		run("admin /sspy remove Bob");
		assertEquals("players: []\n", read("config.yml"));
	}

	@Test
	public void clearDeletesTheLog() throws Exception {
		run("admin /sspy add Bob", "Bob sign 1 2 3 a|||");
		assertEquals("[admin] §2Player Bob deleted log from SignSpy\n", run("admin /sspy clear Bob"));
		assertFalse(new File(data, "bob.txt").exists());
		assertEquals("[admin] §c§lEste user no tiene log\n", run("admin /sspy clear Bob"));
	}

	@Test
	public void playerCountsTheSignsAndShowsOneOfThem() throws Exception {
		run("admin /sspy add Bob", "Bob sign 1 2 3 a|||", "Bob sign 4 5 6 &cred|||");
		assertEquals("[admin] §2Player Bob has 2 signs.\n", run("admin /sspy player Bob"));
		String[] shown = run("admin /sspy player Bob 2").split("\n");
		assertEquals("[admin] §2Player Bob sign 2/2", shown[0]);
		assertEquals("[admin] §6 x: 4.0 y: 5.0 z: 6.0", shown[2]);
		// The "&" stored in the log is shown to the player as "§".
		assertEquals("[admin] §6Line 0 -> §e§cred", shown[3]);
		assertEquals(7, shown.length);
	}

	@Test
	public void signsThatAreNotLogged() throws Exception {
		run("admin /sspy add Bob", "Ann sign 1 2 3 a|||", "Bob sign 1 2 3 a|b|B x|d", "Bob sign 1 2 3 a|b|x s|d",
				"Bob sign 1 2 3 |||");
		assertFalse(new File(data, "ann.txt").exists());
		assertFalse(new File(data, "bob.txt").exists());
	}

	@Test
	public void aPlayerWithoutPermissionIsAnsweredOnlyWhereTheCodeAnswers() throws Exception {
		for (String args : new String[] {"", " add Bob", " remove Bob", " clear Bob", " player Bob", " player Bob 1"}) {
			assertEquals("[guest] §c§lEstas seguro que este comando existe?\n", run("guest /sspy" + args));
		}
		assertEquals("", run("guest /sspy players", "guest /sspy logs"));
	}

	@Test
	public void aSignNumberThatIsNoEntryIsWrong() throws Exception {
		run("admin /sspy add Bob", "Bob sign 1 2 3 a|||");
		// "x" is not a number, and 0 and 2 fall outside the one entry that exists.
		for (String number : new String[] {"x", "0", "2"}) {
			assertEquals("[admin] §cNumber wrong.\n", run("admin /sspy player Bob " + number));
		}
	}

	@Test
	public void aNameOutsideTheDataFolderIsNeitherReadNorDeleted() throws Exception {
		// The file sits in the plugins root, one level above the data folder, so "../x" would
		// reach it if the name were used as a path.
		File outside = plugins.newFile("x.txt");
		Files.writeString(outside.toPath(), "End of sign CODE@signdev;SignSpy\n");
		assertEquals("[admin] §2Player ../x doesnt have signs \n", run("admin /sspy player ../x"));
		assertEquals("[admin] §2Player ../x doesnt have signs\n", run("admin /sspy player ../x 1"));
		assertEquals("[admin] §c§lEste user no tiene log\n", run("admin /sspy clear ../x"));
		assertTrue(outside.exists());
	}
}
