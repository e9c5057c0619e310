/*
 * Handles Bukkit clicks in an inventory titled "M2M Shop", matched ignoring case. It cancels the
 * click, reads the price from the clicked item's lore line that contains "Cost", withdraws that
 * amount for the clicking player through CoinhiveClient, and on success gives the player the item
 * without its price line.
 */
package com.Renmerix.splug;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopClickListener implements Listener
{
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event)
	{
		if(event.getClickedInventory() == null || !event.getClickedInventory().getName().equalsIgnoreCase("M2M Shop"))
			return;
		
		if(!(event.getWhoClicked() instanceof Player))
			return;
		
		// The click is cancelled before any item checks, so even clicks that later return early
		// cannot move items in the shop.
		event.setCancelled(true);
		
		Player p = (Player) event.getWhoClicked();
		
		ItemStack item = event.getCurrentItem();
		
		if(item == null || !item.hasItemMeta() || !item.getItemMeta().hasLore())
			return;
		
		List<String> lore = item.getItemMeta().getLore();
		
		for(String s : lore)
		{
			if(s.contains("Cost"))
			{
				// substring(6) skips the "Cost: " prefix that ShopManager.addItem writes, so
				// "Cost: 2.5" parses to 2.5.
				double cost = Double.parseDouble(s.substring(6));
				
				CoinhiveClient client = new CoinhiveClient(p.getName());
				
				//Take money from client
				if(!client.withdraw(cost))
					return;
				
				//Give the item without its cost line, then put the cost line back
				ItemMeta meta = item.getItemMeta();
				List<String> list = meta.getLore();
				list.remove(s);
				meta.setLore(list);
				item.setItemMeta(meta);
				p.getInventory().addItem(item);
				// The price line is put back so the item again carries its cost after the copy has
				// been handed over.
				list.add(s);
				meta.setLore(list);
				item.setItemMeta(meta);
			}
		}
	}
}
