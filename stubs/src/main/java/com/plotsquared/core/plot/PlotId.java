/* Stand-in for PlotSquared's PlotId: a plot's place in the grid, written "x;z". */
package com.plotsquared.core.plot;

public record PlotId(int x, int z) {
    public static PlotId fromString(String id) {
        String[] parts = id.split(";");
        return new PlotId(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    @Override
    public String toString() {
        return x + ";" + z;
    }
}
