/*
 * Converts Locations to and from "world//x//y//z//yaw//pitch" strings for application files. Also
 * checks ids against plots.yml's open list.
 */
package de.calnotix.checkplot.utils;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.jetbrains.annotations.NotNull;

public class Utils {

    public String locToString(@NotNull Location loc) {
        return Objects.requireNonNull(loc.getWorld()).getName() +
                "//" + loc.getX() + "//" + loc.getY() + "//" + loc.getZ() + "//" + loc.getYaw() + "//" + loc.getPitch();
    }

    public Location stringToLoc(@NotNull String loc) {
        // Fewer than six parts throws ArrayIndexOutOfBoundsException. An unloaded world name gives
        // a null world.
        String[] parts = loc.split("//");
        return new Location(Bukkit.getWorld(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]),
                Double.parseDouble(parts[3]), Float.parseFloat(parts[4]), Float.parseFloat(parts[5]));
    }

    public boolean checkPlotId(String id) {
        // A new FileManager rereads plots.yml, so the result reflects the saved list.
        FileManager fm = new FileManager();
        return fm.getIds().contains(id);
    }

}
