/*
 * Bukkit plugin entry point: on enable it writes the bundled default config if none exists, then
 * builds the join listener and the checkplot and cpa executors, which bind themselves in their
 * constructors.
 */
package de.calnotix.checkplot;

import de.calnotix.checkplot.commands.CheckplotCommand;
import de.calnotix.checkplot.commands.CpaCommand;
import de.calnotix.checkplot.listener.JoinListener;

import org.bukkit.plugin.java.JavaPlugin;

public final class CheckPlot extends JavaPlugin
{

	@Override
	public void onEnable ()
	{
		init();
		System.out.println("Plugin started!");
	}

	@Override
	public void onDisable (){
		System.out.println("Plugin stopped!");
	}

	private void init()
	{
		saveDefaultConfig();

		new JoinListener(this);

		new CheckplotCommand(this);
		new CpaCommand(this);
	}
}
