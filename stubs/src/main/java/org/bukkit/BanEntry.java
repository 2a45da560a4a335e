// Stand-in for the Bukkit API's BanEntry: one entry of a server's ban list.
package org.bukkit;

public class BanEntry {
	private final String target;
	private final String reason;

	public BanEntry(String target, String reason) {
		this.target = target;
		this.reason = reason;
	}

	public String getTarget() {
		return target;
	}

	public String getReason() {
		return reason;
	}
}
