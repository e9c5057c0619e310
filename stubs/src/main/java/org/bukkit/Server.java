// Stand-in for a Bukkit server with Vault and an economy plugin. Run in a server folder, it loads
// plugins/*.jar and reads console lines from standard input:
//   <command> [args]                          the console runs /<command>
//   as <player> <command> [args]              the player runs /<command>
//   op <player>                               the player gets every permission
//   give <player> <MATERIAL> <amount> [name]  that stack goes into the player's hand
//   click <player> <slot>                     the player clicks that slot of the inventory they have open
//                                             (-999: outside it)
//   inv <player>                              prints the player's inventory and economy balance
//   stop                                      disables the plugins and exits
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public class Server
{
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager(this);
	private final ServicesManager servicesManager = new ServicesManager();
	private final Economy economy = new Economy();
	private final CommandSender console = new CommandSender(this, "CONSOLE");
	private final Map<String, Player> players = new HashMap<>();

	public Server(PrintStream out)
	{
		this.out = out;
		// Economy and Permission are registered at construction, so Vault lookups always find a
		// provider here.
		servicesManager.register(Economy.class, economy);
		servicesManager.register(Permission.class, new Permission());
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public ServicesManager getServicesManager()
	{
		return servicesManager;
	}

	public CommandSender getConsoleSender()
	{
		return console;
	}

	public Player getPlayer(String name)
	{
		// Bukkit returns null when no online player has the name; here any name gets a player,
		// made once and then kept.
		return players.computeIfAbsent(name, n -> new Player(this, n));
	}

	/** Prints a line, without its colour codes. */
	public void print(String line)
	{
		out.println(line.replaceAll("\u00a7.", ""));
	}

	public void show(Inventory inventory)
	{
		print(inventory.getName());
		for(int slot = 0; slot < inventory.getSize(); slot++)
		{
			if(inventory.getItem(slot) != null)
				print("  " + slot + ": " + inventory.getItem(slot));
		}
	}

	/** Runs one console line. */
	public void console(String line)
	{
		String[] words = line.trim().split("\\s+");
		try
		{
			switch(words[0])
			{
				case "as" -> dispatch(getPlayer(words[1]), Arrays.copyOfRange(words, 2, words.length));
				case "op" -> getPlayer(words[1]).setOp(true);
				case "give" ->
				{
					ItemStack item = new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3]));
					ItemMeta meta = item.getItemMeta();
					meta.setDisplayName(words.length > 4 ? String.join(" ", Arrays.copyOfRange(words, 4, words.length)) : null);
					item.setItemMeta(meta);
					getPlayer(words[1]).getInventory().setItemInMainHand(item);
				}
				case "click" ->
				{
					Player player = getPlayer(words[1]);
					pluginManager.callEvent(new InventoryClickEvent(player, player.getOpenInventory(), Integer.parseInt(words[2])));
				}
				case "inv" ->
				{
					show(getPlayer(words[1]).getInventory());
					print("Balance: " + economy.getBalance(getPlayer(words[1])));
				}
				default -> dispatch(console, words);
			}
		}
		catch(Exception e)
		{
			print("An internal error occurred: " + e);
			e.printStackTrace();
		}
	}

	private void dispatch(CommandSender sender, String[] words)
	{
		// Aliases are not looked up, and a disabled plugin's command counts as unknown, where
		// Bukkit reports that the plugin is disabled.
		Command command = pluginManager.getCommand(words[0]);
		if(command == null)
			sender.sendMessage("Unknown command. Lines: <command>, as, op, give, click, inv, stop");
		else if(!command.getPlugin().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
			sender.sendMessage(command.getUsage());
	}

	public static void main(String[] args) throws Exception
	{
		Server server = new Server(System.out);
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for(File jar : jars == null ? new File[0] : jars)
			server.getPluginManager().loadPlugin(jar);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = in.readLine()) != null && !line.trim().equals("stop"))
		{
			if(!line.isBlank())
				server.console(line);
		}
		server.getPluginManager().disablePlugins();
	}
}
