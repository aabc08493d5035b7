/*
 * Stand-in for a Bukkit server, which can't run here: a console server that reads plugin.yml,
 * creates and enables the plug-in it names, turns typed lines into joins, moves, chat and
 * commands, and prints what every player and the console are told. Run it in the server folder:
 * the plug-in's files are relative to the working folder.
 *
 *   join NAME [PERMISSION...]   the player joins at the spawn, on a plot
 *   tp NAME X Y Z               moves an online player in "world"
 *   NAME TEXT                   the player chats TEXT; "/..." runs a command as that player
 *   /COMMAND ARGS               the console runs the command
 *   stop                        disables the plug-in and ends
 */
package org.bukkit;

import com.plotsquared.core.PlotSquared;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final World world = new World("world");
    final Map<String, Player> online = new LinkedHashMap<>();
    final Map<UUID, String> names = new HashMap<>();

    private final PrintStream out;
    private final Map<String, Object> description;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginCommand plotCommand = new PluginCommand();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = message -> log("[CONSOLE] " + message);
    private JavaPlugin plugin;

    @SuppressWarnings("unchecked")
    public Server(PrintStream out) {
        this.out = out;
        description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        ((Map<String, Object>) description.get("commands")).keySet().forEach(name -> commands.put(name, new PluginCommand()));
        plotCommand.setExecutor(new PlotSquared());
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.handle(line);
        }
        server.stop();
    }

    public void start() throws ReflectiveOperationException {
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    public void stop() {
        plugin.onDisable();
    }

    /** Carries out one typed line. */
    public void handle(String line) throws ReflectiveOperationException {
        line = line.trim();
        List<String> words = Arrays.asList(line.split(" +"));
        if (line.isEmpty()) {
            return;
        } else if (line.startsWith("/")) {
            dispatch(console, line.substring(1));
        } else if (words.get(0).equals("join") && words.size() > 1) {
            Player player = new Player(this, words.get(1), new HashSet<>(words.subList(2, words.size())), new Location(world, 16, 64, 16, 0, 0));
            online.put(player.getName(), player);
            names.put(player.getUniqueId(), player.getName());
            log(player.getName() + " joined the game");
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (words.get(0).equals("tp") && words.size() == 5) {
            Player player = onlinePlayer(words.get(1));
            if (player != null) {
                player.teleport(new Location(world, Double.parseDouble(words.get(2)), Double.parseDouble(words.get(3)), Double.parseDouble(words.get(4)), 0, 0));
            }
        } else {
            Player player = onlinePlayer(words.get(0));
            if (player != null && words.size() > 1) {
                player.chat(line.substring(words.get(0).length()).trim());
            }
        }
    }

    private Player onlinePlayer(String name) {
        Player player = online.get(name);
        if (player == null) {
            log("No player " + name + " is online");
        }
        return player;
    }

    /** Runs a command line, without its '/', as the sender. */
    public void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        String label = words[0].toLowerCase();
        PluginCommand command = label.equals("plot") ? plotCommand : commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable e) {
            log("Unhandled exception executing command '" + commandLine + "'");
            e.printStackTrace(out);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    public void kick(Player player, String reason) {
        online.remove(player.getName());
        log(player.getName() + " was kicked: " + reason);
    }

    public void log(String line) {
        out.println(line);
    }

    public String getPluginName() {
        return (String) description.get("name");
    }

    /** A command that plugin.yml declares, else null. */
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
