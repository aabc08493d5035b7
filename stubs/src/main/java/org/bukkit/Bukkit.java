/*
 * Stand-in for Bukkit's static entry point, which is not served: it answers from the console
 * server that is running (org.bukkit.Server).
 */
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /** The one world, or null for any other name, as for a world that is not loaded. */
    public static World getWorld(String name) {
        return server.world.getName().equals(name) ? server.world : null;
    }

    /** A player whose name is known once they have joined, and null before. */
    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        String name = server.names.get(uuid);
        return () -> name;
    }

    /** The online player with this UUID, or null. */
    public static Player getPlayer(UUID uuid) {
        return server.online.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }
}
