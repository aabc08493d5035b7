/*
 * Runs the player-side /checkplot command, which covers checking the plot underfoot and handling
 * plot applications stored as YAML files through FileManager. Applying records the plot id and the
 * player's location. Staff then accept or reject the application through /cpa, and the applicant
 * follows it with status and claim. Status looks first in plugins/CheckPlot/Application/<id>.yml.
 * If that file is missing, it looks for a rejected copy in plugins/CheckPlot/data/<uuid>/<id>.yml.
 * Claim teleports the player back to the stored location, gives them the plot there, clears it and
 * deletes the application. All state lives in those files, so the subcommands only work in that
 * order, and console senders just get a liveness message.
 */
package de.calnotix.checkplot.commands;

import com.plotsquared.core.PlotAPI;
import com.plotsquared.core.player.PlotPlayer;
import com.plotsquared.core.plot.Plot;

import de.calnotix.checkplot.CheckPlot;
import de.calnotix.checkplot.utils.FileManager;
import de.calnotix.checkplot.utils.Plots;
import de.calnotix.checkplot.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class CheckplotCommand implements CommandExecutor
{
	private final CheckPlot plugin;
	/**
	 * Binds this executor to "checkplot"; requireNonNull throws at enable time if plugin.yml does
	 * not declare that command.
	 */
	public CheckplotCommand (@NotNull CheckPlot plugin)
	{
		this.plugin = plugin;
		Objects.requireNonNull(plugin.getCommand("checkplot")).setExecutor(this);
	}

	@Override
	public boolean onCommand (@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args){
		// Config is read on every call, so a missing Prefix or NoPerms key throws
		// NullPointerException before any reply; '&' colour codes are turned into '§'.
		String prefix = Objects.requireNonNull(plugin.getConfig().getString("Prefix")).replace("&", "§");
		String noPerms = prefix + Objects.requireNonNull(plugin.getConfig().getString("NoPerms")).replace("&", "§");

		if (!(sender instanceof Player))
		{
			sender.sendMessage("CheckPlot is installed and running!");
			return true;
		}

		Plots plots = new Plots();
		Player player = (Player) sender;
		FileManager manager = new FileManager();

		// With no arguments the player checks the plot they stand on, but only if they lack
		// ownership of it.
		if(args.length == 0) {
			if (player.hasPermission("command.check")) {
				if (plots.isInPlot(player)){
					Plot plot = plots.getPlotByLocation(player);
					if(!plots.isPlayerOwner(player, plot)) {
						plots.check(prefix, player, plot);
					} else {player.sendMessage(prefix + "§aYou are already the owner of this plot!");}
				} else {player.sendMessage(prefix + "§cYou are not on a plot!");}
			} else {player.sendMessage(noPerms);}

		} else if(args.length == 2){
            Utils utils = new Utils();
            if(args[0].equalsIgnoreCase("application")){
				// The application is for the plot the player stands on, so that plot's id is checked
				// and stored; a true result means an application already exists for it.
				if (!plots.isInPlot(player)) {player.sendMessage(prefix + "§cYou are not on a plot!");}
				else if (!utils.checkPlotId(plots.getPlotByLocation(player).getId().toString())) {
					// An IOException while writing the entry is rethrown unchecked, so the player
					// then gets neither confirmation line.
					try {manager.createEntry(player, plots.getPlotByLocation(player).getId().toString(), player.getLocation());}
					catch (IOException e) {throw new RuntimeException(e);}
					player.sendMessage(prefix + "§6Your request has been sent!");
					player.sendMessage("§6Use /checkplot status <plotid> to see the status of your application.");
				} else { player.sendMessage(prefix + "§cAn application has already been submitted by a player for this plot."); }

			} else if(args[0].equalsIgnoreCase("status")) {
				// These paths are relative, so they resolve against the server's working
				// directory, not the plugin's data folder.
				File applicationFolder = new File("plugins/CheckPlot/Application");
				File application = new File(applicationFolder, args[1] + ".yml");
				File dataFolder = new File("plugins/CheckPlot/data/" + player.getUniqueId());
				File rejectedFile = new File(dataFolder, args[1] + ".yml");

				// The containment check stops ids that climb out of the folder: "../config"
				// normalizes to plugins/CheckPlot/config.yml, fails here, and also fails the
				// data-folder check below, giving "no application".
				if(isInsideFolder(applicationFolder, application) && application.exists()) {
					String status = manager.getStatus(args[1]);
					// Any status other than open or accepted sends no message at all.
					if(status.equalsIgnoreCase("open")){
						player.sendMessage(prefix + "§6Your request is still open, wait until the team has reviewed your request!");
					} else if(status.equalsIgnoreCase("accepted")){
						TextComponent accepted = new TextComponent();
						accepted.setText(prefix + "§6Good news! Your application was §aaccepted§6, click here §6to claim the plot for yourself.");
						accepted.setBold(true);
						accepted.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/checkplot claim " + args[1]));
						player.spigot().sendMessage(accepted);
					}
				} else { //Didn't find in Application Folder
					if(isInsideFolder(dataFolder, rejectedFile) && manager.wasRejected(player.getUniqueId().toString(), args[1])){
						player.sendMessage(prefix + "§6Your request was §crejected");
						// The rejected copy is deleted after it is reported, so a rejection is
						// shown only once.
						rejectedFile.delete();
					} else {player.sendMessage(prefix + "§cThere is no application for this PlotID!");}
				}

			} else if(args[0].equalsIgnoreCase("claim")) {
				String id = args[1]; // PlotID

				if(manager.checkIfApplicationExists(id)){ // Check if Application exists
					if(Objects.equals(player.getUniqueId().toString(), manager.getUUIDByApplication(id))) { // Check if Application was created by the player
						if(manager.getStatus(id).equalsIgnoreCase("accepted")) { // Check if the status equals 'Accepted'

							// Starting Claiming process
							String stringLoc = manager.getLocationAsString(id);
							// The plot claimed is whichever plot contains the stored location
							// after the teleport, not one looked up by the id argument.
							Location loc = utils.stringToLoc(stringLoc);
							player.teleport(loc);

							if(plots.isInPlot(player)) { // Check if player is in plot
                                if(plugin.getConfig().getBoolean("AllowedPlots")) {
                                    PlotAPI api = new PlotAPI();
                                    // Example of the limit: allowed 3 and owning 2 gives 3 <= 2,
                                    // which is false, so the claim goes on; allowed 2 and owning 2
                                    // stops it.
                                    PlotPlayer<?> pp = api.wrapPlayer(player.getUniqueId());
                                    assert pp != null;
                                    // The claim stops once the owned count has reached the allowed
                                    // count.
                                    if (pp.getAllowedPlots() <= pp.getPlots().size()) { // Check if player has already reached max allowedPlots count
                                        player.sendMessage(prefix + "§6You have already reached the maximum number of plots");
                                        return true;
                                    }
                                }

								// Ownership is set first, so the /plot clear and /plot confirm
								// that follow, sent as the player's own chat, act on a plot the
								// player now owns.
								plots.getPlotByLocation(player).setOwner(player.getUniqueId());
								player.chat("/plot clear");
								player.chat("/plot confirm");
								// The application is removed last; if that fails, the plot has
								// already been handed over and cleared before the exception is
								// thrown.
								try {manager.deleteApplication(id);} catch (IOException e) {throw new RuntimeException(e);}
								player.sendMessage(prefix + "§6Have fun with your new plot!");
							} else {player.sendMessage(prefix + "§cIt looks like we couldn't teleport you properly. Go back to the plot and execute the command again.");}
						} else { // Status != accepted
							// Reuses the status subcommand to tell the player why the claim cannot
							// go ahead yet.
							player.chat("/checkplot status " + id);
						}
					} else {player.kickPlayer(" ");} // Application wasn't made by player
				} else {player.sendMessage(prefix + "§cThere is no application for this plot!");}

			} else {player.sendMessage(prefix + "§cUnknown command!");}

		} else if(args.length == 1 && args[0].equalsIgnoreCase("myapplications")){
			// A per-player index file whose IDS list holds every plot id this player has applied
			// for.
			File data = new File("plugins/CheckPlot/data/" + player.getUniqueId() + "/" + player.getUniqueId() + ".yml");
			if(data.exists()){
				YamlConfiguration yData = YamlConfiguration.loadConfiguration(data);
				List <String> ids = yData.getStringList("IDS");
				// An empty list gets the same answer as a missing index file.
				if(ids.size() != 0) {
					StringBuilder sb = new StringBuilder();
					for (String id : ids) {
						sb.append(id).append(" ");
					}
					player.sendMessage(prefix + "§6You have applied for the following plots:");
					player.sendMessage(sb.toString());
					player.sendMessage("§6Check the status of your request with /checkplot status <id>");
				} else {
					player.sendMessage(prefix + "§cYou haven't applied for any plots!");
				}
			} else {
				player.sendMessage(prefix + "§cYou haven't applied for any plots!");
			}
		} else {
			// Every other argument count, or one argument other than myapplications, ends here.
			player.sendMessage(prefix + "§cUse /checkplot <status> <id>");
		}
		return true;
	}

	/**
	 * Both paths are made absolute and normalized, and the target must lie strictly below the
	 * folder. For example, Application/12;3.yml passes, while Application/../x.yml and the folder
	 * itself fail. Strings the filesystem cannot parse as a path also count as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			Path base = folder.toPath().toAbsolutePath().normalize();
			Path target = file.toPath().toAbsolutePath().normalize();
			return target.startsWith(base) && !target.equals(base);
		} catch (InvalidPathException e) {
			return false;
		}
	}
}
