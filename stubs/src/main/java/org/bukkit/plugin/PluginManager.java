// Stand-in for the Bukkit API's PluginManager: hands the server's events to the listeners registered with it.
package org.bukkit.plugin;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface PluginManager {
	void registerEvents(Listener listener, JavaPlugin plugin);
}
