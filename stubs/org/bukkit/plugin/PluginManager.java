// Stands in for the Bukkit API: the server's part that holds plug-ins and their listeners.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

	void registerEvents(Listener listener, Plugin plugin);

	void disablePlugin(Plugin plugin);
}
