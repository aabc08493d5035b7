/* Stand-in for PlotSquared's PlotAPI: wraps the console server's online players. */
package com.plotsquared.core;

import com.plotsquared.core.player.PlotPlayer;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlotAPI {
    /** Null for a player who is not online. */
    public PlotPlayer<Player> wrapPlayer(UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);
        return player == null ? null : new PlotPlayer<>(player);
    }
}
