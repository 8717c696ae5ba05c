/*
 * Stands in for the Bukkit API: a console server, not a real one. It loads the plug-in that plugin.yml
 * names, hands it the commands and signs of the players named on standard input, and plays the rest of
 * the server's part that the plug-in calls.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, PluginManager {

	private final File pluginsFolder;
	private final Map<JavaPlugin, Set<String>> commands = new HashMap<>();
	private final List<JavaPlugin> enabled = new ArrayList<>();
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();
	private final Set<String> operators = new HashSet<>();

	public ConsoleServer(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.setServer(this);
	}

	/**
	 * Loads and enables the plug-in with its data folder under plugins/, runs each line of standard
	 * input, and disables the plug-in at their end.
	 */
	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		ConsoleServer server = new ConsoleServer(new File("plugins"));
		JavaPlugin plugin = server.loadPlugin();
		server.enablePlugin(plugin);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.run(line);
		}
		server.disablePlugin(plugin);
	}

	/** Creates the class that plugin.yml on the class path names, its data folder plugins/NAME. */
	public JavaPlugin loadPlugin() throws Exception {
		Map<String, Object> description;
		try (InputStream in = getClass().getResourceAsStream("/plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.init(this, name, new File(pluginsFolder, name));
		commands.put(plugin, ((Map<String, ?>) description.get("commands")).keySet());
		return plugin;
	}

	public void enablePlugin(JavaPlugin plugin) {
		enabled.add(plugin);
		plugin.onEnable();
	}

	@Override
	public void disablePlugin(Plugin plugin) {
		if (enabled.remove(plugin)) {
			((JavaPlugin) plugin).onDisable();
			listeners.values().removeIf(plugin::equals);
		}
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.put(listener, plugin);
	}

	/** Hands the event to each @EventHandler method of the registered listeners that takes its type. */
	public void callEvent(Object event) throws ReflectiveOperationException {
		for (Listener listener : new ArrayList<>(listeners.keySet())) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}

	/** Runs one line: "op NAME", "NAME /COMMAND ARGS..." or "NAME sign X Y Z L1|L2|L3|L4". */
	public void run(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split(" ", 2);
		if (words[0].equals("op")) {
			operators.add(words[1]);
		} else if (words[1].startsWith("/")) {
			String[] typed = words[1].substring(1).split(" +");
			for (JavaPlugin plugin : new ArrayList<>(enabled)) {
				if (commands.get(plugin).contains(typed[0].toLowerCase())) {
					plugin.onCommand(player(words[0]), new Command(), typed[0], Arrays.copyOfRange(typed, 1, typed.length));
				}
			}
		} else if (words[1].startsWith("sign ")) {
			String[] sign = words[1].split(" ", 5);
			Location location = new Location(Double.parseDouble(sign[1]), Double.parseDouble(sign[2]), Double.parseDouble(sign[3]));
			Block block = () -> location;
			String[] lines = {"", "", "", ""};
			String[] written = sign.length > 4 ? sign[4].split("\\|", 4) : new String[0];
			System.arraycopy(written, 0, lines, 0, written.length);
			callEvent(new SignChangeEvent(block, player(words[0]), lines));
		}
	}

	private Player player(String name) {
		return new Player() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public void sendMessage(String message) {
				System.out.println("[" + name + "] " + message);
			}

			/** No plugin.yml grants a permission, so the server's default holds: operators alone. */
			@Override
			public boolean hasPermission(String permission) {
				return operators.contains(name);
			}
		};
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	/** The stand-in runs no tasks, so there are none to cancel. */
	@Override
	public BukkitScheduler getScheduler() {
		return plugin -> {
		};
	}
}
