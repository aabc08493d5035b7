/*
 * Stand-in for the PlotSquared plug-in, whose served core only runs inside its own server: one
 * plot world, "world", a grid of square plots with roads between them; plot owners kept in
 * plugins/PlotSquared/owners.yml, so they last across restarts; and the /plot command, where
 * "claim" gives the player the free plot they stand on and the rest is only logged.
 */
package com.plotsquared.core;

import com.plotsquared.core.plot.Plot;
import com.plotsquared.core.plot.PlotId;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.yaml.snakeyaml.Yaml;

public class PlotSquared implements CommandExecutor {
    private static final int PLOT_SIZE = 32;
    /** A plot and the road beside it. */
    private static final int CELL = PLOT_SIZE + 7;
    private static final File OWNERS = new File("plugins/PlotSquared/owners.yml");

    /** The plot at this location, or null on a road or outside the plot world. */
    public static Plot plotAt(Location location) {
        int x = (int) Math.floor(location.getX());
        int z = (int) Math.floor(location.getZ());
        if (location.getWorld() == null || !location.getWorld().getName().equals("world")
                || Math.floorMod(x, CELL) >= PLOT_SIZE || Math.floorMod(z, CELL) >= PLOT_SIZE) {
            return null;
        }
        return new Plot(new PlotId(Math.floorDiv(x, CELL), Math.floorDiv(z, CELL)));
    }

    /** Owner UUIDs by plot id. */
    public static Map<String, String> owners() {
        if (!OWNERS.exists()) {
            return new TreeMap<>();
        }
        try (Reader reader = Files.newBufferedReader(OWNERS.toPath())) {
            Map<String, String> owners = new Yaml().load(reader);
            return owners == null ? new TreeMap<>() : owners;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void saveOwners(Map<String, String> owners) {
        try {
            Files.createDirectories(OWNERS.getParentFile().toPath());
            Files.writeString(OWNERS.toPath(), new Yaml().dump(owners));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player && args.length == 1 && args[0].equalsIgnoreCase("claim")) {
            Plot plot = plotAt(player.getLocation());
            if (plot == null) {
                player.sendMessage("You are not on a plot.");
            } else if (plot.getOwner() != null) {
                player.sendMessage("Plot " + plot.getId() + " is already claimed.");
            } else {
                plot.setOwner(player.getUniqueId());
                player.sendMessage("You claimed plot " + plot.getId() + ".");
            }
        } else {
            Bukkit.getServer().log("[PlotSquared] /plot " + String.join(" ", args) + " is not carried out here");
        }
        return true;
    }
}
