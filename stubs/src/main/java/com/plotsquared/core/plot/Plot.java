/* Stand-in for PlotSquared's Plot: a plot of the grid, whose owner is kept by PlotSquared. */
package com.plotsquared.core.plot;

import com.plotsquared.core.PlotSquared;

import java.util.Map;
import java.util.UUID;

public class Plot {
    private final PlotId id;

    public Plot(PlotId id) {
        this.id = id;
    }

    public PlotId getId() {
        return id;
    }

    /** Null for a plot nobody owns. */
    public UUID getOwner() {
        String owner = PlotSquared.owners().get(id.toString());
        return owner == null ? null : UUID.fromString(owner);
    }

    public void setOwner(UUID owner) {
        Map<String, String> owners = PlotSquared.owners();
        owners.put(id.toString(), owner.toString());
        PlotSquared.saveOwners(owners);
    }
}
