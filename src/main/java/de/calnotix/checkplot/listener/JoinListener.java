/*
 * Keeps players.yml current for each joining player, then makes that player send "/checkplot
 * myapplications" as chat. The constructor loads one FileManager and registers the listener
 * itself, so constructing it activates it.
 */
package de.calnotix.checkplot.listener;

import de.calnotix.checkplot.CheckPlot;
import de.calnotix.checkplot.utils.FileManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.jetbrains.annotations.NotNull;

public class JoinListener implements Listener {

    private final FileManager manager;

    public JoinListener(@NotNull CheckPlot plugin) {
        manager = new FileManager();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onJoin(@NotNull PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if(!manager.exists(player.getUniqueId().toString())) {
            manager.addPlayer(player.getUniqueId().toString());
        }
        // This runs on every join, new or returning, and refreshes the millis that the 21-day
        // inactivity check compares against.
        manager.update(player.getName(), player.getUniqueId().toString());
        player.chat("/checkplot myapplications");
    }

}
