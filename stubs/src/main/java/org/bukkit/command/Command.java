/* Stand-in for Bukkit's Command: the command being run, handed to the executor. */
package org.bukkit.command;

public abstract class Command {
}
