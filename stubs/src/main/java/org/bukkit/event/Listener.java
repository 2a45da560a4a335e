// Stand-in for the Bukkit API's Listener: a class whose @EventHandler methods hear the server's events.
package org.bukkit.event;

public interface Listener {
}
