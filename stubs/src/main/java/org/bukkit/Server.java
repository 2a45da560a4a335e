// Stand-in for the Bukkit API's Server: what a plug-in asks of the server it runs on (standin.StandInServer is one).
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
	PluginManager getPluginManager();

	BanList getBanList(BanList.Type type);

	Player getPlayer(String name);

	OfflinePlayer getOfflinePlayer(String name);

	Collection<? extends Player> getOnlinePlayers();

	int broadcastMessage(String message);
}
