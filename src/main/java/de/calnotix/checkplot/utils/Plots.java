package de.calnotix.checkplot.utils;

import com.plotsquared.core.PlotAPI;
import com.plotsquared.core.player.PlotPlayer;
import com.plotsquared.core.plot.Plot;

import java.util.Objects;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class Plots {
    /**
     * Bekommt den Plot, auf dem sich der Player gerade befindet
     * @param player der Player
     * @return welches Plot
     */

    public Plot getPlotByLocation(@NotNull Player player) {
        // Each call creates a new PlotAPI. wrapPlayer may return null, and the assert only acts
        // when assertions are enabled.
        PlotAPI api = new PlotAPI();
        PlotPlayer<?> plotPlayer = api.wrapPlayer(player.getUniqueId());
        assert plotPlayer != null;
        return plotPlayer.getCurrentPlot();
    }

    public boolean isInPlot(@NotNull Player player) {
        PlotAPI api = new PlotAPI();
        PlotPlayer<?> plotPlayer = api.wrapPlayer(player.getUniqueId());
        // True only when the player is online and stands on a plot, not on a road.
        return plotPlayer != null && plotPlayer.getCurrentPlot() != null;
    }

    /**
     * Prüft, ob der Player der owner vom Plot ist
     * @param player der Player
     * @param plot welches Plot
     * @return boolean, je nach Ergebnis
     */
    public boolean isPlayerOwner(@NotNull Player player, @NotNull Plot plot) {
        // Objects.equals gives false for an unowned plot, whose owner is null.
        return Objects.equals(player.getUniqueId(), plot.getOwner());
    }

    /**
     * Gibt dem Spieler alle relevanten Informationen über das Plot, wenn es 21 Tage inaktiv ist, gibt es eine
     * Möglichkeit sich zu bewerben, ansonsten nur die Information darüber, das der Player schon aktiv ist.
     * @param plot das Plot, was an die Methode übergeben wird
     * @param player der Spieler, der die Methode ausführte
     * @param prefix der Prefix
     */
    public void check(String prefix, Player player, @NotNull Plot plot) {
        // ---------------------------- VARIABLEN ------------------------------ //

        String targetUUID = Objects.toString(plot.getOwner(), null);
        FileManager fm = new FileManager();
        // Plots nobody owns, and owners that JoinListener never recorded, have no millis to compare.
        if (targetUUID != null && fm.exists(targetUUID)) {
            // 21 days is 21 × 86,400,000 = 1,814,400,000 ms.
            long time = fm.getMillis(targetUUID) + 1814400000L;
            // wenn die jetzige Zeit nach dem berechneten Zeitpunkt liegt, wird dem Spieler ermöglicht sich zu bewerben
            if (System.currentTimeMillis() > time) {

                // --------------------- MELDUNG -----------------------------//
                player.sendMessage(prefix + "§aThe player is inactive, you can apply for this plot.");
                TextComponent application = new TextComponent();
                application.setText("§6Click here to apply for this plot");
                application.setBold(true);
                // The click makes the viewing player run the application command for this plot's
                // id.
                application.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/checkplot application " + plot.getId()));
                player.spigot().sendMessage(application);
            } else {

                // --------------------- MELDUNG -----------------------------//
                player.sendMessage("§8----------------------------------------------------------------------------");
                player.sendMessage("§cPlot: §6" + plot.getId());
                // getName can be null for an owner this server has never seen.
                player.sendMessage("§cOwner: §6" + Bukkit.getOfflinePlayer(plot.getOwner()).getName());
                player.sendMessage("§cLast seen: §6" + fm.getLastSeen(targetUUID));
                player.sendMessage("§l§4(!) You cannot apply for this plot because the player is still active.");
                player.sendMessage("§8----------------------------------------------------------------------------");
            }
        } else {
            player.sendMessage(prefix + "§cThere is not enough data about this plot!");
        }
    }

}
