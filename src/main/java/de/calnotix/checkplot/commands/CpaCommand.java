/*
 * Runs the staff-side /cpa command, open only to players holding command.cpa. It lists every
 * stored application with clickable teleport, accept and reject buttons, and those buttons call
 * back into this same command. Accepting only sets the status to accepted, and the applicant then
 * claims the plot with /checkplot claim. Rejecting moves the file into the applicant's data
 * folder, which is where /checkplot status looks for it. Non-player senders get no reply.
 */
package de.calnotix.checkplot.commands;

import de.calnotix.checkplot.CheckPlot;
import de.calnotix.checkplot.utils.FileManager;
import de.calnotix.checkplot.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class CpaCommand implements CommandExecutor
{
    private final CheckPlot plugin;

    /**
     * Binds this executor to "cpa"; a plugin.yml without that command makes requireNonNull throw
     * during enable.
     */
    public CpaCommand (@NotNull CheckPlot plugin)
    {
        this.plugin = plugin;
        Objects.requireNonNull(plugin.getCommand("cpa")).setExecutor(this);
    }
    @Override
    public boolean onCommand (@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {

        String prefix = Objects.requireNonNull(plugin.getConfig().getString("Prefix")).replace("&", "§");
        String noPerms = prefix + Objects.requireNonNull(plugin.getConfig().getString("NoPerms")).replace("&", "§");


        // The whole command is skipped for console senders, yet true is still returned, so Bukkit
        // prints no usage text.
        if (sender instanceof Player){
            Player player = (Player)sender;
            if(player.hasPermission("command.cpa")){
                Utils utils = new Utils();
                FileManager manager = new FileManager();

                if(args.length == 1 && args[0].equalsIgnoreCase("list")){
                    List<String> ids = manager.getIds();
                    if(ids.size() != 0) {
                        player.sendMessage("================================================================");
                        for (String id : ids) {
                            // The applicant's name comes from the UUID stored in the application;
                            // a malformed UUID throws IllegalArgumentException, and an unknown
                            // player's name prints as null.
                            String target = Bukkit.getOfflinePlayer(UUID.fromString(manager.getUUIDByApplication(id))).getName();
                            String loc = manager.getLocationAsString(id);
                            player.sendMessage(prefix + "§6The player §c" + target + " §6would like to make a request for the plot §c" + id);
                            player.sendMessage(prefix + "§6Current status of this application: §c" + manager.getStatus(id));
                            player.sendMessage(prefix + "§6Choose an action:");

                            TextComponent tp = new TextComponent();
                            tp.setText("§6[TP] ");
                            tp.setBold(true);
                            // The location string travels as one command argument, and the
                            // teleport branch needs exactly two arguments. So the serialized
                            // location must contain no spaces, or the click falls through to the
                            // usage message.
                            tp.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/cpa teleport " + loc));

                            TextComponent accept = new TextComponent();
                            accept.setText("§a[AC] ");
                            accept.setBold(true);
                            accept.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/cpa accept " + id));

                            TextComponent reject = new TextComponent();
                            reject.setText("§c[RJ]");
                            reject.setBold(true);
                            reject.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/cpa reject " + id));

                            // Accept and reject are appended as extras, so the three buttons share
                            // one chat line while each keeps its own click action.
                            tp.addExtra(accept);
                            tp.addExtra(reject);
                            player.spigot().sendMessage(tp);
                            player.sendMessage(" ");
                        }
                        player.sendMessage("================================================================");
                    } else {
                        player.sendMessage(prefix + "§6There are no open applications at this time!");
                    }
                } else if(args.length == 2){
                    if(args[0].equalsIgnoreCase("teleport")){
                        Location loc = utils.stringToLoc(args[1]);
                        player.sendMessage(prefix + "§6Teleporting...");
                        player.teleport(loc);
                        // After teleporting, the staff member runs the no-argument /checkplot,
                        // which checks the plot at the new position and needs command.check.
                        player.chat("/checkplot");
                    } else if(args[0].equalsIgnoreCase("accept")){
                        // Accepting only changes the status; ownership moves later, when the
                        // applicant runs /checkplot claim.
                        if(manager.checkIfApplicationExists(args[1])){
                            try {
                                manager.changeStatus(args[1], "accepted");
                                player.sendMessage(prefix + "§6You accepted this request!");
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        } else {player.sendMessage(prefix + "§cNo application was found for this ID!");}
                    } else if(args[0].equalsIgnoreCase("reject")){
                        if(manager.checkIfApplicationExists(args[1])){
                            try {
                                // The applicant's UUID picks the destination folder, data/<uuid>,
                                // where /checkplot status later finds and deletes the rejected
                                // file.
                                manager.moveApplication(args[1], manager.getUUIDByApplication(args[1]));
                                player.sendMessage(prefix + "§6You rejected this request!");
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        } else {player.sendMessage(prefix + "§cNo application was found for this ID!");}
                    }
                } else {player.sendMessage(prefix + "§6Use /cpa list");}
            } else {player.sendMessage(noPerms);}
        }

        return true;
    }
}
