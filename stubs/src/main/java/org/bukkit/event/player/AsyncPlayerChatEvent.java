// Stand-in for the Bukkit API's AsyncPlayerChatEvent: a player talks; a cancelled chat is not sent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Holds no message or recipients, unlike Bukkit's.
 */
public class AsyncPlayerChatEvent {
	private final Player player;
	private boolean cancelled;

	public AsyncPlayerChatEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
