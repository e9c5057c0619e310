/*
 * Holds the single 54-slot "M2M Shop" inventory and the item-to-slot map behind it. Field
 * initializers run before the constructor, so the map is loaded from data.cfg before the
 * constructor places each item in its slot. addItem adds a "Cost: " lore line and records the slot
 * in memory only, and saveItems rewrites the whole file from the map.
 */
package com.Renmerix.splug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopManager {
	private Inventory shopInventory;
	private ShopDataFile dataFile = new ShopDataFile("data.cfg");
	
	private HashMap slots = dataFile.load();
	
	public ShopManager()
	{
		shopInventory = Bukkit.createInventory(null, 54, "M2M Shop");
		
		for(ItemStack a : (Set<ItemStack>) slots.keySet())
		{
			shopInventory.setItem((Integer) slots.get(a), a);
		}
	}
	
	public void openShop(Player player)
	{
		player.openInventory(shopInventory);
	}
	
	public boolean addItem(ItemStack item, int rawSlot, double cost, Logger logger)
	{
		try
		{
			ItemMeta meta = item.getItemMeta();
			
			ArrayList<String> al = new ArrayList<String>();
			
			if(meta.hasLore())
				for(String s : meta.getLore())
					al.add(s);
			
			logger.info("" + cost);
			// ShopClickListener parses this exact format with substring(6).
			al.add("Cost: " + cost);
			meta.setLore(al);
			item.setItemMeta(meta);
			
			shopInventory.setItem(rawSlot, item);
			logger.info(shopInventory.toString());
			
			// The item is stored after its lore has changed, so a later save includes the price
			// line.
			slots.put(item, rawSlot);
			
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.info(e.toString());
			return false;
		}
	}
	
	public ItemStack getItem(int rawSlot)
	{
		// Returning AIR instead of null spares callers a null check.
		return (shopInventory.getItem(rawSlot) == null) ? new ItemStack(Material.AIR) : shopInventory.getItem(rawSlot);
	}
	
	public boolean saveItems()
	{
		boolean status = true;
		
		// Deleting the file first stops save's append mode from duplicating every record on each
		// call.
		dataFile.file.delete();
		for(ItemStack s : (Set<ItemStack>) slots.keySet())
			dataFile.save(s, (int) slots.get(s));
		
		return status;
	}
}
