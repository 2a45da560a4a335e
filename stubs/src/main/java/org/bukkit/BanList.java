// Stand-in for the Bukkit API's BanList: one of the server's own ban lists, by name or by IP.
package org.bukkit;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class BanList {
	public enum Type { NAME, IP }

	private final Map<String, BanEntry> entries = new LinkedHashMap<>();

	/**
	 * Here expires and source are ignored, so a ban never ends by itself, unlike Bukkit, where it
	 * ends at expires.
	 */
	public BanEntry addBan(String target, String reason, Date expires, String source) {
		BanEntry entry = new BanEntry(target, reason);
		entries.put(target.toLowerCase(), entry);
		return entry;
	}

	public void pardon(String target) {
		entries.remove(target.toLowerCase());
	}

	public boolean isBanned(String target) {
		return entries.containsKey(target.toLowerCase());
	}

	public BanEntry getBanEntry(String target) {
		return entries.get(target.toLowerCase());
	}

	public Set<BanEntry> getBanEntries() {
		return new LinkedHashSet<>(entries.values());
	}
}
