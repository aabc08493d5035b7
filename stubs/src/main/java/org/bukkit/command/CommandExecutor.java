/* Stand-in for Bukkit's CommandExecutor: runs a command that the server dispatches to it. */
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
