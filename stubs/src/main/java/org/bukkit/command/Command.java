// Stand-in for Bukkit's Command: a command that a plugin.yml declares: its usage and owner.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command
{
	private final String usage;
	private final JavaPlugin plugin;

	public Command(String usage, JavaPlugin plugin)
	{
		this.usage = usage;
		this.plugin = plugin;
	}

	public String getUsage()
	{
		return usage;
	}

	public JavaPlugin getPlugin()
	{
		return plugin;
	}
}
