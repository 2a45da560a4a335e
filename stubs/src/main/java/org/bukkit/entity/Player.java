// Stand-in for the Bukkit API's Player: an online player.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, OfflinePlayer {
	void kickPlayer(String message);

	InetSocketAddress getAddress();
}
