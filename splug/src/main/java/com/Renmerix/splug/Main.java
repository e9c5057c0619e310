/*
 * Handles the m2m command of a Bukkit plugin that trades a player's hashes, read and withdrawn
 * through CoinhiveClient, for Vault currency, and adds each withdrawn amount to a BalanceDatabase
 * row named by the config's server-name. It also lets players stock and open a ShopManager shop.
 * onEnable has to finish before commands work: it writes config defaults, stops on the placeholder
 * server name, makes sure the row exists, fills the static economy and permissions fields, and
 * registers a ShopListener on the same database. onDisable saves the shop items.
 */
package com.Renmerix.splug;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin
{
	private static Economy economy = null;
    private static Permission permissions = null;
	
	BalanceDatabase database = null;
	
	/**
	 * Built with the plugin rather than in onEnable, so it exists for onDisable even when onEnable
	 * returned early.
	 */
	ShopManager shop = new ShopManager();
	
	@Override
	public void onEnable()
	{
		//Config setup
		getConfig().addDefault("exchange-currency", true);
		// Stored as the integer 25, which getDouble reads as 25.0, so a withdrawal of 10 pays 250.
		getConfig().addDefault("exchange-rate", 25);
		getConfig().addDefault("support-dev", false);
		getConfig().addDefault("support-amount", "1%");
		getConfig().addDefault("server-name", "default");
		getConfig().options().copyDefaults(true);
		saveConfig();
		
		// The placeholder is refused because every server's balance lives under its own name; the
		// plugin disables itself before the database is opened.
		if(getConfig().getString("server-name").equals("default"))
		{
			getLogger().severe("SET YOUR SERVER NAME IN THE CONFIG.");
			getServer().getPluginManager().disablePlugin(this);
			
			return;
		}
		
		//Connect to database
		database = new BalanceDatabase(getConfig().getString("server-name"));
		// A balance of -1 is taken as no row for this server yet, and storing 0 creates it.
		if(database.getBalance() == -1)
			database.setBalance(0);
		
		if (!setupEconomy())
        {
            getLogger().severe("UNABLE TO SETUP ECONOMY");
            getServer().getPluginManager().disablePlugin(this);
            
            return;
        }
		
		setupPermissions();
		
		getServer().getPluginManager().registerEvents(new ShopListener(database), this);
		
		getLogger().info("Enabled");
	}

	@Override
	public void onDisable()
	{
		shop.saveItems();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		if(label.equalsIgnoreCase("m2m"))
		{
			//Make sure an argument was given
			try
			{
				// Only probes for args[0]: with no arguments this throws, and returning false has
				// the server reply with the usage text from plugin.yml.
				String subCommand = args[0];
			}
			catch(Exception e)
			{
				getLogger().info("Command issued without args");
				return false;
			}
			
			if(sender instanceof Player)
			{
				Player player = (Player) sender;
				// m2m.view gates server-stats, add-item and bind-command; without it only
				// server-stats answers, with a refusal. The shop, hashes and withdraw checks come
				// after this block and are open to every player.
				if(permissions.has(player, "m2m.view"))
				{
					if(args[0].equalsIgnoreCase("server-stats"))
					{
						// The stored balance times 10 is shown as k/Hashes, so a stored 20 shows
						// as 200.0.
						double balance = (database.getBalance() * 10);
						double earnings = database.getEstimatedEarnings();
						
						player.sendMessage("" + ChatColor.GREEN + "[M2M] Balance: " + balance + " k/Hashes");
						player.sendMessage("" + ChatColor.GREEN + "[M2M] Balance: " + earnings + " USD");
					}
					
					else if(args[0].equalsIgnoreCase("add-item"))
					{
						ItemStack item = player.getInventory().getItemInMainHand();
						
						player.sendMessage("Code: " + item.getItemMeta().getDisplayName());
						// args[1] is the shop slot and args[2] the cost: add-item 3 5 puts the
						// held stack in slot 3 at cost 5.0, and the stack leaves the inventory
						// only when addItem succeeds.
						if(shop.addItem(item, Integer.parseInt(args[1]), Double.parseDouble(args[2]), getLogger()))
						{
							player.getInventory().remove(player.getInventory().getItemInMainHand());
							player.sendMessage("" + ChatColor.GREEN + "Added item");
							shop.openShop(player);
						}
						else
						{
							player.sendMessage("" + ChatColor.RED + "Failed to add item");
						}
					}
					
					else if(args[0].equalsIgnoreCase("bind-command"))
					{
						ItemStack item = player.getInventory().getItemInMainHand();
						ItemMeta meta = item.getItemMeta();
						// getItemMeta returns a copy, so the changed meta has to be written back
						// with setItemMeta; earlier lore lines are kept and the command line is
						// appended after them.
						List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<String>();
						
						lore.add("" + ChatColor.GOLD + "Command: /" + args[1]);
						meta.setLore(lore);
						item.setItemMeta(meta);
					}
				}
				
				//Locked stuff
				else
				{
					if(args[0].equalsIgnoreCase("server-stats"))
					{
						player.sendMessage("" + ChatColor.RED + "Uh, uh you aint getting that..");
					}
				}
				
				if(args[0].equalsIgnoreCase("shop"))
				{
					shop.openShop(player);
				}
				
				if(args[0].equalsIgnoreCase("hashes") || args[0].equalsIgnoreCase("bal"))
				{
					double hashes = new CoinhiveClient(player.getName()).getBalance();
					
					// A negative result counts as no balance, while zero is still shown as a
					// balance.
					if(hashes >= 0)
					{
						player.sendMessage("" + ChatColor.GREEN + "Balance: " + hashes);
					}
					else
					{
						player.sendMessage("" + ChatColor.RED + "You dont seem to have any balance, would you like to get some?\n"
								+ "Visit " + ChatColor.GOLD + "http://mining-site.example/ and get some, just enter your username"
										+ "(make sure it is right) and start mining!Minecraft doesnt have to be open while you get"
										+ " some free hashes but your browser does, have fun!");
					}
				}
				
				// args[1] is the amount, and only a successful withdraw pays out. Currency is paid
				// at amount × exchange-rate when exchange-currency is on, and the server row grows
				// by the amount either way, e.g. from 0 to 10 for withdraw 10.
				if(args[0].equalsIgnoreCase("withdraw") || args[0].equalsIgnoreCase("exchange"))
				{
					CoinhiveClient coinhive = new CoinhiveClient(player.getName());
					
					double amount = Double.parseDouble(args[1]);
					boolean withdraw = coinhive.withdraw(amount);
					
					if(withdraw)
					{
						if(getConfig().getBoolean("exchange-currency"))
						{
							double amountWith = (amount * getConfig().getDouble("exchange-rate"));
							
							economy.depositPlayer(player, amountWith);
							player.sendMessage("" + ChatColor.GREEN + "You have been given " + amountWith + " currency");
						}
						
						double storedBal = database.getBalance();
						database.setBalance(storedBal + amount);
						
						player.sendMessage("" + ChatColor.GREEN + "Successfully Exchanged");
					}
					else
					{
						player.sendMessage("" + ChatColor.RED + "You dont seem to have enough balance...");
					}
				}
			}
			
			//This is the console
			else
			{
				if(args[0].equalsIgnoreCase("hashes") || args[0].equalsIgnoreCase("bal"))
				{
					double hashes = new CoinhiveClient(args[1]).getBalance();
					
					if(hashes >= 0)
					{
						getLogger().info("" + ChatColor.GREEN + args[1] + "'s Balance: " + hashes);
					}
					else
					{
						getLogger().info("" + ChatColor.RED + args[1] + " doesn't seem to have any balance...");
					}
				}
				
				if(args[0].equalsIgnoreCase("withdraw") || args[0].equalsIgnoreCase("exchange"))
				{
					getLogger().severe("Please execute this command from in-game.");
				}
				
				if(args[0].equalsIgnoreCase("server-stats"))
				{
					double balance = (database.getBalance() * 10);
					double earnings = database.getEstimatedEarnings();
					
					getServer().getConsoleSender().sendMessage("" + ChatColor.GREEN + "[M2M] Balance: " + balance + " k/Hashes");
					getServer().getConsoleSender().sendMessage("" + ChatColor.GREEN + "[M2M] Balance: " + earnings + " USD");
				}
			}
			
			// Every m2m call with a subcommand returns true, so an unknown subcommand gets no
			// usage text.
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private boolean setupEconomy()
    {
        // Both a plugin named Vault and a registered Economy provider are needed; a false result
        // makes onEnable disable the plugin.
        if (getServer().getPluginManager().getPlugin("Vault") == null)
        {
            return false;
        }
        
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        
        if (rsp == null)
        {
            return false;
        }
        
        economy = rsp.getProvider();
        return economy != null;
    }
	
	private boolean setupPermissions()
    {
        permissions = getServer().getServicesManager().getRegistration(Permission.class).getProvider();
        
        return (permissions != null);
    }
}
