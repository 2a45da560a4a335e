// Stand-in for the Bukkit API's PlayerLoginEvent: a player logs in; a login that is not allowed is refused.
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.entity.Player;

public class PlayerLoginEvent {
	/**
	 * Just two results here, unlike Bukkit, which also has KICK_FULL, KICK_BANNED and
	 * KICK_WHITELIST.
	 */
	public enum Result { ALLOWED, KICK_OTHER }

	private final Player player;
	private final InetAddress address;
	private Result result = Result.ALLOWED;
	private String message = "";

	public PlayerLoginEvent(Player player, InetAddress address) {
		this.player = player;
		this.address = address;
	}

	public Player getPlayer() {
		return player;
	}

	public InetAddress getAddress() {
		return address;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public String getKickMessage() {
		return message;
	}

	public void setKickMessage(String message) {
		this.message = message;
	}

	public void disallow(Result result, String message) {
		this.result = result;
		this.message = message;
	}
}
