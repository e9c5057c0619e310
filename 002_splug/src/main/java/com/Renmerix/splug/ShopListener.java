package com.Renmerix.splug;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopListener implements Listener {
    ServerBalance balance;

    public ShopListener(ServerBalance balance){
        this.balance = balance;
    }

    public void onInventoryClick(InventoryClickEvent event){
        if(!event.getClickedInventory().getName().equalsIgnoreCase("M2M Shop")){
            return;
        }

        if(!(event.getWhoClicked() instanceof Player)){
            return;
        }

        event.setCancelled(true);

        Player p = (Player) event.getWhoClicked();
        ItemStack item = event.getCurrentItem();

        for(String name : item.getItemMeta().getLore()){
            if(name.contains("Cost")){
                double cost = Double.parseDouble(name.substring(6));
                PlayerBalance pBal = new PlayerBalance(p.getName());

                // Hand out a copy without the cost line, then restore it on the shop item
                ItemMeta meta = item.getItemMeta();
                List<String> temp = meta.getLore();
                temp.remove("Cost: " + cost);
                meta.setLore(temp);
                item.setItemMeta(meta);
                p.getInventory().addItem(item);
                temp.add("Cost: " + cost);
                meta.setLore(temp);
                item.setItemMeta(meta);


                if(pBal.withdraw(cost)){

                    p.sendMessage("" + ChatColor.AQUA + "[M2M]PURCHASED");
                    double bal = balance.getBalance();
                    bal += cost;

                    balance.setBalance(bal);
                }
            }
        }
    }
}
