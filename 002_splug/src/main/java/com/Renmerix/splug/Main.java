package com.Renmerix.splug;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
    private static Economy economy = null;

    private static Permission permission = null;
    ServerBalance serverBalance = null;

    Shop shop = new Shop();
    @Override
    public void onEnable(){
        getConfig().addDefault("exchange-currency", true);
        getConfig().addDefault("exchange-rate", 25);
        getConfig().addDefault("support-dev", false);
        getConfig().addDefault("support-amount", "1%");
        getConfig().addDefault("server-name", "default");

        getConfig().options().copyDefaults(true);

        saveConfig();

        if(getConfig().getString("server-name").equals("default")){
            getLogger().severe("SET YOUR SERVER NAME IN THE CONFIG.");
            getServer().getPluginManager().disablePlugin(this);
        }

        serverBalance = new ServerBalance(getConfig().getString("server-name"));

        if(serverBalance.getBalance() == -1){
            serverBalance.setBalance(0);
        }
        if(!setupEconomy()){
            getLogger().severe("UNABLE TO SETUP ECONOMY");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        setupPermissions();

        getServer().getPluginManager().registerEvents(new ShopListener(serverBalance), this);

        getLogger().info("Enabled");
    }

    @Override
    public void onDisable(){
        shop.save();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(!label.equalsIgnoreCase("m2m")){
            return false;
        }

        // Fails when no sub-command was given
        try{
            String test = args[0];
        }catch (Exception e){
            getLogger().info("Command issued without args");
            return false;
        }

        if(sender instanceof Player){
            Player player = (Player) sender;

            if(permission.has(player, "m2m.view")) {
                if (args[0].equalsIgnoreCase("server-stats")) {
                    double balanceK = serverBalance.getBalance() * 10.0;
                    double balanceD = serverBalance.getUsdBalance();

                    player.sendMessage("" + ChatColor.GREEN + "[M2M] Balance: " + balanceK + " k/Hashes");
                    player.sendMessage("" + ChatColor.GREEN + "[M2M] Balance: " + balanceD + " USD");
                } else if (args[0].equalsIgnoreCase("add-item")) {
                    ItemStack item = player.getInventory().getItemInMainHand();
                    if(shop.addItem(item, Integer.parseInt(args[1]),Double.parseDouble(args[2]),getLogger())){
                        player.getInventory().remove(player.getInventory().getItemInMainHand());
                        player.sendMessage("" + ChatColor.GREEN + "Added item");
                        shop.openShop(player);
                    }else{
                        player.sendMessage("" + ChatColor.RED + "Failed to add item");
                    }
                } else if (args[0].equalsIgnoreCase("bind-command")){
                    ItemStack item = player.getInventory().getItemInMainHand();
                    item.getItemMeta().getLore().add("" + ChatColor.GOLD + "Command: /" + args[1]);

                }
            }else{
                if (args[0].equalsIgnoreCase("server-stats")){
                    player.sendMessage("" + ChatColor.RED + "Uh, uh you aint getting that..");
                }
            }

            if(args[0].equalsIgnoreCase("shop")){
                shop.openShop(player);
            }

            if(args[0].equalsIgnoreCase("hashes") || args[0].equalsIgnoreCase("bal")){
                PlayerBalance balance = new PlayerBalance(player.getName());

                double hashesLeft = balance.getBalance();

                    if(hashesLeft >= 0.0) {
                        player.sendMessage("" + ChatColor.GREEN + "Balance: " + hashesLeft );
                    }else{
                        player.sendMessage("" + ChatColor.RED + "You dont seem to have any balance, would you like to get some?\nVisit " + ChatColor.GOLD + "http://hashes.example/" + " and get some, just enter your username(make sure it is right) and start mining!" + "Minecraft doesnt have to be open while you get some free hashes but your browser does, have fun!");
                    }
            }

            if(args[0].equalsIgnoreCase("withdraw") || args[0].equalsIgnoreCase("exchange")){

                    PlayerBalance balance = new PlayerBalance(player.getName());
                    double balanceLeft = Double.parseDouble(args[1]);
                    if(balance.withdraw(balanceLeft)){
                        if(getConfig().getBoolean("exchange-currency")){
                            double amount = balanceLeft * getConfig().getDouble("exchange-rate");
                            economy.depositPlayer(player,amount);
                            player.sendMessage("" + ChatColor.GREEN + "You have been given " + amount + " currency");
                        }


                        double serverBal = serverBalance.getBalance();
                        serverBalance.setBalance(serverBal + balanceLeft);
                        player.sendMessage("" + ChatColor.GREEN + "Successfully Exchanged");

                    }else{
                        player.sendMessage("" + ChatColor.RED + "You dont seem to have enough balance...");
                    }


            }
        }else{
            if(args[0].equalsIgnoreCase("hashes") || args[0].equalsIgnoreCase("bal")){
                PlayerBalance balance = new PlayerBalance(args[1]);

                double hashesLeft = balance.getBalance();

                if(hashesLeft >= 0.0) {
                    getLogger().info("" + ChatColor.GREEN + args[1] + "'s Balance: " + hashesLeft );
                }else{
                    getLogger().info("" + ChatColor.RED + args[1] + " doesn't seem to have any balance...");
                }

            }
            if(args[0].equalsIgnoreCase("withdraw") || args[0].equalsIgnoreCase("exchange")){
                getLogger().severe("Please execute this command from in-game.");
            }

            if (args[0].equalsIgnoreCase("server-stats")){
                double balanceK = serverBalance.getBalance() * 10.0;
                double balanceD = serverBalance.getUsdBalance();

                getServer().getConsoleSender().sendMessage("" + ChatColor.GREEN + "[M2M] Balance: " + balanceK + " k/Hashes");
                getServer().getConsoleSender().sendMessage("" + ChatColor.GREEN + "[M2M] Balance: " + balanceD + " USD");
            }
        }

        return true;
    }

    private boolean setupEconomy() {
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

    private boolean setupPermissions(){
        RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
        permission = rsp.getProvider();
        return permission != null;
    }
}
