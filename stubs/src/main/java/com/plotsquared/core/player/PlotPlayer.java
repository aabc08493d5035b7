/* Stand-in for PlotSquared's PlotPlayer: an online player in the plot world (see PlotSquared). */
package com.plotsquared.core.player;

import com.plotsquared.core.PlotSquared;
import com.plotsquared.core.plot.Plot;
import com.plotsquared.core.plot.PlotId;

import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public class PlotPlayer<P extends Player> {
    private final P player;

    public PlotPlayer(P player) {
        this.player = player;
    }

    /** The plot the player stands on, or null on a road. */
    public Plot getCurrentPlot() {
        return PlotSquared.plotAt(player.getLocation());
    }

    /** The plots this player owns. */
    public Set<Plot> getPlots() {
        return PlotSquared.owners().entrySet().stream()
                .filter(owner -> owner.getValue().equals(player.getUniqueId().toString()))
                .map(owner -> new Plot(PlotId.fromString(owner.getKey())))
                .collect(Collectors.toSet());
    }

    /** The highest N of the player's plots.plot.N permissions, 1 when there is none. */
    public int getAllowedPlots() {
        return player.getPermissions().stream().filter(permission -> permission.matches("plots\\.plot\\.\\d+"))
                .mapToInt(permission -> Integer.parseInt(permission.substring("plots.plot.".length()))).max().orElse(1);
    }
}
