/*
 * Handles clicks in an inventory titled "M2M Shop": every such click is cancelled, and a clicked
 * item whose lore holds a cost line is charged to the player through CoinhiveClient and given to
 * them, and the cost is added to the BalanceDatabase total.
 */
package com.Renmerix.splug;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopListener implements Listener {
    BalanceDatabase database;

    public ShopListener(BalanceDatabase database){
        this.database = database;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event){
        if(event.getClickedInventory() == null || !event.getClickedInventory().getName().equalsIgnoreCase("M2M Shop")){
            return;
        }

        if(!(event.getWhoClicked() instanceof Player)){
            return;
        }

        // Cancelling before the item checks means clicks on empty slots or on items without lore
        // still move nothing in the shop.
        event.setCancelled(true);

        Player p = (Player) event.getWhoClicked();
        ItemStack item = event.getCurrentItem();

        if(item == null || !item.hasItemMeta() || !item.getItemMeta().hasLore()){
            return;
        }

        for(String line : item.getItemMeta().getLore()){
            if(line.contains("Cost")){
                // Skips the first six characters, so "Cost: 2.5" parses as 2.5; text there that
                // isn't a number throws NumberFormatException.
                double cost = Double.parseDouble(line.substring(6));
                CoinhiveClient client = new CoinhiveClient(p.getName());

                if(client.withdraw(cost)){
                    // Hand out a copy without the cost line, then restore it on the shop item
                    ItemMeta meta = item.getItemMeta();
                    List<String> temp = meta.getLore();
                    temp.remove(line);
                    meta.setLore(temp);
                    item.setItemMeta(meta);
                    p.getInventory().addItem(item);
                    // The cost line goes back at the end of the lore list.
                    temp.add(line);
                    meta.setLore(temp);
                    item.setItemMeta(meta);

                    p.sendMessage("" + ChatColor.AQUA + "[M2M]PURCHASED");
                    // Adds the charged amount to the single stored balance.
                    database.setBalance(database.getBalance() + cost);
                }
            }
        }
    }
}
