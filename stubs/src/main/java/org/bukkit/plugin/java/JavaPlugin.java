// Stand-in for Bukkit's JavaPlugin: a plugin's name, server, logger and config.yml, and the calls
// the server makes to it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin
{
	private Server server;
	private String name;
	private Logger logger;
	private FileConfiguration config;
	private boolean enabled;

	public void init(Server server, String name)
	{
		this.server = server;
		this.name = name;
		// An anonymous logger whose records go only to server.print; Bukkit's PluginLogger instead
		// prefixes the plugin name and passes records on to the server's logger.
		logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler()
		{
			@Override
			public void publish(LogRecord record)
			{
				server.print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
			}

			@Override
			public void flush()
			{
			}

			@Override
			public void close()
			{
			}
		});
	}

	public String getName()
	{
		return name;
	}

	public Server getServer()
	{
		return server;
	}

	public Logger getLogger()
	{
		return logger;
	}

	public FileConfiguration getConfig()
	{
		if(config == null)
			config = new FileConfiguration(new File("plugins" + File.separator + name, "config.yml"));
		return config;
	}

	public void saveConfig()
	{
		try
		{
			getConfig().save();
		}
		catch(IOException e)
		{
			logger.severe("Could not save config.yml: " + e);
		}
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		if(this.enabled == enabled)
			return;
		this.enabled = enabled;
		if(enabled)
			onEnable();
		else
			onDisable();
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		return false;
	}
}
