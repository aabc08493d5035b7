/* Stand-in for Bukkit's OfflinePlayer: only the name, null for a player the server never saw. */
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
